/*
 * Sends a one-off GET to a URL when run and closes the response without reading it, reporting only
 * URLs that fail with an "unexpected url" error.
 */
package com.dratetia.support.ad.api

import analytics.event.report.UMPostUtils
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.net.AdServerClient
import com.dratetia.support.ad.utils.AdUrlUtils
import com.dratetia.support.clutils.utils.AndroidUtils
import com.dratetia.support.clutils.utils.IoUtils
import okhttp3.Request

class UrlPingTask(private val url: String, private val userAgent: String? = null) : Runnable {

    override fun run() {
        // A blank URL returns at once, with no request and no report.
        if (url.isBlank()) {
            return
        }
        try {
            val isAdServer = AdUrlUtils.isTrustedUrl(url)
            // Only URLs that pass isTrustedUrl get the common parameters; all others go out
            // unchanged.
            val convertUrl = if (isAdServer) AdUrlUtils.appendCommonParams(url) else url
            val request = Request.Builder()
                .url(convertUrl)
                .addHeader(
                    "User-Agent",
                    if (!userAgent.isNullOrEmpty()) userAgent else AndroidUtils.defaultUserAgent(
                        AdManager.getConfig().context
                    )
                )
                .addHeader("connection", "close")
                .build()
            // The call blocks the running thread; the body is never read, and closing the response
            // releases the connection.
            val response = AdServerClient.instance.client().newCall(request).execute()
            IoUtils.closeQuietly(response)
        } catch (e: Exception) {
            // Only exceptions whose message contains this text are reported, keyed by at most the
            // first 20 characters, so a 45-character URL gives a 20-character key; every other
            // failure is dropped silently.
            if (e.message?.contains("unexpected url") == true) {
                val map = HashMap<String, Double?>()
                val min = Math.min(url.length, 20)
                map[url.substring(0, min)] = 1.0
                UMPostUtils.onEventMap(
                    AdManager.getConfig().context, "clmsg_report_error_url", map
                )
            }
        }
    }
}
