/*
 * Requests one KsAdSDK reward video ad per KsAdData entry and shows a loaded ad to the user. Each
 * request gets its own RewardVideoLoadCallback, but all of them share one counter, one result map
 * and the batch size. The listener therefore gets the map once the last request of the batch has
 * answered. showRewardVideo attaches a RewardInteractionCallback before it starts playback, so
 * play, click and reward events reach the caller.
 */
package com.dratetia.support.ad.ks.data;

import android.app.Activity;
import android.content.Context;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.event.AdEventLogger;
import com.dratetia.support.ad.ks.data.listener.RewardInteractionListener;
import com.dratetia.support.ad.ks.data.listener.RewardLoadListener;
import com.dratetia.support.ad.utils.AdEventReporter;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class KsRewardVideoManager {
    private KsRewardVideoManager() {
    }

    public static final KsRewardVideoManager INSTANCE = new KsRewardVideoManager();

    /**
     * adList must not be null, and an empty list hands the empty map to the listener at once. The
     * map is keyed by entry id and holds ads in the order the answers arrive, not in list order.
     */
    public final void loadRewardVideoAds(Context context, final List<KsAdData> adList, final RewardLoadListener listener) {
        final Map<String, KsRewardVideoAd> resultMap = new LinkedHashMap<>();

        final int size = adList.size();
        // counts the answered requests; the listener gets the map once all of them are in
        final Ref.IntRef counter = new Ref.IntRef();
        if (size <= 0) {
            listener.onAdsLoaded(resultMap);
        } else for (final KsAdData adData : adList) {
            // The request is reported and logged before posId is parsed, so an entry with a bad
            // posId still shows up as requested.
            AdEventReporter.instance.reportPrepareRequest(adData);
            AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "开始请求快手_" + adData.getId());
            // A posId that is not a long fails like a load error, and the later entries are still
            // requested.
            long posId;
            try {
                posId = Long.parseLong(adData.getPosId());
            } catch (NumberFormatException e) {
                // The callback is called by hand here so the failure still advances the shared
                // counter; otherwise the batch would never reach its total.
                new RewardVideoLoadCallback(adData, counter, resultMap, size, listener).onError(0, e.getMessage());
                continue;
            }
            KsScene scene = new KsScene.Builder(posId).build();
            Map<String, String> rewardExtras = new LinkedHashMap<String, String>();
            String userId = AdManager.INSTANCE.getConfig().getUserId().invoke();
            // A null or blank user id is sent as "0"; any other value comes from invoking the
            // supplier a second time.
            if (userId == null || StringsKt.isBlank(userId)) {
                userId = "0";
            } else {
                userId = AdManager.INSTANCE.getConfig().getUserId().invoke();
            }
            rewardExtras.put("thirdUserId", userId);
            rewardExtras.put("extraData", adData.getExtraData());
            // The reward callback extras carry thirdUserId and the entry's extra data.
            scene.setRewardCallbackExtraData(rewardExtras);
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new RewardVideoLoadCallback(adData, counter, resultMap, size, listener));
        }
    }

    public final void showRewardVideo(KsRewardVideoAd ad, KsAdData adData, Activity activity, RewardInteractionListener listener) {
        ad.setRewardAdInteractionListener(new RewardInteractionCallback(adData, activity, listener));
        // The ad must already be loaded, for example one taken from the map given to onAdsLoaded;
        // the null second argument passes no show config.
        ad.showRewardVideoAd(activity, null);
    }
}
