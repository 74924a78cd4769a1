package analytics.event.report;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/** Posts the app's events to Umeng. */
public final class UMPostUtils {
    private UMPostUtils() {
    }

    /** One event with its labels, each counted by its value. */
    public static void onEventMap(Context context, String eventId, Map<String, Double> labels) {
        MobclickAgent.onEventObject(context, eventId, new HashMap<String, Object>(labels));
    }
}
