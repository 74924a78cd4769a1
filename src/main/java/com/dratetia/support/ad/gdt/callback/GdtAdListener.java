package com.dratetia.support.ad.gdt.callback;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/** A GDT full-screen interstitial: its load, then what happens while it shows. */
public interface GdtAdListener {
    void onAdReceived(UnifiedInterstitialAD ad);

    void onVideoCached();

    void onError(Integer code, String message);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();
}
