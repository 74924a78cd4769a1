/*
 * Banner variant of the GDT single-ad renderer, overriding three view builders. createMediaView
 * builds a video layout with a scaled image wrapper and a title. createUnifiedView builds a
 * left-image, right-text view for image-based unified ads, and createAdView builds a full-width
 * image banner from GDTAdData. The last two resize the container to imageWidth by imageWidth/4.12,
 * the same ratio the CL banner uses.
 */
package com.dratetia.support.ad.business.provider.banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.business.R
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.gdt.nativead.GdtSingleAdRenderer
import com.dratetia.support.ad.view.AdContainer
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.clutils.utils.AndroidUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeUnifiedADData

class GdtBannerRenderer(
    private val imageWidth: Int = AndroidUtils.getScreenWidth(AdManager.config.context)
) : GdtSingleAdRenderer() {

    override fun createMediaView(
        container: AdContainer,
        parent: ViewGroup,
        ad: NativeUnifiedADData
    ): Pair<MediaView, View> {

        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.clad_mixed_banner_gdt_video, parent, false)

        val imageWrapper = view.findViewById<AdImageWrapperView>(R.id.ivContent)
        val videoView = view.findViewById<MediaView>(R.id.media_view)

        val params = imageWrapper.layoutParams
        // The wrapper takes a fraction of the banner width and its height keeps the picture's
        // ratio: width 1080 gives 262, and a 1280×720 picture then gives 262×720/1280 = 147.
        params.width = (imageWidth / 4.12f).toInt()
        params.height =
            ((params.width * ad.pictureHeight).toFloat() / ad.pictureWidth.toFloat()).toInt()

        imageWrapper.layoutParams = params

        view.findViewById<TextView>(R.id.tvAtlasTitle).text = ad.title

        return Pair(videoView, view)
    }

    override fun createUnifiedView(
        container: AdContainer,
        parent: ViewGroup,
        data: NativeUnifiedADData
    ): View? {
        val params = container.layoutParams
        params.width = imageWidth
        params.height = (imageWidth / 4.12f).toInt()

        container.layoutParams = params

        // Types 1 and 4 use imgUrl, type 3 uses the first entry of imgList, and any other type
        // gets no URL; orEmpty turns a missing URL into an empty string.
        val url = when (data.adPatternType) {
            1 -> {
                data.imgUrl
            }
            3 -> {
                data.imgList.getOrNull(0)
            }
            4 -> {
                data.imgUrl
            }
            else -> {
                null
            }
        }.orEmpty()

        if (url.isNotBlank()) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.clad_provider_banner_left_image_right_text,
                parent,
                false
            )

            view.findViewById<TextView>(R.id.clad_gdt_ad_title).text = data.title
            view.findViewById<TextView>(R.id.clad_gdt_ad_content).text = data.desc
            view.findViewById<SimpleDraweeView>(R.id.clad_gdt_ad_image).setImageURI(url)

            return view
        }

        // Null is returned whenever no non-blank image URL was found, without inflating anything,
        // though the container has already been resized.
        return null
    }

    override fun createAdView(container: AdContainer, parent: ViewGroup, ad: GDTAdData): View {
        // The emptiness test reads the inherited adData, while the image below is loaded from the
        // ad parameter.
        if (adData?.imageUrl.isNullOrBlank()) {
            container.visibility = View.GONE
            // 为了解决，没有图片的问题
            return View(container.context)
        }

        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.clad_provider_banner_info_item, parent, false)
        val params = container.layoutParams
        params.width = imageWidth
        params.height = (imageWidth / 4.12f).toInt()
        container.layoutParams = params
        val imageWrapper = view.findViewById<AdImageWrapperView>(R.id.banner_ad_wrapper)
        view.findViewById<SimpleDraweeView>(R.id.banner_image).setImageURI(ad.imageUrl)
        imageWrapper.bindAd(AdImageWrapperView.COUNT_CLICK, ad)
        return view
    }

}
