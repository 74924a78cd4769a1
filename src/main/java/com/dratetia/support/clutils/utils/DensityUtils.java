package com.dratetia.support.clutils.utils;

import android.content.res.Resources;

public final class DensityUtils {
    private DensityUtils() {
    }

    /** Pixels for a size in dp on this device's screen, rounded. */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
