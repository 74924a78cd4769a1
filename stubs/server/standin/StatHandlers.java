/*
 * Stand-in for the statistics server (stat-test.example). POST /stat/event takes an upload: it gunzips the body,
 * checks sign = MD5(body + the code's salt), stores its events and stats, and answers {code: 0, data: {allConfig}}
 * with the ad data that stubs/server/data/stat_ad_data.json gives for the appChannel, setting X-CL-Cake (the
 * CL-Cake it got, else a new one). POST /stat/keys?adId=... answers {code, data} with that ad id's ad data, without a cake. A bad
 * sign, or a channel or ad id without ad data, gets a non-zero code.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public final class StatHandlers implements HttpHandler {
    private static final String SALT = "SIGN_SALT_PLACEHOLDER";
    private static final List<JsonObject> EVENTS = new CopyOnWriteArrayList<>();
    private static final List<JsonObject> STATS = new CopyOnWriteArrayList<>();

    /** The events stored from the uploads, oldest first. */
    public static List<JsonObject> events() {
        return EVENTS;
    }

    /** The stats stored from the uploads, oldest first. */
    public static List<JsonObject> stats() {
        return STATS;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StandInServer.Request request = StandInServer.record(exchange);
        switch (request.uri.getPath()) {
            case "/stat/event":
                event(exchange, request);
                break;
            case "/stat/keys":
                answer(exchange, adData("adIds", request.query.get("adId")));
                break;
            default:
                StandInServer.reply(exchange, 404, "text/plain", "no such path".getBytes());
        }
    }

    private static void event(HttpExchange exchange, StandInServer.Request request) throws IOException {
        String body = new String(new GZIPInputStream(new ByteArrayInputStream(request.body)).readAllBytes(),
                StandardCharsets.UTF_8);
        if (!md5(body + SALT).equals(request.query.get("sign"))) {
            StandInServer.reply(exchange, 200, "application/json", "{\"code\":1001}".getBytes());
            return;
        }
        JsonObject adData = adData("channels", request.query.get("appChannel"));
        if (adData != null) {
            JsonObject upload = JsonParser.parseString(body).getAsJsonObject();
            store(upload.get("event"), EVENTS);
            store(upload.get("stats"), STATS);
            String cake = request.headers.getFirst("CL-Cake");
            exchange.getResponseHeaders().set("X-CL-Cake", cake != null ? cake : UUID.randomUUID().toString());
        }
        answer(exchange, adData);
    }

    /** {code: 0, data: the ad data}, or code 1002 when there are none. */
    private static void answer(HttpExchange exchange, JsonObject adData) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", adData != null ? 0 : 1002);
        answer.add("data", adData);
        StandInServer.reply(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void store(JsonElement list, List<JsonObject> into) {
        if (list != null && list.isJsonArray()) {
            for (JsonElement item : list.getAsJsonArray()) {
                into.add(item.getAsJsonObject());
            }
        }
    }

    /** The ad data under a name in one section of the data file, or null. */
    private static JsonObject adData(String section, String name) throws IOException {
        String text = Files.readString(new File(StandInServer.DATA, "stat_ad_data.json").toPath());
        JsonObject names = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject(section);
        return name != null && names.has(name) ? names.getAsJsonObject(name) : null;
    }

    private static String md5(String text) {
        return StandInServer.md5(text.getBytes(StandardCharsets.UTF_8));
    }
}
