package cn.branonex.adstatistic.utils

import android.util.Log
import cn.branonex.adstatistic.AdStatistic

/** The statistics' log, written in debug mode (AdStatistic.setDebug). */
object AdLogger {
    fun log(message: String) {
        if (AdStatistic.INSTANCE.isDebug) {
            Log.d("AdStatistic", message)
        }
    }
}
