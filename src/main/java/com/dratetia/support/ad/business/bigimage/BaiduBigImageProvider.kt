/*
 * Builds the big-image ad view for Baidu ads from one layout, in two ways: createNativeView fills
 * it from a NativeResponse, and createView fills it from a BaiduAdData. Both size the ivContent
 * wrapper to the provider width minus 32dp. They take the height from the ad's picture size,
 * falling back to a 2:1 ratio. They then load the picture into the image view and set the title.
 * Only createView binds the wrapper for click counting and hides the container when there is no
 * image URL.
 */
package com.dratetia.support.ad.business.bigimage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.baidu.mobad.feeds.NativeResponse
import com.dratetia.support.ad.baidu.BaiduAdData
import com.dratetia.support.ad.baidu.nativead.BaiduBaseAdRenderer
import com.dratetia.support.ad.business.R
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.view.AdContainer
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.clutils.utils.AndroidUtils
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

/**
 * @param width 广告宽度（单位：px）
 */
class BaiduBigImageProvider(
    private val width: Int = (AndroidUtils.getScreenWidth(AdManager.getConfig().getContext()) * 0.8F).toInt()
) : BaiduBaseAdRenderer() {

    /**
     * 广告View
     * @param container 广告容器
     * @param ad 广告数据
     */
    override fun createNativeView(
        container: AdContainer,
        ad: NativeResponse
    ): View {

        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.provider_dialog_big_image_ad, parent, false)

        val ivContent: AdImageWrapperView = view.findViewById(R.id.ivContent)
        val adLogoView: ImageView = view.findViewById(R.id.ad_logo)

        val lp = ivContent.layoutParams
        // The wrapper is 32dp narrower than the provider width. With the default width on a 1080px
        // screen (864px) and 32dp converting to 96px, it is 768px.
        lp.width = width - DensityUtils.dip2px(32F)
        // The height follows the main picture's aspect ratio only when both sizes are positive.
        // Integer division truncates, so a 768px width and a 1280x720 picture give 432.
        lp.height = if (ad.getMainPicHeight() > 0 && ad.getMainPicWidth() > 0) {
            lp.width * ad.getMainPicHeight() / ad.getMainPicWidth()
        } else {
            lp.width * 320 / 640
        }
        ivContent.layoutParams = lp

        // The single image URL wins; otherwise the first of the multi-picture URLs is used.
        val url = if (!ad.getImageUrl().isNullOrBlank()) {
            ad.getImageUrl()
        } else {
            if (ad.getMultiPicUrls().isNotEmpty()) {
                ad.getMultiPicUrls()[0]
            } else {
                ""
            }
        }


        ImageLoader.load(view.context, ImageRequest.Builder().url(url).into(view.findViewById(R.id.image)).build())

        view.findViewById<TextView>(R.id.tvAtlasTitle).text = ad.getTitle()

        // The logo view is hidden when the ad has no logo URL and is shown and loaded otherwise.
        if (ad.getAdLogoUrl().isNullOrBlank()) {
            adLogoView.visibility = View.GONE
        } else {
            adLogoView.visibility = View.VISIBLE
            ImageLoader.load(container.context, ImageRequest.Builder().url(ad.getAdLogoUrl()).into(adLogoView).build())
        }

        return view
    }

    /**
     * 单个广告的View
     * @param container 广告容器
     * @param parent 外层容器
     * @param data 广告数据
     */
    override fun createView(
        container: AdContainer,
        parent: ViewGroup,
        data: BaiduAdData
    ): View {

        // Without an image URL the container is hidden and a bare placeholder View is returned, so
        // the caller still gets a non-null View.
        if (data.getImageUrl().isNullOrBlank()) {
            container.visibility = View.GONE
            return View(container.context)
        }

        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.provider_dialog_big_image_ad, parent, false)

        val ivContent: AdImageWrapperView = view.findViewById(R.id.ivContent)

        val lp = ivContent.layoutParams

        lp.width = width - DensityUtils.dip2px(32F)
        // A missing size or an image width of zero takes the 2:1 fallback.
        lp.height = if (data.getHeight() != null && data.getWidth() != null && data.getWidth() != 0) {
            lp.width * data.getHeight()!! / data.getWidth()!!
        } else {
            lp.width * 320 / 640
        }
        ivContent.layoutParams = lp

        // Unlike createNativeView, this path registers the data on the wrapper for click counting.
        ivContent.bindAd(AdImageWrapperView.COUNT_CLICK, data)
        ImageLoader.load(view.context, ImageRequest.Builder().url(data.getImageUrl()).into(view.findViewById(R.id.image)).build())

        view.findViewById<TextView>(R.id.tvAtlasTitle).text = data.getName()

        return view
    }
}
