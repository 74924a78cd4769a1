/*
 * Singleton that requests a vertical full-screen video ad sized to the device screen and displays
 * it once it has loaded. loadAd reports the prepare step, builds the ad slot and starts the SDK
 * load. FullScreenVideoAdCallback then routes the result to the given listener. The loaded ad
 * reaches the caller only through listener.onLoad, and the caller passes it to
 * showFullScreenVideo.
 */
package com.dratetia.support.ad.pangolin.data;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.event.AdEventLogger;
import com.dratetia.support.ad.pangolin.listener.PangolinFullScreenListener;
import com.dratetia.support.ad.utils.AdEventReporter;
import com.dratetia.support.clutils.utils.AndroidUtils;
import com.dratetia.support.clutils.utils.AppStateUtils;

public final class FullScreenVideoAdLoader {

    /**
     * Sole instance; the private constructor prevents others.
     */
    public static final FullScreenVideoAdLoader INSTANCE = new FullScreenVideoAdLoader();

    private FullScreenVideoAdLoader() {
    }

    /**
     * @param activity 加载全屏视频的Activity
     * @param ad      广告数据
     */
    public final void loadAd(Activity activity,
                             PangolinAdData ad,
                             PangolinFullScreenListener listener) {
        // Screen width and height become the express view accepted size, so the ad is requested to
        // fill the screen.
        int width = AndroidUtils.getScreenWidth(activity);
        int height = AndroidUtils.getScreenHeight(activity);
        // Reported before the SDK call, so the prepare report always comes before the
        // return-result report made in the callback.
        AdEventReporter.instance.reportPrepareRequest(ad);
        // 事件上报
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "开始头条全屏_" + ad.getId());

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ad.getCodeId())
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, height)
                .setUserID("")
                .setMediaExtra(ad.getMediaExtra())
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        // A new TTAdNative is created for each load and bound to the given activity.
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adNative.loadFullScreenVideoAd(adSlot, new FullScreenVideoAdCallback(ad, listener, activity));
    }

    public final void showFullScreenVideo(Activity activity, TTFullScreenVideoAd videoAd) {
        // A destroyed activity cannot host the ad, so the show is silently skipped and the
        // listener is not notified.
        if (!AppStateUtils.isActivityDestroyed(activity)) {
            videoAd.showFullScreenVideoAd(activity);
        }
    }

}
