package com.dratetia.support.ad.ks.data.callback;

import com.kwad.sdk.api.KsFullScreenVideoAd;

/** A Kuaishou full-screen video: its load, then what happens while it plays. */
public interface KsFullScreenListener {
    void onAdLoaded(KsFullScreenVideoAd ad);

    void onError(int code, String message);

    void onVideoPlayStart();

    void onAdClicked();

    void onVideoPlayEnd();

    void onVideoPlayError(int code, int extra);

    void onSkippedVideo();

    void onPageDismiss();
}
