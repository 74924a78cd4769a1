package com.wellenex.skin.util

import okhttp3.OkHttpClient

/** The one OkHttpClient of the skin's requests. */
object HttpClientHolder {
    val client = OkHttpClient()
}
