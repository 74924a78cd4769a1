/*
 * Stand-in for GDT's ad SDK (com.qq.e), which no registry serves: a full-screen interstitial of a position id. A position id that its data file (gdt.txt) lists loads
 * (onADReceive, onVideoCached, on the main thread), any other gives onNoAD with code 5004. Shown, it plays in the
 * stand-in's full-screen screen: onADOpened and onADExposure, onADClicked and onADLeftApplication on a tap, onADClosed.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import standin.sdk.AdNetworks;
import standin.sdk.AdScreenActivity;

public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadFullScreenAD() {
        boolean served = AdNetworks.find("gdt", posId) != null;
        AdNetworks.answer(() -> {
            if (served) {
                listener.onADReceive();
                listener.onVideoCached();
            } else {
                listener.onNoAD(new AdError(5004, "no ad for " + posId));
            }
        });
    }

    public void showFullScreenAD(Activity activity) {
        AdScreenActivity.show(activity, "GDT interstitial " + posId, true,
                () -> {
                    listener.onADOpened();
                    listener.onADExposure();
                },
                () -> {
                    listener.onADClicked();
                    listener.onADLeftApplication();
                },
                () -> {
                },
                playedToEnd -> listener.onADClosed());
    }
}
