package com.dratetia.support.ad.ks.data.listener;

import com.kwad.sdk.api.KsRewardVideoAd;

import java.util.Map;

/** The reward videos of a batch that loaded, by ad id, once every request of the batch has answered. */
public interface RewardLoadListener {
    void onAdsLoaded(Map<String, KsRewardVideoAd> ads);
}
