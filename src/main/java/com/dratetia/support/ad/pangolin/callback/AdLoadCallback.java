package com.dratetia.support.ad.pangolin.callback;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.Map;

/** The express ads that a load gave, by code id; empty when it gave none. */
public interface AdLoadCallback {
    void onAdLoadFinished(Map<String, TTNativeExpressAd> ads);
}
