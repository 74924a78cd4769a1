package com.dratetia.support.ad.gdt.util

import android.net.Uri

/** Whether a link leads to GDT's own click tracking (a host under gdt.qq.com) rather than to an app. */
object GdtDeepLinkChecker {
    fun isGdtLink(link: String): Boolean {
        val host = Uri.parse(link).host ?: return false
        return host == "gdt.qq.com" || host.endsWith(".gdt.qq.com")
    }
}
