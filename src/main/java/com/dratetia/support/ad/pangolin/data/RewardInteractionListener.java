/*
 * Relays the events of a reward video being shown to the caller's callback and logs each step with
 * the ad id. Show and video-bar click events first tell the ad data, passing it a new cover view
 * built on the activity. Reward verification reaches the callback only when it succeeds; skips go
 * to the callback without a log event.
 */
package com.dratetia.support.ad.pangolin.data;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.event.AdEventLogger;
import com.dratetia.support.ad.pangolin.callback.RewardVideoInteractionCallback;
import com.dratetia.support.ad.view.AdCoverView;

public final class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {

    final RewardVideoInteractionCallback callback;
    final PangolinAdData adData;
    final Activity activity;

    RewardInteractionListener(RewardVideoInteractionCallback rewardVideoInteractionCallback, PangolinAdData pangolinAdData, Activity activity) {
        this.callback = rewardVideoInteractionCallback;
        this.adData = pangolinAdData;
        this.activity = activity;
    }

    @Override
    public void onAdClose() {
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "头条点击关闭_" + this.adData.getId());
        this.callback.onAdClose();
    }

    @Override
    public void onAdShow() {
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "头条完成上报曝光_" + this.adData.getId());
        // The activity kept from show time is wrapped in a new cover view for this exposure
        // report.
        this.adData.onExpose(new AdCoverView(this.activity));
        this.callback.onAdShow();
    }

    @Override
    public void onAdVideoBarClick() {
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "头条视频内容点击_" + this.adData.getId());
        this.adData.onClick(new AdCoverView(this.activity));
        this.callback.onAdClick();
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMessage) {
        // Only a verified reward calls onSuccess. The amount, name and error details are not used,
        // and an unverified reward is only logged, without telling the callback.
        if (rewardVerify) {
            this.callback.onSuccess();
            AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "头条激励播放完成_" + this.adData.getId());
            return;
        }

        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "头条激励播放未完成_" + this.adData.getId());
    }

    @Override
    public void onSkippedVideo() {
        this.callback.onAdSkip();
    }

    @Override
    public void onVideoComplete() {
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "头条播放成功_" + this.adData.getId());
        // Playback completion is reported through onComplete independently of what onRewardVerify
        // receives.
        this.callback.onComplete();
    }

    @Override
    public void onVideoError() {
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "头条播放失败_" + this.adData.getId());
        this.callback.onError();
    }
}
