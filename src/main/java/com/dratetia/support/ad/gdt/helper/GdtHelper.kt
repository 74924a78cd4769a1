package com.dratetia.support.ad.gdt.helper

import android.app.Activity
import android.content.Context

/** What GDT needs of a context to show its ads. */
object GdtHelper {
    /** What GDT's SDK shows an ad in: the activity that the context is, or null when it is none (GDT can't show). */
    fun asActivity(context: Context): Activity? = context as? Activity
}
