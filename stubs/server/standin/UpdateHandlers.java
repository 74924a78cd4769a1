/*
 * Stand-in for the maker's update server (UpdateChecker's host, update-test.example): the offer for an app's version
 * code comes from the data file update/<versionCode>.json, none when there is no such file; the APKs that the offers
 * link to are the files in data/update.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class UpdateHandlers {
    private static final File UPDATE = new File(StandInServer.DATA, "update");

    private UpdateHandlers() {
    }

    static void register(HttpServer server) {
        server.createContext("/update/check", UpdateHandlers::check);
        server.createContext("/update/apk/", UpdateHandlers::apk);
    }

    /** GET /update/check?versionCode=N&...: 200 with the offer in update/N.json, 204 when none is offered. */
    private static void check(HttpExchange exchange) throws IOException {
        StandInServer.Request request = StandInServer.record(exchange);
        String versionCode = request.query.get("versionCode");
        File offer = new File(UPDATE, versionCode + ".json");
        if (!offer.isFile()) {
            StandInServer.reply(exchange, 204, "application/json", new byte[0]);
            return;
        }
        StandInServer.reply(exchange, 200, "application/json", Files.readAllBytes(offer.toPath()));
    }

    /** GET (or HEAD) /update/apk/name: the APK update/name, 404 when there is none. */
    private static void apk(HttpExchange exchange) throws IOException {
        StandInServer.Request request = StandInServer.record(exchange);
        File file = new File(UPDATE, request.uri.getPath().substring("/update/apk/".length()));
        if (!file.isFile()) {
            StandInServer.reply(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (request.method.equals("HEAD")) { // OkDownload asks for the length first
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        StandInServer.reply(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
    }
}
