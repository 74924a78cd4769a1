/*
 * Takes the splash load result for one PangolinAdData. When an ad came back for the code id, it
 * puts the SDK splash view into the container and wires click, exposure and download handling.
 * Otherwise it hands off to the provider's fallback view. The provider, ad data and container are
 * held as package fields, which the interaction and download listeners read through this object.
 */
package com.dratetia.support.ad.pangolin.banner.express;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.event.AdEventLogger;
import com.dratetia.support.ad.pangolin.callback.SplashLoadCallback;
import com.dratetia.support.ad.pangolin.data.PangolinAdData;
import com.dratetia.support.ad.utils.AdEventReporter;
import com.dratetia.support.ad.view.AdContainer;
import com.dratetia.support.ad.view.AdProvider.Provider;
import com.dratetia.support.ad.view.AdStateListener;

import java.util.Map;

public final class PangolinSplashLoadCallback implements SplashLoadCallback {
    final SplashProvider provider;

    final AdData data;

    final AdContainer container;

    PangolinSplashLoadCallback(SplashProvider splashProvider, AdData adData, AdContainer adContainer) {
        this.provider = splashProvider;
        this.data = adData;
        this.container = adContainer;
    }

    @Override
    public void onSplashLoadFinished(Map<String, TTSplashAd> ads) {
        // The lookup key is the code id, so data must be a PangolinAdData. A missing entry gives
        // null and goes to showFallbackView.
        TTSplashAd ad = ads.get(((PangolinAdData) this.data).getCodeId());
        if (ad != null) {
            Provider adProvider = this.provider;
            int interactionType = ad.getInteractionType();
            // types 2 to 5 are kept, anything else becomes -1
            adProvider.setAdType((interactionType == 2) ? 2 : (interactionType == 3) ? 3 : ((interactionType == 4) ? 4 : (interactionType != 5) ? -1 : 5));
            AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "ads_sdk_event", "头条类型_" + adProvider.getAdType() + "_" + this.data.getId());
            AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_splash", "头条开始请求_" + this.data.getId());
            // Success is reported only here; failure reporting happens in showFallbackView.
            AdEventReporter.instance.reportReturnResult(this.data, true);
            View splashView = ad.getSplashView();
            // The container is cleared first, so the splash view is its only child.
            container.removeAllViews();
            container.addView(splashView);

            // The state listener hears onShown as soon as the view is added, before any SDK
            // exposure callback.
            AdStateListener stateListener = container.getStateListener();
            if (stateListener != null) {
                stateListener.onShown((this.data));
            }
            // The SDK's own countdown is turned off for this splash.
            ad.setNotAllowSdkCountdown();
            // Click and exposure handling is attached only after the view is in the container.
            ad.setSplashInteractionListener(new SplashInteractionListener(this));
            ad.setDownloadListener(new SplashDownloadListener(this));

        } else {
            provider.showFallbackView(container, data);
        }
    }
}
