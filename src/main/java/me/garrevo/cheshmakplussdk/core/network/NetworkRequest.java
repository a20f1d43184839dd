/*
 * Sends one request for each send call, on a shared pool of daemon threads named garrevo-network.
 * run builds the target URL, opens an HttpURLConnection with 15 s timeouts and the given headers,
 * writes any POST body and reads the reply. It then reports to the callback: onResponse for status
 * 200, onStatusResponse for any other status, onError for a failure, and onFinalize after any of
 * these. The callback is read when run executes, so it should be set before send.
 */
package me.garrevo.cheshmakplussdk.core.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.garrevo.cheshmakplussdk.core.log.Logger;

/**
 * One HTTP request, sent on a background thread; its callback hears on that thread.
 */
public class NetworkRequest {
    /**
     * Indexed by method, so a method other than 0 or 1 throws an index error, which reaches
     * onError.
     */
    private static final String[] METHODS = {"GET", "POST"};
    /**
     * Daemon threads do not keep the process alive, and the cached pool reuses idle threads.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "garrevo-network");
        thread.setDaemon(true);
        return thread;
    });

    public interface ResponseCallback {
        void onResponse(String response);

        void onError(Exception error);

        void onFinalize();

        /**
         * A reply with a status other than 200, with its body.
         */
        void onStatusResponse(int statusCode, String jsonStr);
    }

    private final String url;
    private final int method;
    private final String body;
    private final Map<String, String> headers;
    private final String tag;
    private ResponseCallback callback;

    /**
     * @param tag    names the request in the log
     * @param method 0 GET, which carries the body as its "data" query parameter, or 1 POST
     */
    public NetworkRequest(String url, int method, String body, Map<String, String> headers, String tag) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.headers = headers;
        this.tag = tag;
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public void send() {
        executor.execute(this::run);
    }

    private void run() {
        try {
            String target = url;
            if (method == 0 && body != null) {
                // Example: url "a?x=1" with body "{}" gives "a?x=1&data=%7B%7D".
                target += (url.contains("?") ? "&" : "?") + "data=" + URLEncoder.encode(body, "UTF-8");
            }
            Logger.debug("NetworkRequest", tag + ": " + METHODS[method] + " " + url);
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod(METHODS[method]);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Any method other than GET sends the body as the request content, encoded as UTF-8.
            if (method != 0 && body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, which may be null; read
            // then returns "".
            String response = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (callback != null) {
                // Only exactly 200 counts as success; 201 or 204 go to onStatusResponse.
                if (status == HttpURLConnection.HTTP_OK) callback.onResponse(response);
                else callback.onStatusResponse(status, response);
            }
        } catch (IOException | RuntimeException e) {
            // A RuntimeException thrown by the callback itself also lands here, so onError can
            // follow onResponse.
            if (callback != null) callback.onError(e);
        } finally {
            // Runs after a success, a status reply or an error alike.
            if (callback != null) callback.onFinalize();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        // The stream is closed after reading, even when reading fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = stream.read(buffer)) != -1) out.write(buffer, 0, len);
            // The body is decoded as UTF-8, whatever charset the reply names.
            return out.toString("UTF-8");
        }
    }
}
