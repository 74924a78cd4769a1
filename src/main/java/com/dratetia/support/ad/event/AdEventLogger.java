/*
 * Sends analytics events through UMPostUtils, with the label as the single map key and 1.0 as its
 * value. A null context skips the event entirely. In debug builds the event is also written to
 * logcat.
 */
package com.dratetia.support.ad.event;

import analytics.event.report.UMPostUtils;

import android.content.Context;
import android.util.Log;

import com.dratetia.support.clutils.utils.DebugUtils;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AdEventLogger {

    /**
     * 记录AdEvent
     */
    public static final void logEvent(Context context, String eventId, String label) {
        Intrinsics.checkNotNullParameter(eventId, "eventId");
        Intrinsics.checkNotNullParameter(label, "label");
        if (context != null) {
            if (DebugUtils.isDebug()) {
                Log.i("事件", eventId + " - " + label);
            }
            Map<String, Double> labels = new HashMap<>();
            labels.put(label, 1.0);
            UMPostUtils.onEventMap(context, eventId, labels);
        }
    }

    /**
     * Seconds since startMillis as a float. A start 1500 ms ago gives 1.5, and a start in the
     * future gives a negative value.
     */
    public static final float elapsedSeconds(long startMillis) {
        return ((float) (System.currentTimeMillis() - startMillis)) / 1000.0f;
    }
}
