package com.dratetia.support.clutils.util;

import android.app.Activity;
import android.content.Context;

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
}
