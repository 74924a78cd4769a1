/*
 * Passes TTSplashAd interaction events for one loaded splash to the ad data, the container's state
 * listener and ScreenshotUploader. It reaches all of them through the PangolinSplashLoadCallback
 * that created it. A click notifies the state listener, reports touch then click, and uploads a
 * screenshot log with the click capture params. A show reports exposure and saves a screenshot of
 * the container with the exposure params; a skip is only logged.
 */
package com.dratetia.support.ad.pangolin.banner.express;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.event.AdEventLogger;
import com.dratetia.support.ad.pangolin.data.PangolinAdData;
import com.dratetia.support.ad.utils.ScreenshotUploader;
import com.dratetia.support.ad.view.AdStateListener;

public final class SplashInteractionListener implements TTSplashAd.AdInteractionListener {
    final PangolinSplashLoadCallback callback;

    SplashInteractionListener(PangolinSplashLoadCallback splashLoadCallback) {
        this.callback = splashLoadCallback;
    }

    @Override
    public void onAdClicked(View view, int type) {
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_splash", "头条回调点击_" + this.callback.data.getId());
        AdStateListener stateListener = this.callback.container.getStateListener();
        if (stateListener != null) {
            stateListener.onAdClicked(this.callback.data);
        }
        // Touch and click are both reported against the container, not the view the SDK passes in.
        this.callback.data.onTouch(this.callback.container);
        this.callback.data.onClick(this.callback.container);
        // The cast holds because onSplashLoadFinished already cast the same object to read the
        // code id.
        ScreenshotUploader.instance.uploadScreenshotLog(this.callback.data.getId(), ((PangolinAdData) this.callback.data).getClickCaptureParam());
    }

    @Override
    public void onAdShow(View view, int type) {
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_splash", "头条回调曝光_" + this.callback.data.getId());
        this.callback.data.onExpose(this.callback.container);
        ScreenshotUploader.instance.saveViewScreenshot(this.callback.container, ((PangolinAdData) this.callback.data).getExposureCaptureParam());
    }

    @Override
    public void onAdSkip() {
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_splash", "头条跳过_" + this.callback.data.getId());
    }

    @Override
    public void onAdTimeOver() {
    }
}
