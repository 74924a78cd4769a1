package com.dratetia.support.ad

import android.content.ComponentCallbacks
import android.content.res.Configuration
import com.dratetia.support.ad.data.AdCache

/** The library's answer to the app's configuration and memory events: on low memory the loaded ads are let go. */
class ConfigCallbacks private constructor() : ComponentCallbacks {
    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    override fun onLowMemory() {
        AdCache.instance.clear()
    }

    companion object {
        val instance = ConfigCallbacks()
    }
}
