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

    /** "pad" on a large screen, else "phone". */
    public static String getProductType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }

    /** The screen's width x height in pixels. */
    public static String getScreenSize(Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** The screen's density (pixels per dp). */
    public static String getScreenDensity(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().density);
    }
}
