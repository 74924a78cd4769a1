/*
 * Loads and shows a native express ad from the openadsdk SDK inside an AdContainer, and falls back
 * to a custom view that subclasses build when loading or rendering fails. bindView works out the
 * request size, logs and reports the request, and hands an ExpressLoadListener to
 * PangolinAdLoader. That listener picks the loaded ad, tags adType and providerId, attaches
 * ExpressInteractionListener and calls render. A successful render puts the SDK view into the
 * layout's FrameLayout, while a missing ad, a failed render or a zero-sized view goes to
 * showFallbackAd. expressAd keeps the picked ad so that destroy can release it.
 */
package com.dratetia.support.ad.pangolin.banner.express

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.event.AdEventLogger
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.pangolin.callback.AdLoadCallback
import com.dratetia.support.ad.pangolin.R
import com.dratetia.support.ad.pangolin.data.PangolinAdData
import com.dratetia.support.ad.pangolin.data.PangolinAdLoader
import com.dratetia.support.ad.utils.AdEventReporter
import com.dratetia.support.ad.view.AdContainer
import com.dratetia.support.ad.view.AdProvider.BaseAdView
import com.dratetia.support.ad.view.SimpleAdStateListener
import com.dratetia.support.clutils.utils.AppStateUtils
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * 穿山甲信息流，渲染自定义View
 *
 */
abstract class PangolinExpressAdView : BaseAdView() {

    private var adData: AdData? = null
    /**
     * Replaced on every load callback while the activity is alive; it stays null if nothing was
     * loaded.
     */
    private var expressAd: TTNativeExpressAd? = null

    override fun getLayoutId(): Int {
        return R.layout.clad_pangolin_container
    }

    /**
     * Records the data whatever its type, but accepts only PangolinAdData.
     */
    override fun canHandle(data: AdData): Boolean {
        this.adData = data
        return data is PangolinAdData
    }

    override fun bindView(container: AdContainer, group: View, data: AdData) {
        // This FrameLayout receives either the SDK view or the fallback view, and both paths clear
        // it first.
        val layout = group.findViewById<FrameLayout>(R.id.clad_gdt_container)

        // getExpressWidth wins when positive; otherwise the screen width in pixels is passed
        // through DensityUtils.px2dp.
        val expressWidth =
            if (getExpressWidth(container.context) > 0) getExpressWidth(container.context) else DensityUtils.px2dp(
                container.context.resources.displayMetrics.widthPixels.toFloat()
            )
        // Stays 0 unless the subclass returns a positive height, and 0 is passed to the loader as
        // is.
        val expressHeight =
            if (getExpressHeight(container.context) > 0) getExpressHeight(container.context) else 0f

        // The container's height is forced only for a positive height; with 0 it is left as it is.
        if (expressHeight > 0) {
            container.layoutParams.height = DensityUtils.dip2px(expressHeight)
        }
        // For any other data type nothing is requested and the layout stays empty.
        if (data is PangolinAdData) {
            AdEventLogger.logEvent(AdManager.config.application, "ads_sdk_event", "头条开始请求_${data.id}")
            AdEventReporter.instance.reportPrepareRequest(data)
            PangolinAdLoader.INSTANCE.loadNativeExpressAd(
                container.context,
                data,
                expressWidth,
                expressHeight,
                ExpressLoadListener(container, data, layout)
            )
        }
    }

    // 头条广告加载或渲染失败时，改为展示自定义View
    fun showFallbackAd(container: AdContainer, parent: ViewGroup, data: PangolinAdData) {
        // An invalid context stops everything, including the failure log and report.
        if (AppStateUtils.isContextInvalid(container.context)) return
        AdEventLogger.logEvent(AdManager.config.application, "ads_sdk_event", "头条SDK返回失败_${data.id}")
        AdEventReporter.instance.reportReturnResult(data, false)
        // When an end callback is set, the caller takes over and this view shows nothing;
        // otherwise the provider id is set to -1 and the custom view is shown.
        if (endCallback != null) {
            endCallback?.invoke()
        } else {
            providerId = -1
            onReady?.invoke()
            data.onExpose(container)
            container.stateListener?.onShown(data)
            val view = createAdView(container, parent, data)
            // createAdView may return a view that is still attached elsewhere, and Android's
            // addView throws for a view that already has a parent.
            if (view.parent != null) {
                (view.parent as ViewGroup).removeView(view)
            }
            parent.removeAllViews()
            parent.addView(view)
            (container.stateListener as? SimpleAdStateListener)?.onComplete()
        }
    }

    /**
     * Width in dp units for the request; a value of 0 or less selects the screen-width default.
     */
    abstract fun getExpressWidth(context: Context): Float

    /**
     * The default of 0 leaves the container's height unchanged.
     */
    open fun getExpressHeight(context: Context): Float {
        return 0f
    }

    /**
     * Hook for decorating the SDK view; only the render-success path calls it, never the fallback.
     */
    open fun wrapAdView(view: View): View {
        return view
    }

    abstract fun createAdView(container: AdContainer, parent: ViewGroup, data: PangolinAdData): View

    /**
     * Registers nothing unless the ad is non-null and the context is an Activity. A null choice
     * value is forwarded as an empty string, and the enforce flag is ignored.
     */
    private fun setupDislike(context: Context?, ad: TTNativeExpressAd?) {
        ad?.also {
            if (context is Activity) {
                it.setDislikeCallback(context, object : TTAdDislike.DislikeInteractionCallback {
                    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                        dislikeListener?.invoke(position, value ?: "")
                    }

                    override fun onCancel() {
                    }

                    override fun onShow() {
                    }
                })
            }
        }
    }

    /**
     * expressAd is null when no ad was picked, so only a loaded ad is released.
     */
    override fun destroy() {
        super.destroy()
        expressAd?.destroy()
    }

    inner class ExpressLoadListener(
        private val container: AdContainer,
        private val data: AdData,
        private val layout: FrameLayout
    ) : AdLoadCallback {
        /**
         * Once the activity is destroyed the callback does nothing at all: no fallback and no
         * result report.
         */
        override fun onAdLoadFinished(ads: Map<String, TTNativeExpressAd>) {
            if (!AppStateUtils.isActivityDestroyed(container.context)) {
                // The loader keys the ad by the code id; a missing key falls back to the custom
                // view.
                expressAd = ads[(data as PangolinAdData).codeId]
                // Called before the null check; setupDislike itself skips a null ad.
                setupDislike(container.context, expressAd)
                if (expressAd != null) {
                    // Interaction types 2 to 5 are passed through unchanged, and any other value
                    // becomes -1.
                    adType =
                        when (expressAd?.interactionType) {
                            2 -> 2
                            3 -> 3
                            4 -> 4
                            5 -> 5
                            else -> -1
                        }
                    // 1 marks an SDK-rendered ad, while showFallbackAd sets -1.
                    providerId = 1
                    AdEventLogger.logEvent(
                        AdManager.config.application,
                        "ads_info_event",
                        "头条_信息流_${expressAd?.interactionType}_${data.id}"
                    )
                    AdEventLogger.logEvent(
                        AdManager.config.application,
                        "ads_sdk_event",
                        "头条类型_${expressAd?.interactionType}_${data.id}"
                    )
                    expressAd?.setExpressInteractionListener(ExpressInteractionListener())
                    // The render result arrives through the listener set on the line above, so
                    // that listener must be attached before render.
                    expressAd?.render()
                } else {
                    showFallbackAd(container, layout, data as PangolinAdData)
                }
            }
        }

        /**
         * Nested in ExpressLoadListener, so every callback uses the same container, data and
         * layout captured at bind time.
         */
        inner class ExpressInteractionListener : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                AdEventLogger.logEvent(AdManager.config.application, "ads_sdk_event", "头条_点击_${data.id}")
                // The data is notified before the container's state listener.
                data.onClick(container)
                container.stateListener?.onAdClicked(data)
            }

            override fun onAdShow(view: View?, type: Int) {
                AdEventLogger.logEvent(AdManager.config.application, "ads_sdk_event", "头条_曝光_${data.id}")
                // Exposure is counted when the SDK reports the show, not when the render succeeds.
                data.onExpose(container)
                container.stateListener?.onShown(data)
            }

            override fun onRenderFail(
                view: View?,
                msg: String?,
                code: Int
            ) {
                AdEventLogger.logEvent(AdManager.config.application, "ads_sdk_event", "头条SDK渲染失败code:${code}_${data.id}")
                // After a render failure the custom view replaces whatever the layout held.
                showFallbackAd(container, layout, data as PangolinAdData)
            }

            override fun onRenderSuccess(
                view: View?,
                width: Float,
                height: Float
            ) {
                // The SDK result is reported as successful here even if the view is rejected on
                // the next line, and in that case showFallbackAd reports a failed result as well.
                AdEventReporter.instance.reportReturnResult(data, true)
                // A view of 320 by 0 fails the size test, for example, and goes to the fallback.
                if (view == null || !(width > 0 && height > 0)) {
                    showFallbackAd(container, layout, data as PangolinAdData)
                } else {
                    onReady?.invoke()
                    // Removes any click listener on the container, so the container's own click
                    // handling does not apply to the SDK view.
                    container.setOnClickListener(null)
                    val adView = wrapAdView(view)
                    layout.removeAllViews()
                    layout.addView(adView)
                    (container.stateListener as? SimpleAdStateListener)?.onComplete()
                }
            }

        }
    }
}
