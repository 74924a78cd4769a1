package com.dratetia.support.ad.data

import com.dratetia.support.ad.model.AdInfo

/** Makes a CLAdData of each own ad of the ad server's reply; a network's entry (with an sdkResponse) is left to others. */
class DefaultAdResolver : AdResolver {
    override fun createAdData(id: String, adInfo: AdInfo): AdData? {
        if (adInfo.sdkResponse != null) {
            return null
        }
        val advert = adInfo.supplierAdvert
        val showType = when {
            !adInfo.videoURL.isNullOrBlank() -> ShowType.Video
            adInfo.type == "textlink" -> ShowType.Text
            adInfo.type == "img" -> ShowType.Image
            else -> ShowType.Mixed
        }
        return CLAdData(
            id, adInfo.name, adInfo.text, adInfo.imgURL ?: adInfo.imgUrl, adInfo.imgWidth, adInfo.imgHeight,
            adInfo.videoURL, showType, if (adInfo.imgType == 1) AdType.NonAd else AdType.Ad, adInfo.sourceMark,
            advert?.showUrls ?: listOfNotNull(adInfo.showURL), advert?.clickUrls.orEmpty(),
            advert?.macroOpenTag, advert?.macroCloseTag, advert?.packageName, advert?.instUrls
        )
    }
}
