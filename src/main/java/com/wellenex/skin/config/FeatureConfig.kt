package com.wellenex.skin.config

import com.google.gson.JsonObject

/** The feature settings of the remote config (its section "b"), as last fetched. */
object FeatureConfig {
    @Volatile
    var config = JsonObject()
        private set

    fun update(config: JsonObject) {
        this.config = config
    }
}
