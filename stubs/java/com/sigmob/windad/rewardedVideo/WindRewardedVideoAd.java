/*
 * Stand-in for Sigmob's ad SDK (com.sigmob.windad), which no registry serves: a reward video of a placement. Once the SDK has started, a placement that its data file (sigmob.txt)
 * lists loads (onVideoAdPreLoadSuccess, onVideoAdLoadSuccess, on the main thread) and is ready; otherwise
 * onVideoAdLoadError (600100 no ad, 600101 not started). Shown when ready, it plays in the stand-in's full-screen
 * screen: onVideoAdPlayStart, onVideoAdClicked on a tap, onVideoAdPlayEnd when it has played to its end, and
 * onVideoAdClosed, complete when it had; shown when not ready, onVideoAdPlayError.
 */
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.Map;

import standin.sdk.AdNetworks;
import standin.sdk.AdScreenActivity;

public class WindRewardedVideoAd {
    private final WindRewardAdRequest request;
    private WindRewardedVideoAdListener listener;
    private boolean ready;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        this.request = request;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        String placementId = request.placementId;
        boolean started = WindAds.sharedAds().isStarted();
        boolean served = AdNetworks.find("sigmob", placementId) != null;
        AdNetworks.answer(() -> {
            if (!started) {
                listener.onVideoAdLoadError(new WindAdError(600101, "sdk not started"), placementId);
            } else if (!served) {
                listener.onVideoAdLoadError(new WindAdError(600100, "no ad for " + placementId), placementId);
            } else {
                ready = true;
                listener.onVideoAdPreLoadSuccess(placementId);
                listener.onVideoAdLoadSuccess(placementId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, Map<String, String> options) {
        String placementId = request.placementId;
        if (!ready) {
            listener.onVideoAdPlayError(new WindAdError(600102, "ad not ready"), placementId);
            return;
        }
        ready = false;
        AdScreenActivity.show(activity, "Sigmob reward video " + placementId, true,
                () -> listener.onVideoAdPlayStart(placementId),
                () -> listener.onVideoAdClicked(placementId),
                () -> listener.onVideoAdPlayEnd(placementId),
                playedToEnd -> listener.onVideoAdClosed(new WindRewardInfo(playedToEnd), placementId));
    }
}
