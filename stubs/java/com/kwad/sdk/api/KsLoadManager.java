/*
 * Stand-in for Kuaishou's ad SDK (com.kwad.sdk.api), which no registry serves: loads the ads of a position id. An id that its data file (kuaishou.txt) lists gives one ad, on the
 * main thread as a network answer would arrive; any other id gives onError with code 40003.
 */
package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import standin.sdk.AdNetworks;

public class KsLoadManager {
    static final int NO_AD = 40003;

    KsLoadManager() {
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onRequestResult(int adCount);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRequestResult(int adCount);

        void onRewardVideoAdLoad(List<? extends KsRewardVideoAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String message);

        void onRequestResult(int adCount);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    /**
     * The stub's only failure is a position id that its data file does not list. The real SDK
     * requests ads over the network, so it can also fail for network or server reasons.
     */
    private static boolean serves(KsScene scene) {
        return AdNetworks.find("kuaishou", String.valueOf(scene.getPosId())) != null;
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        boolean served = serves(scene);
        AdNetworks.answer(() -> {
            if (served) {
                listener.onRequestResult(1);
                listener.onFullScreenVideoAdLoad(Collections.singletonList(new KsFullScreenVideoAd(scene.getPosId())));
            } else {
                listener.onError(NO_AD, "no ad for " + scene.getPosId());
            }
        });
    }

    /** The native ad that its data file (kuaishou_native.json) gives for the position id; onError 40003 if none. */
    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        JSONObject ad = AdNetworks.nativeAd("kuaishou", String.valueOf(scene.getPosId()));
        AdNetworks.answer(() -> {
            if (ad == null) {
                listener.onError(NO_AD, "no ad for " + scene.getPosId());
            } else {
                listener.onNativeAdLoad(Collections.singletonList(new KsNativeAd(scene.getPosId(), ad)));
            }
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        boolean served = serves(scene);
        AdNetworks.answer(() -> {
            if (served) {
                listener.onRequestResult(1);
                listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd(scene.getPosId())));
            } else {
                listener.onError(NO_AD, "no ad for " + scene.getPosId());
            }
        });
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        boolean served = serves(scene);
        AdNetworks.answer(() -> {
            if (served) {
                listener.onRequestResult(1);
                listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd(scene.getPosId())));
            } else {
                listener.onError(NO_AD, "no ad for " + scene.getPosId());
            }
        });
    }
}
