/*
 * Stand-in for GDT's ad SDK (com.qq.e), which no registry serves: the data that the network hands the app's server when it verifies a reward.
 */
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {
    private final String customData;

    private ServerSideVerificationOptions(String customData) {
        this.customData = customData;
    }

    public static class Builder {
        private String customData;

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(customData);
        }
    }
}
