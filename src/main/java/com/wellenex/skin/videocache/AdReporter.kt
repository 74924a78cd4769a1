package com.wellenex.skin.videocache

import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.event.AdEventLogger

/**
 * Reports an SDK reward video's details for an action (pre, show, click, mClick): the network, what a click on it
 * does, the zone and the ad's uuid, through the library's event log.
 */
object AdReporter {
    fun reportTt(ad: Any?, action: String, interactionType: Int, adId: String, uuid: String?) =
        report("tt", action, interactionType, adId, uuid)

    fun reportKs(ad: Any?, action: String, interactionType: Int, adId: String, uuid: String?) =
        report("ks", action, interactionType, adId, uuid)

    private fun report(network: String, action: String, interactionType: Int, adId: String, uuid: String?) {
        AdEventLogger.logEvent(
            AdManager.getConfig().context, "ad_report_detail", "${network}_${action}_${interactionType}_${adId}_${uuid.orEmpty()}"
        )
    }
}
