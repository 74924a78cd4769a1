/*
 * Handles the answer to one reward video request within a batch started together. All listeners of
 * a batch share one ad map and one counter. Each answer, success or error, adds one to the
 * counter, and the answer that brings the counter to the batch size hands the map to the callback.
 * Loaded ads are keyed by the ad data's id, not its code id.
 */
package com.dratetia.support.ad.pangolin.data;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.event.AdEventLogger;
import com.dratetia.support.ad.pangolin.callback.RewardVideoListCallback;
import com.dratetia.support.ad.utils.AdEventReporter;

import java.util.Map;

import kotlin.jvm.internal.Ref;

public final class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {

    final PangolinAdData adData;
    final Map<String, TTRewardVideoAd> adMap;
    /**
     * Shared with every listener of the same batch; the loader creates it at zero.
     */
    final Ref.IntRef loadedCount;
    /**
     * Number of requests in the batch, taken from the list size.
     */
    final int totalCount;
    final RewardVideoListCallback callback;

    RewardVideoLoadListener(PangolinAdData pangolinAdData, Map<String, TTRewardVideoAd> map, Ref.IntRef loadedCount, int totalCount, RewardVideoListCallback rewardVideoListCallback) {
        this.adData = pangolinAdData;
        this.adMap = map;
        this.loadedCount = loadedCount;
        this.totalCount = totalCount;
        this.callback = rewardVideoListCallback;
    }

    // Reports the collected ads once the shared counter has reached the number of requests.
    private final void notifyIfAllLoaded() {
        if (this.loadedCount.element >= this.totalCount) {
            this.callback.onRewardVideosLoadFinished(this.adMap);
        }
    }

    @Override
    public void onError(int code, String message) {
        AdEventReporter.instance.reportReturnResult(this.adData, false);
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "头条返回失败code:" + code + '_' + this.adData.getId());
        // Errors count toward the batch too; without this, one failed request would keep the
        // callback from ever firing.
        this.loadedCount.element++;
        notifyIfAllLoaded();
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
        if (rewardVideoAd != null) {
            AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "ads_video_event", "头条_激励视频_" + rewardVideoAd.getInteractionType() + '_' + this.adData.getId());
            AdEventReporter.instance.reportReturnResult(this.adData, true);
            AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "头条返回成功_" + this.adData.getId());
            // Two entries with the same id would overwrite each other here, leaving one ad in the
            // map.
            this.adMap.put(this.adData.getId(), rewardVideoAd);
        }
        // A null ad still counts as answered, so the batch can finish without it.
        this.loadedCount.element++;
        notifyIfAllLoaded();
    }

    @Override
    public void onRewardVideoCached() {
    }
}
