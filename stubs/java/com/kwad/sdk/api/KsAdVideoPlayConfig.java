/*
 * Stand-in for Kuaishou's ad SDK (com.kwad.sdk.api), which no registry serves: how a native ad's video plays; the stand-in's placeholder has no sound and no data use.
 */
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
    private KsAdVideoPlayConfig() {
    }

    public static class Builder {
        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public Builder dataFlowAutoStart(boolean autoStart) {
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
