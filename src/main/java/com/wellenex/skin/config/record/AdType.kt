package com.wellenex.skin.config.record

/** The kinds of ad that the skin shows; key names the kind in the remote config. */
sealed class AdType(val key: String) {
    object Interstitial : AdType("interstitial")
}
