/*
 * Loads a batch of GDT express reward-video ads and later shows one of them. loadAds clears the
 * previous batch and starts one ExpressRewardVideoAD per GDTAdData. Once finished requests (loaded
 * or failed) reach the batch size, it hands the successful ones to the GdtLoadListener. showAd
 * finds a loaded ad by id and rejects a missing, already shown or nearly expired one. Otherwise it
 * shows the ad and registers the caller's RewardVideoListener, which then receives forwarded SDK
 * callbacks. All three collections are keyed or filled per GDTAdData.getId() and shared by every
 * callback.
 */
package com.dratetia.support.ad.gdt.data;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.gdt.listener.GdtLoadListener;
import com.dratetia.support.ad.gdt.listener.RewardVideoListener;
import com.dratetia.support.ad.event.AdEventLogger;
import com.dratetia.support.ad.utils.AdEventReporter;
import com.dratetia.support.ad.view.AdCoverView;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Ref;

/**
 * <p>
 * 广点通激励视频加载器
 * </p>
 *
 */


public final class GdtRewardVideoLoader {

    /**
     * SDK ad objects by ad id, filled as each load starts; showAd only looks here.
     */
    private final Map<String, ExpressRewardVideoAD> adsById = new LinkedHashMap<>();
    /**
     * Caller listeners by ad id. An entry exists only after showAd shows the ad, so earlier
     * callbacks are logged but not forwarded.
     */
    private final Map<String, RewardVideoListener> listenersById = new LinkedHashMap<>();
    /**
     * Ads whose onAdLoaded arrived, in arrival order. getLoadedAds and onAdsLoaded hand out this
     * same list object.
     */
    private final List<GDTAdData> loadedAds = new ArrayList<>();

    public final List<GDTAdData> getLoadedAds() {
        return loadedAds;
    }

    public final void loadAds(final Context context,
            List<GDTAdData> adList,
            final GdtLoadListener loadListener) {
        // Clearing discards the previous batch, so showAd for an ad from an older batch now
        // reports that the id was not found.
        adsById.clear();
        listenersById.clear();
        loadedAds.clear();
        final int size = adList.size();
        // A mutable int box shared by every anonymous listener of this batch, counting requests
        // that finished, whether loaded or failed.
        final Ref.IntRef count = new Ref.IntRef();

        if (size > 0) {
            for (final GDTAdData adData : adList) {
                AdEventReporter.instance.reportPrepareRequest(adData);
                AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(),"bu_video_ads","开始请求广点通模板_" + adData.getId() );
                String posId = adData.getPosId();

                // Each listener captures its own adData, so every callback reports, logs and
                // forwards for that ad only.
                ExpressRewardVideoAdListener adListener = new ExpressRewardVideoAdListener() {

                    /*
                     *  加载完成
                     * */
                    @Override
                    public void onAdLoaded() {
                        AdEventReporter.instance.reportReturnResult(adData, true);
                        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(),"bu_video_ads","广点通模板广告数据加载成功_" + adData.getId() );
                        loadedAds.add(adData);
                        count.element++;
                        checkAllLoaded();
                    }

                    /*
                     *  请求失败
                     * */
                    @Override
                    public void onError(AdError error) {
                        AdEventReporter.instance.reportReturnResult(adData, false);
                        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(),"bu_video_ads","广点通模板激励播放失败code:" + (error != null ? error.getErrorCode() : null) + '_' + adData.getId());

                        // For error code 6000 the SDK's message text is logged as well.
                        if (error != null && error.getErrorCode() == 6000) {
                            AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(),"bu_video_ads","广点通模板激励播放失败msg:" + error.getErrorMsg() + '_' + adData.getId());
                        }
                        // If showAd has already registered a listener, the error is forwarded with
                        // an empty message.
                        RewardVideoListener listener = listenersById.get(adData.getId());
                        if (listener != null) {
                            listener.onError("");
                        }
                        // An ad that loaded was counted already: an error at show time is not
                        // counted again.
                        if (!loadedAds.contains(adData)) {
                            // For a batch of 3, two loads and one load failure bring the count to
                            // 3 and pass the two loaded ads to onAdsLoaded.
                            count.element++;
                            checkAllLoaded();
                        }
                    }

                    /**
                     *  展示时调用
                     */
                    @Override
                    public void onExpose() {
                        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(),"bu_video_ads","广点通模板广告已曝光_" + adData.getId());
                        // Exposure and click are reported to adData with a new AdCoverView built
                        // from the load context, not with the view the SDK shows.
                        adData.onExpose(new AdCoverView(context));
                        RewardVideoListener listener = listenersById.get(adData.getId());
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    /**
                     * 用户激励回调
                     */
                    @Override
                    public void onReward(Map<String, Object> map) {
                        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(),"bu_video_ads","广点通模板播放达到激励条件_" + adData.getId());
                        RewardVideoListener listener = listenersById.get(adData.getId());
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    /**
                     * 广告缓存完成
                     */
                    @Override
                    public void onVideoCached() {
                        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(),"bu_video_ads","广点通模板视频文件加载成功_" + adData.getId());
                    }

                    /**
                     * 广告播放完成
                     */
                    @Override
                    public void onVideoComplete() {
                        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(),"bu_video_ads","广点通模板视频播放结束_" + adData.getId());
                        RewardVideoListener listener = listenersById.get(adData.getId());
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }

                    @Override
                    public void onShow() {
                        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(),"bu_video_ads","广点通模板视频渲染成功_" + adData.getId());
                    }

                    /**
                     * 广告点击回调
                     */
                    @Override
                    public void onClick() {
                        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(),"bu_video_ads","广点通模板广告已点击_" + adData.getId());
                        adData.onClick(new AdCoverView(context));
                        RewardVideoListener listener = listenersById.get(adData.getId());
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }

                    /**
                     * 广告关闭回调
                     */
                    @Override
                    public void onClose() {
                        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(),"bu_video_ads","广点通模板广告已关闭_" + adData.getId());
                        RewardVideoListener listener = listenersById.get(adData.getId());
                        if (listener != null) {
                            listener.onAdClose();
                        }
                    }

                    // Uses >= rather than == against the batch size. loadListener receives the
                    // live loadedAds list.
                    private void checkAllLoaded() {
                        if (count.element >= size) {
                            loadListener.onAdsLoaded(loadedAds);
                        }
                    }

                };

                // The ad is built with the context given to loadAds and its own posId, then stored
                // under its id once loading has started.
                ExpressRewardVideoAD ad = new ExpressRewardVideoAD(context, posId,
                        adListener);
                // 服务端验证的自定义数据
                ServerSideVerificationOptions.Builder builder = new ServerSideVerificationOptions.Builder();
                // Custom data from adData goes into the server-side verification options before
                // loading.
                builder.setCustomData(adData.getCustomData());
                ad.setServerSideVerificationOptions(builder.build());
                ad.setVolumeOn(true);
                ad.loadAD();
                adsById.put(adData.getId(), ad);
            }
        } else {
            // An empty batch calls the listener at once with the just-cleared, empty list.
            loadListener.onAdsLoaded(loadedAds);
        }
    }

    /**
     * 广点通展示广告
     */

    public final void showAd(GDTAdData adData,
            Activity activity,
            RewardVideoListener listener) {
        // Only ads of the latest loadAds batch can be found.
        ExpressRewardVideoAD ad = adsById.get(adData.getId());
        if (ad != null) {
            if (!ad.hasShown()) {
                // Requires more than 1000 ms left before getExpireTimestamp, measured on the
                // elapsedRealtime clock. With an expiry of 50000, a current time of 48999 shows
                // the ad and 49000 reports expiry.
                if (SystemClock.elapsedRealtime() < (ad.getExpireTimestamp() - 1000L)) {
                    ad.showAD(activity);
                    // Stored after showAD returns, replacing any earlier listener for this id.
                    // From then on, callbacks for the id reach this listener.
                    listenersById.put(adData.getId(), listener);
                } else {
                    // An expired ad is reported to the caller, which must load again before
                    // showing.
                    listener.onError("激励视频广告已过期，请再次请求广告后进行广告展示！");
                }
            } else {
                // An ad can be shown only once; showing again needs a new loadAds call.
                listener.onError("此条广告已经展示过，请再次请求广告后进行广告展示！");
            }
        } else {
            listener.onError("未找到对应广告ID");
        }
    }
}
