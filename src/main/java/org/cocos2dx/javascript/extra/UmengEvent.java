package org.cocos2dx.javascript.extra;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** The app's Umeng events. */
public final class UmengEvent {
    private UmengEvent() {
    }

    /** Reports the event id to Umeng, with its description as the label. */
    public static void suoa(Context context, String id, String description) {
        MobclickAgent.onEvent(context, id, description);
    }
}
