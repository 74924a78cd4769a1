/*
 * Renders a CL banner inside a container that already holds the banner layout. With no image the
 * container is hidden; otherwise it is resized to imageWidth wide at a fixed ratio, the image is
 * loaded into the drawee view and the wrapper counts clicks.
 */
package com.dratetia.support.ad.business.provider.banner

import android.view.View
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.business.R
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.CLAdData
import com.dratetia.support.ad.view.AdContainer
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.ad.view.AdProvider.Provider
import com.dratetia.support.clutils.utils.AndroidUtils
import com.facebook.drawee.view.SimpleDraweeView

class CLBannerRenderer(
    private val imageWidth: Int = AndroidUtils.getScreenWidth(AdManager.config.context)
) : Provider() {
    override fun getLayoutId(): Int {
        return R.layout.clad_provider_banner_info_item
    }

    override fun canHandle(data: AdData): Boolean {
        return data is CLAdData
    }

    override fun render(
        container: AdContainer,
        data: AdData
    ) {
        if (data.imageUrl.isNullOrBlank()) {
            container.visibility = View.GONE
            return
        }

        val wrapperView = container.findViewById<AdImageWrapperView>(R.id.banner_ad_wrapper)

        val params = container.layoutParams

        params.width = imageWidth
        // Height is width divided by 4.12, truncated; with a 1080-pixel width it is 262.
        params.height = (imageWidth / 4.12f).toInt()

        container.layoutParams = params

        val imageView = container.findViewById<SimpleDraweeView>(R.id.banner_image)

        imageView.setImageURI(data.imageUrl)

        wrapperView.bindAd(AdImageWrapperView.COUNT_CLICK, data)
    }

}
