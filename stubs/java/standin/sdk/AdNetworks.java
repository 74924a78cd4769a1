/*
 * Shared by the ad SDK stand-ins (Pangolin, GDT, Kuaishou, Sigmob, Baidu): which code ids each network
 * serves, from its data file stubs/resources/standin/sdk/<network>.txt (a line each: the code id, then what else the
 * network tells of that ad, such as its interaction type; # starts a comment), and the main thread, where a network's
 * answers arrive as they would from its servers. A network's native ads (what it shows in the app's views) are in
 * <network>_native.json, by code id.
 */
package standin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdNetworks {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdNetworks() {
    }

    /** The network's line for the code id, split at spaces (the id first), or null when it doesn't serve it. */
    public static String[] find(String network, String codeId) {
        InputStream in = AdNetworks.class.getResourceAsStream("/standin/sdk/" + network + ".txt");
        if (in == null || codeId == null) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] fields = line.trim().split("\\s+");
                if (!line.startsWith("#") && fields[0].equals(codeId.trim())) {
                    return fields;
                }
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The number that the network's line gives after the code id, or the default when it gives none. */
    public static int number(String[] line, int defaultValue) {
        return line != null && line.length > 1 ? Integer.parseInt(line[1]) : defaultValue;
    }

    /** The native ad of the code id, from the network's <network>_native.json; null when it has none. */
    public static JSONObject nativeAd(String network, String codeId) {
        InputStream in = AdNetworks.class.getResourceAsStream("/standin/sdk/" + network + "_native.json");
        if (in == null || codeId == null) {
            return null;
        }
        try (in) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONObject(codeId);
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** Tells once that the view is in the app's window: at once when it is already, else when it gets there. */
    public static void whenShown(View view, Runnable shown) {
        if (view.isAttachedToWindow()) {
            answer(shown);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                view.removeOnAttachStateChangeListener(this);
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Runs the answer on the main thread, after the call that asked for it has returned. */
    public static void answer(Runnable answer) {
        MAIN.post(answer);
    }
}
