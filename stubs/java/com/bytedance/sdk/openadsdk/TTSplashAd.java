/*
 * Stand-in for Pangolin's ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: a loaded splash ad.
 */
package com.bytedance.sdk.openadsdk;

public final class TTSplashAd {
    private final String codeId;

    TTSplashAd(String codeId) {
        this.codeId = codeId;
    }
}
