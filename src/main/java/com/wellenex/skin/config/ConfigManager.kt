package com.wellenex.skin.config

import kotlin.concurrent.thread

/** Fetches the remote config; the start calls it once at launch. */
object ConfigManager {
    /** Runs FetchConfigTask off the main thread (its request blocks). */
    fun fetch() {
        thread { FetchConfigTask.INSTANCE.invoke() }
    }
}
