package com.dratetia.support.ad.data

import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.model.AdInfo

/** Turns a zone's entries of the ad server's reply into ads: the first resolver of AdManager that makes one wins. */
class AdConverter {
    fun convert(id: String, ads: List<AdInfo>): List<AdData> = ads.map { info ->
        AdManager.resolvers.firstNotNullOfOrNull { it.createAdData(id, info) } ?: AdPlaceholder(id)
    }
}
