/*
 * Stand-in for Kuaishou's ad SDK (com.kwad.sdk.api), which no registry serves: a loaded interstitial. Shown, it plays
 * in the stand-in's full-screen screen: onAdShow and onVideoPlayStart, onAdClicked on a tap, onVideoPlayEnd when it
 * has played to its end, onSkippedAd when it is closed before, then onAdClosed and onPageDismiss.
 */
package com.kwad.sdk.api;

import android.app.Activity;

import standin.sdk.AdScreenActivity;

public class KsInterstitialAd {
    private final long posId;
    private AdInteractionListener listener;

    KsInterstitialAd(long posId) {
        this.posId = posId;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onSkippedAd();
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        AdScreenActivity.show(activity, "Kuaishou interstitial " + posId, true,
                () -> {
                    listener.onAdShow();
                    listener.onVideoPlayStart();
                },
                () -> listener.onAdClicked(),
                () -> listener.onVideoPlayEnd(),
                playedToEnd -> {
                    if (!playedToEnd) {
                        listener.onSkippedAd();
                    }
                    listener.onAdClosed();
                    listener.onPageDismiss();
                });
    }
}
