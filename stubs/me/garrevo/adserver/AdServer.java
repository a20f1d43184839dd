/* Stand-in for the ad SDK's ad server (not the real service): a small HTTP server on 127.0.0.1 for tests and local runs. */
package me.garrevo.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves what it is given under /api/v1.0/: the SDK config (sdk/config), the banner and the
 * interstitial content (ads/banner, ads/interstitial), and records the events posted to events.
 * start() points the SDK at it through the system property garrevo.server.
 */
public class AdServer {
    public static final String ROOT = "/api/v1.0/";
    private static HttpServer server;
    private static final Map<String, String> responses = new ConcurrentHashMap<>();
    /** The bodies posted to events, oldest first. */
    public static final List<String> events = new CopyOnWriteArrayList<>();
    /** The query strings of the ad content requests, oldest first. */
    public static final List<String> adRequests = new CopyOnWriteArrayList<>();

    /** Starts the server once and returns its address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext(ROOT, AdServer::handle);
            server.start();
            System.setProperty("garrevo.server", "http://127.0.0.1:" + server.getAddress().getPort() + ROOT);
        }
        return System.getProperty("garrevo.server");
    }

    /** Serves body under path (such as "sdk/config"); null stops serving it. */
    public static void serve(String path, String body) {
        if (body == null) responses.remove(path);
        else responses.put(path, body);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ROOT.length());
        byte[] body;
        int status;
        if (path.equals("events") && exchange.getRequestMethod().equals("POST")) {
            events.add(read(exchange.getRequestBody()));
            body = "{}".getBytes(StandardCharsets.UTF_8);
            status = 200;
        } else {
            if (path.startsWith("ads/")) adRequests.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
            String response = responses.get(path);
            status = response == null ? 404 : 200;
            body = (response == null ? "{\"error\":\"not found\"}" : response).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
