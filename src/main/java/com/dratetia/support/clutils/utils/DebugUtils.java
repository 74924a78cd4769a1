package com.dratetia.support.clutils.utils;

/** Whether the app runs as a debug build: the library's debug logs are written only then. */
public final class DebugUtils {
    private static volatile boolean debug;

    private DebugUtils() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }
}
