package com.dratetia.support.ad.api

import com.dratetia.support.ad.net.AdServerClient
import com.google.gson.Gson
import okhttp3.OkHttpClient

/** The library's HTTP parts for one-shot fetches: the client that AdServerClient shares, and Gson. */
object AdHttp {
    val client: OkHttpClient
        get() = AdServerClient.instance.client()

    val gson = Gson()
}
