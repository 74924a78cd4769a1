package com.dratetia.support.ad.gdt.listener;

/** What happens while a GDT reward video shows; onSuccess is the reward. */
public interface RewardVideoListener {
    void onAdShow();

    void onAdClick();

    void onComplete();

    void onSuccess();

    void onAdClose();

    void onError(String message);
}
