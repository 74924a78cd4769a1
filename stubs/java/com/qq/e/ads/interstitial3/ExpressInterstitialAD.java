/*
 * Stand-in for GDT's ad SDK (com.qq.e), which no registry serves: a half-screen interstitial of a position id. A
 * position id that its data file (gdt.txt) lists loads (onAdLoaded, onVideoCached, on the main thread), any other
 * gives onError with code 5004. Shown, it comes up in the stand-in's full-screen screen: onShow and onExpose,
 * onClick on a tap, onClose.
 */
package com.qq.e.ads.interstitial3;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.comm.util.AdError;

import standin.sdk.AdNetworks;
import standin.sdk.AdScreenActivity;

public class ExpressInterstitialAD {
    private final String posId;
    private final ExpressInterstitialAdListener listener;

    public ExpressInterstitialAD(Context context, String posId, ExpressInterstitialAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption2 option) {
    }

    public void loadHalfScreenAD() {
        boolean served = AdNetworks.find("gdt", posId) != null;
        AdNetworks.answer(() -> {
            if (served) {
                listener.onAdLoaded();
                listener.onVideoCached();
            } else {
                listener.onError(new AdError(5004, "no ad for " + posId));
            }
        });
    }

    public void showHalfScreenAD(Activity activity) {
        AdScreenActivity.show(activity, "GDT half-screen interstitial " + posId, false,
                () -> {
                    listener.onShow();
                    listener.onExpose();
                },
                () -> listener.onClick(),
                () -> {
                },
                playedToEnd -> listener.onClose());
    }
}
