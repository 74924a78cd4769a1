package com.wellenex.skin.config

import com.google.gson.JsonObject
import com.wellenex.skin.config.record.AdType

/** The skin's ad switches from the remote config (its section "c"), as last fetched: {"<kind>": true|false}. */
object AdConfig {
    @Volatile
    private var config = JsonObject()

    fun update(config: JsonObject) {
        this.config = config
    }

    /** Whether the config enables this kind of ad; a kind that it doesn't name is off. */
    fun isEnabled(type: AdType): Boolean = config.get(type.key)?.asBoolean ?: false
}
