package org.cocos2dx.javascript.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.net.URL

/** Downloads and decodes an image off the main thread; calls back on the main thread with (bitmap, url), or nulls. */
class BitmapDownloadHelper {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun getBitmapFromUrl(url: String?, callback: (Bitmap?, String?) -> Unit) {
        Thread {
            val bitmap = try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
            mainHandler.post { callback(bitmap, if (bitmap == null) null else url) }
        }.start()
    }
}
