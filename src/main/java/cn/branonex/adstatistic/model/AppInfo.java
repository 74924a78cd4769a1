/*
 * Copies three values out of a PackageInfo at construction. The fields are private and have no
 * getters, so only reflection-based serialization such as Gson can read them.
 */
package cn.branonex.adstatistic.model;

import android.content.pm.PackageInfo;

/** The app's package, version name and version code. */
public final class AppInfo {
    private final String packageName;
    private final String versionName;
    private final int versionCode;

    public AppInfo(PackageInfo info) {
        packageName = info.packageName;
        versionName = info.versionName;
        versionCode = info.versionCode;
    }
}
