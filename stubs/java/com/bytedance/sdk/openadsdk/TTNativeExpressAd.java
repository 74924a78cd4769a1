/*
 * Stand-in for Pangolin's ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: a loaded express (banner or feed) ad.
 */
package com.bytedance.sdk.openadsdk;

public final class TTNativeExpressAd {
    private final String codeId;

    TTNativeExpressAd(String codeId) {
        this.codeId = codeId;
    }
}
