package com.dratetia.support.clutils.log;

import android.util.Log;

/** The clutils log: one line under the tag "AppLogger". */
public final class AppLogger {
    private AppLogger() {
    }

    public static void log(String message) {
        Log.d("AppLogger", message);
    }
}
