package com.dratetia.support.ad.business.utils

import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.event.AdEventLogger

/**
 * What is known of the video ad being shown (its kind, 1 reward or 2 full screen; what a click on it does; whether
 * its deep link opens), reported with its click and its completion.
 */
object AdTrackingHelper {
    var videoType = 0
    var interactionType = -1
    var adId = ""
    var isDeepLinkOpen = false
    var deepLinkUrl: String? = null

    fun reportClick() = report("视频点击")

    fun reportComplete() = report("视频完成")

    private fun report(action: String) {
        val deepLink = if (isDeepLinkOpen) deepLinkUrl else null
        AdEventLogger.logEvent(
            AdManager.getConfig().context, "bu_video_ads",
            "${action}_${videoType}_${interactionType}_${deepLink ?: "none"}_$adId"
        )
    }
}
