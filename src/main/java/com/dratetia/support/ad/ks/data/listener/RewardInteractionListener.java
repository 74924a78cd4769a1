package com.dratetia.support.ad.ks.data.listener;

/** What happens while a Kuaishou reward video plays; onSuccess is the verified reward. */
public interface RewardInteractionListener {
    void onAdShow();

    void onAdClick();

    void onComplete();

    void onSuccess();

    void onAdClose();

    void onError();
}
