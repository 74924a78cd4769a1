/*
 * Renders a full-width Pangolin banner whose width-to-height ratio is 4.12:1. The express size
 * overrides report the provider width and its derived height in dp. createAdView sizes the
 * container in px with the same ratio, loads the image and binds the click wrapper. When the ad
 * has no image URL, it hides the container instead.
 */
package com.dratetia.support.ad.business.provider.banner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratetia.support.ad.business.R
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.pangolin.banner.express.PangolinExpressAdView
import com.dratetia.support.ad.pangolin.data.PangolinAdData
import com.dratetia.support.ad.view.AdContainer
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.clutils.utils.AndroidUtils
import com.dratetia.support.clutils.utils.DensityUtils
import com.facebook.drawee.view.SimpleDraweeView

// 穿山甲横幅广告
class PangolinBannerProvider(
    private val width: Int = AndroidUtils.getScreenWidth(AdManager.getConfig().getContext())
) : PangolinExpressAdView() {

    /**
     * 广告预设的宽度
     */
    override fun getExpressWidth(context: Context): Float {
        // The width is kept in px and converted to dp here.
        return DensityUtils.px2dp(width.toFloat())
    }

    /**
     * 广告预设的高度
     */
    override fun getExpressHeight(context: Context): Float {
        // Uses the same ratio as the container height set in createAdView; a 1080px width gives
        // about 262px before the dp conversion.
        return DensityUtils.px2dp(width.toFloat() / 4.12F)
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
        data: PangolinAdData
    ): View {

        // A bare placeholder View keeps the return value non-null while the hidden container takes
        // no layout space.
        if (data.getImageUrl().isNullOrBlank()) {
            container.visibility = View.GONE
            return View(container.context)
        }

        container.layoutParams.let {
            it.width = width
            // The height is truncated to whole px: 1080 / 4.12 is about 262.1, so the height is
            // 262.
            it.height = (width.toFloat() / 4.12F).toInt()
            container.layoutParams = it
        }

        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.clad_provider_banner_info_item, parent, false)

        val adWrapperView: AdImageWrapperView = view.findViewById(R.id.banner_ad_wrapper)
        val imageView: SimpleDraweeView = view.findViewById(R.id.banner_image)

        imageView.setImageURI(data.getImageUrl())
        // The wrapper reports the ad's click when it is tapped.
        adWrapperView.bindAd(AdImageWrapperView.COUNT_CLICK, data)

        return view
    }
}
