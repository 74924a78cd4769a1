package com.wellenex.skin.config.record

import android.content.Context
import android.content.SharedPreferences
import com.wellenex.skin.AppEnvironment

/** The times that the skin records (shows, closes), kept across launches. */
object TimeStore {
    internal fun prefs(): SharedPreferences =
        AppEnvironment.context.getSharedPreferences("skin_records", Context.MODE_PRIVATE)

    fun putTime(key: RecordKey, time: Long) {
        prefs().edit().putLong(key.key, time).apply()
    }

    fun getTime(key: RecordKey): Long = prefs().getLong(key.key, 0)
}
