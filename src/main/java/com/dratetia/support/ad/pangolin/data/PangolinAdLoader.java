/*
 * Starts ad requests through the ad SDK and attaches the listener that turns each SDK result into
 * a callback carrying a map of loaded ads. Banner, native express and splash calls each send one
 * request with its own new map. Reward videos send one request per ad data entry; those listeners
 * share one map and one counter, so the caller is called back once the whole batch has answered.
 * Showing a reward video is a separate step that takes one loaded ad and attaches the interaction
 * listener.
 */
package com.dratetia.support.ad.pangolin.data;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.event.AdEventLogger;
import com.dratetia.support.ad.pangolin.callback.AdLoadCallback;
import com.dratetia.support.ad.pangolin.callback.RewardVideoInteractionCallback;
import com.dratetia.support.ad.pangolin.callback.RewardVideoListCallback;
import com.dratetia.support.ad.pangolin.callback.SplashLoadCallback;
import com.dratetia.support.ad.utils.AdEventReporter;
import com.dratetia.support.clutils.utils.AndroidUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class PangolinAdLoader {
    private PangolinAdLoader() {
    }

    /**
     * Single shared instance; the constructor is private, so callers go through this field.
     */
    public static final PangolinAdLoader INSTANCE = new PangolinAdLoader();

    public final void loadBannerAd(Context context, PangolinAdData pangolinAdData, float width, float height, AdLoadCallback adLoadCallback) {
        Map<String, TTNativeExpressAd> ads = new LinkedHashMap<>();
        // The code id may hold several ids separated by ';', only the first one is requested.
        List<String> codeIds = StringsKt.split(pangolinAdData.getCodeId(), new String[]{";"}, false, 0);
        // With no ids the method returns before any request is made, so the callback is not called
        // for this call.
        if (codeIds == null || codeIds.isEmpty()) {
            return;
        }
        // Asks for one ad, with the express view sized to the caller's width and height and images
        // at 640 by 320.
        TTAdSdk.getAdManager().createAdNative(context).loadBannerExpressAd(new AdSlot.Builder().setCodeId(codeIds.get(0)).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(width, height).setImageAcceptedSize(640, 320).build(), new BannerExpressAdListener(ads, codeIds, adLoadCallback, pangolinAdData));
    }

    public final void loadNativeExpressAd(Context context, PangolinAdData pangolinAdData, float width, float height, AdLoadCallback adLoadCallback) {
        // Each call gets a new empty map, so results from separate calls never mix.
        TTAdSdk.getAdManager().createAdNative(context).loadNativeExpressAd(new AdSlot.Builder().setCodeId(pangolinAdData.getCodeId()).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(width, height).setImageAcceptedSize(100, 100).build(), new NativeExpressAdListener(new LinkedHashMap<>(), pangolinAdData, adLoadCallback));
    }

    public final void loadRewardVideoAds(Context context, List<PangolinAdData> list, RewardVideoListCallback rewardVideoListCallback) {
        Map<String, TTRewardVideoAd> ads = new LinkedHashMap<>();
        int screenWidth = AndroidUtils.getScreenWidth(context);
        int screenHeight = AndroidUtils.getScreenHeight(context);
        int size = list.size();
        // Shared by all requests; the callback fires once every request has been counted.
        Ref.IntRef loadedCount = new Ref.IntRef();
        // An empty list calls back at once with the empty map, because no request exists that
        // could ever call back.
        if (size <= 0) {
            rewardVideoListCallback.onRewardVideosLoadFinished(ads);
            return;
        }
        // Every listener gets the same map, counter and size. For example, with three entries
        // where two fail and one loads, the third answer lifts the counter to 3, and the callback
        // receives a map with one ad keyed by that entry's id.
        for (PangolinAdData adData : list) {

            AdEventReporter.instance.reportPrepareRequest(adData);
            AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "开始请求头条_" + adData.getId());


            // Orientation is set to 1, the image size to the screen size measured above, and the
            // ad data's media extra travels with the request.
            AdSlot adSlot = new AdSlot.Builder().
                    setCodeId(adData.getCodeId())
                    .setUserID("").setOrientation(1)
                    .setImageAcceptedSize(screenWidth, screenHeight).setMediaExtra(adData.getMediaExtra()).build();


            TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(adSlot, new RewardVideoLoadListener(adData, ads, loadedCount, size, rewardVideoListCallback));
        }
    }

    public final void loadSplashAd(Context context, PangolinAdData pangolinAdData, int width, int height, SplashLoadCallback splashLoadCallback) {
        Map<String, TTSplashAd> ads = new LinkedHashMap<>();
        TTAdSdk.getAdManager().createAdNative(context).loadSplashAd(new AdSlot.Builder().setCodeId(pangolinAdData.getCodeId()).setImageAcceptedSize(width, height).build(), new SplashLoadListener(splashLoadCallback, ads, pangolinAdData));
    }

    public final void showRewardVideoAd(TTRewardVideoAd rewardVideoAd, PangolinAdData pangolinAdData, Activity activity, RewardVideoInteractionCallback rewardVideoInteractionCallback) {
        // The interaction listener is set before show is called, so events raised by showing reach
        // the caller's callback.
        rewardVideoAd.setRewardAdInteractionListener(new RewardInteractionListener(rewardVideoInteractionCallback, pangolinAdData, activity));
        rewardVideoAd.showRewardVideoAd(activity);
    }
}
