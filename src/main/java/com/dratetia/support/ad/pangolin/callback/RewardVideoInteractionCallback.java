package com.dratetia.support.ad.pangolin.callback;

/** What happens while a Pangolin reward video shows; onSuccess is the verified reward. */
public interface RewardVideoInteractionCallback {
    void onAdShow();

    void onAdClick();

    void onAdSkip();

    void onComplete();

    void onSuccess();

    void onAdClose();

    void onError();
}
