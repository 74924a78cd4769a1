package com.dratetia.support.ad.utils

import android.app.Application
import android.content.ComponentCallbacks

/** Registers the library's callbacks for the app's configuration and memory events. */
object ConfigRegistry {
    fun register(application: Application, callbacks: ComponentCallbacks) {
        application.registerComponentCallbacks(callbacks)
    }
}
