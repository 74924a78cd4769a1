/*
 * Stand-in for the maker's ad server (msg-test.adhost.example) and its tracking hosts: GET /msg/supplier/msgs answers
 * the entries that data/ad_zones.json holds for each asked zone (a zone that it doesn't have gets nothing), with a new
 * cookie in oob and, as oob.preload, the entries of data/ad_preload.json for the asked zones that the request's
 * preloadedKeys don't name (each with the URL and MD5 of its file, served under /files/); GET /track/<what> stores the tracking ping with its query and answers 204.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class AdHandlers {
    private static final AtomicInteger SESSIONS = new AtomicInteger();

    private AdHandlers() {
    }

    static void messages(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInServer.record(exchange).query;
        JsonObject zones = JsonParser.parseString(Files.readString(new File(StandInServer.DATA, "ad_zones.json").toPath()))
                .getAsJsonObject();
        JsonObject data = new JsonObject();
        List<String> asked = Arrays.asList(query.getOrDefault("zoneIds", "").split(","));
        for (String zone : asked) {
            if (zones.has(zone)) {
                data.add(zone, zones.get(zone));
            }
        }
        JsonObject oob = new JsonObject();
        oob.addProperty("cookie", "session-" + SESSIONS.incrementAndGet());
        List<String> preloaded = Arrays.asList(query.getOrDefault("preloadedKeys", "").split(","));
        JsonArray preload = new JsonArray();
        for (JsonElement element : JsonParser.parseString(Files.readString(new File(StandInServer.DATA, "ad_preload.json")
                .toPath())).getAsJsonArray()) {
            JsonObject entry = element.getAsJsonObject().deepCopy();
            boolean forAsked = Arrays.stream(entry.get("zoneIds").getAsString().split(",")).anyMatch(asked::contains);
            if (forAsked && !preloaded.contains(entry.get("key").getAsString())) {
                String file = entry.remove("file").getAsString();
                entry.addProperty("url", "http://file-test.example/files/" + file);
                entry.addProperty("md5", StandInServer.md5(Files.readAllBytes(new File(StandInServer.DATA, file).toPath())));
                preload.add(entry);
            }
        }
        oob.add("preload", preload);
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.add("data", data);
        body.add("oob", oob);
        StandInServer.reply(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void track(HttpExchange exchange) throws IOException {
        StandInServer.record(exchange);
        StandInServer.reply(exchange, 204, "text/plain", new byte[0]);
    }
}
