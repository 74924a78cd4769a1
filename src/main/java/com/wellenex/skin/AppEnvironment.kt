package com.wellenex.skin

import android.content.Context

/** The environment the app runs in: CustomApplication hands on its test-environment setting and its context. */
object AppEnvironment {
    /** True in the test environment, where the plain-http test hosts are used. */
    var isTestEnvironment = false

    lateinit var context: Context

    /** The zones of the skin's ads; the interstitial's is read each time it is asked for. */
    class AdPlacements(private val interstitial: () -> String?) {
        fun getInterstitialId(): String? = interstitial()
    }

    var adPlacements: AdPlacements? = null

    /** The player's uid, which the detailed ad reports match against (ad_report_detail_match); the app provides it. */
    class PlayerUid(val uidProvider: () -> String?)

    private var playerUid: PlayerUid? = null

    fun playerUid(): PlayerUid? = playerUid

    fun setPlayerUid(uid: PlayerUid) {
        playerUid = uid
    }
}
