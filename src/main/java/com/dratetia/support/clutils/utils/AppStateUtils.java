package com.dratetia.support.clutils.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;

public final class AppStateUtils {
    private AppStateUtils() {
    }

    /** True when nothing can be shown with this context: it is null, or its activity is finishing or destroyed. */
    public static boolean isContextInvalid(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return context == null;
    }

    /** True when the activity behind this context (a dialog's themed wrapper included) is destroyed. */
    public static boolean isActivityDestroyed(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == null || context instanceof Activity && ((Activity) context).isDestroyed();
    }

    /** True when the app's process is not in the foreground: no activity of it is in front of the user. */
    public static boolean isAppBackground(Context context) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(process);
        return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
