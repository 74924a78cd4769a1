/*
 * Stand-in for Sigmob's ad SDK (com.sigmob.windad), which no registry serves: how a reward video ended.
 */
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {
    private final boolean complete;

    WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
