/*
 * Loads a Pangolin express banner through TTAdSdk and places the rendered view into a FrameLayout
 * from the inflated layout, switching to a subclass-built view when rendering fails or yields
 * nothing usable. bindView builds an AdSlot from the first code id and hands a BannerLoadListener
 * the container, layout and data. When the ad loads, the listener stores it on the banner, binds
 * the dislike and interaction listeners, then calls render. The render callbacks either add the
 * (possibly wrapped) express view or call showFallbackAd. The stored ad is kept so that destroy
 * can release it.
 */
package com.dratetia.support.ad.pangolin.banner.express

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.pangolin.R
import com.dratetia.support.ad.pangolin.data.PangolinAdData
import com.dratetia.support.ad.utils.AdEventReporter
import com.dratetia.support.ad.view.AdContainer
import com.dratetia.support.ad.view.AdProvider
import com.dratetia.support.ad.view.SimpleAdStateListener
import com.dratetia.support.clutils.utils.AppStateUtils
import com.dratetia.support.clutils.utils.DensityUtils

abstract class PangolinBanner : AdProvider.BaseAdView() {

    override fun getLayoutId() = R.layout.clad_pangolin_container_banner

    /**
     * Set by BannerLoadListener when a load succeeds; destroy releases whichever ad was stored
     * last.
     */
    private var expressAd: TTNativeExpressAd? = null
    private var adData: AdData? = null

    override fun destroy() {
        super.destroy()
        expressAd?.destroy()
    }

    /**
     * adData is overwritten before the type check, so even non-Pangolin data replaces it.
     */
    override fun canHandle(data: AdData): Boolean {
        adData = data
        return data is PangolinAdData
    }

    /**
     * Dislike handling is bound only for an Activity context; the return inside apply leaves the
     * whole function. A selection forwards position and value to dislikeListener, while show and
     * cancel are ignored.
     */
    private fun bindDislikeCallback(context: Context?, ad: TTNativeExpressAd?) {
        ad?.apply {
            if (context == null || context !is Activity) return
            setDislikeCallback(context, object : TTAdDislike.DislikeInteractionCallback {
                override fun onShow() {}

                override fun onSelected(position: Int, value: String, enforce: Boolean) {
                    dislikeListener?.invoke(position, value)
                }

                override fun onCancel() {}
            })
        }
    }


    override fun bindView(container: AdContainer, group: View, data: AdData) {
        val layout = group.findViewById<FrameLayout>(R.id.clad_gdt_container_banner)
        // Size is in dp: a positive subclass width wins; otherwise the screen width in pixels is
        // passed through DensityUtils.px2dp.
        val expectedWidth = if (getExpectedWidth(container.context) > 0) {
            getExpectedWidth(container.context)
        } else {
            DensityUtils.px2dp(container.context.resources.displayMetrics.widthPixels.toFloat())
        }
        // With the default getExpectedHeight, which returns 0, a height of 0 is requested.
        val expectedHeight = if (getExpectedHeight(container.context) > 0) getExpectedHeight(container.context) else 0F
        // Size is computed before this check, but nothing is reported or loaded for non-Pangolin
        // data.
        if (data !is PangolinAdData) return
        AdEventReporter.instance.reportPrepareRequest(data)
        // Shared with the listener, which records the loaded ad under the first code id.
        val placementAdMap = mutableMapOf<String, TTNativeExpressAd>()
        // codeId may hold several ids separated by semicolons; only the first is requested, so
        // "a;b" loads "a".
        val placementIds = data.codeId.split(";").takeIf { it.isNotEmpty() } ?: return
        val placementId = placementIds[0]
        // Asks for a single ad; the result arrives later in BannerLoadListener.
        TTAdSdk.getAdManager().createAdNative(container.context).loadBannerExpressAd(
            AdSlot.Builder()
                .setCodeId(placementId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expectedWidth, expectedHeight)
                .setImageAcceptedSize(640, 320)
                .build(),
            BannerLoadListener(this, container, placementAdMap, placementIds, data, layout)
        )
    }

    fun showFallbackAd(container: AdContainer, parent: ViewGroup, data: PangolinAdData) {
        // Nothing is shown or reported when the container's context is no longer usable.
        if (AppStateUtils.isContextInvalid(container.context)) return
        Log.e("tzbwz_blog", "showExposureAndNormal")
        AdEventReporter.instance.reportReturnResult(data, false)
        // An end callback replaces the whole fallback display: no provider id reset, exposure or
        // view creation happens.
        endCallback?.let {
            it.invoke()
            return
        }
        providerId = -1
        onReady?.invoke()
        data.onExpose(container)
        container.stateListener?.onShown(data)
        val adView = createView(container, parent, data)
        // A view from createView may still be attached elsewhere; it must be detached first,
        // because addView throws for a child that already has a parent.
        if (adView.parent != null) {
            (adView.parent as ViewGroup).removeView(adView)
        }
        parent.removeAllViews()
        parent.addView(adView)
        // onComplete is signalled only to SimpleAdStateListener implementations.
        if (container.stateListener is SimpleAdStateListener) {
            (container.stateListener as SimpleAdStateListener).onComplete()
        }
    }


    abstract fun createView(container: AdContainer, parent: ViewGroup, data: PangolinAdData): View

    /**
     * These are subclass hooks. The default width of -1 makes bindView use the screen width, and
     * wrapView returns the view unchanged.
     */
    open fun wrapView(origin: View?): View? = origin
    open fun getExpectedWidth(context: Context) = -1F
    open fun getExpectedHeight(context: Context) = 0F

    /**
     * Receives load results; the nested interaction listener reads its fields to reach the banner,
     * container, data and layout.
     */
    private class BannerLoadListener(
        private val banner: PangolinBanner,
        private val container: AdContainer,
        private val adMap: MutableMap<String, TTNativeExpressAd>,
        private val codeIds: List<String>,
        private val data: AdData,
        private val layout: FrameLayout
    ) : TTAdNative.NativeExpressAdListener {

        /**
         * Load errors are ignored: no fallback view is shown and no result is reported.
         */
        override fun onError(code: Int, message: String?) {
        }

        override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
            // When the list is empty or the app is in the background, the load is dropped and
            // nothing is rendered.
            if (ads.isNullOrEmpty() || AppStateUtils.isBackground(container.context)) return
            adMap[codeIds[0]] = ads[0]
            banner.expressAd = ads[0]
            banner.expressAd?.also {
                banner.bindDislikeCallback(container.context, it)
                it.setExpressInteractionListener(BannerInteractionListener(this))
                // Listeners are set before render so that the render result reaches
                // BannerInteractionListener.
                it.render()
            }
        }

        private class BannerInteractionListener(
            private val loadListener: BannerLoadListener
        ) : TTNativeExpressAd.ExpressAdInteractionListener {
            /**
             * Exposure is counted on the SDK's show callback, separately from the render result.
             */
            override fun onAdShow(view: View?, type: Int) {
                loadListener.data.onExpose(loadListener.container)
                loadListener.container.stateListener?.onShown(loadListener.data)
            }

            override fun onAdClicked(view: View?, type: Int) {
                loadListener.data.onClick(loadListener.container)
                loadListener.container.stateListener?.onAdClicked(loadListener.data)
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                // Success is reported before the size check, so a fallback that follows also
                // reports a false result through showFallbackAd.
                AdEventReporter.instance.reportReturnResult(loadListener.data, true)
                // A render that reports no view or a non-positive size falls back to the subclass
                // view through showFallbackAd instead of adding an empty view.
                if (view == null || width <= 0 || height <= 0) {
                    loadListener.banner.showFallbackAd(
                        loadListener.container,
                        loadListener.layout,
                        loadListener.data as PangolinAdData
                    )
                    return
                }
                loadListener.banner.onReady?.invoke()
                loadListener.container.setOnClickListener(null)
                // A subclass may wrap the rendered view; the wrapped view is the one added.
                val wrapped = loadListener.banner.wrapView(view) ?: view
                loadListener.layout.removeAllViews()
                loadListener.layout.addView(wrapped)
                if (loadListener.container.stateListener is SimpleAdStateListener) {
                    (loadListener.container.stateListener as SimpleAdStateListener).onComplete()
                }
            }

            /**
             * A failed render falls back the same way as an empty one; the cast relies on bindView
             * having loaded only PangolinAdData.
             */
            override fun onRenderFail(view: View?, message: String?, code: Int) {
                loadListener.banner.showFallbackAd(
                    loadListener.container,
                    loadListener.layout,
                    loadListener.data as PangolinAdData
                )
            }
        }
    }
}
