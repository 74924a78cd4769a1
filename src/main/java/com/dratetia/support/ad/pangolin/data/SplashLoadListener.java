/*
 * Receives the result of one splash ad request. It calls the caller back with a map holding the
 * splash ad under its code id, or with an empty map on error, timeout or a null ad. Each of the
 * three outcomes ends in the same callback. Only an error is logged, and that happens after the
 * callback has run.
 */
package com.dratetia.support.ad.pangolin.data;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.event.AdEventLogger;
import com.dratetia.support.ad.pangolin.callback.SplashLoadCallback;

import java.util.Map;

public final class SplashLoadListener implements TTAdNative.SplashAdListener {

    final SplashLoadCallback callback;
    final Map<String, TTSplashAd> adMap;
    final PangolinAdData adData;

    SplashLoadListener(SplashLoadCallback splashLoadCallback, Map<String, TTSplashAd> map, PangolinAdData pangolinAdData) {
        this.callback = splashLoadCallback;
        this.adMap = map;
        this.adData = pangolinAdData;
    }

    @Override
    public void onError(int code, String message) {
        this.callback.onSplashLoadFinished(this.adMap);
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_splash", "头条请求失败code:" + code + '_' + this.adData.getId());
    }

    @Override
    public void onSplashAdLoad(TTSplashAd splashAd) {
        if (splashAd != null) {
            this.adMap.put(this.adData.getCodeId(), splashAd);
        }
        this.callback.onSplashLoadFinished(this.adMap);
    }

    @Override
    public void onTimeout() {
        // A timeout passes the map on as it is, with no log event.
        this.callback.onSplashLoadFinished(this.adMap);
    }
}
