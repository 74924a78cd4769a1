/*
 * Loads and shows one interstitial ad for an activity from whichever of three ad networks its
 * configuration names. loadAds resolves the comma-separated ids through AdManager, then either
 * loads a single ad or walks a group's children in order. It uses loadNextAd and dispatchLoad,
 * moving to the next child through each loader's onFailed callback. Whichever network succeeds
 * stores its ad object in the shared ad field, and show() later checks that field's type to pick
 * the matching show call. Every outcome is reported through the one AdCallback given to loadAds.
 */
package com.dratetia.support.ad.business.wrapper

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.event.AdEventLogger
import com.dratetia.support.ad.load.AdLoadListener
import com.dratetia.support.ad.load.AdLoadState
import com.dratetia.support.ad.business.callback.AdCallback
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.AdGroupData
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.ks.data.KsAdData
import com.dratetia.support.ad.pangolin.data.PangolinAdData
import com.dratetia.support.ad.view.AdCoverView
import com.dratetia.support.clutils.utils.AppStateUtils
import com.dratetia.support.clutils.utils.DensityUtils
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import com.qq.e.ads.interstitial3.ExpressInterstitialAD
import com.qq.e.ads.interstitial3.ExpressInterstitialAdListener
import com.qq.e.ads.nativ.express2.VideoOption2
import com.qq.e.comm.util.AdError

/**
 * One instance keeps one loaded ad at a time; a later successful load replaces the ad field and
 * the listener it reports to.
 */
class InterstitialAdWrapper(val activity: Activity) {
    private var adListener: AdCallback? = null
    private var videoPlayConfig: KsVideoPlayConfig? = null

    /**
     * Holds a TTNativeExpressAd, ExpressInterstitialAD or KsInterstitialAd once a load succeeds,
     * and stays null until then.
     */
    private var ad: Any? = null

    /**
     * Only the Pangolin ad gets destroyed when the activity ends; the other two ad types are left
     * as they are.
     */
    init {
        val lifecycleObserver = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                if (ad is TTNativeExpressAd) {
                    (ad as TTNativeExpressAd).destroy()
                }
            }
        }
        // An activity that is not a LifecycleOwner gets no observer, so the Pangolin ad is never
        // destroyed through this path.
        if (activity is LifecycleOwner) {
            activity.lifecycle.addObserver(lifecycleObserver)
        }
    }

    // Tries the group's ads one after another until one loads or the list runs out
    private fun loadNextAd(listAdData: List<AdData>, start: Int) {
        // This also covers an empty child list, which reports onError at once. With three children
        // that all fail, the calls run start 0, 1, 2, then 3, and 3 ends the chain.
        if (start >= listAdData.size) {
            adListener?.onError()
            return
        }
        val adData = listAdData[start]
        // The next attempt starts only from the failure callback, so the loads run one after
        // another and never overlap.
        dispatchLoad(adData) {
            loadNextAd(listAdData, start + 1)
        }
    }

    /**
     * Forwards the SDK's interaction events to the caller's listener and reports clicks and
     * exposures to adData with a cover view built from the ad view's context.
     */
    private fun setPangolinListener(
        adData: PangolinAdData?,
        nativeExpressAd: TTNativeExpressAd?,
        onFailed: () -> Unit
    ) {
        nativeExpressAd?.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                adListener?.onClick()
                adData?.onClick(AdCoverView(view.context))
            }

            override fun onAdShow(view: View, type: Int) {
                adListener?.onShow()
                adData?.onExpose(AdCoverView(view.context))
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                AdEventLogger.logEvent(AdManager.getConfig().application, "ads_sdk_event", "插屏_tt_加载成功_" + adData?.id)
                adListener?.onRenderSuccess()
            }

            // A render failure counts as a load failure and moves the chain to the next ad, even
            // though onLoaded has already been sent for this one.
            override fun onRenderFail(view: View, msg: String, code: Int) {
                onFailed()
            }

            override fun onAdDismiss() {
                adListener?.onClose()
            }
        })
    }

    private fun loadPangolinAd(adData: PangolinAdData?, onFailed: () -> Unit) {
        val adSlot = AdSlot.Builder()
            .setCodeId(adData?.codeId)
            .setAdCount(1)
            .let {
                // The accepted width is the screen width minus 80 dp, converted to dp. The height
                // is four thirds of that same reduced width, giving a 3:4 box. If 80 dp is 240 px
                // on a 1080 px screen, the width is 840 px and the height is 1120 px before
                // conversion.
                val screenWidthPx = activity.resources.displayMetrics.widthPixels
                val expressViewWidth: Float =
                    DensityUtils.px2dp((screenWidthPx - DensityUtils.dip2px(80F)).toFloat())
                it.setExpressViewAcceptedSize(
                    expressViewWidth,
                    DensityUtils.px2dp(
                        (screenWidthPx.toFloat() - DensityUtils.dp2pxFloat(80F)) * 4 / 3
                    )
                )
            }
            .setImageAcceptedSize(640, 320)
            .build()

        TTAdSdk.getAdManager().createAdNative(activity)
            .loadInteractionExpressAd(adSlot,
                object : TTAdNative.NativeExpressAdListener {
                    // Logs the SDK's error code and message together with the ad's id and code id,
                    // then passes control to the fallback.
                    override fun onError(code: Int, message: String) {
                        AdEventLogger.logEvent(
                            AdManager.getConfig().application,
                            "ads_sdk_event",
                            "插屏_tt" + code + "_" + message + "_" + adData?.id + "_" + adData?.codeId
                        )
                        onFailed()
                    }

                    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>) {
                        if (ads.isEmpty()) {
                            onFailed()
                        } else {
                            // onLoaded is reported before rendering; success for display is
                            // signalled later by onRenderSuccess in the interaction listener.
                            adListener?.onLoaded()
                            // Only the first returned ad is used. It is stored before render() so
                            // that show() and the destroy observer can reach it.
                            ad = ads[0]
                            setPangolinListener(adData, ads[0], onFailed)
                            ads[0].render()
                        }
                    }
                })
    }

    private fun loadGdtAd(adData: GDTAdData, onFailed: () -> Unit) {
        // Declared before the constructor call so that the listener's onAdLoaded can refer back to
        // this same object.
        var iad: ExpressInterstitialAD? = null
        iad = ExpressInterstitialAD(activity, adData.posId, object : ExpressInterstitialAdListener {
            override fun onClick() {
                adListener?.onClick()
                adData.onClick(AdCoverView(activity))
            }

            override fun onClose() {
                adListener?.onClose()
            }

            // Exposure is only reported to adData; the caller's onShow comes from the separate
            // onShow callback.
            override fun onExpose() {
                adData.onExpose(AdCoverView(activity))
            }

            // GDT signals a load and a ready render together, so both callbacks fire back to back
            // here.
            override fun onAdLoaded() {
                ad = iad

                adListener?.onLoaded()
                adListener?.onRenderSuccess()
            }

            override fun onError(error: AdError) {
                AdEventLogger.logEvent(
                    AdManager.getConfig().application,
                    "ads_sdk_event",
                    "插屏_gdt_" + error.errorCode + "_" + error.errorMsg + "_" + adData.id + "_" + adData.posId
                )
                onFailed()
            }

            override fun onVideoCached() {
                AdEventLogger.logEvent(
                    AdManager.getConfig().application,
                    "ads_sdk_event",
                    "插屏_gdt_加载成功_" + adData.id
                )
            }

            override fun onShow() {
                adListener?.onShow()
            }

            override fun onVideoComplete() {
            }
        })
        iad?.setVideoOption(VideoOption2.Builder().build())
        // Loading goes no further than this request; the ad is displayed only when show() calls
        // showHalfScreenAD.
        iad?.loadHalfScreenAD()
    }

    private fun loadKsAd(ksData: KsAdData, onFailed: () -> Unit) {
        // A posId that is not numeric fails like any other load error.
        val sceneId = ksData.posId.toLongOrNull() ?: return onFailed()
        val scene = KsScene.Builder(sceneId)
            .build()
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, object : KsLoadManager.InterstitialAdListener {
            override fun onError(code: Int, msg: String) {
                AdEventLogger.logEvent(
                    AdManager.getConfig().application,
                    "ads_sdk_event",
                    "插屏_ks_" + code + "_" + msg + "_" + ksData.id + "_" + ksData.posId
                )
                onFailed()
            }

            override fun onRequestResult(adNumber: Int) {
            }

            override fun onInterstitialAdLoad(adList: MutableList<KsInterstitialAd>?) {
                if (adList.isNullOrEmpty()) {
                    onFailed()
                } else {
                    // Built only on success and read by show(), so a Kuaishou ad plays its video
                    // with sound on.
                    videoPlayConfig = KsVideoPlayConfig.Builder()
                        .videoSoundEnable(true)
                        .build()
                    // The interaction listener is attached after onLoaded and onRenderSuccess have
                    // already been sent. A caller that shows the ad synchronously inside those
                    // callbacks would do so before the listener exists.
                    ad = adList[0]
                    adListener?.onLoaded()
                    adListener?.onRenderSuccess()
                    AdEventLogger.logEvent(
                        AdManager.getConfig().application,
                        "ads_sdk_event",
                        "插屏_ks_加载成功_" + ksData.id
                    )
                    (ad as KsInterstitialAd).setAdInteractionListener(object : KsInterstitialAd.AdInteractionListener {
                        override fun onAdClicked() {
                            ksData.onClick(AdCoverView(activity))
                            adListener?.onClick()
                        }

                        override fun onAdShow() {
                            ksData.onExpose(AdCoverView(activity))
                            adListener?.onShow()
                        }

                        override fun onAdClosed() {
                            adListener?.onClose()
                        }

                        override fun onPageDismiss() {
                        }

                        override fun onVideoPlayStart() {
                        }

                        override fun onVideoPlayEnd() {
                        }

                        override fun onVideoPlayError(code: Int, extra: Int) {
                        }

                        override fun onSkippedAd() {
                        }
                    })
                }
            }
        })
    }

    /**
     * Routes each entry to the loader for its network type. An entry of any other type counts as a
     * failure, so a group chain skips it and moves on.
     */
    private fun dispatchLoad(
        adData: AdData, onFailed: () -> Unit
    ) {
        when (adData) {
            is PangolinAdData -> {
                loadPangolinAd(adData, onFailed)
            }
            is GDTAdData -> {
                loadGdtAd(adData, onFailed)
            }
            is KsAdData -> {
                loadKsAd(adData, onFailed)
            }
            else -> {
                onFailed()
            }
        }
    }

    fun loadAds(adId: String?, adListener: AdCallback) {
        // The listener is stored before any checks, so even the early error paths go through the
        // same callback that later loads use.
        this.adListener = adListener
        if (TextUtils.isEmpty(adId)) {
            adListener.onError()
            Log.e("", "adId is Empty")
            return
        }
        // A value such as "a,b" becomes two ids that are resolved together by AdManager.
        val adIds = adId!!.split(",").toTypedArray()
        if (adIds.isNotEmpty()) {
            AdManager.loadAds(adIds, object : AdLoadListener {
                override fun onLoadSuccessful(ads: List<AdData>) {
                    // When the activity is already destroyed, the result is dropped and the
                    // listener gets no callback at all.
                    if (AppStateUtils.isActivityDestroyed(activity)) {
                        return
                    }
                    // Only the first resolved entry is used. A group with a non-null child list
                    // gets the fallback chain, while a group whose list is null falls through to
                    // the else branch below.
                    val first = ads[0]
                    if (first is AdGroupData) {
                        if (first.adList != null) {
                            first.adList?.let { children -> loadNextAd(children, 0) }
                            return
                        }
                    }

                    when (first) {
                        is PangolinAdData -> {
                            // A single ad has no fallback, so its failure goes straight to
                            // onError.
                            loadPangolinAd(first) {
                                this@InterstitialAdWrapper.adListener?.onError()
                            }
                        }
                        is GDTAdData -> {
                            loadGdtAd(first) {
                                this@InterstitialAdWrapper.adListener?.onError()
                            }
                        }
                        is KsAdData -> {
                            loadKsAd(first) {
                                this@InterstitialAdWrapper.adListener?.onError()
                            }
                        }
                        else -> {
                            this@InterstitialAdWrapper.adListener?.onError()
                        }
                    }
                }

                override fun onLoadFailed(adIds: Array<String>, msg: String?, t: Throwable?) {
                    this@InterstitialAdWrapper.adListener?.onError()
                }

                override fun onLoadEmpty() {
                    this@InterstitialAdWrapper.adListener?.onError()
                }

            }, AdLoadState.AdLoadFailed, true)
        } else {
            adListener.onError()
            Log.e("", "adId is Empty")
        }
    }

    fun show() {
        // Copied to a local so that the smart cast holds on the mutable field. If nothing has
        // loaded yet, none of the branches match and nothing is shown.
        val loadedAd = ad
        if (loadedAd is TTNativeExpressAd) {
            loadedAd.showInteractionExpressAd(activity)
        } else if (loadedAd is ExpressInterstitialAD) {
            loadedAd.showHalfScreenAD(activity)
        } else if (loadedAd is KsInterstitialAd) {
            // Uses the play config set when the Kuaishou ad loaded.
            loadedAd.showInterstitialAd(activity, videoPlayConfig)
        }
    }
}
