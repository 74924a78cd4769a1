package cn.branonex.adstatistic.utils

import android.content.Context
import android.content.SharedPreferences
import cn.branonex.adstatistic.AdStatistic
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * The statistics' prefs: the first channel, the ad data of the last upload, whether the first
 * startup is still to be reported, the time of the first init, and the server's cake.
 */
object AdStatisticPrefs {
    private const val CHANNEL = "channel"
    private const val AD_DATA = "ad_data"
    private const val STARTUP_REPORTED = "startup_reported"
    private const val FIRST_INIT_TIME = "first_init_time"
    private const val CAKE = "cake"

    private fun prefs(context: Context = AdStatistic.INSTANCE.application): SharedPreferences =
        context.getSharedPreferences("ad_statistic", Context.MODE_PRIVATE)

    fun getChannel(): String? = prefs().getString(CHANNEL, null)

    fun setChannel(channel: String?) = prefs().edit().putString(CHANNEL, channel).apply()

    fun getAdData(): String? = prefs().getString(AD_DATA, null)

    fun saveAdData(data: String) = prefs().edit().putString(AD_DATA, data).apply()

    fun isStartupPending(): Boolean = !prefs().getBoolean(STARTUP_REPORTED, false)

    fun markStartupReported() = prefs().edit().putBoolean(STARTUP_REPORTED, true).apply()

    /** Keeps the first time given; later ones leave it. */
    fun keepFirstInitTime(time: Long) {
        if (!prefs().contains(FIRST_INIT_TIME)) {
            prefs().edit().putLong(FIRST_INIT_TIME, time).apply()
        }
    }

    /** Today's day, counted in local calendar days from the first init's day, which is day 1. */
    fun getDayIndex(): Int {
        val now = System.currentTimeMillis()
        return (localDay(now) - localDay(prefs().getLong(FIRST_INIT_TIME, now)) + 1).toInt()
    }

    private fun localDay(time: Long): Long = TimeUnit.MILLISECONDS.toDays(time + TimeZone.getDefault().getOffset(time))

    fun getCake(context: Context): String = prefs(context).getString(CAKE, null) ?: ""

    fun saveCake(context: Context, cake: String) = prefs(context).edit().putString(CAKE, cake).apply()
}
