/*
 * Loads rewarded video ads of several kinds and plays a chosen one inside the given Activity.
 * checkAds asks AdManager for the entries behind a comma-separated id string. It then either walks
 * an AdGroupData's list one entry at a time through loadAdsFrom, or sorts the entries by type and
 * loads only the first kind that has any; either way the result reaches the ZoneCheckListener
 * through reportZoneList. Loaded objects go into adObjects and their entries into adData, both
 * keyed by id, and playAd and getInteractionType read these maps, so a check must have completed
 * before either returns anything useful.
 */
package com.dratetia.support.ad.business.wrapper

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.event.AdEventLogger
import com.dratetia.support.ad.load.AdLoadListener
import com.dratetia.support.ad.load.AdLoadState
import com.dratetia.support.ad.business.listener.AppDownloadListener
import com.dratetia.support.ad.business.listener.RewardPlayListener
import com.dratetia.support.ad.business.listener.ZoneCheckListener
import com.dratetia.support.ad.business.helper.AdInteractionHelper
import com.dratetia.support.ad.business.utils.AdTrackingHelper
import com.dratetia.support.ad.business.utils.FullScreenVideoAdManager
import com.dratetia.support.ad.business.utils.ZoneBlocker
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.AdGroupData
import com.dratetia.support.ad.data.CLAdData
import com.dratetia.support.ad.gdt.listener.GdtLoadListener
import com.dratetia.support.ad.gdt.listener.RewardVideoListener
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.gdt.data.GdtSdkWrapper
import com.dratetia.support.ad.ks.data.KsAdData
import com.dratetia.support.ad.ks.data.KsRewardVideoManager
import com.dratetia.support.ad.ks.data.listener.RewardInteractionListener
import com.dratetia.support.ad.ks.data.listener.RewardLoadListener
import com.dratetia.support.ad.pangolin.callback.RewardVideoInteractionCallback
import com.dratetia.support.ad.pangolin.callback.RewardVideoListCallback
import com.dratetia.support.ad.pangolin.data.PangolinAdData
import com.dratetia.support.ad.pangolin.data.PangolinAdLoader
import com.dratetia.support.ad.view.VideoAdListener
import com.dratetia.support.clutils.utils.AppStateUtils
import com.kwad.sdk.api.KsRewardVideoAd

/**
 * 封装了穿山甲、GDT、快手及自有广告的激励视频加载与播放
 */
internal class RewardVideoWrapper(private val activity: Activity) {

    /**
     * Built on first use, so no GdtSdkWrapper exists until a GDTAdData entry is loaded or played.
     */
    private val gdtWrapper: GdtSdkWrapper by lazy {
        GdtSdkWrapper()
    }

    /**
     * Position of the next entry loadAdsFrom will try. checkAds resets it to 0 before each group
     * walk, and each attempt advances it before its asynchronous load starts.
     */
    private var loadIndex = 0
    /**
     * Playable objects keyed by id: TTRewardVideoAd and KsRewardVideoAd under the keys their
     * loaders return, GDTAdData under its own id, or the CLAdData entry itself. Its key set is
     * what reportZoneList sends as the valid ids, and playAd only plays ids present here.
     */
    private val adObjects = HashMap<String, Any>()
    /**
     * Entries keyed by id. playAd and getInteractionType check the entry's kind here next to the
     * object in adObjects, and pass it to the show calls. Unlike adObjects, checkAds never clears
     * this map.
     */
    private val adData = HashMap<String, AdData>()
    /**
     * playAd shows a CLAdData entry only while this is 0 or more; nothing in this class assigns
     * it.
     */
    private var playMode = 0

    /**
     * Tries the entries of adList in order, one at a time, until one yields an ad. A non-empty
     * result is stored and onLoaded runs; an empty result calls this again from inside the
     * callback, so the next entry is tried. For example, if the first of three entries loads
     * nothing and the second loads, loadIndex goes 0→1→2, onLoaded runs once, and the third entry
     * is never requested.
     */
    private fun loadAdsFrom(adList: List<AdData>, onLoaded: (() -> Unit)?) {
        // Passing the end is how a walk with no success finishes: onLoaded still runs, so the
        // caller can report whatever adObjects holds. With an empty list this happens at once.
        if (loadIndex >= adList.size) {
            onLoaded?.invoke()
            return
        }
        val adData = adList[loadIndex]
        // Advanced before the load starts, so the recursive call made from an empty-result
        // callback reads the following entry instead of this one.
        loadIndex++
        if (adData is PangolinAdData) {
            PangolinAdLoader.INSTANCE.loadRewardVideoAds(activity, listOf(adData), object : RewardVideoListCallback {
                override fun onRewardVideosLoadFinished(adMap: Map<String, TTRewardVideoAd>) {
                    // If the Activity is gone, this returns without retrying or calling onLoaded,
                    // so the walk stops and the listener hears nothing.
                    if (AppStateUtils.isActivityDestroyed(activity)) return
                    if (adMap.isNotEmpty()) {
                        adObjects.putAll(adMap)
                        // this@RewardVideoWrapper is needed because the local adData shadows the
                        // field; the entry goes in under its own id, while adObjects takes the
                        // loader's map keys.
                        this@RewardVideoWrapper.adData[adData.id] = adData
                        onLoaded?.invoke()
                    } else {
                        loadAdsFrom(adList, onLoaded)
                    }
                }
            })
        } else if (adData is GDTAdData) {
            // Each returned GDTAdData is itself the playable object and is stored under its own
            // id.
            gdtWrapper.loadAds(activity, listOf(adData), object : GdtLoadListener {
                override fun onAdsLoaded(ads: List<GDTAdData>) {
                    if (AppStateUtils.isActivityDestroyed(activity)) return
                    if (ads.isNotEmpty()) {
                        ads.forEach { ad ->
                            adObjects[ad.id] = ad
                        }
                        this@RewardVideoWrapper.adData[adData.id] = adData
                        onLoaded?.invoke()
                    } else {
                        loadAdsFrom(adList, onLoaded)
                    }
                }
            })
        } else if (adData is KsAdData) {
            KsRewardVideoManager.INSTANCE.loadRewardVideoAds(activity, listOf(adData), object : RewardLoadListener {
                override fun onAdsLoaded(adMap: Map<String, KsRewardVideoAd>) {
                    if (AppStateUtils.isActivityDestroyed(activity)) return
                    if (adMap.isEmpty()) {
                        loadAdsFrom(adList, onLoaded)
                    } else {
                        adObjects.putAll(adMap)
                        this@RewardVideoWrapper.adData[adData.id] = adData
                        onLoaded?.invoke()
                    }
                }
            })
        } else if (adData is CLAdData) {
            // CLAdData needs no SDK load: the entry itself is stored as playable and the walk ends
            // at once, after an event logging its id.
            AdEventLogger.logEvent(AdManager.config.context, "bu_video_ads", "返回sdkType不对_" + adData.id)
            adObjects[adData.id] = adData
            this@RewardVideoWrapper.adData[adData.id] = adData
            onLoaded?.invoke()
        }
    }

    /**
     * 获取广告interaction_type，无对应穿山甲广告或已被拦截时返回-1
     */
    fun getInteractionType(id: String): Int {
        // The object must be a TTRewardVideoAd and the entry under the same id must be a
        // PangolinAdData. Each time a type is returned, it is logged with the id.
        if (adObjects.containsKey(id)) {
            val value = adObjects[id]
            if (value is TTRewardVideoAd && adData[id] is PangolinAdData) {
                // For interaction type 4, the first call registers the resolved key with
                // ZoneBlocker. A later call for a key that ZoneBlocker reports as blocked
                // returns -1 instead of the type. A null key skips both steps.
                if (value.interactionType == 4) {
                    val key = AdInteractionHelper.resolveKey(value)
                    key?.run {
                        if (ZoneBlocker.isBlocked(key)) return -1
                        ZoneBlocker.block(key)
                    }
                }
                AdEventLogger.logEvent(AdManager.config.context, "ads_video_event", "独立激励视频_" + value.interactionType + "_" + id)
                return value.interactionType
            }
        }
        return -1
    }

    /**
     * Reports the outcome to listener exactly as follows. fail(3) is sent for empty input, fail(1)
     * when AdManager loads nothing, fail(0) when the load fails, and fail(2) when no object ends
     * up loaded. Otherwise success receives the loaded ids joined by commas.
     */
    fun checkAds(ids: String, listener: ZoneCheckListener) {
        AdEventLogger.logEvent(AdManager.config.context, "bu_video_ads", "开始check_" + ids)
        if (TextUtils.isEmpty(ids)) {
            Log.e("", "adId is Empty")
            AdEventLogger.logEvent(AdManager.config.context, "bu_video_ads", "check请求zoneList为空")
            listener.fail(3)
            return
        }
        // Splits on commas without trimming, so "a, b" becomes "a" and " b".
        val adIds = ids.split(",").toTypedArray()
        if (adIds.isEmpty()) {
            Log.e("", "adId is Empty")
            AdEventLogger.logEvent(AdManager.config.context, "bu_video_ads", "check请求zoneList为空")
            listener.fail(3)
            return
        }
        AdManager.loadAds(adIds, object : AdLoadListener {
            override fun onLoadEmpty() {
                AdEventLogger.logEvent(AdManager.config.context, "bu_video_ads", "返回zoneList为空")
                listener.fail(1)
            }

            override fun onLoadFailed(ids: Array<String>, message: String?, throwable: Throwable?) {
                AdEventLogger.logEvent(AdManager.config.context, "bu_video_ads", "返回zoneList为空")
                listener.fail(0)
            }

            override fun onLoadSuccessful(adDataList: List<AdData>) {
                if (AppStateUtils.isActivityDestroyed(activity)) {
                    AdEventLogger.logEvent(AdManager.config.context, "bu_video_ads", "check失败_Activity已销毁")
                    return
                }
                // Clearing adObjects and resetting loadIndex makes each check start empty. The
                // reported ids then come only from this check's loads and CLAdData entries.
                adObjects.clear()
                loadIndex = 0
                // Only the first entry picks the path. If it is an AdGroupData, its list is walked
                // and the other entries in adDataList are ignored.
                val first = adDataList[0]
                if (first is AdGroupData) {
                    val adList = first.adList
                    if (adList != null) {
                        loadAdsFrom(adList) {
                            reportZoneList()
                        }
                    }
                    // Returns whether or not the group had a list, so group results never reach
                    // the type sorting below.
                    return
                }
                val pangolinAds = mutableListOf<PangolinAdData>()
                val gdtAds = mutableListOf<GDTAdData>()
                val ksAds = mutableListOf<KsAdData>()
                val clAds = mutableListOf<CLAdData>()
                for (ad in adDataList) {
                    if (ad is PangolinAdData) {
                        pangolinAds.add(ad)
                    } else if (ad is GDTAdData) {
                        gdtAds.add(ad)
                    } else if (ad is KsAdData) {
                        ksAds.add(ad)
                    } else if (ad is CLAdData) {
                        AdEventLogger.logEvent(AdManager.config.context, "bu_video_ads", "返回sdkType不对_" + ad.id)
                        clAds.add(ad)
                    }
                    // Every entry is recorded by id whatever its type, including kinds that match
                    // none of the branches above.
                    adData[ad.id] = ad
                }
                // CLAdData entries count as loaded without any SDK call, so their ids are reported
                // even when the chosen SDK load returns nothing.
                clAds.forEach {
                    adObjects[it.id] = it
                }
                if (pangolinAds.isEmpty() && gdtAds.isEmpty() && ksAds.isEmpty()) {
                    // Only logged; the flow continues and can still succeed through CLAdData
                    // entries.
                    AdEventLogger.logEvent(AdManager.config.context, "bu_video_ads", "远航返回sdkItem为空_$ids")
                }
                // Only one SDK kind is requested per check, in the order Pangolin, GDT, Ks. For
                // example, with one PangolinAdData and two GDTAdData entries, only the Pangolin
                // entry is requested, even if it comes back empty.
                if (pangolinAds.isNotEmpty()) {//优先使用穿山甲
                    PangolinAdLoader.INSTANCE.loadRewardVideoAds(activity, pangolinAds, object : RewardVideoListCallback {
                        override fun onRewardVideosLoadFinished(adMap: Map<String, TTRewardVideoAd>) {
                            if (AppStateUtils.isActivityDestroyed(activity)) return
                            // An empty map still leads to reportZoneList, which then reports any
                            // CLAdData ids or sends fail(2).
                            if (adMap.isNotEmpty()) {
                                adObjects.putAll(adMap)
                            }
                            reportZoneList()
                        }
                    })
                } else if (gdtAds.isNotEmpty()) {
                    gdtWrapper.loadAds(activity, gdtAds, object : GdtLoadListener {
                        override fun onAdsLoaded(ads: List<GDTAdData>) {
                            if (AppStateUtils.isActivityDestroyed(activity)) return
                            if (ads.isNotEmpty()) {
                                ads.forEach { ad ->
                                    adObjects[ad.id] = ad
                                }
                            }
                            reportZoneList()
                        }
                    })
                } else if (ksAds.isNotEmpty()) {
                    KsRewardVideoManager.INSTANCE.loadRewardVideoAds(activity, ksAds, object : RewardLoadListener{
                        override fun onAdsLoaded(adMap: Map<String, KsRewardVideoAd>) {
                            if (AppStateUtils.isActivityDestroyed(activity)) return
                            if (adMap.isNotEmpty()) {
                                adObjects.putAll(adMap)
                            }
                            reportZoneList()
                        }
                    })
                } else {
                    reportZoneList()
                }
            }

            // Appends each key with a trailing comma and drops the last character. For example,
            // keys x and y build "x,y," and report "x,y". The order follows HashMap iteration, not
            // the requested order.
            private fun reportZoneList() {
                val validZone = StringBuilder()
                adObjects.keys.forEach { key ->
                    validZone.append(key).append(",")
                }
                if (validZone.isNotEmpty()) {
                    AdEventLogger.logEvent(AdManager.config.context, "bu_video_ads", "成功返回zoneList")
                    AdEventLogger.logEvent(AdManager.config.context, "bu_video_ads", "check成功_" + validZone.substring(0, validZone.length - 1))
                    listener.success(validZone.substring(0, validZone.length - 1))
                } else {
                    AdEventLogger.logEvent(AdManager.config.context, "bu_video_ads", "返回zoneList为空")
                    listener.fail(2)
                }
            }
        }, AdLoadState.AdLoadFailed, true)
    }

    /**
     * Chooses the show path by the stored object's runtime type. Each branch maps its SDK
     * callbacks onto RewardPlayListener and sends clicks and completions to AdTrackingHelper. An
     * id missing from adObjects, or an object matching no branch, gives the listener no callback.
     */
    fun playAd(id: String, listener: RewardPlayListener, downloadListener: AppDownloadListener) {
        // Reset first so a previous play's type does not carry over; only the TTRewardVideoAd
        // branch sets a real value.
        AdTrackingHelper.interactionType = -1
        AdTrackingHelper.adId = id
        AdEventLogger.logEvent(AdManager.config.context, "bu_video_ads", "开始play_" + id)
        if (adObjects.containsKey(id)) {
            val adObject = adObjects[id]
            if (adObject is GDTAdData) {
                gdtWrapper.showAd(adObject, activity, object : RewardVideoListener {
                    override fun onAdClose() {
                        listener.adClose()
                    }

                    // Show events are not passed on to the caller.
                    override fun onAdShow() {
                    }

                    override fun onAdClick() {
                        AdTrackingHelper.reportClick()
                    }

                    override fun onSuccess() {
                        AdEventLogger.logEvent(AdManager.config.context, "bu_video_ads", "play成功_" + id)
                        listener.success()
                    }

                    override fun onError(msg: String) {
                        listener.fail()
                    }

                    override fun onComplete() {
                        listener.complete()
                        AdTrackingHelper.reportComplete()
                    }
                })
            } else if (adObject is CLAdData && playMode >= 0) {
                // CLAdData plays through FullScreenVideoAdManager. Clicks are tracked here, but
                // completion is not reported to AdTrackingHelper.
                FullScreenVideoAdManager.INSTANCE.showVideoAd(
                    activity,
                    adObject,
                    object : VideoAdListener {
                        override fun onSuccess() {
                            listener.success()
                        }

                        override fun onError() {
                            listener.fail()
                        }

                        override fun onComplete() {
                            listener.complete()
                        }

                        override fun onClose(ad: AdData) {
                            listener.adClose()
                        }

                        override fun onClick() {
                            AdTrackingHelper.reportClick()
                        }

                        override fun onShow() {

                        }

                        override fun onPreload() {

                        }
                    }
                )
            } else if (adObject is TTRewardVideoAd && adData[id] is PangolinAdData) {
                // Set before the ad is shown, so it is already in place when this ad's callbacks
                // call AdTrackingHelper.
                AdTrackingHelper.interactionType = adObject.interactionType
                // Attached before showing, so download progress for this ad is forwarded to
                // downloadListener; finish and install are also logged with the id.
                adObject.setDownloadListener(object : TTAppDownloadListener {
                    override fun onIdle() {
                        downloadListener.onIdle()
                    }

                    override fun onDownloadActive(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String?,
                        appName: String?
                    ) {
                        downloadListener.onDownloadActive(totalBytes, currBytes, fileName, appName)
                    }

                    override fun onDownloadPaused(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String?,
                        appName: String?
                    ) {
                        downloadListener.onDownloadPaused(totalBytes, currBytes, fileName, appName)
                    }

                    override fun onDownloadFailed(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String?,
                        appName: String?
                    ) {
                        downloadListener.onDownloadFailed(totalBytes, currBytes, fileName, appName)
                    }

                    override fun onDownloadFinished(
                        totalBytes: Long,
                        fileName: String?,
                        appName: String?
                    ) {
                        AdEventLogger.logEvent(activity, "bu_video_ads", "头条广告下载成功_$id")
                        downloadListener.onDownloadFinished(totalBytes, fileName, appName)
                    }

                    override fun onInstalled(fileName: String?, appName: String?) {
                        AdEventLogger.logEvent(activity, "bu_video_ads", "头条广告安装成功_$id")
                        downloadListener.onInstalled(fileName, appName)
                    }
                })
                // The cast holds because the branch condition has already checked that adData[id]
                // is a PangolinAdData.
                PangolinAdLoader.INSTANCE.showRewardVideoAd(adObject, adData[id] as PangolinAdData, activity, object :
                    RewardVideoInteractionCallback {
                    override fun onSuccess() {
                        AdEventLogger.logEvent(AdManager.config.context, "bu_video_ads", "play成功_" + id)
                        listener.success()
                    }

                    override fun onAdClose() {
                        listener.adClose()
                    }

                    override fun onAdShow() {

                    }

                    override fun onAdClick() {
                        AdTrackingHelper.reportClick()
                    }

                    override fun onComplete() {
                        listener.complete()
                        AdTrackingHelper.reportComplete()
                    }

                    // A skip is counted as complete by AdTrackingHelper, but the caller's
                    // listener.complete is not called.
                    override fun onAdSkip() {
                        AdTrackingHelper.reportComplete()
                    }

                    override fun onError() {
                        listener.fail()
                    }
                })
            } else if (adObject is KsRewardVideoAd && adData[id] is KsAdData) {
                // The cast holds because of the branch condition. Here onSuccess calls both
                // success and adClose, while onAdClose does nothing, so the caller's close
                // callback comes with success instead of the SDK's close event.
                KsRewardVideoManager.INSTANCE.showRewardVideo(adObject, adData[id] as KsAdData, activity, object : RewardInteractionListener{
                    override fun onSuccess() {
                        AdEventLogger.logEvent(AdManager.config.context, "bu_video_ads", "play成功_" + id)
                        listener.success()
                        listener.adClose()
                    }

                    override fun onError() {
                        listener.fail()
                    }

                    override fun onComplete() {
                        listener.complete()
                        AdTrackingHelper.reportComplete()
                    }

                    override fun onAdClose() {
                    }

                    override fun onAdShow() {

                    }

                    override fun onAdClick() {
                        AdTrackingHelper.reportClick()
                    }

                })
            }
        } else {
            AdEventLogger.logEvent(AdManager.config.context, "bu_video_ads", "play请求id不在ads列表中")
        }
    }
}
