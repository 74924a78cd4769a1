package com.dratetia.support.ad.data

import java.util.concurrent.ConcurrentHashMap

/** The last ad that each zone delivered, by zone id. */
class AdCache private constructor() {
    private val ads = ConcurrentHashMap<String, AdData>()

    fun get(id: String): AdData? = ads[id]

    fun put(id: String, ad: AdData) {
        ads[id] = ad
    }

    fun clear() {
        ads.clear()
    }

    companion object {
        @JvmField
        val instance = AdCache()
    }
}
