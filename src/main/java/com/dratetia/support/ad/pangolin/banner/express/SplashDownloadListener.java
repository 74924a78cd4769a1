/*
 * Turns the download events of a Pangolin splash ad into "bu_splash" log events. Each event names
 * the ad through the load callback that created this listener. Only pause, failure, finish and
 * install are logged; idle and progress updates are ignored.
 */
package com.dratetia.support.ad.pangolin.banner.express;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.event.AdEventLogger;

/**
 * Logs each step of the app download that a Pangolin splash ad starts, with the ad's id.
 */
final class SplashDownloadListener implements TTAppDownloadListener {
    private final PangolinSplashLoadCallback callback;

    SplashDownloadListener(PangolinSplashLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Each event text joins the fixed prefix, the step and the callback's ad id with an
     * underscore, and the context is read from the config on each call.
     */
    private void log(String step) {
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_splash", "头条开屏" + step + "_" + callback.data.getId());
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        log("下载暂停");
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        log("下载失败");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        log("下载完成");
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        log("安装完成");
    }
}
