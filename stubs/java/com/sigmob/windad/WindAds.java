/*
 * Stand-in for Sigmob's ad SDK (com.sigmob.windad), which no registry serves: the SDK's start. It starts only with an app id and key; ads load only once it has started.
 */
package com.sigmob.windad;

import android.content.Context;

public class WindAds {
    private static final WindAds SHARED = new WindAds();
    private boolean started;

    public static WindAds sharedAds() {
        return SHARED;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        started = options.appId != null && !options.appId.isEmpty() && options.appKey != null && !options.appKey.isEmpty();
        return started;
    }

    public boolean isStarted() {
        return started;
    }
}
