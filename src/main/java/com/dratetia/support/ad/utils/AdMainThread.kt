package com.dratetia.support.ad.utils

import android.os.Handler
import android.os.Looper

/** The main thread, where the library hands its results to callers. */
object AdMainThread {
    @JvmStatic
    val handler = Handler(Looper.getMainLooper())
}
