/*
 * Shows a splash ad either through the SDK's SplashAD or, when that request fails or no Activity
 * is available, as a static image loaded with Glide into the clad_gdt_splash_image layout. loadAd
 * is the entry point. It stores the data and builds SplashAD with a listener whose callbacks log
 * events, report the request result and pass shown and click events to the container's
 * stateListener. It then hands the container to the SDK. Both an SDK failure and a missing
 * Activity lead to loadFallbackImage, which reports the failed result and then runs onLoadFailed,
 * signals a container load failure, or binds the image.
 */
package com.dratetia.support.ad.gdt.splash.image

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.DrawableTypeRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.event.AdEventLogger
import com.dratetia.support.ad.load.AdLoadListener
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.gdt.helper.GdtHelper
import com.dratetia.support.ad.gdt.R
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.utils.AdEventReporter
import com.dratetia.support.ad.utils.ScreenshotUploader
import com.dratetia.support.ad.view.AdContainer
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.ad.view.AdProvider
import com.dratetia.support.clutils.utils.AppStateUtils
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

/**
 * skipView is handed to SplashAD as its skip control, and onAdSkipAction runs when the SDK reports
 * the splash dismissed.
 */
internal class GdtSplashImageAd(
    private val skipView: View,
    private val onAdSkipAction: () -> Unit
) : AdProvider.BaseProvider() {

    /**
     * Assigned only on the Activity path of loadAd and used right after it, so a read before that
     * path runs would throw.
     */
    private lateinit var splashAd: SplashAD
    private val layoutRes: Int = R.layout.clad_gdt_splash_image
    /**
     * Set in loadAd only when the data is a GDTAdData, so showAd does nothing until then.
     */
    private var adData: GDTAdData? = null

    override fun getLayoutId(): Int {
        return layoutRes
    }

    override fun isSupported(data: AdData): Boolean {
        return data is GDTAdData
    }

    /**
     * Exposure goes through the stored adData, not the data argument, and only while the exposure
     * flag is unset.
     */
    override fun showAd(container: AdContainer, data: AdData) {
        if (!isExposureHandled()) {
            adData?.onExpose(container)
        }
    }

    override fun loadAd(container: AdContainer, data: AdData) {
        if (data is GDTAdData) {
            adData = data
            val activity = GdtHelper.asActivity(container.context)
            if (activity != null) {
                AdEventLogger.logEvent(
                    AdManager.getConfig().getApplication(),
                    "bu_splash",
                    "广点通开始请求_${data.id}"
                )
                AdEventReporter.instance.reportPrepareRequest(data)
                // SplashAD needs an Activity: GdtHelper gave an Activity only for a container hosted
                // in one, so the container context is cast directly.
                splashAd = SplashAD(
                    container.context as Activity,
                    skipView,
                    data.getPlacementId(),
                    object : SplashADListener {
                        override fun onADDismissed() {
                            AdEventLogger.logEvent(
                                AdManager.getConfig().getApplication(),
                                "bu_splash",
                                "广点通回调关闭_${data.id}"
                            )
                            onAdSkipAction.invoke()
                        }

                        override fun onNoAD(error: AdError?) {
                            AdEventLogger.logEvent(
                                AdManager.getConfig().getApplication(),
                                "bu_splash",
                                "广点通请求失败code:${error?.errorCode}_${data.id}"
                            )
                            // For error code 6000 a second log line also carries the SDK's error
                            // message.
                            if (error?.errorCode==6000){
                                AdEventLogger.logEvent(
                                    AdManager.getConfig().getApplication(),
                                    "bu_splash",
                                    "广点通请求失败msg:${error?.errorMsg}_${data.id}"
                                )
                            }
                            val context = container.context
                            // The fallback is skipped when the activity context is gone or
                            // AppStateUtils reports the context as invalid; loadFallbackImage checks
                            // it again itself.
                            if (context != null && !AppStateUtils.isContextInvalid(context)) {
                                loadFallbackImage(container, data)
                            }
                        }

                        override fun onADPresent() {
                            // The container is told the ad is shown only when the SDK presents it,
                            // not when it returns data.
                            container.stateListener?.onShown(data)
                        }

                        override fun onADClicked() {
                            AdEventLogger.logEvent(
                                AdManager.getConfig().getApplication(),
                                "bu_splash",
                                "广点通回调点击_${data.id}"
                            )
                            container.stateListener?.onAdClicked(data)
                            // Touch is recorded before click for the same container, then a click
                            // screenshot log is uploaded with the data's click capture parameters.
                            data.onTouch(container)
                            data.onClick(container)

                            //截屏上报
                            ScreenshotUploader.instance.uploadScreenshotLog(data.id,data.getClickCaptureParam())
                        }

                        override fun onADTick(millisUntilFinished: Long) {

                        }

                        // This reports the successful result. The failed result is reported from
                        // loadFallbackImage.
                        override fun onADLoaded(expireTimestamp: Long) {
                            AdEventLogger.logEvent(
                                AdManager.getConfig().getApplication(),
                                "bu_splash",
                                "广点通数据返回_${data.id}"
                            )
                            AdEventReporter.instance.reportReturnResult(data, true)
                        }

                        override fun onADExposure() {
                            //先使用容器view进行近似截图上传
                            AdEventLogger.logEvent(
                                AdManager.getConfig().getApplication(),
                                "bu_splash",
                                "广点通回调曝光_${data.id}"
                            )
                            data.onExpose(container)
                            // The screenshot is taken of the whole container view as an
                            // approximation of what was exposed.
                            ScreenshotUploader.instance.saveViewScreenshot(container,data.getExposureCaptureParam())
                        }
                    },
                    0
                )
                // The SDK requests the ad and renders it into the container. Every later step
                // arrives through the listener above.
                splashAd.fetchAndShowIn(container)
            } else {
                // With no Activity to show the SDK splash in, the static image path is taken at once.
                loadFallbackImage(container, data)
            }
        } else {
            // For data that is not a GDTAdData, the image views are looked up in the container as
            // it stands. Nothing is inflated here, so the layout must already be present.
            setExposureHandled(false)
            val imageWrapper = container.findViewById<AdImageWrapperView>(R.id.clad_splash_image_wrapper)
            val imageView = container.findViewById<ImageView>(R.id.clad_splash_image)
            imageWrapper.bindAd(countStyle = AdImageWrapperView.COUNT_CLICK, data = data)

            // Glide is tied to the container's context. Load priority is high, the memory cache is
            // skipped, and DiskCacheStrategy.SOURCE caches the original download on disk.
            val request: DrawableTypeRequest<String> = Glide.with(container.context)
                .load(data.getImageUrl())

            request.priority(Priority.HIGH)
            request.skipMemoryCache(true)
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE)
            // A copy at a tenth of the full size is shown first while the full image loads.
            request.thumbnail(0.1f)
            request.into(imageView)

            //上报曝光
            data.onExpose(container)
            container.stateListener?.onShown(data)
        }
    }

    override fun releaseAd(container: AdContainer, data: AdData) {
    }

    private fun loadFallbackImage(
        container: AdContainer,
        data: AdData
    ) {
        // Checked again here because the no-Activity path in loadAd calls this without a context
        // check.
        if(AppStateUtils.isContextInvalid(container.context)){
            return
        }
        AdEventLogger.logEvent(
            AdManager.getConfig().getApplication(),
            "bu_splash",
            "广点通开屏view创建失败_${data.id}"
        )
        // Recorded as a failed return even when the fallback image then shows.
        AdEventReporter.instance.reportReturnResult(data, false)

        // When the host supplies an onLoadFailed action, it runs instead of the fallback image, and
        // nothing is logged as shown.
        onLoadFailed?.also {
            it.invoke()
            return
        }

        // Clears any views the SDK added before the fallback layout or a failure signal.
        container.removeAllViews()
        if (data.getImageUrl().isNullOrEmpty()) {
            (container as? AdLoadListener)?.onLoadFailed(arrayOf(data.id), null, null)
            return
        }
        // Resets the flag showAd reads, so a later showAd reports exposure through the stored
        // adData.
        setExposureHandled(false)
        // Inflating with a non-null root attaches the layout to the container and returns the
        // container itself, so the lookups below search the whole container.
        val rootView =
            LayoutInflater.from(container.context).inflate(R.layout.clad_gdt_splash_image, container)
        val imageWrapper = rootView.findViewById<AdImageWrapperView>(R.id.clad_splash_image_wrapper)
        val imageView = rootView.findViewById<ImageView>(R.id.clad_splash_image)
        imageWrapper.bindAd(countStyle = AdImageWrapperView.COUNT_CLICK, data = data)

        val request: DrawableTypeRequest<String> = Glide.with(rootView.context)
            .load(data.getImageUrl())

        request.priority(Priority.HIGH)
        request.skipMemoryCache(true)
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE)
        request.thumbnail(0.1f)
        request.into(imageView)

        //上报曝光
        data.onExpose(container)
        // As on the SDK path, the state listener hears onShown for the fallback, right after
        // exposure is reported.
        container.stateListener?.onShown(data)
    }
}
