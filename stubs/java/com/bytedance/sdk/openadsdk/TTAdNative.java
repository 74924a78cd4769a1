/*
 * Stand-in for Pangolin's ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: loads the ads of a code id. An id that its data file (pangolin.txt) lists gives an ad, on the main
 * thread as a network answer would arrive; any other id gives onError with code 20001.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import standin.sdk.AdNetworks;

public final class TTAdNative {
    static final int NO_AD = 20001;
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private static String[] find(AdSlot slot) {
        return AdNetworks.find("pangolin", slot.codeId);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        String[] served = find(slot);
        AdNetworks.answer(() -> {
            if (served == null) {
                listener.onError(NO_AD, "no ad for " + slot.codeId);
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.codeId, AdNetworks.number(served, 2)));
            // The stub tells onRewardVideoCached right after the load, with no video fetched. The
            // real SDK tells it only once the video has been downloaded to the device.
            listener.onRewardVideoCached();
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        String[] served = find(slot);
        AdNetworks.answer(() -> {
            if (served == null) {
                listener.onError(NO_AD, "no ad for " + slot.codeId);
                return;
            }
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.codeId, AdNetworks.number(served, 2)));
            listener.onFullScreenVideoCached();
        });
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    /** An interstitial express ad. */
    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    private void loadExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        String[] served = find(slot);
        AdNetworks.answer(() -> {
            if (served == null) {
                listener.onError(NO_AD, "no ad for " + slot.codeId);
            } else {
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot,
                        AdNetworks.number(served, 2))));
            }
        });
    }

    /**
     * This stub never calls onTimeout, and its only error is a code id that its data file does not
     * list. The real SDK also reports load timeouts and network failures through these callbacks.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        String[] served = find(slot);
        AdNetworks.answer(() -> {
            if (served == null) {
                listener.onError(NO_AD, "no ad for " + slot.codeId);
            } else {
                listener.onSplashAdLoad(new TTSplashAd(context, slot.codeId, AdNetworks.number(served, 2)));
            }
        });
    }
}
