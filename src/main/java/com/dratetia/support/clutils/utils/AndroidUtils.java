package com.dratetia.support.clutils.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The app's own facts: its version, and the values that its manifest's meta-data gives. */
public final class AndroidUtils {
    private AndroidUtils() {
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The distribution channel (meta-data UMENG_CHANNEL). */
    public static String getChannel(Context context) {
        return getMetaData(context, "UMENG_CHANNEL", null);
    }

    /** The app's key at its servers (meta-data APP_KEY). */
    public static String getAppKey(Context context) {
        return getMetaData(context, "APP_KEY", null);
    }

    public static String getMetaData(Context context, String name, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? defaultValue : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }
}
