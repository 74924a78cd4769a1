/*
 * Loads one Baidu feed ad into a fixed root view and shows either a view built from the SDK
 * response or a fallback view, both supplied by subclasses. bindView empties the root, reports and
 * logs the request, then starts a feed load whose results arrive on BaiduFeedAdListener. A usable
 * first response goes through createNativeView, gets click and exposure wiring, and is appended to
 * the root. An empty list, a null view or an SDK failure all end in showFallbackAd. The root is
 * held in parent, which bindView must set before any listener callback reads it.
 */
package com.dratetia.support.ad.baidu.nativead

import android.view.View
import android.view.ViewGroup
import com.baidu.mobad.feeds.BaiduNativeManager
import com.baidu.mobad.feeds.NativeErrorCode
import com.baidu.mobad.feeds.NativeResponse
import com.baidu.mobad.feeds.RequestParameters
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.event.AdEventLogger
import com.dratetia.support.ad.baidu.BaiduAdData
import com.dratetia.support.ad.baidu.R
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.utils.AdEventReporter
import com.dratetia.support.ad.view.AdContainer
import com.dratetia.support.ad.view.AdProvider.BaseAdView
import com.dratetia.support.ad.view.SimpleAdStateListener

/**
 * Base for Baidu feed renderers. bindView requests one native ad; a native view is shown when one
 * loads, otherwise showFallbackAd draws the fallback from createView.
 */
abstract class BaiduBaseAdRenderer : BaseAdView() {

    override fun getLayoutId() = R.layout.clad_baidu_unified_single_ad_item

    private var currentAdData: AdData? = null

    /**
     * Records the data even when it is not BaiduAdData, so currentAdData holds the last data
     * offered, not the last one handled.
     */
    override fun canHandle(data: AdData): Boolean {
        currentAdData = data
        return data is BaiduAdData
    }

    /**
     * Builds the fallback view; showFallbackAd calls it only after onExpose and onShown have
     * already run for data.
     */
    abstract fun createView(
        container: AdContainer,
        parent: ViewGroup,
        data: BaiduAdData
    ): View

    /**
     * Returning null sends the listener to showFallbackAd instead of showing a native view.
     */
    abstract fun createNativeView(
        container: AdContainer,
        response: NativeResponse
    ): View?

    fun showFallbackAd(
        container: AdContainer,
        parent: ViewGroup,
        data: BaiduAdData
    ) {
        // showFallbackAd is only reached when the native request failed, gave no response or gave
        // no view, so failure is always logged and reported here.
        AdEventLogger.logEvent(
            AdManager.config.context, "ads_sdk_event", "百度SDK返回失败_${data.id}"
        )
        AdEventReporter.instance.reportReturnResult(data, false)

        // When endCallback is set, it takes over and nothing is attached or drawn; onReady then
        // never runs.
        if (endCallback != null) {
            endCallback?.invoke()
            return
        }
        // onReady fires before any exposure or view work, and only when no endCallback is set.
        onReady?.invoke()

        // The fallback counts exposure as soon as it is shown, whereas the native path waits for
        // the SDK's onADExposed.
        data.onExpose(container)

        container.stateListener?.onShown(data)

        val view = createView(container, parent, data)

        // ViewGroup.addView throws if the child already has a parent, so a view still attached
        // elsewhere is detached first.
        if (view.parent != null) {
            // 如果之前添加过，则再删除
            (view.parent as ViewGroup).removeView(view)
        }

        parent.removeAllViews()
        parent.addView(view)

        // Only listeners that are SimpleAdStateListener get onComplete; others see just onShown.
        if (container.stateListener is SimpleAdStateListener) {
            (container.stateListener as SimpleAdStateListener).onComplete()
        }
    }

    override fun bindView(container: AdContainer, group: View, data: AdData) {
        // Throws ClassCastException for any data canHandle() would reject.
        data as BaiduAdData
        // The listener reads this same parent later, so it is set before the request starts.
        parent = group.findViewById(R.id.clad_baidu_single_ad_item_root)
        parent.removeAllViews()

        AdEventReporter.instance.reportPrepareRequest(data)
        AdEventLogger.logEvent(
            AdManager.config.context, "ads_sdk_event", "百度开始请求_${data.id}"
        )

        // Each bindView call builds its own manager and starts a separate request for the ad's
        // placementId.
        val nativeManager = BaiduNativeManager(
            container.context,
            data.placementId
        )
        nativeManager.loadFeedAd(
            RequestParameters.Builder()
                .downloadAppConfirmPolicy(2)
                .build(),
            BaiduFeedAdListener(container, data)
        )
    }

    protected lateinit var parent: ViewGroup

    inner class BaiduFeedAdListener(
        val container: AdContainer,
        val data: AdData
    ) : BaiduNativeManager.FeedAdListener {

        override fun onNativeLoad(nativeResponses: MutableList<NativeResponse>) {
            // Only the first response is used; an empty list yields null and goes to the fallback.
            val nativeResponse = nativeResponses.getOrNull(0)
            if (nativeResponse == null) {
                // 请求失败
                showFallbackAd(container, parent, data as BaiduAdData)
            } else {
                // providerId is set as soon as a response exists, so it stays set even when
                // createNativeView returns null and the fallback is shown.
                providerId = 3
                // 请求成功
                val view = createNativeView(container, nativeResponse)

                if (view == null) {
                    showFallbackAd(container, parent, data as BaiduAdData)
                } else {
                    onReady?.invoke()

                    AdEventReporter.instance.reportReturnResult(data, true)

                    if (view.parent != null) {
                        // 如果之前添加过，则再删除
                        (view.parent as ViewGroup).removeView(view)
                    }

                    // Taps on the whole container go to the response's handleClick, and
                    // registerViewForInteraction routes SDK click and exposure events to
                    // BaiduInteractionListener.
                    container.setOnClickListener {
                        nativeResponse.handleClick(container)
                    }
                    nativeResponse.registerViewForInteraction(
                        container,
                        BaiduInteractionListener()
                    )

                    // Unlike showFallbackAd, parent is not cleared here; bindView already emptied it
                    // before the request.
                    parent.addView(view)

                    if (container.stateListener is SimpleAdStateListener) {
                        (container.stateListener as SimpleAdStateListener).onComplete()
                    }
                }
            }
        }

        inner class BaiduInteractionListener :
            NativeResponse.AdInteractionListener {
            /**
             * An SDK-reported click is logged, then passed to the ad data and the container's
             * listener.
             */
            override fun onAdClick() {
                AdEventLogger.logEvent(
                    AdManager.config.context, "ads_sdk_event", "百度_点击_${data.id}"
                )
                data.onClick(container)
                container.stateListener?.onAdClicked(data)
            }

            /**
             * Native exposure is counted here, when the SDK reports it, not when the view is
             * added.
             */
            override fun onADExposed() {
                AdEventLogger.logEvent(
                    AdManager.config.context, "ads_sdk_event", "百度_曝光_${data.id}"
                )
                data.onExpose(container)
                container.stateListener?.onShown(data)
            }

            override fun onADStatusChanged() {

            }

            override fun onAdUnionClick() {

            }
        }

        /**
         * code may be null, and is then logged as the text null.
         */
        override fun onNativeFail(code: NativeErrorCode?) {
            // 请求失败
            AdEventLogger.logEvent(
                AdManager.config.context, "ads_sdk_event", "百度SDK失败code:${code}_${data.id}"
            )
            showFallbackAd(container, parent, data as BaiduAdData)
        }

        override fun onVideoDownloadSuccess() {
        }

        override fun onLpClosed() {
        }

        override fun onVideoDownloadFailed() {
        }
    }
}
