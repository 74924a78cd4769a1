/*
 * Relays the SDK's interstitial callbacks for one load to the caller's GdtAdListener, logging each
 * under an event name tagged with the ad data's id. Load outcomes, onADReceive and onNoAD, are
 * also sent to AdEventReporter and logged under "bu_video_ads". Display events are logged under
 * "ads_video_event". Exposure and click also notify the ad data, each with a new AdCoverView on
 * the stored activity. One instance is made per loadAd call and keeps that call's ad data,
 * listener and activity.
 */
package com.dratetia.support.ad.gdt.data;

import android.app.Activity;

import com.dratetia.support.ad.event.AdEventLogger;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.gdt.callback.GdtAdListener;
import com.dratetia.support.ad.utils.AdEventReporter;
import com.dratetia.support.ad.view.AdCoverView;
import com.dratetia.support.clutils.utils.AppStateUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public final class GdtInterstitialListener implements UnifiedInterstitialADListener {

    final GDTAdData adData;
    final GdtAdListener listener;
    final Activity activity;
    /** The ad that this listener was made for; set once the ad is built. */
    UnifiedInterstitialAD interstitialAd;

    /**
     * Package-private, so only the helper builds it. interstitialAd stays null until the helper
     * sets it.
     */
    GdtInterstitialListener(GDTAdData adData, GdtAdListener listener, Activity activity) {
        this.adData = adData;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onADClicked() {
        AdEventLogger.logEvent(AdManager.getConfig().getContext(), "ads_video_event", "广点通_全屏视频_点击_" + adData.getId());
        listener.onADClicked();
        // The ad data learns of the click only after logging and the caller's callback have run.
        adData.onClick(new AdCoverView(activity));
    }

    @Override
    public void onVideoCached() {
        AdEventLogger.logEvent(AdManager.getConfig().getContext(), "ads_video_event", "广点通_全屏视频_缓存成功_" + adData.getId());
        listener.onVideoCached();
    }

    @Override
    public void onADClosed() {
        AdEventLogger.logEvent(AdManager.getConfig().getContext(), "ads_video_event", "广点通_全屏视频_关闭_" + adData.getId());
        listener.onADClosed();
    }

    @Override
    public void onADExposure() {
        AdEventLogger.logEvent(AdManager.getConfig().getContext(), "ads_video_event", "广点通_全屏视频_曝光_" + adData.getId());
        listener.onADExposure();
        // Exposure is forwarded to the ad data the same way as clicks, after the caller hears of
        // it.
        adData.onExpose(new AdCoverView(activity));
    }

    @Override
    public void onADLeftApplication() {
        AdEventLogger.logEvent(AdManager.getConfig().getContext(), "ads_video_event", "广点通_全屏视频_离开_" + adData.getId());
        listener.onADLeftApplication();
    }

    @Override
    public void onNoAD(AdError error) {
        // The failed result is reported before logging and before the caller's onError. This
        // mirrors onADReceive, which reports success first.
        AdEventReporter.instance.reportReturnResult(adData, false);
        AdEventLogger.logEvent(AdManager.getConfig().getContext(), "bu_video_ads", "广点通全屏视频返回失败code:" + (error != null ? error.getErrorCode() : null) + "_" + adData.getId());
        // Code and message come from the same AdError; no retry or fallback happens here.
        listener.onError(error != null ? error.getErrorCode() : null, error != null ? error.getErrorMsg() : null);
    }

    @Override
    public void onADOpened() {
        AdEventLogger.logEvent(AdManager.getConfig().getContext(), "ads_video_event", "广点通_全屏视频_展开_" + adData.getId());
        listener.onADOpened();
    }

    @Override
    public void onADReceive() {
        AdEventReporter.instance.reportReturnResult(adData, true);
        AdEventLogger.logEvent(AdManager.getConfig().getContext(), "bu_video_ads", "广点通全屏返回成功_" + adData.getId());
        // Success is reported and logged even if the activity has since been destroyed. In that
        // case the caller hears neither onAdReceived nor onError.
        if (AppStateUtils.isActivityDestroyed(activity)) {
            return;
        }
        // The ad is this listener's own, even if another load has started since.
        listener.onAdReceived(interstitialAd);
    }

}
