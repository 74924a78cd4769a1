package com.dratetia.support.ad.pangolin.callback;

import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.Map;

/** The splash ads that a load gave, by code id; empty after an error or a timeout. */
public interface SplashLoadCallback {
    void onSplashLoadFinished(Map<String, TTSplashAd> ads);
}
