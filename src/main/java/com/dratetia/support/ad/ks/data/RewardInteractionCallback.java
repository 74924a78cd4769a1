/*
 * Forwards the playback events of one KsRewardVideoAd to a RewardInteractionListener, logging each
 * one under bu_video_ads with the entry id appended. Click and play-start events also report to
 * the KsAdData, through an AdCoverView built on the stored activity.
 */
package com.dratetia.support.ad.ks.data;

import android.app.Activity;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.event.AdEventLogger;
import com.dratetia.support.ad.ks.data.listener.RewardInteractionListener;
import com.dratetia.support.ad.view.AdCoverView;
import com.kwad.sdk.api.KsRewardVideoAd;

public final class RewardInteractionCallback implements KsRewardVideoAd.RewardAdInteractionListener {
    
    final KsAdData adData;

    
    final Activity activity;

    
    final RewardInteractionListener listener;

    RewardInteractionCallback(KsAdData ksAdData, Activity activity, RewardInteractionListener rewardInteractionListener) {
        this.adData = ksAdData;
        this.activity = activity;
        this.listener = rewardInteractionListener;
    }

    @Override
    public void onAdClicked() {
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "快手视频内容点击_" + adData.getId());
        // A new AdCoverView is made for each event; the activity is used only to build it.
        adData.onClick(new AdCoverView(this.activity));
        listener.onAdClick();
    }

    @Override
    public void onPageDismiss() {
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "快手点击关闭_" + adData.getId());
        listener.onAdClose();
    }

    @Override
    public void onRewardVerify() {
        // The reward is passed on before it is logged, while every other callback logs first.
        listener.onSuccess();
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "快手激励播放完成_" + adData.getId());
    }

    @Override
    public void onVideoPlayEnd() {
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "快手播放成功_" + adData.getId());
        listener.onComplete();
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "快手播放失败_" + adData.getId());
        // code and extra are dropped, so the listener learns only that playback failed.
        listener.onError();
    }

    @Override
    public void onVideoPlayStart() {
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "快手开始播放_" + adData.getId());
        // Exposure is reported when playback starts, not when it ends.
        adData.onExpose(new AdCoverView(this.activity));
        listener.onAdShow();
    }
}
