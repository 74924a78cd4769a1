/*
 * Builds three kinds of big-image ad view as a subclass of GdtSingleAdRenderer: a video layout, an
 * image layout for a unified native ad, and an image layout for a GDTAdData item. Each method
 * inflates its layout without attaching it to the container. Each sizes the ivContent wrapper to
 * the screen width less 24dp and copies the ad title into tvAtlasTitle. Heights follow the ad
 * picture's aspect ratio, except for GDTAdData, which uses a fixed half-width height. Only the
 * GDTAdData path binds the wrapper for click counting.
 */
package com.dratetia.support.ad.business.bigimage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.support.ad.business.R
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.gdt.nativead.GdtSingleAdRenderer
import com.dratetia.support.ad.view.AdContainer
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.clutils.utils.AndroidUtils
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.image.ImageLoader
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeUnifiedADData

class GdtBigImageProvider2 : GdtSingleAdRenderer() {

    /**
     * Returns the MediaView found inside the inflated layout, paired with the whole layout root,
     * so the caller gets both the media slot and the view to show.
     */
    override fun createMediaView(adContainer: AdContainer, container: ViewGroup, ad: NativeUnifiedADData): Pair<MediaView, View> {
        val view = LayoutInflater.from(adContainer.context).inflate(R.layout.provider_dialog_big_image_gdt_video, container, false)
        val contentView = view.findViewById<AdImageWrapperView>(R.id.ivContent)
        val mediaView = view.findViewById<MediaView>(R.id.media_view)

        val layoutParams = contentView.layoutParams
        // Width comes from displayMetrics rather than AndroidUtils, e.g. 1080 px less dip2px(24f)
        // of 72 px at 3x density gives 1008 px.
        layoutParams.width = view.context.resources.displayMetrics.widthPixels - DensityUtils.dip2px(24f)
        // The width times pictureHeight product is an integer before the float division, e.g. 1008
        // wide with a 1280x720 picture gives 1008*720/1280 = 567 px.
        layoutParams.height = ((layoutParams.width * ad.pictureHeight).toFloat() / ad.pictureWidth).toInt()
        contentView.layoutParams = layoutParams

        val titleView = view.findViewById<TextView>(R.id.tvAtlasTitle)
        titleView.text = ad.title

        return Pair(mediaView, view)
    }

    /**
     * Returns null instead of a view whenever no usable cover URL is found.
     */
    override fun createUnifiedView(adContainer: AdContainer, container: ViewGroup, ad: NativeUnifiedADData): View? {
        // pick the cover image by the ad pattern type
        val imageUrl = when (ad.adPatternType) {
            1 -> ad.imgUrl
            // An empty image list gives null here, so the method returns null.
            3 -> ad.imgList.getOrNull(0)
            4 -> ad.imgUrl
            else -> null
        } ?: return null

        // A URL that is empty or only whitespace is rejected the same way as a missing one.
        if (imageUrl.isBlank()) return null

        val view = LayoutInflater.from(adContainer.context).inflate(R.layout.clad_provider_big_image_ad, container, false)
        val contentView = view.findViewById<AdImageWrapperView>(R.id.ivContent)
        val layoutParams = contentView.layoutParams
        layoutParams.width = AndroidUtils.getScreenWidth(view.context) - DensityUtils.dip2px(24f)
        layoutParams.height = ((layoutParams.width * ad.pictureHeight).toFloat() / ad.pictureWidth).toInt()
        contentView.layoutParams = layoutParams
        val imageView = view.findViewById<ImageView>(R.id.image)
        ImageLoader.load(imageView.context, ImageRequest.Builder().apply {
            url(imageUrl)
            into(imageView)
        }.build())

        val titleView = view.findViewById<TextView>(R.id.tvAtlasTitle)
        titleView.text = ad.title

        return view
    }

    /**
     * Never returns null and does not check the image URL; only the wrapper's height is set, and
     * its width stays as the layout defines it.
     */
    override fun createAdView(adContainer: AdContainer, container: ViewGroup, ad: GDTAdData): View {
        val view = LayoutInflater.from(adContainer.context).inflate(R.layout.clad_provider_big_image_ad, container, false)
        val contentView = view.findViewById<AdImageWrapperView>(R.id.ivContent)
        val layoutParams = contentView.layoutParams
        // Fixed 320/640 ratio, so the height is half the inset width: 1008 px gives 504 px.
        layoutParams.height = (AndroidUtils.getScreenWidth(view.context) - DensityUtils.dip2px(24f)) * 320 / 640
        contentView.layoutParams = layoutParams
        // Of the three builders here, only this one binds the wrapper to its ad, with the
        // COUNT_CLICK mode.
        contentView.bindAd(AdImageWrapperView.COUNT_CLICK, ad)
        val imageView = view.findViewById<ImageView>(R.id.image)
        val imageUrl = ad.imageUrl
        ImageLoader.load(imageView.context, ImageRequest.Builder().apply {
            url(imageUrl)
            into(imageView)
        }.build())

        val titleView = view.findViewById<TextView>(R.id.tvAtlasTitle)
        titleView.text = ad.name

        return view
    }
}
