/*
 * Stand-in for Kuaishou's ad SDK (com.kwad.sdk.api), which no registry serves: how a video plays; null gives the SDK's defaults.
 */
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    private KsVideoPlayConfig() {
    }

    public static class Builder {
        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
