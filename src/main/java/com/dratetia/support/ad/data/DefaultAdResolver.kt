package com.dratetia.support.ad.data

import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.ks.data.KsAdData
import com.dratetia.support.ad.model.AdInfo
import com.dratetia.support.ad.pangolin.data.PangolinAdData

/**
 * Makes the ad of each entry of the ad server's reply: a CLAdData of an own ad, and the network's data of a Pangolin
 * (sdkId 1), GDT (2) or Kuaishou (4) ad, whose slot is its supplier's advert id. Other networks' entries are left to
 * their own resolvers.
 */
class DefaultAdResolver : AdResolver {
    override fun createAdData(id: String, adInfo: AdInfo): AdData? {
        val advert = adInfo.supplierAdvert
        val showType = when {
            !adInfo.videoURL.isNullOrBlank() -> ShowType.Video
            adInfo.type == "textlink" -> ShowType.Text
            adInfo.type == "img" -> ShowType.Image
            else -> ShowType.Mixed
        }
        val entry = CLAdData(
            id, adInfo.name, adInfo.text, adInfo.imgURL ?: adInfo.imgUrl, adInfo.imgWidth, adInfo.imgHeight,
            adInfo.videoURL, showType, if (adInfo.imgType == 1) AdType.NonAd else AdType.Ad, adInfo.sourceMark,
            advert?.showUrls ?: listOfNotNull(adInfo.showURL), advert?.clickUrls.orEmpty(),
            advert?.macroOpenTag, advert?.macroCloseTag, advert?.packageName, advert?.instUrls
        )
        val sdk = adInfo.sdkResponse ?: return entry
        val slot = sdk.supplierAdvert?.advertId
        if (slot.isNullOrBlank()) {
            return null
        }
        return when (sdk.sdkId) {
            1 -> PangolinAdData(entry, slot, sdk.sdkExt)
            2 -> GDTAdData(entry, slot, sdk.sdkExt)
            4 -> KsAdData(entry, slot, sdk.sdkExt)
            else -> null
        }
    }
}
