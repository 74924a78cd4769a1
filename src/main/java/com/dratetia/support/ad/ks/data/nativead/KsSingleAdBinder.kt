/*
 * Loads one native ad through KsAdSDK and places it in the item's root view, with a subclass-built
 * fallback view when loading fails. canHandle accepts only KsAdData, and bindView then clears the
 * root, reports the request and asks the SDK's load manager for a native ad by numeric code id. On
 * success, the first returned ad is turned into a video or image view by subclass builders,
 * attached, and registered with KsSingleAdInteractionListener, which forwards clicks and exposures
 * to the data and the container's state listener. Every failure path goes to showFallbackAd, which
 * either hands off to endCallback or attaches the view from createAdView. parentView is only valid
 * after bindView has run.
 */
package com.dratetia.support.ad.ks.data.nativead

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.event.AdEventLogger
import com.dratetia.support.ad.ks.R
import com.dratetia.support.ad.ks.data.KsAdData
import com.dratetia.support.ad.utils.AdEventReporter
import com.dratetia.support.ad.utils.AdMainThread
import com.dratetia.support.ad.view.AdContainer
import com.dratetia.support.ad.view.AdProvider.BaseAdView
import com.dratetia.support.ad.view.SimpleAdStateListener
import com.dratetia.support.clutils.utils.AppStateUtils
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsAdVideoPlayConfig
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsNativeAd
import com.kwad.sdk.api.KsScene

/**
 * 快手单广告的基础Holder
 */
abstract class KsSingleAdBinder : BaseAdView() {

    /**
     * The layout must contain clad_ks_single_ad_item_root, which bindView looks up and fills.
     */
    override fun getLayoutId(): Int {
        return R.layout.clad_ks_unified_single_ad_item
    }

    /**
     * Holds the last data passed to canHandle, whether or not that data was accepted.
     */
    private var boundData: AdData? = null

    /**
     * A true result here is what keeps the cast in bindView from throwing.
     */
    override fun canHandle(data: AdData): Boolean {
        boundData = data
        return data is KsAdData
    }


    /**
     * This is assigned in bindView, so reading it before bindView has run throws.
     */
    protected lateinit var parentView: ViewGroup

    override fun bindView(container: AdContainer, group: View, data: AdData) {
        // The cast throws ClassCastException for anything other than KsAdData, so this relies on
        // canHandle having returned true for the same data.
        data as KsAdData

        parentView = group.findViewById(R.id.clad_ks_single_ad_item_root)
        // Clearing the root drops any ad from an earlier bind, so the root stays empty until a
        // load or fallback adds a view.
        parentView.removeAllViews()

        AdEventReporter.instance.reportPrepareRequest(data)
        AdEventLogger.logEvent(
            AdManager.getConfig().context,
            "ads_sdk_event",
            "快手开始请求_${data.id}"
        )
        // For example, "123" becomes 123L, while "abc" becomes null and takes the fallback branch.
        val posId = data.posId.toLongOrNull()
        if (posId == null) {
            // A code id that is not a number fails like a load error, once the container awaits it.
            AdMainThread.handler.post { showFallbackAd(container, parentView, data) }
            return
        }
        val scene = KsScene.Builder(posId).build()
        // The callbacks read the parentView field when they run, so a later bindView on the same
        // binder changes which root receives this ad.
        KsAdSDK.getLoadManager().loadNativeAd(scene, object : KsLoadManager.NativeAdListener {
            override fun onError(code: Int, message: String?) {
                AdEventLogger.logEvent(
                    AdManager.getConfig().context,
                    "ads_sdk_event",
                    "快手SDK失败code:${code}_${data.id}"
                )
                showFallbackAd(container, parentView, data)
            }

            override fun onNativeAdLoad(list: MutableList<KsNativeAd>?) {
                // Only the first ad is used, and a null or empty list goes to the fallback.
                val ad = list?.getOrNull(0)
                if (ad != null) {
                    // These fields are set before the events below so that the logged adType is
                    // current. For example, interactionType 2 gives adType 3 and the event
                    // "快手类型_3_<id>", while any value other than 1 or 2 gives -1.
                    providerId = 4
                    adType =
                        when (ad.interactionType) {
                            1 -> 4
                            2 -> 3
                            else -> -1
                        }
                    AdEventLogger.logEvent(
                        AdManager.getConfig().context,
                        "ads_info_event",
                        "快手_信息流_${adType}_${data.id}"
                    )
                    AdEventLogger.logEvent(
                        AdManager.getConfig().context,
                        "ads_sdk_event",
                        "快手类型_${adType}_${data.id}"
                    )
                    // A materialType of 1 takes the video path, with sound on and
                    // dataFlowAutoStart off. Any other value uses the image builder. Either
                    // builder may return null, which ends in the fallback.
                    val adView = if (ad.materialType == 1) {
                        val playConfig = KsAdVideoPlayConfig.Builder()
                            .videoSoundEnable(true)
                            .dataFlowAutoStart(false)
                            .build()

                        val videoView = ad.getVideoView(container.context, playConfig)

                        buildVideoAdView(container, videoView, ad)
                    } else {
                        buildImageAdView(container, ad)
                    }

                    if (adView != null) {
                        // onReady and the success report come before the view is attached.
                        onReady?.invoke()
                        AdEventReporter.instance.reportReturnResult(data, true)
                        // A view that still has a parent makes addView throw
                        // IllegalStateException, so it is detached first.
                        if (adView.parent != null) {
                            (adView.parent as ViewGroup).removeView(adView)
                        }
                        parentView.addView(adView)
                        // registerInteraction casts adView to ViewGroup, so both builders must
                        // return a ViewGroup or this throws ClassCastException.
                        registerInteraction(data, container, adView, ad)
                        if (container.stateListener is SimpleAdStateListener) {
                            (container.stateListener as SimpleAdStateListener).onComplete()
                        }
                    } else {
                        showFallbackAd(container, parentView, data)
                    }
                } else {
                    showFallbackAd(container, parentView, data)
                }
            }

        })
    }

    abstract fun buildVideoAdView(container: AdContainer, videoView: View?, ad: KsNativeAd): View?

    abstract fun buildImageAdView(container: AdContainer, ad: KsNativeAd): View?

    private fun registerInteraction(
        data: KsAdData,
        container: AdContainer,
        adView: View,
        ad: KsNativeAd
    ) {
        val clickViewList = mutableListOf<View>()
        // The whole ad view is the only registered click target.
        clickViewList.add(adView)
        ad.registerViewForInteraction(
            adView as ViewGroup, clickViewList,
            KsSingleAdInteractionListener(data, container)
        )
    }

    /**
     * Logs each click and exposure, then calls the data's handler before the container's listener.
     */
    class KsSingleAdInteractionListener(
        private val data: KsAdData,
        private val container: AdContainer
    ) : KsNativeAd.AdInteractionListener {
        override fun onAdClicked(view: View, ad: KsNativeAd) {
            AdEventLogger.logEvent(
                AdManager.getConfig().context,
                "ads_sdk_event",
                "快手_点击_${data.id}"
            )
            data.onClick(container)
            container.stateListener?.onAdClicked(data)
        }

        override fun onAdShow(ad: KsNativeAd) {
            AdEventLogger.logEvent(
                AdManager.getConfig().context,
                "ads_sdk_event",
                "快手_曝光_${data.id}"
            )
            data.onExpose(container)
            container.stateListener?.onShown(data)
        }

        override fun handleDownloadDialog(listener: DialogInterface.OnClickListener?): Boolean {
            // Returning false reports that this listener does not handle the download dialog
            // itself.
            return false
        }
    }

    /**
     * Builds the fallback view and is called only from showFallbackAd.
     */
    abstract fun createAdView(
        container: AdContainer,
        parent: ViewGroup,
        data: KsAdData
    ): View

    /**
     * This runs from the posted runnable for a bad code id and from the SDK's error and
     * empty-result paths.
     */
    fun showFallbackAd(container: AdContainer, parent: ViewGroup, data: KsAdData) {
        // When blocked, nothing is reported and no callback runs, and the parent stays empty
        // because bindView cleared it.
        if (AppStateUtils.isContextInvalid(container.context)) {
            return
        }
        AdEventLogger.logEvent(
            AdManager.getConfig().context,
            "ads_sdk_event",
            "快手SDK返回失败_${data.id}"
        )
        // The failure is reported even when endCallback then takes over.
        AdEventReporter.instance.reportReturnResult(data, false)

        // A set endCallback replaces the local fallback entirely, so no view is created and
        // onShown is not called here.
        if (endCallback != null) {
            endCallback?.invoke()
            return
        }

        onReady?.invoke()
        // onReady and onShown run before the fallback view is created and attached.
        data.onExpose(container)
        container.stateListener?.onShown(data)
        // The builder receives parent, so the detach and the removeAllViews below ensure that
        // parent ends up holding only this view.
        val adView = createAdView(container, parent, data)
        if (adView.parent != null) {
            (adView.parent as ViewGroup).removeView(adView)
        }
        parent.removeAllViews()
        parent.addView(adView)

        if (container.stateListener is SimpleAdStateListener) {
            (container.stateListener as SimpleAdStateListener).onComplete()
        }
    }
}
