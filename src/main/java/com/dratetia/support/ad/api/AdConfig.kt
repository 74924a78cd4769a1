package com.dratetia.support.ad.api

import com.dratetia.support.ad.net.AdApi
import com.google.gson.Gson
import okhttp3.OkHttpClient

/** The library's HTTP parts for one-shot fetches: the client that net.AdApi shares, and Gson. */
object AdConfig {
    val client: OkHttpClient
        get() = AdApi.instance.client()

    val gson = Gson()
}
