/*
 * Builds big-image ad views on top of KsSingleAdBinder for a native video ad, a native image ad
 * and a KsAdData item. The target width is fixed when the object is constructed. By default it is
 * 80% of the screen width, read through AdManager's config context. The two native builders
 * inflate against the inherited parentView, show the SDK logo bitmap and size the media from the
 * ad's own dimensions. The KsAdData path inflates into the supplied container and binds click
 * counting. The video path uses a 24dp inset and the image paths use 32dp.
 */
package com.dratetia.support.ad.business.bigimage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.support.ad.business.R
import com.dratetia.support.ad.ks.data.KsAdData
import com.dratetia.support.ad.ks.data.nativead.KsSingleAdBinder
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.view.AdContainer
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.clutils.utils.AndroidUtils
import com.dratetia.support.clutils.utils.DensityUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.kwad.sdk.api.KsNativeAd

/**
 * 快手大图广告
 *
 */
class KsBigImageProvider(private val width: Int = (AndroidUtils.getScreenWidth(AdManager.getConfig().context) * 0.80f).toInt()) : KsSingleAdBinder() {

    /**
     * Always returns the inflated layout, even though the return type is nullable.
     */
    override fun buildVideoAdView(adContainer: AdContainer, videoView: View?, ksAd: KsNativeAd): View? {
        val view = LayoutInflater.from(adContainer.context).inflate(R.layout.provider_dialog_big_image_ks_video, parentView, false)
        val layoutVideo = view.findViewById<FrameLayout>(R.id.video_container)

        val adLogoView = view.findViewById<ImageView>(R.id.ad_logo)
        val sdkLogo = ksAd.sdkLogo
        adLogoView.setImageBitmap(sdkLogo)

        val layoutParams = layoutVideo.layoutParams
        // With the default width on a 1080 px screen, 864 less 72 px gives 792 px.
        layoutParams.width = width - DensityUtils.dip2px(24f)
        // Height follows the video's aspect ratio: 792 wide with a 1280x720 video gives
        // 792*720/1280 = 445.5, truncated to 445 px.
        layoutParams.height = ((layoutParams.width * ksAd.videoHeight).toFloat() / ksAd.videoWidth).toInt()
        layoutVideo.layoutParams = layoutParams

        // The video view is added after the frame is sized; a null videoView leaves the frame
        // empty but the layout is still returned.
        videoView?.let { layoutVideo.addView(it) }

        val titleView = view.findViewById<TextView>(R.id.tvAtlasTitle)
        titleView.text = ksAd.adDescription
        return view
    }

    override fun buildImageAdView(adContainer: AdContainer, ksAd: KsNativeAd): View? {
        // Only the first image is used; a null or empty list makes the method return null.
        val image = ksAd.imageList?.takeIf { it.isNotEmpty() }?.get(0) ?: return null
        val view = LayoutInflater.from(adContainer.context).inflate(R.layout.provider_dialog_ks_big_image_ad, parentView, false)
        val imageView = view.findViewById<SimpleDraweeView>(R.id.image)
        val adLogoView = view.findViewById<ImageView>(R.id.ad_logo)

        val sdkLogo = ksAd.sdkLogo
        adLogoView.setImageBitmap(sdkLogo)

        val rootParams = view.layoutParams
        // Only this builder pins the root's width to the full target width.
        rootParams.width = width
        view.layoutParams = rootParams

        val layoutParams = imageView.layoutParams
        // A 32dp inset gives 864 - 96 = 768 px; a 1000x500 image then gets 768*500/1000 = 384 px.
        layoutParams.width = width - DensityUtils.dip2px(32f)
        layoutParams.height = ((layoutParams.width * image.height).toFloat() / image.width).toInt()
        imageView.layoutParams = layoutParams
        imageView.setImageURI(image.imageUrl)

        val titleView = view.findViewById<TextView>(R.id.tvAtlasTitle)
        titleView.text = ksAd.adDescription
        return view
    }

    /**
     * The return type is non-null, so a missing URL hides the whole container and returns an empty
     * placeholder View.
     */
    override fun createAdView(adContainer: AdContainer, container: ViewGroup, ksAdData: KsAdData): View {
        val url = ksAdData.imageUrl
        if (url == null || url.isBlank()) {
            adContainer.visibility = View.GONE
            return View(adContainer.context)
        }
        val view = LayoutInflater.from(adContainer.context).inflate(R.layout.provider_dialog_big_image_ad, container, false)
        val contentView = view.findViewById<AdImageWrapperView>(R.id.ivContent)
        val imageView = view.findViewById<SimpleDraweeView>(R.id.image)
        val layoutParams = imageView.layoutParams
        val imageWidth = width - DensityUtils.dip2px(32f)
        // Integer arithmetic: 900 px wide with a 600x400 image gives 900*400/600 = 600 px. A zero
        // width takes the fallback.
        val imageHeight = if (ksAdData.height != null && ksAdData.width != null && ksAdData.width != 0) {
            imageWidth * ksAdData.height!! / ksAdData.width!!
        } else {
            // The fallback is half the width, e.g. 768 px wide gives 384 px.
            imageWidth * 320 / 640
        }
        layoutParams.width = imageWidth
        layoutParams.height = imageHeight
        imageView.layoutParams = layoutParams
        // Binds the wrapper to this ad item with the COUNT_CLICK mode.
        contentView.bindAd(AdImageWrapperView.COUNT_CLICK, ksAdData)
        imageView.setImageURI(ksAdData.imageUrl)

        val titleView = view.findViewById<TextView>(R.id.tvAtlasTitle)
        // Shows the item's name, whereas the two native builders show adDescription.
        titleView.text = ksAdData.name

        return view
    }
}
