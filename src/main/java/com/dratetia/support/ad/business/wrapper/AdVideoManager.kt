/*
 * Loads one video ad for a comma-separated id string and later plays it, across several ad
 * providers that all report through one VideoAdListener. loadAd asks AdManager for entries, then
 * handleAdByType routes each entry by its AdData subtype and the kind field in its adTypeInfo to
 * the matching provider loader. A group entry is walked in order by loadAdAt until one entry
 * loads, falling back to its first entry's video URL. Each successful load records currentAdData
 * and currentAd, and showAd dispatches on the runtime type of currentAd. showAd can only return
 * true after a load has reported onLoaded, and every provider callback reports through the
 * listener field set by the latest loadAd, while tracking values live in the shared
 * AdTrackingHelper state.
 */
package com.dratetia.support.ad.business.wrapper

import android.app.Activity
import android.util.Log
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.event.AdEventLogger
import com.dratetia.support.ad.load.AdLoadListener
import com.dratetia.support.ad.load.AdLoadState
import com.dratetia.support.ad.business.listener.VideoAdListener
import com.dratetia.support.ad.business.utils.AdDeepLinkHelper
import com.dratetia.support.ad.business.utils.AdTrackingHelper
import com.dratetia.support.ad.business.utils.DeepLinkConfigProvider
import com.dratetia.support.ad.business.utils.FullScreenVideoAdManager
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.AdGroupData
import com.dratetia.support.ad.data.CLAdData
import com.dratetia.support.ad.gdt.callback.GdtAdListener
import com.dratetia.support.ad.gdt.listener.GdtLoadListener
import com.dratetia.support.ad.gdt.listener.RewardVideoListener
import com.dratetia.support.ad.gdt.util.GdtDeepLinkChecker
import com.dratetia.support.ad.gdt.data.GdtInterstitialAdHelper
import com.dratetia.support.ad.gdt.data.GdtRewardVideoLoader
import com.dratetia.support.ad.gdt.data.GdtSdkWrapper
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.ks.data.KsAdData
import com.dratetia.support.ad.ks.data.KsFullScreenAdHelper
import com.dratetia.support.ad.ks.data.KsRewardVideoManager
import com.dratetia.support.ad.ks.data.callback.KsFullScreenListener
import com.dratetia.support.ad.ks.data.listener.RewardLoadListener
import com.dratetia.support.ad.ks.data.listener.RewardInteractionListener
import com.dratetia.support.ad.pangolin.callback.RewardVideoInteractionCallback
import com.dratetia.support.ad.pangolin.callback.RewardVideoListCallback
import com.dratetia.support.ad.pangolin.listener.PangolinFullScreenListener
import com.dratetia.support.ad.pangolin.data.FullScreenVideoAdLoader
import com.dratetia.support.ad.pangolin.data.PangolinAdData
import com.dratetia.support.ad.pangolin.data.PangolinAdLoader
import com.dratetia.support.ad.sigmob.listener.SigmobAdCallback
import com.dratetia.support.ad.sigmob.SigmobAdData
import com.dratetia.support.ad.sigmob.SigmobRewardVideoAd
import com.dratetia.support.ad.view.VideoAdListener as FullScreenVideoListener
import com.dratetia.support.clutils.utils.AppStateUtils
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.kwad.sdk.api.KsRewardVideoAd
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.sigmob.windad.WindAdError

class AdVideoManager(private val activity: Activity) {

    /**
     * The entry whose load last succeeded; showAd returns false unless the id it is given equals
     * this entry's id. Starting a new load does not clear it; only the next success replaces it.
     */
    var currentAdData: AdData? = null
        private set

    /**
     * What showAd plays: a provider SDK ad object, a loader wrapper (GdtRewardVideoLoader,
     * GdtSdkWrapper, SigmobRewardVideoAd) or an AdData itself for CLAdData and the group fallback.
     * showAd picks its branch by the runtime type of this value, so the type stored at load time
     * decides how the ad is shown.
     */
    var currentAd: Any? = null
        private set

    /**
     * Set by each loadAd call and read at event time by every provider callback in this class, so
     * after a second loadAd, events from an ad loaded earlier also go to the newer listener.
     */
    private var listener: VideoAdListener? = null

    /**
     * 检查广告是否可用
     */
    fun isAdEnabled(): Boolean {
        // A KsRewardVideoAd asks the SDK and a SigmobRewardVideoAd asks its wrapper; every other
        // value, null included, reports true, so this does not tell whether a load has succeeded.
        return when (currentAd) {
            is KsRewardVideoAd -> (currentAd as KsRewardVideoAd).isAdEnable()
            !is SigmobRewardVideoAd -> true
            else -> (currentAd as SigmobRewardVideoAd).isAdReady()
        }
    }

    fun loadAd(
        adId: String,
        listener: VideoAdListener
    ) {
        // Stored before validation so that loadAdAt and the provider callbacks, which read the
        // field rather than this parameter, reach the same listener.
        this.listener = listener

        // A blank string fails at once with a generic error and sends no request.
        if (adId.isBlank()) {
            Log.e("", "adId is Empty")
            listener.onError("其他")
            return
        }
        // Example: "a,b" becomes ["a", "b"]; spaces around an id are kept as part of that id.
        val adIds = adId.split(",").toTypedArray()
        if (adIds.isEmpty()) {
            Log.e("", "adId is Empty")
            listener.onError("其他")
            return
        }

        AdManager.loadAds(adIds, object : AdLoadListener {

            override fun onLoadSuccessful(ad: List<AdData>) {
                // If the activity is gone, the result is dropped without calling the listener, so
                // the caller gets neither onLoaded nor onError.
                if (AppStateUtils.isActivityDestroyed(activity)) {
                    return
                }

                // Clears the previously loaded ad before the new one is tried; if this load then
                // fails, showAd stops at its null check even though currentAdData may still hold
                // the old entry.
                currentAd = null

                // Only the first entry of the result is used; any further entries are ignored.
                val adData = ad[0]

                // 聚合广告：按组内顺序依次尝试
                if (adData is AdGroupData) {
                    val list = adData.adList
                    if (list != null) {
                        // The group is walked from position 0, and loadAdAt reports onLoaded or
                        // onError itself.
                        loadAdAt(list, 0)
                    }
                } else {
                    // A single entry gets one try with no fallback: success records it and reports
                    // onLoaded, failure reports an error.
                    handleAdByType(adData) { loadedAd, result ->
                        if (result) {
                            currentAdData = loadedAd
                            listener.onLoaded(loadedAd)
                        } else {
                            listener.onError("无有效广告！")
                        }
                    }
                }
            }

            override fun onLoadFailed(ids: Array<String>, message: String?, throwable: Throwable?) {
                // Both failure paths log the same event text before each reports its own error
                // string.
                AdEventLogger.logEvent(AdManager.getConfig().context, "bu_video_ads", "返回zoneList为空")
                listener.onError("基础请求失败")
            }

            override fun onLoadEmpty() {
                AdEventLogger.logEvent(AdManager.getConfig().context, "bu_video_ads", "返回zoneList为空")
                listener.onError("基础请求为空")
            }

        }, AdLoadState.AdLoadFailed, true)
    }

    /**
     * 依次加载广告
     */
    private fun loadAdAt(list: List<AdData>, index: Int) {
        // The parameter is copied into a var so that the post-increment below hands the current
        // entry to handleAdByType while the lambda captures the next position.
        var index = index

        // Reached after every entry has failed. Example: with three entries, attempts at 0, 1 and
        // 2 fail, the call with index 3 lands here and falls back to entry 0.
        if (index >= list.size) {
            //如果从头取到尾都没有可用的广告，则退回第一个广告，有视频地址才可用
            val adData = list[0]
            val videoUrl = adData.videoUrl

            // The fallback needs a non-blank videoUrl. The AdData itself becomes currentAd, so
            // showAd takes its final branch and plays it through FullScreenVideoAdManager.
            if (!videoUrl.isNullOrBlank()) {
                currentAdData = adData
                currentAd = adData
                listener?.onLoaded(adData)
            } else {
                listener?.onError("无有效广告！")
            }

            return
        }

        // Each attempt recurses from inside the provider callback, so entries are tried strictly
        // one after another; a failure moves on to the next entry and a success ends the walk.
        handleAdByType(list[index++]) { adData, result ->
            if (result) {
                currentAdData = adData
                listener?.onLoaded(adData)
            } else {
                loadAdAt(list, index)
            }
        }
    }

    /**
     * 按不同类型加载
     */
    private fun handleAdByType(adData: AdData, callback: (AdData, Boolean) -> Unit) {
        // Each provider branch splits adTypeInfo on "|". The second field picks the kind, and for
        // the kinds that need it the first field becomes adData.id. Example: "123|1" sets the id
        // to "123" and loads a full-screen ad, while "123" or "123|0" loads a reward video under
        // the existing id.
        if (adData is PangolinAdData) { // 穿山甲
            val adTypes = adData.adTypeInfo.split("|")

            if (adTypes.size > 1 && adTypes[1] == "1") {
                // videoType lives in shared AdTrackingHelper state, so whichever load ran last
                // decides the value the Ks branches of showAd put in their log text.
                AdTrackingHelper.videoType = 2
                adData.id = adTypes[0]
                loadPangolinFullScreenAd(adData) { result ->
                    callback(adData, result)
                }
            } else {
                // Reward path: the id is not rewritten here, and the load counts only if the
                // returned map holds an ad under adData.id; that TTRewardVideoAd is what showAd
                // later plays.
                AdTrackingHelper.videoType = 1
                PangolinAdLoader.INSTANCE.loadRewardVideoAds(
                    activity,
                    listOf(adData),
                    object : RewardVideoListCallback {
                        override fun onRewardVideosLoadFinished(ads: Map<String, TTRewardVideoAd>) {
                            // A destroyed activity stops here without calling callback, which also
                            // ends a group walk in loadAdAt with no report to the listener.
                            if (AppStateUtils.isActivityDestroyed(activity)) {
                                return
                            }

                            if (ads.isNotEmpty() && ads.containsKey(adData.id)) {
                                currentAd = ads[adData.id]
                                callback(adData, true)
                            } else {
                                callback(adData, false)
                            }
                        }
                    }
                )
            }
        } else if (adData is GDTAdData) {
            // This branch has three kinds: "1" loads an interstitial, "2" loads a reward video
            // through GdtRewardVideoLoader with the id rewritten, and anything else uses
            // GdtSdkWrapper with the id kept.
            val adTypes = adData.adTypeInfo.split("|")

            if (adTypes.size > 1 && adTypes[1] == "1") {
                AdTrackingHelper.videoType = 2
                adData.id = adTypes[0]
                loadGdtInterstitialAd(adData) { result ->
                    callback(adData, result)
                }
            } else if (adTypes.size > 1 && adTypes[1] == "2") {
                AdTrackingHelper.videoType = 1
                adData.id = adTypes[0]

                val gdtRewardVideo = GdtRewardVideoLoader()
                gdtRewardVideo.loadAds(activity, listOf(adData), object : GdtLoadListener {

                    override fun onAdsLoaded(ads: List<GDTAdData>) {
                        if (AppStateUtils.isActivityDestroyed(activity)) {
                            return
                        }

                        if (ads.isNotEmpty()) {
                            // The loader object, not an SDK ad, is stored; showAd recognises it by
                            // type and passes it currentAdData to play.
                            currentAd = gdtRewardVideo
                            callback(adData, true)
                        } else {
                            callback(adData, false)
                        }
                    }
                })
            } else {
                AdTrackingHelper.videoType = 1
                val gdtSdkWrapper = GdtSdkWrapper()
                gdtSdkWrapper.loadAds(
                    activity = activity,
                    ads = listOf(adData),
                    listener = object : GdtLoadListener {

                        override fun onAdsLoaded(ads: List<GDTAdData>) {
                            if (AppStateUtils.isActivityDestroyed(activity)) {
                                return
                            }

                            if (ads.isNotEmpty()) {
                                // As above, the wrapper itself is stored so that showAd can call
                                // its showAd with the GDTAdData.
                                currentAd = gdtSdkWrapper
                                callback(adData, true)
                            } else {
                                callback(adData, false)
                            }
                        }
                    }
                )
            }
        } else if (adData is KsAdData) {
            // The Ks branch splits like the Pangolin one: "1" loads a full-screen ad under the
            // rewritten id, and other kinds load a reward video whose result map must contain
            // adData.id.
            val adTypes = adData.adTypeInfo.split("|")

            if (adTypes.size > 1 && adTypes[1] == "1") {
                AdTrackingHelper.videoType = 2
                adData.id = adTypes[0]
                loadKsFullScreenAd(adData) { result ->
                    callback(adData, result)
                }
            } else {
                AdTrackingHelper.videoType = 1
                KsRewardVideoManager.INSTANCE.loadRewardVideoAds(
                    activity,
                    listOf(adData),
                    object : RewardLoadListener {

                        override fun onAdsLoaded(ads: Map<String, KsRewardVideoAd>) {
                            if (AppStateUtils.isActivityDestroyed(activity)) {
                                return
                            }

                            if (ads.isNotEmpty() && ads.containsKey(adData.id)) {
                                // The KsRewardVideoAd stored here is also what isAdEnabled
                                // queries.
                                currentAd = ads[adData.id]
                                callback(adData, true)
                            } else {
                                callback(adData, false)
                            }
                        }
                    }
                )
            }
        } else if (adData is SigmobAdData) {
            val adTypes: List<String> = adData.adTypeInfo.split("|")

            // Sigmob has no kind "1" (full-screen) here, so such an entry fails and a group load
            // moves on.
            if (adTypes.size > 1 && adTypes[1] == "1") {
                callback(adData, false)
            } else {
                AdTrackingHelper.videoType = 1
                loadSigmobAd(adData) { result ->
                    callback(adData, result)
                }
            }
        } else if (adData is CLAdData) {
            // A CLAdData needs no provider load: it becomes currentAd right away, even when its
            // videoUrl is blank and the entry is reported as failed.
            currentAd = adData

            if (!adData.videoUrl.isNullOrBlank()) {
                callback(adData, true)
            } else {
                callback(adData, false)
            }
        }
    }

    /**
     * 加载快手全屏视频广告
     */
    private fun loadKsFullScreenAd(adData: KsAdData, callback: (Boolean) -> Unit) {
        // This listener serves both load and playback: onAdLoaded and onError settle the load
        // callback, and the remaining handlers pass playback events to the listener field. showAd
        // attaches no other listener for this ad type.
        KsFullScreenAdHelper.INSTANCE.loadAd(
            activity,
            adData,
            object : KsFullScreenListener {

                override fun onAdClicked() {
                    listener?.onVideoBarClick()
                    AdTrackingHelper.reportClick()
                }

                override fun onAdLoaded(ad: KsFullScreenVideoAd?) {
                    // A null ad counts as a failed load, so a group walk moves on to its next
                    // entry.
                    if (ad == null) {
                        callback(false)
                    } else {
                        currentAd = ad
                        callback(true)
                    }
                }

                // Load errors fail the attempt; errors during playback go to onVideoPlayError
                // instead and reach the listener as the numeric code in text form.
                override fun onError(code: Int, msg: String?) {
                    callback(false)
                }

                // Dismissal reports onSuccess and then onClose, whether or not the video was
                // skipped.
                override fun onPageDismiss() {
                    listener?.onSuccess()
                    listener?.onClose(adData)
                }

                override fun onSkippedVideo() {
                    listener?.onSkippedVideo()
                }

                // The end of play is only tracked; unlike the Pangolin full-screen path, the
                // listener gets no onComplete here.
                override fun onVideoPlayEnd() {
                    AdTrackingHelper.reportComplete()
                }

                override fun onVideoPlayError(code: Int, extra: Int) {
                    listener?.onError(code.toString())
                }

                override fun onVideoPlayStart() {
                    listener?.onShow()
                }
            }
        )
    }

    /**
     * 加载广点通插屏广告
     */
    private fun loadGdtInterstitialAd(adData: GDTAdData, callback: (Boolean) -> Unit) {
        // Same pattern as the Ks full-screen loader: onError and onAdReceived settle the load, the
        // remaining handlers pass on playback events, and showAd passes no listener of its own for
        // UnifiedInterstitialAD.
        GdtInterstitialAdHelper.INSTANCE.loadAd(
            activity,
            adData,
            object : GdtAdListener {

                override fun onADClicked() {
                    listener?.onVideoBarClick()
                    AdTrackingHelper.reportClick()
                }

                // Closing reports onSuccess and then onClose, with no check that the ad was
                // watched to the end.
                override fun onADClosed() {
                    listener?.onSuccess()
                    listener?.onClose(adData)
                }

                override fun onADLeftApplication() {
                }

                override fun onADOpened() {
                }

                override fun onADExposure() {
                    listener?.onShow()
                }

                override fun onVideoCached() {
                }

                // Both parameters are nullable and ignored; any error fails the attempt.
                override fun onError(code: Int?, msg: String?) {
                    callback(false)
                }

                override fun onAdReceived(ad: UnifiedInterstitialAD?) {
                    if (ad == null) {
                        callback(false)
                    } else {
                        currentAd = ad
                        callback(true)
                    }
                }

            }
        )
    }

    /**
     * 加载穿山甲全屏视频广告
     */
    private fun loadPangolinFullScreenAd(adData: PangolinAdData, callback: (Boolean) -> Unit) {
        // onLoad and onError settle the load, and the other handlers pass on playback events.
        // Among the three full-screen loaders, only this one sends onComplete to the listener.
        FullScreenVideoAdLoader.INSTANCE.loadAd(activity, adData, object : PangolinFullScreenListener {
            override fun onClose() {
                // Close counts as success: onSuccess is sent before onClose.
                listener?.onSuccess()
                listener?.onClose(adData)
            }

            override fun onError(code: Int, message: String?) {
                callback(false)
            }

            override fun onLoad(ad: TTFullScreenVideoAd) {
                AdTrackingHelper.interactionType = ad.interactionType
                currentAd = ad
                callback(true)
            }

            override fun onShow() {
                listener?.onShow()
            }

            override fun onSkippedVideo() {
                listener?.onSkippedVideo()
            }

            override fun onVideoBarClick() {
                listener?.onVideoBarClick()
                AdTrackingHelper.reportClick()
            }

            override fun onCached() {
            }

            override fun onVideoComplete() {
                listener?.onComplete()
                AdTrackingHelper.reportComplete()
            }

        })
    }

    /**
     * 加载 sigmob 激励视频广告
     */
    private fun loadSigmobAd(adData: SigmobAdData, callback: (Boolean) -> Unit) {
        // A new wrapper is created for each attempt, so each loaded Sigmob ad has its own
        // instance.
        val sigmobRewardVideoAd = SigmobRewardVideoAd()
        sigmobRewardVideoAd.loadAd(
            activity,
            adData,
            object : SigmobAdCallback {
                override fun onPreloadSuccess() {
                }

                // Only load errors fail the attempt; onPlayError reports to the listener with the
                // error's message, which is null when the error is null.
                override fun onLoadError(error: String?) {
                    callback(false)
                }

                override fun onPlayError(error: WindAdError?, placementId: String?) {
                    listener?.onError(error?.message)
                }

                override fun onLoadSuccess() {
                    // The wrapper, not an SDK ad object, is stored. isAdEnabled and showAd
                    // dispatch on this wrapper type.
                    currentAd = sigmobRewardVideoAd
                    callback(true)
                }

                override fun onAdShow() {
                    listener?.onShow()

                }

                override fun onClick(placementId: String?) {
                    listener?.onVideoBarClick()
                    AdTrackingHelper.reportClick()
                }

                // Completion is not forwarded; success reaches the listener through onSuccess,
                // which also logs the play event with the entry id.
                override fun onComplete() {
                }

                override fun onClose() {
                    // Unlike the full-screen loaders, closing sends only onClose; onSuccess comes
                    // from its own handler.
                    listener?.onClose(adData)
                }

                override fun onSuccess() {
                    AdEventLogger.logEvent(AdManager.getConfig().context, "bu_video_ads", "play成功_${adData.id}")
                    listener?.onSuccess()
                }
            }
        )
    }

    /**
     * Returns false without playing when the id does not match the loaded entry or nothing is
     * loaded. For kinds whose id was rewritten in handleAdByType, the caller must pass the first
     * field of adTypeInfo: for "987|1", that is showAd("987").
     */
    fun showAd(adId: String): Boolean {
        if (currentAdData?.id != adId) {
            return false
        }

        if (currentAd == null) {
            return false
        }

        // Tracking is reset for each show: interactionType starts at -1, and only the Ks branches
        // and the Pangolin reward branch change it. adId is recorded on AdTrackingHelper before
        // any branch runs.
        AdTrackingHelper.interactionType = -1
        AdTrackingHelper.adId = adId

        AdEventLogger.logEvent(AdManager.getConfig().context, "bu_video_ads", "开始play_${adId}")

        when (currentAd) {
            is TTFullScreenVideoAd -> {
                val ad = currentAd as TTFullScreenVideoAd
                ad.setDownloadListener(FullScreenDownloadListener())
                // No listener is passed here; the PangolinFullScreenListener given at load is the
                // only one this class registers for this ad.
                FullScreenVideoAdLoader.INSTANCE.showFullScreenVideo(activity, ad)
            }
            is UnifiedInterstitialAD -> {
                val ad = currentAd as UnifiedInterstitialAD
                // Playback events for this ad come only from the GdtAdListener registered in
                // loadGdtInterstitialAd.
                GdtInterstitialAdHelper.INSTANCE.showAd(activity, ad)
            }
            is KsFullScreenVideoAd -> {
                val ad = currentAd as KsFullScreenVideoAd

                // Example: a blank deep link, or one that GdtDeepLinkChecker flags, gives
                // interactionType 3, and any other deep link gives 4. The log line then includes
                // the videoType left by the last load.
                val deepLink = AdDeepLinkHelper.getKsDeepLink(ad)
                if (deepLink.isNullOrBlank() || GdtDeepLinkChecker.isGdtLink(deepLink)) {
                    AdTrackingHelper.interactionType = 3
                } else {
                    AdTrackingHelper.interactionType = 4
                }

                AdEventLogger.logEvent(
                    AdManager.getConfig().context,
                    "bu_video_ads",
                    "快手全屏视频类型_${AdTrackingHelper.videoType}_${adId}"
                )
                KsFullScreenAdHelper.INSTANCE.showAd(activity, ad)
            }
            is GdtRewardVideoLoader -> {
                // The loader needs the GDTAdData it loaded; if currentAdData is some other type,
                // nothing is shown and false is returned.
                val gdtAd = (currentAdData as? GDTAdData) ?: return false
                val ad = currentAd as GdtRewardVideoLoader
                ad.showAd(gdtAd, activity, object : RewardVideoListener {

                    override fun onAdClick() {
                        listener?.onVideoBarClick()
                        AdTrackingHelper.reportClick()
                    }

                    override fun onAdShow() {
                        listener?.onShow()
                    }

                    override fun onAdClose() {
                        listener?.onClose(gdtAd)
                    }

                    override fun onSuccess() {
                        AdEventLogger.logEvent(AdManager.getConfig().context, "bu_video_ads", "play成功_${adId}")
                        listener?.onSuccess()
                    }

                    override fun onComplete() {
                        listener?.onComplete()
                        AdTrackingHelper.reportComplete()
                    }

                    override fun onError(message: String) {
                        listener?.onError(message)
                    }

                })
            }
            is GdtSdkWrapper -> {
                // Same as the branch above, with GdtSdkWrapper playing the ad; both report success
                // and completion through the listener field.
                val gdtAd = (currentAdData as? GDTAdData) ?: return false
                val ad = currentAd as GdtSdkWrapper
                ad.showAd(gdtAd, activity, object : RewardVideoListener {

                    override fun onAdClick() {
                        listener?.onVideoBarClick()
                        AdTrackingHelper.reportClick()
                    }

                    override fun onAdShow() {
                        listener?.onShow()
                    }

                    override fun onAdClose() {
                        listener?.onClose(gdtAd)
                    }

                    override fun onSuccess() {
                        AdEventLogger.logEvent(AdManager.getConfig().context, "bu_video_ads", "play成功_${adId}")
                        listener?.onSuccess()
                    }

                    override fun onComplete() {
                        listener?.onComplete()
                        AdTrackingHelper.reportComplete()
                    }

                    override fun onError(message: String) {
                        listener?.onError(message)
                    }

                })
            }
            is TTRewardVideoAd -> {
                // showRewardVideoAd takes the PangolinAdData, so a TTRewardVideoAd without a
                // matching entry is refused.
                if (currentAdData !is PangolinAdData) {
                    return false
                }

                val ad = currentAd as TTRewardVideoAd

                val deepLinkConfig = DeepLinkConfigProvider.getConfig()
                // A null config makes this comparison false, so the ad's own interactionType is
                // used.
                if (deepLinkConfig?.deepLinkControl == "1") {
                    val deepLink = AdDeepLinkHelper.getTtDeepLink(ad)
                    val fallbackUrl = AdDeepLinkHelper.getTtSecondaryUrl(ad)

                    // The deep-link route needs a deep link, a secondary URL and acceptance by
                    // canOpenDeepLink for this activity. When all three hold, isDeepLinkOpen and
                    // deepLinkUrl are set and interactionType stays at -1.
                    if (!deepLink.isNullOrBlank() &&
                        !fallbackUrl.isNullOrBlank() &&
                        AdDeepLinkHelper.canOpenDeepLink(activity, deepLink)
                    ) {
                        AdTrackingHelper.isDeepLinkOpen = true
                        AdTrackingHelper.deepLinkUrl = deepLink
                    } else {
                        AdTrackingHelper.interactionType = ad.interactionType
                    }
                } else {
                    AdTrackingHelper.interactionType = ad.interactionType
                }

                ad.setDownloadListener(RewardVideoDownloadListener())

                val pangolinAd = currentAdData as PangolinAdData
                PangolinAdLoader.INSTANCE.showRewardVideoAd(ad, pangolinAd, activity, object : RewardVideoInteractionCallback {

                    override fun onAdClick() {
                        listener?.onVideoBarClick()
                        AdTrackingHelper.reportClick()
                    }

                    override fun onAdShow() {
                        listener?.onShow()
                    }

                    override fun onAdClose() {
                        listener?.onClose(pangolinAd)
                    }

                    override fun onAdSkip() {
                        // A skip is also reported to tracking as a completion, the same call
                        // onComplete makes.
                        listener?.onSkippedVideo()
                        AdTrackingHelper.reportComplete()
                    }

                    override fun onSuccess() {
                        AdEventLogger.logEvent(AdManager.getConfig().context, "bu_video_ads", "play成功_${adId}")
                        listener?.onSuccess()
                    }

                    override fun onComplete() {
                        listener?.onComplete()
                        AdTrackingHelper.reportComplete()
                    }

                    override fun onError() {
                        listener?.onError()
                    }

                })
            }
            is KsRewardVideoAd -> {
                // showRewardVideo takes the KsAdData, so the entry must be of that type.
                if (currentAdData !is KsAdData) {
                    return false
                }

                val ad = currentAd as KsRewardVideoAd

                // Same 3-or-4 rule as the Ks full-screen branch above.
                val deepLink = AdDeepLinkHelper.getKsDeepLink(ad)
                if (deepLink.isNullOrBlank() || GdtDeepLinkChecker.isGdtLink(deepLink)) {
                    AdTrackingHelper.interactionType = 3
                } else {
                    AdTrackingHelper.interactionType = 4
                }

                val ksAd = currentAdData as KsAdData
                AdEventLogger.logEvent(
                    AdManager.getConfig().context,
                    "bu_video_ads",
                    "快手激励视频类型_${AdTrackingHelper.videoType}_${adId}"
                )

                KsRewardVideoManager.INSTANCE.showRewardVideo(ad, ksAd, activity, object : RewardInteractionListener {

                    override fun onAdClick() {
                        listener?.onVideoBarClick()
                        AdTrackingHelper.reportClick()
                    }

                    override fun onAdShow() {
                        listener?.onShow()
                    }

                    override fun onAdClose() {
                        listener?.onClose(ksAd)
                    }

                    override fun onSuccess() {
                        listener?.onSuccess()
                        AdEventLogger.logEvent(AdManager.getConfig().context, "bu_video_ads", "play成功_${adId}")
                    }

                    override fun onComplete() {
                        listener?.onComplete()
                        AdTrackingHelper.reportComplete()
                    }

                    override fun onError() {
                        listener?.onError()
                    }

                })
            }
            is SigmobRewardVideoAd -> {
                val ad = currentAd as SigmobRewardVideoAd
                // Only the activity is passed; playback events come through the SigmobAdCallback
                // created in loadSigmobAd.
                ad.showAd(activity)
            }
            else -> {
                // Reached for a CLAdData and for the group fallback entry that loadAdAt stores as
                // currentAd; the cast requires currentAdData to be a CLAdData.
                val clAd = currentAdData as CLAdData

                FullScreenVideoAdManager.INSTANCE.showVideoAd(
                    activity,
                    clAd,
                    object : FullScreenVideoListener {

                        override fun onSuccess() {
                            listener?.onSuccess()
                        }

                        override fun onError() {
                            listener?.onError()
                        }

                        override fun onClick() {
                            listener?.onVideoBarClick()
                            AdTrackingHelper.reportClick()
                        }

                        override fun onShow() {
                            listener?.onShow()
                        }

                        override fun onClose(ad: AdData) {
                            listener?.onClose(ad)
                        }

                        override fun onSkip() {
                            listener?.onSkippedVideo()
                        }

                        override fun onComplete() {
                            listener?.onComplete()
                        }

                    })
            }
        }
        // true means a show call was dispatched, not that the video played; the outcome arrives
        // through the listener.
        return true
    }

    fun checkRequestCode(requestCode: Int) {
        // Only logs when requestCode is negative; it changes no state and does not affect loading
        // or showing.
        if (requestCode < 0) {
            Log.e("", "requestCode should than 0")
        }
    }
}
