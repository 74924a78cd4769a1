/* Stand-in for tongdun's cn.tongdun.android.shell.FMAgent (the SDK is not served): onEvent returns the device token
 * ("black box") that the app hands to its server, here the device's facts and the time, Base64-encoded. */
package cn.tongdun.android.shell;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class FMAgent {
    private FMAgent() {
    }

    public static String onEvent(Context context) {
        String facts = Build.BRAND + '|' + Build.MODEL + '|' + Build.VERSION.RELEASE + '|'
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + '|'
                + System.currentTimeMillis();
        return Base64.encodeToString(facts.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
