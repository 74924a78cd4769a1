package com.dratetia.support.ad.pangolin.listener;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/** A Pangolin full-screen video: its load, then what happens while it shows. */
public interface PangolinFullScreenListener {
    void onLoad(TTFullScreenVideoAd ad);

    void onCached();

    void onError(int code, String message);

    void onShow();

    void onVideoBarClick();

    void onVideoComplete();

    void onSkippedVideo();

    void onClose();
}
