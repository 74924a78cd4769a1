/*
 * Stand-in for the game's own server (game-test.example): POST /device/upload stores the posted device JSON
 * (URL-decoded), keyed by its a1 (the device id), and replies with code 0, or code 1 for a body that is no such object.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GameApiHandlers {
    private static final Map<String, JsonObject> DEVICES = new ConcurrentHashMap<>();

    private GameApiHandlers() {
    }

    /** The device data last stored for a device id, or null. */
    public static JsonObject device(String a1) {
        return DEVICES.get(a1);
    }

    static void uploadDevice(HttpExchange exchange) throws IOException {
        StandInServer.Request request = StandInServer.record(exchange);
        JsonElement a1 = null;
        JsonObject device = null;
        try {
            String json = URLDecoder.decode(new String(request.body, StandardCharsets.UTF_8), StandardCharsets.UTF_8);
            device = JsonParser.parseString(json).getAsJsonObject();
            a1 = device.get("a1");
        } catch (RuntimeException e) {
            // not URL-encoded JSON: answered below
        }
        if (a1 == null || !a1.isJsonPrimitive()) {
            StandInServer.reply(exchange, 400, "application/json",
                    "{\"code\":1,\"msg\":\"no device object with a1\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        DEVICES.put(a1.getAsString(), device);
        StandInServer.reply(exchange, 200, "application/json", "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
    }
}
