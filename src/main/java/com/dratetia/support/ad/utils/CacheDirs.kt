package com.dratetia.support.ad.utils

import android.content.Context
import java.io.File

object CacheDirs {
    /** Where the library keeps files it only needs for a while: the app's cache directory. */
    @JvmStatic
    fun getCacheDir(context: Context): File = context.cacheDir
}
