package com.dratetia.support.ad.utils

import android.content.Context
import com.dratetia.support.ad.AdManager

/** The ad server's cookie: stored from a reply, sent back with the next requests. */
object AdCookies {
    private const val PREFS = "ad_cookies"
    private const val KEY = "cookie"

    private fun prefs() = AdManager.getConfig().context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun store(cookie: String) {
        prefs().edit().putString(KEY, cookie).apply()
    }

    fun getCookie(): String = prefs().getString(KEY, null).orEmpty()
}
