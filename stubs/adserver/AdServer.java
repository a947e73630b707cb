package adserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Stand-in of the ad server that the bundled ad SDK talks to (it can't be had here), on 127.0.0.1
 * with an ephemeral port. Paths under the base URL:
 * <ul>
 * <li>vast/{name}: the VAST document of that name from the data folder (default
 * stubs/adserver/data/vast), with #BASE_URL# replaced by {@link #getBaseUrl()}</li>
 * <li>media/{name}: the ad media file of that name from the data folder's media folder</li>
 * <li>anything else (impression, tracking, click and error URLs): answered 200 with no body and
 * recorded, path and query, in {@link #getRequests()}, with its body and headers</li>
 * </ul>
 * {@link #answerWithError} makes the next recorded requests fail with an error status.
 */
public class AdServer {

    private final File dataDir;
    private final List<String> requests = new ArrayList<>();
    private final List<String> bodies = new ArrayList<>();
    private final List<Headers> headers = new ArrayList<>();
    private int errorStatus;
    private int errorCount;
    private HttpServer server;
    private int port = -1;

    public AdServer() {
        this(new File("stubs/adserver/data"));
    }

    public AdServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on 127.0.0.1 at a free port and returns the port. */
    public synchronized int start() throws IOException {
        if (server != null) {
            return port;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "AdServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        port = server.getAddress().getPort();
        return port;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** "http://127.0.0.1:PORT/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** The recorded tracking requests, in order of arrival: "path?query" without the leading '/'. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public synchronized void clearRequests() {
        requests.clear();
        bodies.clear();
        headers.clear();
    }

    /** The bodies of the recorded requests (UTF-8), in order of arrival. */
    public synchronized List<String> getBodies() {
        return new ArrayList<>(bodies);
    }

    /** The headers of the recorded requests, in order of arrival. */
    public synchronized List<Headers> getHeaders() {
        return new ArrayList<>(headers);
    }

    /** The next {@code count} recorded requests are answered with {@code status} (and recorded). */
    public synchronized void answerWithError(int status, int count) {
        errorStatus = status;
        errorCount = count;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().substring(1);
            String query = exchange.getRequestURI().getRawQuery();
            if (path.startsWith("vast/") || path.startsWith("media/")) {
                File file = new File(dataDir, path);
                if (!file.isFile() || path.contains("..")) {
                    send(exchange, 404, new byte[0], "text/plain");
                } else if (path.startsWith("vast/")) {
                    String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("#BASE_URL#", getBaseUrl());
                    send(exchange, 200, xml.getBytes(StandardCharsets.UTF_8), "application/xml");
                } else {
                    send(exchange, 200, Files.readAllBytes(file.toPath()), path.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream");
                }
            } else {
                byte[] body = exchange.getRequestBody().readAllBytes();
                int status = 200;
                synchronized (this) {
                    requests.add(query == null ? path : path + "?" + query);
                    bodies.add(new String(body, StandardCharsets.UTF_8));
                    headers.add(exchange.getRequestHeaders());
                    if (errorCount > 0) {
                        errorCount--;
                        status = errorStatus;
                    }
                }
                send(exchange, status, new byte[0], "text/plain");
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
