package com.dratetia.support.ad.gdt.helper

import android.app.Activity
import android.content.Context
import com.dratetia.support.clutils.utils.AppStateUtils

/** Whether GDT can show its ads with a context. */
object GdtHelper {
    /** What GDT's SDK shows an ad in: the activity that the context is, or null when it is none (GDT can't show). */
    fun getSdk(context: Context): Activity? = context as? Activity

    /** Whether nothing can be shown with the context: it is gone, or its activity is finishing or destroyed. */
    fun isBlocked(context: Context): Boolean = AppStateUtils.isContextInvalid(context)
}
