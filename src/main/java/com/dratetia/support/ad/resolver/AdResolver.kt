package com.dratetia.support.ad.resolver

import com.dratetia.support.ad.model.AdMessages

object AdResolver {
    fun resolveKey(vararg ids: String): String? = null

    fun preload(preload: List<AdMessages.Preload>) {
    }
}
