/*
 * Stand-in for Kuaishou's ad SDK (com.kwad.sdk.api), which no registry serves: a loaded full-screen video. Shown, it plays in the stand-in's full-screen screen: onVideoPlayStart,
 * onAdClicked on a tap, onVideoPlayEnd when it has played to its end, onSkippedVideo when it is closed before, then
 * onPageDismiss.
 */
package com.kwad.sdk.api;

import android.app.Activity;

import standin.sdk.AdScreenActivity;

public class KsFullScreenVideoAd {
    private final long posId;
    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd(long posId) {
        this.posId = posId;
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        AdScreenActivity.show(activity, "Kuaishou full-screen video " + posId, true,
                () -> listener.onVideoPlayStart(),
                () -> listener.onAdClicked(),
                () -> listener.onVideoPlayEnd(),
                playedToEnd -> {
                    if (!playedToEnd) {
                        listener.onSkippedVideo();
                    }
                    listener.onPageDismiss();
                });
    }
}
