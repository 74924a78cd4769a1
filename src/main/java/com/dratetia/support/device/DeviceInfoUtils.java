package com.dratetia.support.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

/** The device's hardware facts for the data upload. */
public final class DeviceInfoUtils {
    private DeviceInfoUtils() {
    }

    /** Total memory in bytes (a13). */
    public static String getTotalMemory(Context context) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        return String.valueOf(memory.totalMem);
    }

    /** Total internal storage in bytes (a14). */
    public static String getTotalStorage(Context context) {
        return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
    }

    /** The CPU's ABIs, most preferred first (a15). */
    public static String getSupportedAbis(Context context) {
        return String.join(",", Build.SUPPORTED_ABIS);
    }
}
