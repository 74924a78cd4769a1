/*
 * Receives the result of one banner express ad request and hands the caller a map from code id to
 * loaded ad. On success the first returned ad is stored under the first split code id, the one the
 * loader actually requested. On error, a failure event with the error code and ad id is logged.
 * Either way the callback gets the map, which is empty when nothing loaded.
 */
package com.dratetia.support.ad.pangolin.data;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.event.AdEventLogger;
import com.dratetia.support.ad.pangolin.callback.AdLoadCallback;

import java.util.List;
import java.util.Map;

public final class BannerExpressAdListener implements TTAdNative.NativeExpressAdListener {

    final Map<String, TTNativeExpressAd> adMap;
    /**
     * Ids split on ';' from the ad data's code id. The loader only builds this listener after
     * checking that the list is not empty, so index 0 exists.
     */
    final List<String> codeIds;
    final AdLoadCallback callback;
    final PangolinAdData adData;

    BannerExpressAdListener(Map<String, TTNativeExpressAd> map, List<String> list, AdLoadCallback adLoadCallback, PangolinAdData pangolinAdData) {
        this.adMap = map;
        this.codeIds = list;
        this.callback = adLoadCallback;
        this.adData = pangolinAdData;
    }

    @Override
    public void onError(int code, String message) {
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "ads_sdk_event", "头条SDK加载失败code:" + code + '_' + this.adData.getId());
        this.callback.onAdLoadFinished(this.adMap);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (!(list == null || list.isEmpty())) {
            this.adMap.put(this.codeIds.get(0), list.get(0));
        }
        this.callback.onAdLoadFinished(this.adMap);
    }
}
