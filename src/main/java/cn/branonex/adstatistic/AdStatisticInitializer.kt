package cn.branonex.adstatistic

import cn.branonex.adstatistic.utils.AdStatisticPrefs

/** Runs in AdStatistic.init once the config is set: keeps the time of the first init, which the day index counts from. */
object AdStatisticInitializer {
    fun init() {
        AdStatisticPrefs.keepFirstInitTime(System.currentTimeMillis())
    }
}
