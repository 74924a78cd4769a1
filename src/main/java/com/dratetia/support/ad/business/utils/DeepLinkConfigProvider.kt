package com.dratetia.support.ad.business.utils

import com.wellenex.skin.config.RemoteConfig

/** The deep-link switch of the remote config's feature settings (deepLinkControl, "1" on). */
object DeepLinkConfigProvider {
    class DeepLinkConfig(val deepLinkControl: String?)

    fun getConfig(): DeepLinkConfig? = RemoteConfig.get("deepLinkControl")?.let { DeepLinkConfig(it) }
}
