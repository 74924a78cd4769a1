/*
 * Stand-in for GDT's ad SDK (com.qq.e), which no registry serves: how an ad's video plays; the stand-in's placeholder has no sound to mute.
 */
package com.qq.e.ads.cfg;

public class VideoOption {
    private VideoOption() {
    }

    public static class Builder {
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
