/*
 * Wraps three ad SDKs behind one AdListener so that a caller can load and show a full-screen ad
 * from a comma-separated list of ad ids. loadAd asks AdManager for the ad data, then requests
 * either one SDK ad or a group of them tried in order. The first SDK that delivers an ad object
 * stores it in the shared ad field and reports onLoaded. showLoadedAd later picks the matching SDK
 * helper by the stored object's type, and loadAdAndNotify chains the two steps.
 */
package com.dratetia.support.ad.business.wrapper

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.event.AdEventLogger
import com.dratetia.support.ad.load.AdLoadListener
import com.dratetia.support.ad.load.AdLoadState
import com.dratetia.support.ad.business.listener.AdListener
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.AdGroupData
import com.dratetia.support.ad.data.CLAdData
import com.dratetia.support.ad.gdt.callback.GdtAdListener
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.gdt.data.GdtInterstitialAdHelper
import com.dratetia.support.ad.ks.data.KsAdData
import com.dratetia.support.ad.ks.data.KsFullScreenAdHelper
import com.dratetia.support.ad.ks.data.callback.KsFullScreenListener
import com.dratetia.support.ad.pangolin.listener.PangolinFullScreenListener
import com.dratetia.support.ad.pangolin.data.FullScreenVideoAdLoader
import com.dratetia.support.ad.pangolin.data.PangolinAdData
import com.dratetia.support.clutils.utils.AppStateUtils
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD

/**
 * Each instance keeps at most one loaded ad, bound to the activity it was built with.
 */
class FullScreenAdWrapper(val activity: Activity) {

    /**
     * Holds the raw SDK object of the last successful load, or null: a TTFullScreenVideoAd,
     * UnifiedInterstitialAD or KsFullScreenVideoAd, written only from the SDK load callbacks.
     */
    private var ad: Any? = null

    private fun requestPangolinAd(
        adData: PangolinAdData,
        listener: AdListener,
        failed: () -> Unit
    ) {
        // Pangolin callbacks are mapped onto AdListener, and onError calls the caller's failed
        // lambda instead of the listener, so the caller decides between trying the next ad and
        // reporting an error.
        FullScreenVideoAdLoader.INSTANCE.loadAd(
            activity,
            adData,
            object : PangolinFullScreenListener {
                override fun onClose() {
                    listener.onClose()
                }

                override fun onError(code: Int, msg: String?) {
                    failed()
                }

                override fun onLoad(ad: TTFullScreenVideoAd) {
                    this@FullScreenAdWrapper.ad = ad
                    listener.onLoaded()
                }

                override fun onShow() {
                    listener.onShow()
                }

                override fun onVideoComplete() {

                }

                override fun onVideoBarClick() {
                    listener.onVideoBarClick()
                }

                override fun onSkippedVideo() {
                    listener.onSkippedVideo()
                }

                override fun onCached() {
                }
            })
    }

    private fun requestGdtAd(
        adData: GDTAdData,
        listener: AdListener,
        failed: () -> Unit
    ) {
        // For GDT, exposure counts as onShow and a null ad on receipt is handled like a load
        // error.
        GdtInterstitialAdHelper.INSTANCE.loadAd(activity, adData, object : GdtAdListener {
            override fun onADExposure() {
                listener.onShow()
            }

            override fun onADClicked() {
                listener.onVideoBarClick()
            }

            override fun onAdReceived(ad: UnifiedInterstitialAD?) {
                if (ad == null) {
                    failed()
                } else {
                    this@FullScreenAdWrapper.ad = ad
                    listener.onLoaded()
                }
            }

            override fun onADOpened() {

            }

            override fun onError(code: Int?, msg: String?) {
                failed()
            }

            override fun onADLeftApplication() {

            }

            override fun onVideoCached() {
            }

            override fun onADClosed() {
                listener.onClose()
            }

        }
        )
    }

    private fun requestKsAd(
        adData: KsAdData,
        listener: AdListener,
        failed: () -> Unit
    ) {
        // For Ks, the start of video playback is reported as onShow, and page dismissal is
        // reported as onClose.
        KsFullScreenAdHelper.INSTANCE.loadAd(activity, adData, object : KsFullScreenListener {
            override fun onAdClicked() {
                listener.onVideoBarClick()
            }

            override fun onVideoPlayEnd() {

            }

            override fun onAdLoaded(ad: KsFullScreenVideoAd?) {
                if (ad == null) {
                    failed()
                } else {
                    this@FullScreenAdWrapper.ad = ad
                    listener.onLoaded()
                }
            }

            override fun onVideoPlayError(what: Int, extra: Int) {

            }

            override fun onVideoPlayStart() {
                listener.onShow()
            }

            override fun onError(code: Int, msg: String?) {
                failed.invoke()
            }

            override fun onPageDismiss() {
                listener.onClose()
            }

            override fun onSkippedVideo() {
                listener.onSkippedVideo()
            }

        })
    }

    /**
     * Works as a waterfall: each SDK request gets a failure lambda that recurses with index + 1,
     * so a later entry is only tried after the earlier one fails. CLAdData entries are skipped at
     * once. For example, with [GDT, CL, Ks], a GDT failure moves to index 1, which skips to index
     * 2 (Ks). If Ks also fails, index 3 reaches size 3 and onError(-1) is reported.
     */
    private fun loadAdAt(list: List<AdData>, listener: AdListener, index: Int = 0) {
        if (index >= list.size) {
            listener.onError(-1, "无有效广告！")
            return
        }
        val adData = list[index]
        if (adData is PangolinAdData) {
            requestPangolinAd(adData, listener, { loadAdAt(list, listener, index + 1) })
        } else if (adData is GDTAdData) {
            requestGdtAd(adData, listener, { loadAdAt(list, listener, index + 1) })
        } else if (adData is KsAdData) {
            requestKsAd(adData, listener, { loadAdAt(list, listener, index + 1) })
        } else if (adData is CLAdData) {
            loadAdAt(list, listener, index + 1)
        }
    }

    /**
     * 仅加载全屏广告，默认id格式为a,b,c,d
     */
    fun loadAd(adId: String, listener: AdListener) {
        // Error codes seen by the listener are 3 for an empty id, 1 for an empty zone list, 0 for
        // a failed base request, and -1 when no ad could be loaded.
        if (TextUtils.isEmpty(adId)) {
            Log.e("", "adId is Empty")
            listener.onError(3, "其他")
            return
        }
        // For example, "a,b" becomes ["a", "b"], and all of these ids are passed to AdManager.
        val adIds = adId.split(",").toTypedArray()
        if (adIds.isEmpty()) {
            Log.e("", "adId is Empty")
            listener.onError(3, "其他")
            return
        }
        AdManager.loadAds(adIds, object : AdLoadListener {
            override fun onLoadEmpty() {
                AdEventLogger.logEvent(
                    AdManager.config.context,
                    "bu_video_ads",
                    "返回zoneList为空"
                )
                listener.onError(1, "基础请求为空")
            }

            override fun onLoadFailed(ids: Array<String>, msg: String?, e: Throwable?) {
                AdEventLogger.logEvent(
                    AdManager.config.context,
                    "bu_video_ads",
                    "返回zoneList为空"
                )
                listener.onError(0, "基础请求失败")
            }

            override fun onLoadSuccessful(list: List<AdData>) {
                // No SDK request is started for a finishing or destroyed activity.
                if (AppStateUtils.isContextInvalid(activity)) return
                // Clears the previous ad so that showLoadedAd cannot show a stale one while this
                // load is still running.
                ad = null
                // Only the first returned entry is used. A group fills the waterfall, while a
                // single SDK entry gets no fallback and its failure goes straight to onError(-1).
                val adData = list[0]
                // 先取出请求到的广告数据，检查未加载的广告
                if (adData is AdGroupData) {
                    val list = adData.adList
                    if (list != null) {
                        loadAdAt(list, listener)
                    }
                } else if (adData is PangolinAdData) {
                    requestPangolinAd(adData, listener, {
                        listener.onError(-1, "无有效广告！")
                    })
                } else if (adData is GDTAdData) {
                    requestGdtAd(adData, listener, {
                        listener.onError(-1, "无有效广告！")
                    })
                } else if (adData is KsAdData) {
                    requestKsAd(adData, listener, {
                        listener.onError(-1, "无有效广告！")
                    })
                } else if (adData is CLAdData) {
                    listener.onError(-1, "无有效广告！")
                }
            }

        }, AdLoadState.AdLoadFailed, true)
    }

    /**
     * 如果有已加载的广告可以调用此方法显示已加载的广告
     */
    fun showLoadedAd(): Boolean {
        // A return of true only tells that an ad object is stored. Events from the shown ad reach
        // the listener passed to the load that stored it.
        if (ad != null) {
            if (ad is TTFullScreenVideoAd) {
                FullScreenVideoAdLoader.INSTANCE.showFullScreenVideo(activity, ad as TTFullScreenVideoAd)
            } else if (ad is UnifiedInterstitialAD) {
                GdtInterstitialAdHelper.INSTANCE.showAd(activity, ad as UnifiedInterstitialAD)
            } else if (ad is KsFullScreenVideoAd) {
                KsFullScreenAdHelper.INSTANCE.showAd(activity, ad as KsFullScreenVideoAd)
            }
            return true
        }
        return false
    }

    /**
     * 加载全屏广告，默认id格式为a,b,c,d,成功后调用showLoadedAd
     */
    fun loadAdAndNotify(adId: String, listener: AdListener) {
        // Wraps the caller's listener so that the ad is shown right after onLoaded. Every other
        // event is passed on unchanged.
        loadAd(adId, object : AdListener {
            override fun onSkippedVideo() {
                listener.onSkippedVideo()
            }

            override fun onLoaded() {
                listener.onLoaded()
                // The caller's onLoaded runs before the show starts, so it sees the load before
                // any onShow arrives.
                showLoadedAd()
            }

            override fun onClose() {
                listener.onClose()
            }

            override fun onShow() {
                listener.onShow()
            }

            override fun onError(code: Int, message: String?) {
                listener.onError(code, message)
            }

            override fun onVideoBarClick() {
                listener.onVideoBarClick()
            }
        })
    }
}
