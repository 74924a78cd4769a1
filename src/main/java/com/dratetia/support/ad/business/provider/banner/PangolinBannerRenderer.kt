/*
 * Builds a Pangolin banner view: sizes the container to imageWidth by a fifth of it, inflates the
 * banner layout unattached, binds click counting on the wrapper and hands the image URL and target
 * view to ImageLoader.
 */
package com.dratetia.support.ad.business.provider.banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dratetia.support.ad.business.R
import com.dratetia.support.ad.pangolin.banner.express.PangolinBanner
import com.dratetia.support.ad.pangolin.data.PangolinAdData
import com.dratetia.support.ad.view.AdContainer
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

/**
 * Unlike the other banner renderers, imageWidth has no default and must be given by the caller.
 */
class PangolinBannerRenderer(private val imageWidth: Int) : PangolinBanner() {

    override fun createView(
        container: AdContainer,
        parent: ViewGroup,
        data: PangolinAdData
    ): View {
        val params = container.layoutParams
        // 这里写死了 比例 5:1的写法
        params.width = imageWidth
        // Integer division truncates: 1080 gives 216, and 1084 gives 216 as well.
        params.height = imageWidth / 5
        container.layoutParams = params

        val view =
            LayoutInflater.from(container.context).inflate(
                R.layout.clad_provider_banner_info_item,
                parent,
                false
            )

        val wrapperView = view.findViewById<AdImageWrapperView>(R.id.banner_ad_wrapper)
        val imageView = view.findViewById<ImageView>(R.id.banner_image)
        wrapperView.bindAd(AdImageWrapperView.COUNT_CLICK, data)

        val optionBuilder = ImageRequest.Builder()
        optionBuilder.url(data.imageUrl)
        optionBuilder.into(imageView)
        ImageLoader.load(view.context, optionBuilder.build())

        return view
    }

}
