package com.wellenex.skin.config.record

/** Records each show of a kind of ad: its last time and how many there were. */
object ShowRecorder {
    fun recordShow(type: AdType, time: Long) {
        val prefs = TimeStore.prefs()
        prefs.edit().putLong("show_time_${type.key}", time)
            .putInt("show_count_${type.key}", prefs.getInt("show_count_${type.key}", 0) + 1).apply()
    }
}
