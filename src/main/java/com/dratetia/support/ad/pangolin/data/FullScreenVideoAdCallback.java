/*
 * Connects the ad SDK's load callbacks for a full-screen video ad to the app's
 * PangolinFullScreenListener and to event logging and reporting. A failed load forwards the error
 * and reports a failed return. A successful load reports success and attaches an interaction
 * listener that logs each show, click, close, complete and skip event and forwards it. Only then
 * is the ad handed to listener.onLoad, so a show started inside onLoad already has its events
 * wired.
 */
package com.dratetia.support.ad.pangolin.data;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.event.AdEventLogger;
import com.dratetia.support.ad.pangolin.listener.PangolinFullScreenListener;
import com.dratetia.support.ad.utils.AdEventReporter;
import com.dratetia.support.ad.view.AdCoverView;

public final class FullScreenVideoAdCallback implements TTAdNative.FullScreenVideoAdListener {

    /**
     * The three fields are captured for the interaction callbacks; activity is used only to build
     * an AdCoverView for click and exposure reporting.
     */
    final PangolinAdData data;
    final PangolinFullScreenListener listener;
    final Activity activity;

    /**
     * Package-private; in the shown code it is created only by FullScreenVideoAdLoader.loadAd,
     * once per load request.
     */
    FullScreenVideoAdCallback(PangolinAdData data, PangolinFullScreenListener listener, Activity activity) {
        this.data = data;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        listener.onError(code, message);
        // false marks this load's return as failed; onFullScreenVideoAdLoad makes the same call
        // with true, so each load reports exactly one outcome.
        AdEventReporter.instance.reportReturnResult(data, false);
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "头条全屏视频返回失败code:" + code + "_" + data.getId());

    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        AdManager adManager = AdManager.INSTANCE;
        AdEventLogger.logEvent(adManager.getConfig().getContext(), "ads_video_event",
                "头条_全屏视频_" + ad.getInteractionType() + "_" + data.getId());
        AdEventReporter.instance.reportReturnResult(data, true);
        AdEventLogger.logEvent(adManager.getConfig().getContext(), "bu_video_ads", "头条全屏返回成功_" + data.getId());

        // Registered before listener.onLoad so no interaction event can occur without this
        // listener in place.
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdVideoBarClick() {
                AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "ads_video_event", "头条_全屏视频_点击_" + data.getId());
                listener.onVideoBarClick();
                // A fresh AdCoverView is reported per click, so repeated bar clicks are each
                // reported.
                data.onClick(new AdCoverView(activity));
            }

            @Override
            public void onAdShow() {
                AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "ads_video_event", "头条_全屏视频_曝光_" + data.getId());
                listener.onShow();
                // Exposure is reported with a new AdCoverView on every onAdShow, matching how
                // clicks are reported.
                data.onExpose(new AdCoverView(activity));
            }

            @Override
            public void onAdClose() {
                AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "ads_video_event", "头条_全屏视频_关闭_" + data.getId());
                listener.onClose();
            }

            @Override
            public void onVideoComplete() {
                AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "ads_video_event", "头条_全屏视频_播放完成_" + data.getId());
                listener.onVideoComplete();
            }

            @Override
            public void onSkippedVideo() {
                AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "ads_video_event", "头条_全屏视频_跳过_" + data.getId());
                listener.onSkippedVideo();
            }
        });
        // The ad goes to the caller last, after reporting and wiring, and can then be displayed
        // with FullScreenVideoAdLoader.showFullScreenVideo.
        listener.onLoad(ad);
    }

    @Override
    public void onFullScreenVideoCached() {
        // Caching is only forwarded and is neither logged nor reported.
        listener.onCached();
    }
}
