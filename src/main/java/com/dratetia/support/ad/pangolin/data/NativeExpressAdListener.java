/*
 * Receives the result of one native express ad request and passes the caller a map holding at most
 * one ad. A successful load stores the first returned ad under the ad data's code id. An error
 * logs a failure event with the code and ad id. In both cases the callback receives the map, empty
 * when no ad came back.
 */
package com.dratetia.support.ad.pangolin.data;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.event.AdEventLogger;
import com.dratetia.support.ad.pangolin.callback.AdLoadCallback;

import java.util.List;
import java.util.Map;

public final class NativeExpressAdListener implements TTAdNative.NativeExpressAdListener {

    final Map<String, TTNativeExpressAd> adMap;
    final PangolinAdData adData;
    final AdLoadCallback callback;

    NativeExpressAdListener(Map<String, TTNativeExpressAd> map, PangolinAdData pangolinAdData, AdLoadCallback adLoadCallback) {
        this.adMap = map;
        this.adData = pangolinAdData;
        this.callback = adLoadCallback;
    }

    @Override
    public void onError(int code, String message) {
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "ads_sdk_event", "头条SDK加载失败code:" + code + '_' + this.adData.getId());
        this.callback.onAdLoadFinished(this.adMap);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (!(list == null || list.isEmpty())) {
            // The key is the whole code id string, not split on ';' as in the banner path.
            this.adMap.put(this.adData.getCodeId(), list.get(0));
        }
        this.callback.onAdLoadFinished(this.adMap);
    }
}
