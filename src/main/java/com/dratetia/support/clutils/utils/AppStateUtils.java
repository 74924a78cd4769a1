package com.dratetia.support.clutils.utils;

import android.app.Activity;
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

    /** True when no activity of the app is in the foreground. */
    public static boolean isBackground(Context context) {
        android.app.ActivityManager.RunningAppProcessInfo info = new android.app.ActivityManager.RunningAppProcessInfo();
        android.app.ActivityManager.getMyMemoryState(info);
        return info.importance != android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
