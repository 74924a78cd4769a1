/*
 * Stand-in for GDT's ad SDK (com.qq.e), which no registry serves: the data that the network hands the app's server when it verifies a reward; the stand-in verifies nothing, so it keeps none.
 */
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {
    private ServerSideVerificationOptions() {
    }

    public static class Builder {
        public Builder setCustomData(String customData) {
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions();
        }
    }
}
