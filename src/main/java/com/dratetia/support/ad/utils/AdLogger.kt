package com.dratetia.support.ad.utils

import android.util.Log
import com.dratetia.support.clutils.utils.DebugUtils

/** The ad library's log, under the tag "AdLog": info lines only in a debug build, errors always. */
object AdLogger {
    private const val TAG = "AdLog"

    fun info(message: String) {
        if (DebugUtils.isDebug()) {
            Log.i(TAG, message)
        }
    }

    fun error(message: String, throwable: Throwable) {
        Log.e(TAG, message, throwable)
    }
}
