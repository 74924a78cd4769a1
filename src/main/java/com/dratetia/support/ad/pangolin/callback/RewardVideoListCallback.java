package com.dratetia.support.ad.pangolin.callback;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.Map;

/** The reward videos of a batch that loaded, by ad id, once every request of the batch has answered. */
public interface RewardVideoListCallback {
    void onRewardVideosLoadFinished(Map<String, TTRewardVideoAd> ads);
}
