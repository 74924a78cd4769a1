/*
 * Loads and shows full-screen interstitial ads through the SDK's UnifiedInterstitialAD, using the
 * singleton INSTANCE. loadAd reports and logs the request, then builds a GdtInterstitialListener
 * bound to this load's ad data, caller listener and activity. It creates the ad with that
 * listener, links the ad back into it, and starts the full-screen load. The outcome arrives on
 * that listener, which hands the loaded ad to the caller. The caller then passes it to showAd.
 */
package com.dratetia.support.ad.gdt.data;

import android.app.Activity;

import com.dratetia.support.ad.event.AdEventLogger;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.gdt.callback.GdtAdListener;
import com.dratetia.support.ad.utils.AdEventReporter;
import com.dratetia.support.clutils.utils.AppStateUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/**
 * 广点通插屏广告帮助类
 */
public final class GdtInterstitialAdHelper {

    public static final GdtInterstitialAdHelper INSTANCE = new GdtInterstitialAdHelper();

    /**
     * Holds only the most recent ad; each loadAd call replaces it. Each load's callbacks hand on
     * their own ad.
     */
    private static UnifiedInterstitialAD interstitialAd;

    private GdtInterstitialAdHelper() {
    }

    /**
     * 最近一次 loadAd 创建的插屏广告对象
     */
    public static final UnifiedInterstitialAD getInterstitialAd() {
        return interstitialAd;
    }

    /**
     * Returns before the ad is ready; success or failure comes only through the listener built
     * here.
     */
    public void loadAd(final Activity activity, final GDTAdData ad, GdtAdListener listener) {
        AdEventReporter.instance.reportPrepareRequest(ad);
        AdEventLogger.logEvent(AdManager.getConfig().getContext(), "bu_video_ads", "开始广点通全屏_" + ad.getId());
        GdtInterstitialListener callback = new GdtInterstitialListener(ad, listener, activity);
        interstitialAd = new UnifiedInterstitialAD(activity, ad.getPosId(), callback);
        // The listener must exist before the ad can be built, so the ad is linked into it
        // afterwards. This lets onADReceive hand out its own ad.
        callback.interstitialAd = interstitialAd;
        // Video in the ad plays with sound rather than muted.
        VideoOption option = new VideoOption.Builder().setAutoPlayMuted(false).build();
        interstitialAd.setVideoOption(option);
        interstitialAd.loadFullScreenAD();
    }

    public void showAd(Activity activity, UnifiedInterstitialAD iad) {
        // A destroyed activity gets nothing shown and nothing reported.
        if (AppStateUtils.isActivityDestroyed(activity)) {
            return;
        }
        iad.showFullScreenAD(activity);
    }
}
