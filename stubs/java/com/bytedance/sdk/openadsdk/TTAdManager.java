/*
 * Stand-in for Pangolin's ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: makes the loader of ads for a context.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
