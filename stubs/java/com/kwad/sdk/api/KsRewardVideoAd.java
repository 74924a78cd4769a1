/*
 * Stand-in for Kuaishou's ad SDK (com.kwad.sdk.api), which no registry serves: a loaded reward video. Shown, it plays in the stand-in's full-screen screen: onVideoPlayStart,
 * onAdClicked on a tap, onVideoPlayEnd and onRewardVerify when it has played to its end, then onPageDismiss.
 */
package com.kwad.sdk.api;

import android.app.Activity;

import standin.sdk.AdScreenActivity;

public class KsRewardVideoAd {
    private final long posId;
    private RewardAdInteractionListener listener;
    private boolean shown;

    KsRewardVideoAd(long posId) {
        this.posId = posId;
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }

    /** True until it has been shown: an ad plays once. */
    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        AdScreenActivity.show(activity, "Kuaishou reward video " + posId, true,
                () -> listener.onVideoPlayStart(),
                () -> listener.onAdClicked(),
                () -> {
                    listener.onVideoPlayEnd();
                    listener.onRewardVerify();
                },
                playedToEnd -> listener.onPageDismiss());
    }
}
