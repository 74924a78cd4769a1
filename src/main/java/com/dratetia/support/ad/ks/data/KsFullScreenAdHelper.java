/*
 * Loads and shows full-screen video ads through KsAdSDK's load manager, using the singleton
 * INSTANCE. loadAd reports and logs the request, then turns the ad's position id into a long for a
 * KsScene. It passes a KsFullScreenLoadListener that delivers either the loaded ad or an error to
 * the caller's KsFullScreenListener. showAd plays an ad from that callback, unless the activity is
 * destroyed.
 */
package com.dratetia.support.ad.ks.data;

import android.app.Activity;

import com.dratetia.support.ad.event.AdEventLogger;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.ks.data.callback.KsFullScreenListener;
import com.dratetia.support.ad.utils.AdEventReporter;
import com.dratetia.support.clutils.utils.AppStateUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsScene;

/**
 * 快手-全屏广告帮助类
 */
public final class KsFullScreenAdHelper {

    public static final KsFullScreenAdHelper INSTANCE = new KsFullScreenAdHelper();

    private KsFullScreenAdHelper() {
    }

    public void loadAd(final Activity activity, KsAdData ad, final KsFullScreenListener listener) {
        AdEventReporter.instance.reportPrepareRequest(ad);
        AdEventLogger.logEvent(AdManager.getConfig().getContext(), "bu_video_ads", "开始快手全屏_" + ad.getId());
        // A position id that is null or not a decimal long fails like a load error, before any
        // request is made.
        long posId;
        try {
            posId = Long.parseLong(ad.getAdPositionId());
        } catch (NumberFormatException e) {
            // The parse failure goes through the load listener's onError with code 0 and the
            // exception message. It is therefore reported and logged like any load failure; for
            // example, an id of "12ab" ends here.
            new KsFullScreenLoadListener(listener, ad, activity).onError(0, e.getMessage());
            return;
        }
        KsScene scene = new KsScene.Builder(posId).build();
        // A fresh load listener per request keeps each result tied to its own ad data and
        // activity.
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsFullScreenLoadListener(listener, ad, activity));
    }

    /**
     * 展示广告
     *
     * @param activity            Activity
     * @param fullScreenVideoAd   要展示的广告对象
     */
    public void showAd(final Activity activity, final KsFullScreenVideoAd fullScreenVideoAd) {
        // A destroyed activity gets nothing shown and no callback.
        if (AppStateUtils.isActivityDestroyed(activity)) {
            return;
        }
        fullScreenVideoAd.showFullScreenVideoAd(activity, null);
    }
}
