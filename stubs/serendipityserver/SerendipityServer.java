package serendipityserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in of the audience partner's (Serendipity's) server, which can't be had here: on 127.0.0.1
 * with an ephemeral port, for the SDK's Retrofit service (uk.ApiService). It registers devices
 * (a framework id and password each), authenticates them (a token for an hour), hands out the TCF
 * defaults, takes uploads (consumption, metadata, cloud token) from authenticated devices and lists
 * the POIs added to it by label and area. It records every request it receives, and
 * {@link #answerTeapotOnce()} makes the next request answer 418.
 */
public final class SerendipityServer {

    /** One request as received: its path (no leading slash) and its JSON body (null if none). */
    public static final class Received {
        public final String path;
        public final JsonElement body;

        Received(String path, JsonElement body) {
            this.path = path;
            this.body = body;
        }
    }

    private final Gson gson = new Gson();
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<JsonObject> pois = new CopyOnWriteArrayList<>();
    private volatile boolean teapot;
    private int vendorId = 1;
    private List<Integer> policyVersions = Arrays.asList(2);
    private HttpServer server;

    /** Starts on 127.0.0.1 at a free port. */
    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "SerendipityServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** "http://127.0.0.1:PORT/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The next request, whatever it is, answers 418 (I'm a teapot). */
    public void answerTeapotOnce() {
        teapot = true;
    }

    /** The TCF defaults handed out: the SDK's vendor id and the TCF policy versions it reads. */
    public void setTcfDefaults(int vendorId, Integer... policyVersions) {
        this.vendorId = vendorId;
        this.policyVersions = Arrays.asList(policyVersions);
    }

    /** Adds a POI of the label (venue type) in the area. */
    public void addPoi(String label, String area, String setId, double latitude, double longitude) {
        JsonObject poi = new JsonObject();
        poi.addProperty("set_id", setId);
        poi.addProperty("label", label);
        poi.addProperty("area", area);
        poi.addProperty("latitude", latitude);
        poi.addProperty("longitude", longitude);
        pois.add(poi);
    }

    /** The requests received on the path (e.g. "v1/consumption"), oldest first. */
    public List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        for (Received request : received) {
            if (request.path.equals(path)) {
                list.add(request);
            }
        }
        return list;
    }

    /** Forgets what it received, its devices and POIs, and any pending 418. */
    public void reset() {
        received.clear();
        passwords.clear();
        tokens.clear();
        pois.clear();
        teapot = false;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().substring(1);
            String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JsonElement body = text.isEmpty() ? null : JsonParser.parseString(text);
            received.add(new Received(path, body));
            if (teapot) {
                teapot = false;
                send(exchange, 418, error("back off"));
            } else if (path.equals("v1/register")) {
                register(exchange, body.getAsJsonObject());
            } else if (path.equals("v1/auth")) {
                authenticate(exchange, body.getAsJsonObject());
            } else if (path.startsWith("v1/tcf/")) {
                JsonObject tcf = new JsonObject();
                tcf.addProperty("vendor_id", vendorId);
                tcf.add("policy_versions", gson.toJsonTree(policyVersions));
                send(exchange, 200, tcf);
            } else if (!tokens.containsKey(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")))) {
                send(exchange, 401, error("not authenticated"));
            } else if (path.equals("v1/consumption") || path.equals("v1/metadata") || path.equals("v1/cloud_token")) {
                JsonObject ok = new JsonObject();
                ok.addProperty("status", "ok");
                send(exchange, 200, ok);
            } else if (path.equals("v1/pois")) {
                send(exchange, 200, pois(exchange.getRequestURI().getRawQuery()));
            } else {
                send(exchange, 404, error("no such call"));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, error(String.valueOf(e.getMessage())));
        }
    }

    private void register(HttpExchange exchange, JsonObject request) throws IOException {
        if (!request.has("clientId") || !request.has("deviceId")) {
            send(exchange, 400, error("clientId and deviceId are needed"));
            return;
        }
        String frameworkId = UUID.randomUUID().toString();
        String password = UUID.randomUUID().toString();
        passwords.put(frameworkId, password);
        JsonObject reply = new JsonObject();
        reply.addProperty("framework_id", frameworkId);
        reply.addProperty("framework_password", password);
        send(exchange, 200, reply);
    }

    private void authenticate(HttpExchange exchange, JsonObject request) throws IOException {
        String frameworkId = request.has("frameworkId") ? request.get("frameworkId").getAsString() : "";
        String password = request.has("password") ? request.get("password").getAsString() : null;
        if (password == null || !password.equals(passwords.get(frameworkId))) {
            send(exchange, 401, error("unknown framework or wrong password"));
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, frameworkId);
        JsonObject reply = new JsonObject();
        reply.addProperty("authentication_token", token);
        reply.addProperty("expires_in", 3600);
        send(exchange, 200, reply);
    }

    private JsonArray pois(String rawQuery) {
        String label = null;
        List<String> areas = new ArrayList<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
            if (kv[0].equals("label")) {
                label = value;
            } else if (kv[0].equals("areas")) {
                areas.addAll(Arrays.asList(value.split(",")));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject poi : pois) {
            if (poi.get("label").getAsString().equals(label) && areas.contains(poi.get("area").getAsString())) {
                list.add(poi);
            }
        }
        return list;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private void send(HttpExchange exchange, int code, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
