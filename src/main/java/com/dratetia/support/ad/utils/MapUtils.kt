package com.dratetia.support.ad.utils

import java.util.Collections

object MapUtils {
    /** A map that several threads may use at once, keeping its insertion order. */
    fun safeMap(): MutableMap<String, String> = Collections.synchronizedMap(LinkedHashMap())
}
