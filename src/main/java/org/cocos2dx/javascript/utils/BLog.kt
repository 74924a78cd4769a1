package org.cocos2dx.javascript.utils

import android.util.Log

/** The app's log. */
object BLog {
    fun e(msg: String) {
        Log.e("BLog", msg)
    }
}
