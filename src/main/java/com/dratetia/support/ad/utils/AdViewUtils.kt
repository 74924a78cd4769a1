package com.dratetia.support.ad.utils

import android.graphics.Rect
import android.view.View

object AdViewUtils {
    /** Whether the view is on screen: shown, and some of it inside the window. */
    fun isVisible(view: View): Boolean = view.isShown && view.getGlobalVisibleRect(Rect())
}
