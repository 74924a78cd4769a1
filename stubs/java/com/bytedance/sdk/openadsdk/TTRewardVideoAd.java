/*
 * Stand-in for Pangolin's ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: a loaded reward video. Shown, it plays in the stand-in's full-screen screen: onAdShow, onAdVideoBarClick
 * on a tap, onVideoComplete and onRewardVerify when it has played to its end, onSkippedVideo when it is closed before,
 * then onAdClose.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.sdk.AdScreenActivity;

public final class TTRewardVideoAd {
    private final String codeId;
    private final int interactionType;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String codeId, int interactionType) {
        this.codeId = codeId;
        this.interactionType = interactionType;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMessage);

        void onSkippedVideo();
    }

    /** What a click on the ad does (its data file's number after the code id), e.g. 2 a page, 4 a download. */
    public int getInteractionType() {
        return interactionType;
    }

    /** The app download that a click on a download ad starts; no download runs yet, so it is told it idles. */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
        downloadListener.onIdle();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        AdScreenActivity.show(activity, "Pangolin reward video " + codeId, true,
                () -> listener.onAdShow(),
                () -> listener.onAdVideoBarClick(),
                () -> {
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, 1, "reward", 0, null);
                },
                playedToEnd -> {
                    if (!playedToEnd) {
                        listener.onSkippedVideo();
                    }
                    listener.onAdClose();
                });
    }
}
