/*
 * Singleton registry that lets FullScreenVideoActivity find a non-SDK ad and its listener.
 * showVideoAd logs a play event, stores the listener keyed by the ad and the ad keyed by its
 * hashCode, then starts the activity with that hashCode as the cache id. getAdData and getListener
 * look entries up by that id or ad. Both maps are static, so entries stay until removeAdData or
 * removeListener drops them.
 */
package com.dratetia.support.ad.business.utils;

import android.app.Activity;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.data.CLAdData;
import com.dratetia.support.ad.event.AdEventLogger;
import com.dratetia.support.ad.ui.activity.FullScreenVideoActivity;
import com.dratetia.support.ad.view.VideoAdListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>
 * 用于处理非SDK广告的全屏视频展示
 * </p>
 */
public final class FullScreenVideoAdManager {

    public static final FullScreenVideoAdManager INSTANCE   = new FullScreenVideoAdManager();
    /**
     * Keyed by the ad object itself, so lookups depend on CLAdData's equals and hashCode.
     */
    private static       Map<CLAdData, VideoAdListener> listeners  = new LinkedHashMap<>();
    /**
     * Keyed by hashCode(), so two ads with the same hash share one slot and the later put wins.
     */
    private static       Map<Integer, CLAdData>   adDataById = new LinkedHashMap<>();

    private FullScreenVideoAdManager() {
    }

    private void putListener(CLAdData key, VideoAdListener listener) {
        listeners.put(key, listener);
    }

    /**
     * First finds the stored ad with clData's hash, then uses that stored instance as the listener
     * key. An unregistered hash gives a null ad, and the result is whatever is stored under a null
     * key, normally null.
     */
    public VideoAdListener getListener(CLAdData clData) {
        CLAdData adData = adDataById.get(clData.hashCode());
        return listeners.get(adData);
    }

    public CLAdData getAdData(int cacheId) {
        return adDataById.get(cacheId);
    }

    /**
     * Drops only the id entry; the listener stays until removeListener is called with the ad.
     */
    public void removeAdData(int cacheId) {
        adDataById.remove(cacheId);
    }

    public void showVideoAd(Activity activity,
                               CLAdData adData,
                               VideoAdListener listener) {
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(),"bu_video_ads","非SDK广告_播放");
        putListener(adData, listener);
        // This hash is the same cache id passed to the activity below, so getAdData(cacheId) finds
        // this ad.
        adDataById.put(adData.hashCode(), adData);
        //打开全屏视频播放页
        FullScreenVideoActivity.Companion.start(activity, adData, adData.hashCode(),
                1);
    }

    public void removeListener(CLAdData clData) {
        listeners.remove(clData);
    }

}
