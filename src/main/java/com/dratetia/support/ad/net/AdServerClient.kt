package com.dratetia.support.ad.net

import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.api.AdApi
import com.dratetia.support.ad.model.AdMessages
import com.dratetia.support.ad.utils.AdUrlUtils
import com.dratetia.support.clutils.utils.AndroidUtils
import com.dratetia.support.data.CLData
import okhttp3.OkHttpClient
import retrofit2.Call

/** The ad server's API (api.AdApi, at its @HostConfig host) and the HTTP client that the library shares. */
class AdServerClient private constructor() {
    private val server = CLData.create(AdApi::class.java)

    fun client(): OkHttpClient = CLData.client()

    /**
     * The ads of the zones. The request carries the device's and the app's params with the ad server's cookie,
     * the keys of the resources already preloaded (preloadedKeys), and the installed packages as appKeys.
     */
    fun fetchAds(ids: List<String>, preloadedKeys: String?, force: Boolean, useCache: Boolean): Call<AdMessages> {
        val query = AdUrlUtils.buildHeaderParams()
        query["force"] = if (force) "1" else "0"
        query["useCache"] = if (useCache) "1" else "0"
        val userAgent = AndroidUtils.defaultUserAgent(AdManager.getConfig().context)
        return AdApi.Defaults.requestAdsWithDefaults(
            server, userAgent, query, ids.joinToString(","), preloadedKeys.orEmpty(), null, 16, null
        )
    }

    companion object {
        val instance by lazy { AdServerClient() }
    }
}
