package com.dratetia.support.ad.data

import com.dratetia.support.ad.baidu.BaiduAdData
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.ks.data.KsAdData
import com.dratetia.support.ad.model.AdInfo
import com.dratetia.support.ad.pangolin.data.PangolinAdData

/**
 * Makes the ad of each entry of the ad server's reply: a CLAdData of an own ad, and the network's data of a Pangolin
 * (sdkId 1), GDT (2), Baidu (3) or Kuaishou (4) ad, whose code id is its supplier's advert id and whose type info ("<id>|<kind>")
 * defaults to the zone id. Other networks' entries are left to their own resolvers.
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
        entry.screenShot = sdk.sdkScreenShot
        val codeId = sdk.supplierAdvert?.advertId
        if (codeId.isNullOrBlank()) {
            return null
        }
        val typeInfo = sdk.adTypeInfo ?: id
        return when (sdk.sdkId) {
            1 -> PangolinAdData(entry, typeInfo, codeId, sdk.sdkExt)
            2 -> GDTAdData(entry, typeInfo, codeId, sdk.sdkExt, advert?.avatar, advert?.nickname, advert?.actionDesc)
            3 -> BaiduAdData(entry, typeInfo, codeId)
            4 -> KsAdData(entry, typeInfo, codeId, sdk.sdkExt)
            else -> null
        }
    }
}
