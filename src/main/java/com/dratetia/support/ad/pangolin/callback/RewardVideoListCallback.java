package com.dratetia.support.ad.pangolin.callback;

import java.util.Map;

/** The reward videos of a batch that loaded, by ad id, once every request of the batch has answered. */
public interface RewardVideoListCallback {
    void onRewardVideosLoadFinished(Map ads);
}
