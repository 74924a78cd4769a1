/*
 * Stand-in for Sigmob's ad SDK (com.sigmob.windad), which no registry serves: the app's id and key at the network.
 */
package com.sigmob.windad;

public class WindAdOptions {
    final String appId;
    final String appKey;

    public WindAdOptions(String appId, String appKey, boolean usePersonalizedAdvertising) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
