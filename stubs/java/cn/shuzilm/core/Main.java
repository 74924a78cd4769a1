/* Stand-in for shuzilm's device-id SDK entry cn.shuzilm.core.Main (the SDK is not served): getQueryID opens a query
 * for the app key and hands its new id to the listener; without an app key it throws, as the SDK can't work then. */
package cn.shuzilm.core;

import android.content.Context;

import java.util.UUID;

public final class Main {
    private Main() {
    }

    public static void getQueryID(Context context, String appKey, String event, int type, Listener listener) {
        if (appKey == null || appKey.isEmpty()) {
            throw new IllegalArgumentException("shuzilm needs the app key");
        }
        listener.handler(UUID.randomUUID().toString());
    }
}
