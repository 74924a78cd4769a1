/*
 * Loads one unified native ad from the com.qq.e SDK into a fixed slot of the inflated layout. When
 * loading or building the view fails, it shows a view built by the subclass instead. bindView
 * clears the slot, reports the request and starts a one-ad load. The inner NativeLoadListener then
 * asks the subclass for a video or plain view, wraps it in a NativeAdContainer, binds it to the
 * SDK and adds it to the slot. The listener writes the renderer's nativeAdData, adType and
 * providerId and reads parent, so bindView must run before any SDK callback arrives.
 */
package com.dratetia.support.ad.gdt.nativead

import android.view.View
import android.view.ViewGroup
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.event.AdEventLogger
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.gdt.helper.GdtAdHelper
import com.dratetia.support.ad.gdt.R
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.utils.AdEventReporter
import com.dratetia.support.ad.view.AdContainer
import com.dratetia.support.ad.view.AdProvider.BaseAdView
import com.dratetia.support.ad.view.SimpleAdStateListener
import com.dratetia.support.clutils.utils.AppStateUtils
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADMediaListener
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError

/**
 * Subclasses decide how an ad looks through createUnifiedView and createAdView, and optionally
 * createMediaView for video ads.
 */
abstract class GdtSingleAdRenderer : BaseAdView() {

    override fun getLayoutId(): Int = R.layout.clad_gdt_unified_single_ad_item

    /**
     * canHandle stores every data it is asked about, even data for which it returns false, so this
     * holds the last data checked, not the last data bound.
     */
    protected var adData: AdData? = null
    /**
     * Holds the currently loaded SDK ad; it is destroyed before each new bindView and in destroy.
     */
    protected var nativeAdData: NativeUnifiedADData? = null
    /**
     * Assigned only in bindView; the listener callbacks read it, so a callback before bindView
     * would throw UninitializedPropertyAccessException.
     */
    protected lateinit var parent: ViewGroup

    override fun destroy() {
        super.destroy()
        nativeAdData?.destroy()
    }

    /**
     * Accepts only GDTAdData; bindView casts without a check and relies on this having returned
     * true.
     */
    override fun canHandle(data: AdData): Boolean {
        this.adData = data
        return data is GDTAdData
    }

    override fun resume() {
        super.resume()
        nativeAdData?.resume()
    }

    override fun bindView(adContainer: AdContainer, rootView: View, adData: AdData) {
        val gdtAdData = adData as GDTAdData
        nativeAdData?.destroy()
        // The slot is looked up and emptied on every bind, so a rebind never stacks a second ad on
        // the previous one.
        this.parent = rootView.findViewById(R.id.clad_gdt_single_ad_item_root)
        this.parent.removeAllViews()
        AdEventReporter.instance.reportPrepareRequest(adData)
        AdEventLogger.logEvent(AdManager.getConfig().getContext(), "ads_sdk_event", "广点通开始请求_" + adData.id)
        // 统一式信息流
        val nativeUnifiedAD =
            NativeUnifiedAD(adContainer.context, gdtAdData.getPlacementId(), NativeLoadListener(adData, adContainer))
        // getPlacementId()获取的是声明广告位的ID
        nativeUnifiedAD.setVideoPlayPolicy(1)
        // Requests exactly one ad; onADLoaded reads only the first element of the result.
        nativeUnifiedAD.loadData(1)
    }

    /**
     * Shared failure path for no fill, an empty result, a null subclass view and SDK errors after
     * binding. Nothing is logged or shown when AppStateUtils reports the container's context
     * invalid.
     */
    fun showFallbackAd(adContainer: AdContainer, container: ViewGroup, adData: GDTAdData) {
        if (!AppStateUtils.isContextInvalid(adContainer.context)) {
            AdEventLogger.logEvent(
                AdManager.getConfig().getContext(),
                "ads_sdk_event",
                "广点通SDK返回失败_" + adData.id
            )
            AdEventReporter.instance.reportReturnResult(adData, false)
            // A registered end callback takes precedence: the fallback view is built only when
            // no one handles the failure.
            if (endCallback != null) {
                endCallback?.invoke()
            } else {
                // Marks the slot as showing the fallback rather than an SDK ad, yet still reports
                // ready and shown, because the container is filled.
                providerId = -1
                onReady?.invoke()
                adData.onExpose(adContainer)
                adContainer.stateListener?.onShown(adData)
                val adView = createAdView(adContainer, container, adData)
                // The view is detached from any earlier parent first, because Android's addView
                // throws IllegalStateException for a view that already has one.
                adView.parent?.let { (it as ViewGroup).removeView(adView) }
                container.removeAllViews()
                container.addView(adView)
                (adContainer.stateListener as? SimpleAdStateListener)?.onComplete()
            }
        }
    }

    /**
     * The default returns null, so in a subclass that does not override it every video ad (pattern
     * type 2) ends in showFallbackAd.
     */
    open fun createMediaView(adContainer: AdContainer, container: ViewGroup, ad: NativeUnifiedADData): Pair<MediaView?, View>? {
        return null
    }

    /**
     * Returning null sends the loaded ad to showFallbackAd instead of showing it.
     */
    abstract fun createUnifiedView(adContainer: AdContainer, container: ViewGroup, ad: NativeUnifiedADData): View?

    abstract fun createAdView(adContainer: AdContainer, container: ViewGroup, ad: GDTAdData): View

    /** The renderer's name, in its events. */
    fun getAdName(): String = javaClass.simpleName

    /**
     * Inner, so it can write the renderer's fields; each bindView creates a fresh one tied to that
     * call's adData and container.
     */
    private inner class NativeLoadListener(
        private val adData: AdData,
        private val adContainer: AdContainer
    ) : NativeADUnifiedListener {

        override fun onADLoaded(ads: MutableList<NativeUnifiedADData>?) {
            // A null or empty list is handled like a failure and goes to showFallbackAd.
            val loadedAd = ads?.getOrNull(0)
            if (loadedAd != null) {
                nativeAdData = loadedAd
                val packageName = GdtAdHelper.getPackageName(nativeAdData)
                // Type 4 is used only when the helper yields a non-blank package that is not
                // installed; a null, blank or installed package gives 3.
                adType = if (packageName.isNullOrBlank().not() && GdtAdHelper.isInstalled(packageName).not()) 4 else 3
                AdEventLogger.logEvent(AdManager.getConfig().getContext(), "ads_info_event", "广点通_信息流_" + getAdName() + "_" + adData.id)
                // A value of 2 marks an SDK ad, as opposed to the -1 the fallback path sets.
                providerId = 2
                // A new wrapper is made per load, and the SDK ad is bound to it rather than to
                // parent directly.
                val container = NativeAdContainer(adContainer.context)
                var mediaView: MediaView? = null
                var view: View? = null
                // 2 为视频类广告
                if (loadedAd.adPatternType == 2) {
                    val pair = createMediaView(adContainer, container, loadedAd)
                    mediaView = pair?.first
                    view = pair?.second
                } else {
                    view = createUnifiedView(adContainer, container, loadedAd)
                }
                if (view != null) {
                    // Ready and a successful return are reported before the view is attached and
                    // bound.
                    onReady?.invoke()
                    AdEventReporter.instance.reportReturnResult(adData, true)
                    // 注册广告区域
                    view.parent?.let { (it as ViewGroup).removeView(view) }
                    container.addView(view)
                    // Registered before binding; its callbacks use the same adData and adContainer
                    // as this load.
                    loadedAd.setNativeAdEventListener(NativeEventListener())
                    // bindAdToView方法必须在绑定媒体视图之前进行调用，并且不能在onVideoStart回调之前执行绑定
                    loadedAd.bindAdToView(adContainer.context, container, null, mutableListOf(view))
                    // Media is bound only for video ads whose subclass returned a MediaView, with
                    // muted autoplay. A video ad with a null MediaView still shows its view, just
                    // without a bound player.
                    if (loadedAd.adPatternType == 2 && mediaView != null) {
                        loadedAd.bindMediaView(
                            mediaView,
                            VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(1)
                                .build(), NativeMediaListener()
                        )
                    }
                    // 添加容器及广告视图
                    this@GdtSingleAdRenderer.parent.addView(container)
                    // onComplete reaches only a SimpleAdStateListener; any listener gets onShown
                    // later, from onADExposed.
                    val stateListener = adContainer.stateListener
                    if (stateListener is SimpleAdStateListener) {
                        stateListener.onComplete()
                    }
                } else {
                    showFallbackAd(adContainer, this@GdtSingleAdRenderer.parent, adData as GDTAdData)
                }
            } else {
                showFallbackAd(adContainer, this@GdtSingleAdRenderer.parent, adData as GDTAdData)
            }
        }

        override fun onNoAD(error: AdError?) {
            AdEventLogger.logEvent(
                AdManager.getConfig().getContext(),
                "ads_sdk_event",
                "广点通SDK失败code:" + error?.getErrorCode() + "_" + adData.id
            )
            // No fill takes the same fallback route as an empty result.
            showFallbackAd(adContainer, this@GdtSingleAdRenderer.parent, adData as GDTAdData)
        }

        private inner class NativeEventListener : NativeADEventListener {
            override fun onADClicked() {
                // 埋点统计代码
                AdEventLogger.logEvent(AdManager.getConfig().getContext(), "ads_sdk_event", "广点通_点击_" + adData.id)
                adData.onClick(adContainer)
                adContainer.stateListener?.onAdClicked(adData)
            }

            /**
             * This can fire after a successful bind. When no endCallback is set, showFallbackAd
             * then empties parent and replaces the bound ad with the fallback view.
             */
            override fun onADError(error: AdError?) {
                AdEventLogger.logEvent(
                    AdManager.getConfig().getContext(),
                    "ads_sdk_event",
                    "广点通SDK失败code:" + error?.getErrorCode() + "_" + adData.id
                )
                // Code 6000 gets a second event carrying the SDK message; other codes log only the
                // code.
                if (error?.getErrorCode() == 6000) {
                    AdEventLogger.logEvent(
                        AdManager.getConfig().getContext(),
                        "ads_sdk_event",
                        "广点通SDK失败msg:" + error.getErrorMsg() + "_" + adData.id
                    )
                }
                showFallbackAd(adContainer, this@GdtSingleAdRenderer.parent, adData as GDTAdData)
            }

            /**
             * Exposure is counted only when the SDK reports it, not when the view is attached; the
             * fallback path calls the same two methods itself.
             */
            override fun onADExposed() {
                AdEventLogger.logEvent(AdManager.getConfig().getContext(), "ads_sdk_event", "广点通_曝光_" + adData.id)
                adData.onExpose(adContainer)
                adContainer.stateListener?.onShown(adData)
            }

            override fun onADStatusChanged() {
            }
        }
    }

    // 视频播放回调，不做处理
    private class NativeMediaListener : NativeADMediaListener {
        override fun onVideoInit() {
        }

        override fun onVideoLoading() {
        }

        override fun onVideoReady() {
        }

        override fun onVideoLoaded(videoDuration: Int) {
        }

        override fun onVideoStart() {
        }

        override fun onVideoPause() {
        }

        override fun onVideoResume() {
        }

        override fun onVideoCompleted() {
        }

        /**
         * Video errors are not forwarded, so a failing video does not trigger showFallbackAd.
         */
        override fun onVideoError(error: AdError?) {
        }

        override fun onVideoStop() {
        }

        override fun onVideoClicked() {
        }
    }
}
