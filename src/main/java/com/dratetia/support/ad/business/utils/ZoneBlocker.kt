package com.dratetia.support.ad.business.utils

import java.util.Collections

/** The keys of the ads that were used once and are not offered again. */
object ZoneBlocker {
    private val blocked = Collections.synchronizedSet(HashSet<String>())

    fun block(key: String) {
        blocked.add(key)
    }

    fun isBlocked(key: String): Boolean = key in blocked
}
