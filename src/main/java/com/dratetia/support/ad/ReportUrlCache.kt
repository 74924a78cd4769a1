package com.dratetia.support.ad

import java.util.concurrent.ConcurrentHashMap

/** The install URLs of the download ads that were clicked, by package name, until the package is installed. */
class ReportUrlCache private constructor() {
    val reportUrls: MutableMap<String, Entry> = ConcurrentHashMap()

    class Entry(val packageName: String?, val installUrls: List<String>)

    companion object {
        @JvmStatic
        val instance = ReportUrlCache()
    }
}
