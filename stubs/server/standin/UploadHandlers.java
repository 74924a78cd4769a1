/*
 * Stand-in for the maker's upload server (placeholder host upload-test.example) and the ad server's log
 * (msg-test.adhost.example): POST /upload/file stores the file part of the multipart upload and answers its id (its
 * number among those stored); POST /adapi/log stores the log (a form: id, extra, content) and answers "ok".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UploadHandlers {
    private static final List<byte[]> FILES = new CopyOnWriteArrayList<>();

    private UploadHandlers() {
    }

    /** The file stored under an id. */
    public static byte[] file(String id) {
        return FILES.get(Integer.parseInt(id) - 1);
    }

    static synchronized void upload(HttpExchange exchange) throws IOException {
        StandInServer.Request request = StandInServer.record(exchange);
        String contentType = request.headers.getFirst("Content-Type");
        String boundary = "\r\n--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        // the one part's content: after its headers, up to the closing boundary
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        int start = body.indexOf("\r\n\r\n") + 4;
        FILES.add(Arrays.copyOfRange(request.body, start, body.indexOf(boundary, start)));
        String reply = "{\"id\":\"" + FILES.size() + "\"}";
        StandInServer.reply(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
    }

    static void log(HttpExchange exchange) throws IOException {
        StandInServer.record(exchange);
        StandInServer.reply(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }
}
