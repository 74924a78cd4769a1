/*
 * Wraps one Sigmob rewarded video ad around the SDK's WindRewardedVideoAd. loadAd reports and logs
 * the request, then builds a fresh SDK ad from the slot id, a token and the ad's extra. It
 * attaches a SigmobRewardVideoListener that relays SDK events to the caller's callback, and starts
 * loading. isAdReady and showAd act on whichever instance the latest load created, so callers
 * load, wait until it is ready, then show.
 */
package com.dratetia.support.ad.sigmob;

import android.app.Activity;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.event.AdEventLogger;
import com.dratetia.support.ad.sigmob.listener.SigmobAdCallback;
import com.dratetia.support.ad.utils.AdEventReporter;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class SigmobRewardVideoAd {
    /**
     * Null until the first loadAd. Each load replaces it, so only the latest request can be
     * checked or shown.
     */
    private WindRewardedVideoAd rewardedVideoAd;

    public final boolean isAdReady() {
        WindRewardedVideoAd windRewardedVideoAd = this.rewardedVideoAd;
        if (windRewardedVideoAd != null) {
            return windRewardedVideoAd.isReady();
        }
        // Before any load there is nothing to show.
        return false;
    }

    public final void loadAd(Activity activity, SigmobAdData ad, SigmobAdCallback listener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(ad, "ad");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Stores the request start time under the ad's hash code, which reportReturnResult can
        // later pair with a result.
        AdEventReporter.instance.reportPrepareRequest(ad);
        AdManager adManager = AdManager.INSTANCE;
        AdEventLogger.logEvent(adManager.getConfig().getApplication(), "bu_video_ads", "开始Sigmob请求_" + ad.getId());
        Map<String, Object> options = new HashMap<>();
        options.put("data", ad.getExtra());
        // The token provider is invoked on every load; the ad's extra goes to the SDK under the
        // "data" key.
        this.rewardedVideoAd = new WindRewardedVideoAd(activity, new WindRewardAdRequest(ad.getSlotId(), adManager.getConfig().getToken().invoke(), options));
        this.rewardedVideoAd.setWindRewardedVideoAdListener(new SigmobRewardVideoListener(listener, ad, activity));
        this.rewardedVideoAd.loadAd();
    }

    public final void showAd(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        WindRewardedVideoAd windRewardedVideoAd = this.rewardedVideoAd;
        // Without a prior load this call does nothing.
        if (windRewardedVideoAd != null) {
            windRewardedVideoAd.show(activity, null);
        }
    }
}
