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

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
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

    /** The device's Android ID (data upload a8). */
    @android.annotation.SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /** The Wi-Fi MAC address (data upload a9), null when the device doesn't give it. */
    public static String getWifiMacAddress(Context context) {
        try {
            java.net.NetworkInterface wlan = java.net.NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return null;
            }
            StringBuilder text = new StringBuilder();
            for (byte b : mac) {
                text.append(text.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return text.toString();
        } catch (java.net.SocketException e) {
            return null;
        }
    }

    /** The mobile network's operator name (data upload a10). */
    public static String getNetworkOperatorName(Context context) {
        android.telephony.TelephonyManager telephony =
                (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony == null ? "" : telephony.getNetworkOperatorName();
    }

    /** The system language as a tag such as zh-CN (data upload a16). */
    public static String getLanguageTag(Context context) {
        return context.getResources().getConfiguration().locale.toLanguageTag();
    }

    /** The time zone's id (data upload a17). */
    public static String getTimeZoneId(Context context) {
        return java.util.TimeZone.getDefault().getID();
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

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /** The screen's width in pixels, as this context's resources give it. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The screen's height in pixels, as this context's resources give it. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen's width in pixels. */
    public static int getDisplayWidth() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** The screen's height in pixels. */
    public static int getDisplayHeight() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getDensityDPI() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    public static float getDensity() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }

    /** The advertising id: it comes from the device maker's id service, which the app does not carry, so null. */
    public static String getIdfa(Context context) {
        return null;
    }

    /** The app's own id of this device, kept across launches. */
    public static String getDbId(Context context) {
        return DeviceUuidFactory.getIns(context).getDeviceUuid().toString();
    }

    /** The device's brand, model and Android version, as "brand|model|version". */
    public static String getDeviceInfo(Context context) {
        return getBrand() + "|" + getModel() + "|" + android.os.Build.VERSION.RELEASE;
    }

    /** The user agent that the system's WebView sends. */
    public static String defaultUserAgent(Context context) {
        return android.webkit.WebSettings.getDefaultUserAgent(context);
    }
}
