package com.wellenex.skin.config

/** One value of the remote config's feature settings (section "b", as FeatureConfig holds it), as text. */
object RemoteConfig {
    fun get(key: String): String? = FeatureConfig.config.get(key)?.takeUnless { it.isJsonNull }?.asString
}
