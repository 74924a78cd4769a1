/*
 * Registers a receiver on the application for newly added packages. The handler gets the raw data
 * string, with its "package:" prefix, and strips the prefix itself if it needs the bare package
 * name.
 */
package com.dratetia.support.ad.utils

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/** Hands the data of each package-added broadcast ("package:<name>") to its handler. */
class ApkInstallReceiver private constructor(private val handler: (String?) -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        handler(intent.dataString)
    }

    companion object {
        fun register(application: Application, handler: (String?) -> Unit) {
            val filter = IntentFilter(Intent.ACTION_PACKAGE_ADDED)
            // Package-added broadcasts carry a package URI as their data, so without this scheme
            // the filter would match none of them.
            filter.addDataScheme("package")
            application.registerReceiver(ApkInstallReceiver(handler), filter)
        }
    }
}
