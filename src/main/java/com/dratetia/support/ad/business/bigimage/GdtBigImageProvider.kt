/*
 * Builds big-image ad views for GDT ads through three paths. createMediaView inflates the video
 * layout and returns its MediaView with the root, createUnifiedView inflates the image layout from
 * a NativeUnifiedADData, and createAdView does the same from a GDTAdData. Each sizes its picture
 * view to the provider width minus 32dp, takes the height from the ad's picture ratio, and sets
 * the title. The inflatedView field keeps the root made by the first two paths so that
 * setViewPadding can pad it later. createAdView clears it, so padding after that call does
 * nothing.
 */
package com.dratetia.support.ad.business.bigimage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dratetia.support.ad.business.R
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.gdt.nativead.GdtSingleAdRenderer
import com.dratetia.support.ad.view.AdContainer
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.clutils.utils.AndroidUtils
import com.dratetia.support.clutils.utils.DensityUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeUnifiedADData

class GdtBigImageProvider(
    private val width: Int = (AndroidUtils.getScreenWidth(AdManager.getConfig().getContext()) * 0.8F).toInt()
) : GdtSingleAdRenderer() {

    /**
     * Last root view inflated by createMediaView or createUnifiedView; it is null before either
     * runs and after createAdView.
     */
    private var inflatedView: View? = null

    /**
     * 创建广告容器视图
     *
     * @param ad        当前广告实体
     * @param container 视图容器
     * @return Pair<[MediaView],[View]> 媒体素材（如果有）视图和当前广告容器视图
     */
    override fun createMediaView(
        container: AdContainer,
        parent: ViewGroup,
        ad: NativeUnifiedADData
    ): Pair<MediaView?, View> {
        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.provider_dialog_big_image_gdt_video, parent, false)

        inflatedView = view

        val ivContent: AdImageWrapperView = view.findViewById(R.id.ivContent)
        val media: MediaView = view.findViewById(R.id.media_view)

        val lp = ivContent.layoutParams
        lp.width = width - DensityUtils.dip2px(32F)
        // Float division keeps the ratio before truncating, so a 768px width and a 1280x720
        // picture give 432.
        lp.height = ((lp.width * ad.pictureHeight).toFloat() / ad.pictureWidth).toInt()
        ivContent.layoutParams = lp

        view.findViewById<TextView>(R.id.tvAtlasTitle).text = ad.title
        return Pair(media, view)
    }

    /**
     * 创建广告容器视图
     *
     * @param ad        当前广告实体
     * @param container 视图容器
     * @return 当前广告容器视图，没有图片地址时为null
     */
    override fun createUnifiedView(
        container: AdContainer,
        parent: ViewGroup,
        ad: NativeUnifiedADData
    ): View? {
        // 按广告样式取图片地址
        val url: String? = when (ad.adPatternType) {
            // Pattern types 1 and 4 use imgUrl, and type 3 uses the first entry of imgList if
            // there is one. Every other type gets no URL.
            1 -> ad.imgUrl
            3 -> ad.imgList.getOrNull(0)
            4 -> ad.imgUrl
            else -> null
        }

        // Returning null before inflating leaves inflatedView holding whatever an earlier call
        // set.
        if (url.isNullOrBlank()) return null

        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.provider_dialog_big_image_ad, parent, false)

        inflatedView = view

        val image: SimpleDraweeView = view.findViewById(R.id.image)
        val lp = image.layoutParams
        lp.width = width - DensityUtils.dip2px(32F)
        // Here the SimpleDraweeView itself is sized, not the ivContent wrapper as in
        // createMediaView.
        lp.height = ((lp.width * ad.pictureHeight).toFloat() / ad.pictureWidth).toInt()
        image.layoutParams = lp
        image.setImageURI(url)

        view.findViewById<TextView>(R.id.tvAtlasTitle).text = ad.title
        return view
    }

    /**
     * 单个广告的View
     * @param container 广告容器
     * @param parent 外层容器
     * @param data 广告数据
     */
    override fun createAdView(
        container: AdContainer,
        parent: ViewGroup,
        data: GDTAdData
    ): View {

        // Cleared first so that setViewPadding never pads a view from an earlier media or unified
        // call, even on the early return below.
        inflatedView = null

        if (data.getImageUrl().isNullOrBlank()) {
            container.visibility = View.GONE
            return View(container.context)
        }

        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.provider_dialog_big_image_ad, parent, false)

        val ivContent: AdImageWrapperView = view.findViewById(R.id.ivContent)
        val image: SimpleDraweeView = view.findViewById(R.id.image)

        val lp = image.layoutParams

        lp.width = width - DensityUtils.dip2px(32F)
        // When either size is missing, or the width is zero, the 2:1 ratio is used, e.g. a width of
        // 800 gives a height of 400.
        lp.height = if (data.getHeight() != null && data.getWidth() != null && data.getWidth() != 0) {
            lp.width * data.getHeight()!! / data.getWidth()!!
        } else {
            lp.width * 320 / 640
        }
        image.layoutParams = lp

        // Of the three paths, only this one binds the data to the wrapper for click counting.
        ivContent.bindAd(AdImageWrapperView.COUNT_CLICK, data)

        image.setImageURI(data.getImageUrl())

        view.findViewById<TextView>(R.id.tvAtlasTitle).text = data.getName()

        return view
    }

    /**
     * Pads the root kept in inflatedView and does nothing when it is null.
     */
    fun setViewPadding(left: Int, top: Int, right: Int, bottom: Int) {
        inflatedView?.setPadding(left, top, right, bottom)
    }
}
