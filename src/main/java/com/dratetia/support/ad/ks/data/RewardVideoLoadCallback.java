/*
 * Handles the answer to one reward video request and helps tell the listener when a whole batch
 * has answered. Every error or load answer adds one to the counter shared by the batch and then
 * compares it with the total. A successful load stores its ad in the shared map under the entry id
 * before that check.
 */
package com.dratetia.support.ad.ks.data;

import androidx.annotation.Nullable;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.event.AdEventLogger;
import com.dratetia.support.ad.ks.data.listener.RewardLoadListener;
import com.dratetia.support.ad.utils.AdEventReporter;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Ref;

public final class RewardVideoLoadCallback implements KsLoadManager.RewardVideoAdListener {
    
    final KsAdData adData;

    
    /**
     * A plain mutable int holder, shared by every callback of the same batch.
     */
    final Ref.IntRef counter;

    
    final Map<String, KsRewardVideoAd> resultMap;

    
    /**
     * The number of entries in the batch. For 3 entries, the listener fires on the third answer.
     */
    final int total;

    
    final RewardLoadListener listener;

    RewardVideoLoadCallback(KsAdData ksAdData, Ref.IntRef counter, Map<String, KsRewardVideoAd> map, int total, RewardLoadListener rewardLoadListener) {
        this.adData = ksAdData;
        this.counter = counter;
        this.resultMap = map;
        this.total = total;
        this.listener = rewardLoadListener;
    }

    /**
     * Example: with total 3, the answers error, load and load take the counter to 1, 2 and 3. The
     * third answer dispatches a map that holds two ads.
     */
    private final void dispatchIfComplete() {
        if (counter.element >= total) {
            listener.onAdsLoaded(resultMap);
        }

    }

    @Override
    public void onError(int code, String message) {
        // A failure is reported as false and logged with the SDK code.
        AdEventReporter.instance.reportReturnResult(adData, false);
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "快手返回失败code:" + code + '_' + adData.getId());
        counter.element++;
        dispatchIfComplete();
    }

    @Override
    public void onRequestResult(int adCount) {
    }

    @Override
    public void onRewardVideoAdLoad(@Nullable List<? extends KsRewardVideoAd> list) {
        // Only a non-empty list is stored, and only its first ad is kept; an empty one still counts
        // as answered. Entries with the same id overwrite each other.
        if (list != null && !list.isEmpty()) {
            AdEventReporter.instance.reportReturnResult(adData, true);
            AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "快手返回成功_" + adData.getId());
            resultMap.put(adData.getId(), list.get(0));
        }
        // A null or empty list gets no reportReturnResult call, neither success nor failure.
        counter.element++;
        dispatchIfComplete();
    }
}
