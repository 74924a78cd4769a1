/*
 * Stand-in for the maker's own servers (files and images here, and a handler per path, registered in start()): a small HTTP server
 * (the JDK's com.sun.net.httpserver) on this machine's address (localhost in stubs/hosts), port 80. The code keeps its own host names;
 * stubs/hosts, the test JVM's hosts file, points them here. Each handler computes its reply from the request and from
 * the data files in stubs/server/data. Tests and the start run it, once per JVM.
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final File DATA = new File("stubs/server/data");
    private static HttpServer server;
    private static final List<Request> RECEIVED = new CopyOnWriteArrayList<>();

    /** A request that a handler stored; tests read them back with received(path). */
    public static final class Request {
        public final String method;
        public final URI uri;
        public final Headers headers;
        public final byte[] body;
        /** The query's parameters, URL-decoded. */
        public final Map<String, String> query;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            uri = exchange.getRequestURI();
            query = params(uri.getRawQuery());
            headers = exchange.getRequestHeaders();
            body = exchange.getRequestBody().readAllBytes();
        }
    }

    private StandInServer() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            // the address that the hosts file gives this machine, which the code's host names share
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 80), 0);
        } catch (IOException e) {
            throw new IllegalStateException("the stand-in server can't listen on port 80", e);
        }
        server.createContext("/files/", StandInServer::serveFile);
        server.createContext("/feedback/submit", FeedbackHandlers::submit);
        server.createContext("/device/upload", GameApiHandlers::uploadDevice);
        server.createContext("/config", ConfigHandlers::config);
        server.createContext("/stat/", new StatHandlers());
        server.createContext("/msg/supplier/msgs", AdHandlers::messages);
        server.createContext("/track/", AdHandlers::track);
        server.createContext("/upload/file", UploadHandlers::upload);
        server.createContext("/adapi/log", UploadHandlers::log);
        UpdateHandlers.register(server);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** GET /files/name: the data file of that name, 404 when there is none. */
    private static void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(DATA, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!file.isFile()) {
            reply(exchange, 404, "text/plain", "no such file".getBytes());
            return;
        }
        String type = Files.probeContentType(file.toPath());
        reply(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    /** The parameters of a URL-encoded query or form body ("a=1&b=2"), decoded; null gives none. */
    public static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** The MD5 of the bytes, as 32 hex digits. */
    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the request with its body and stores it. */
    static Request record(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        RECEIVED.add(request);
        return request;
    }

    /** The stored requests for a path, oldest first. */
    public static List<Request> received(String path) {
        List<Request> found = new ArrayList<>();
        for (Request request : RECEIVED) {
            if (request.uri.getPath().equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
