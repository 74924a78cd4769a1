package cn.branonex.adstatistic.utils

import android.app.Application
import android.content.pm.PackageInfo
import android.os.Build

/** Facts of the app and the device for the uploads. */
object AdDeviceUtils {
    fun getAppInfo(application: Application): PackageInfo =
        application.packageManager.getPackageInfo(application.packageName, 0)

    fun osVersion(): String = Build.VERSION.RELEASE

    fun deviceModel(): String = Build.MODEL
}
