/*
 * Adapts the SDK's load callbacks for one full-screen video request to the caller's
 * KsFullScreenListener. A load error or empty result goes to onError, is reported as a failed
 * return and is logged. A non-empty result is reported as a success. Its first ad gets an
 * interaction listener that logs each play event and relays it, and only then goes to onAdLoaded.
 * Play start counts as exposure and, like a click, notifies the ad data with an AdCoverView on the
 * stored activity.
 */
package com.dratetia.support.ad.ks.data;

import android.app.Activity;

import com.dratetia.support.ad.event.AdEventLogger;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.ks.data.callback.KsFullScreenListener;
import com.dratetia.support.ad.utils.AdEventReporter;
import com.dratetia.support.ad.view.AdCoverView;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;

import java.util.List;

public final class KsFullScreenLoadListener implements KsLoadManager.FullScreenVideoAdListener {

    final KsFullScreenListener listener;
    final KsAdData ad;
    final Activity activity;

    KsFullScreenLoadListener(KsFullScreenListener listener, KsAdData ad, Activity activity) {
        this.listener = listener;
        this.ad = ad;
        this.activity = activity;
    }

    /**
     * Also called directly by the helper, with code 0, when the position id cannot be parsed. Here
     * the caller is told first and reporting follows, unlike the GDT listener.
     */
    @Override
    public void onError(int code, String msg) {
        listener.onError(code, msg);
        AdEventReporter.instance.reportReturnResult(ad, false);
        AdEventLogger.logEvent(AdManager.getConfig().getContext(), "bu_video_ads", "快手全屏视频返回失败code:" + code + "_" + ad.getId());
    }

    @Override
    public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
        // A null or empty list counts as failure with code -1, so callers never get a null ad from
        // onAdLoaded.
        if (list == null || list.isEmpty()) {
            listener.onError(-1, "返回为空");
            AdEventReporter.instance.reportReturnResult(ad, false);
            AdEventLogger.logEvent(AdManager.getConfig().getContext(), "bu_video_ads", "快手_全屏视频_返回为空_" + ad.getId());
            return;
        }
        AdEventReporter.instance.reportReturnResult(ad, true);
        AdEventLogger.logEvent(AdManager.getConfig().getContext(), "bu_video_ads", "快手全屏返回成功_" + ad.getId());
        // Only the first ad is used; with a list of three, the other two are dropped.
        KsFullScreenVideoAd fullScreenVideoAd = list.get(0);
        // Interaction events are wired before onAdLoaded, so a caller that shows the ad at once
        // still gets its events.
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {
                AdEventLogger.logEvent(AdManager.getConfig().getContext(), "ads_video_event", "快手_全屏视频_点击_" + ad.getId());
                listener.onAdClicked();
                ad.onClick(new AdCoverView(activity));
            }

            @Override
            public void onPageDismiss() {
                AdEventLogger.logEvent(AdManager.getConfig().getContext(), "ads_video_event", "快手_全屏视频_关闭_" + ad.getId());
                listener.onPageDismiss();
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                // A play error is reported as a failed return even though this load was already
                // reported as a success. One request can therefore yield both reports.
                AdEventReporter.instance.reportReturnResult(ad, false);
                AdEventLogger.logEvent(AdManager.getConfig().getContext(), "bu_video_ads", "快手全屏视频播放失败code:" + code + "_" + ad.getId());
                listener.onVideoPlayError(code, extra);
            }

            @Override
            public void onVideoPlayEnd() {
                AdEventLogger.logEvent(AdManager.getConfig().getContext(), "ads_video_event", "快手_全屏视频_播放完成_" + ad.getId());
                listener.onVideoPlayEnd();
            }

            @Override
            public void onVideoPlayStart() {
                // Exposure is counted when playback starts, not when the page opens.
                AdEventLogger.logEvent(AdManager.getConfig().getContext(), "ads_video_event", "快手_全屏视频_曝光_" + ad.getId());
                listener.onVideoPlayStart();
                ad.onExpose(new AdCoverView(activity));
            }

            @Override
            public void onSkippedVideo() {
                AdEventLogger.logEvent(AdManager.getConfig().getContext(), "ads_video_event", "快手_全屏视频_跳过_" + ad.getId());
                listener.onSkippedVideo();
            }
        });
        listener.onAdLoaded(fullScreenVideoAd);
    }

    /**
     * The ad count is ignored; only the list in onFullScreenVideoAdLoad matters.
     */
    @Override
    public void onRequestResult(int adCount) {
    }
}
