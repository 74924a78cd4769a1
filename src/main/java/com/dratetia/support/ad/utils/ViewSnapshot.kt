package com.dratetia.support.ad.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object ViewSnapshot {
    /** The view as drawn now, or null while it has no size. */
    @JvmStatic
    fun capture(view: View): Bitmap? {
        if (view.width <= 0 || view.height <= 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
