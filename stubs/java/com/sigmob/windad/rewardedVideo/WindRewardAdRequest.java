/*
 * Stand-in for Sigmob's ad SDK (com.sigmob.windad), which no registry serves: a reward video request: the placement id, the user id, and options.
 */
package com.sigmob.windad.rewardedVideo;

import java.util.Map;

public class WindRewardAdRequest {
    final String placementId;

    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
