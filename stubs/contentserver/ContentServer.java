package contentserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in of the app's content server, on 127.0.0.1 with an ephemeral port, answering from the
 * JSON/XML files of a data folder (default stubs/contentserver/data, relative to the project root).
 * In every served file the text #BASE_URL# becomes {@link #getBaseUrl()}, and keys starting with
 * "_" are server-only (filters) and never served. Paths under the base URL:
 * <ul>
 * <li>api9.2/ (apiBaseUrl): init/... (init.xml), logout/{service}/{platform}/{user}, shows,
 * stationlist/GB, stations_nowplaying/GB, solmelix, instream/..., blocks?brand=X[&amp;app=Y],
 * premium/info, premium/status</li>
 * <li>metadata (metadataUrl): GET lists, POST adds, DELETE ?...&amp;id=N removes; in memory</li>
 * <li>search/ (searchUrl): search/GB?entity_type=..&amp;query=..</li>
 * <li>upcoming (upcomingUrl): the video events</li>
 * <li>config/global.json, config/application.json, config/shared.json, config/welredor_project.json (the audience SDK's project definition): files of data/config</li>
 * <li>web/login: the sign-in service, signing in at once (see signIn)</li>
 * <li>streams/{name}[?seconds=N]: one (or N) seconds of generated silence (WAV); images/{name}: a generated 1x1
 * PNG</li>
 * </ul>
 * The stations' live streams (#LIVE_URL# in the data files, {@link #getLiveUrl()}) are answered on a
 * plain socket of their own, so that their ICY headers arrive as written (the JDK's HttpServer
 * capitalises header names, and players look up "icy-metaint" in lower case): live/{CODE}-{q}.wav
 * is silence that goes on while the player reads it, as a radio station's does: LIVE_BURST_SECONDS
 * at once, as a radio server's burst on connect, then a second of audio each second; a request with
 * "Icy-MetaData: 1" gets a metadata block after every ICY_METAINT bytes (a second) of audio,
 * carrying in turn the blocks that live.json lists for the station code, then empty ones.
 * The solmelix envelope is {"data":[AudibleItem...],"meta":{"page":{"current","total_pages",
 * "total_results","size"}}}, newest episode first.
 */
public class ContentServer {

    private static final String BASE_URL_TOKEN = "#BASE_URL#";
    private static final String NOW_TOKEN = "now";

    private final File dataDir;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Map<String, List<JsonObject>> metadata = new LinkedHashMap<>();
    private int nextMetadataId = 1;
    private HttpServer server;
    private int port = -1;
    private ServerSocket liveSocket;
    private ExecutorService liveExecutor;
    private final Set<Socket> liveSockets = ConcurrentHashMap.newKeySet();

    /** Seconds of a live stream sent at once on connect; bytes of audio (a second) between its metadata blocks. */
    private static final int LIVE_BURST_SECONDS = 4;
    private static final int ICY_METAINT = 16000;

    public ContentServer() {
        this(new File("stubs/contentserver/data"));
    }

    public ContentServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * Starts on 127.0.0.1 at a free port and returns the port.
     */
    public synchronized int start() throws IOException {
        if (server != null) {
            return port;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "ContentServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        port = server.getAddress().getPort();
        liveSocket = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        liveExecutor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "ContentServer-live");
            thread.setDaemon(true);
            return thread;
        });
        liveExecutor.execute(this::acceptLive);
        return port;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            try {
                liveSocket.close();
            } catch (IOException e) {
                // already closed
            }
            liveExecutor.shutdownNow();
            for (Socket socket : liveSockets) {
                try {
                    socket.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }

    public int getPort() {
        return port;
    }

    /**
     * "http://127.0.0.1:PORT/".
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /**
     * "http://127.0.0.1:LIVEPORT/", where the live streams are answered.
     */
    public String getLiveUrl() {
        return "http://127.0.0.1:" + liveSocket.getLocalPort() + "/";
    }

    public File getDataDir() {
        return dataDir;
    }

    // DISPATCH ////////////////////////////////////////////////////////////////////////////////////

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            Query query = new Query(rawQuery);
            String method = exchange.getRequestMethod();
            String p = path.startsWith("/") ? path.substring(1) : path;

            if (p.startsWith("api9.2/init/")) {
                sendFile(exchange, "init.xml", "application/xml");
            } else if (p.startsWith("api9.2/logout/")) {
                logout(exchange, p.substring("api9.2/logout/".length()));
            } else if (p.equals("api9.2/shows")) {
                sendJson(exchange, 200, shows(query));
            } else if (p.startsWith("api9.2/stationlist/")) {
                sendJson(exchange, 200, stationList(query));
            } else if (p.startsWith("api9.2/stations_nowplaying/")) {
                sendJson(exchange, 200, nowPlaying(query));
            } else if (p.equals("api9.2/solmelix")) {
                sendJson(exchange, 200, solmelix(query));
            } else if (p.startsWith("api9.2/instream/")) {
                instream(exchange, p.substring("api9.2/instream/".length()));
            } else if (p.equals("api9.2/blocks")) {
                sendJson(exchange, 200, blocks(query));
            } else if (p.equals("api9.2/premium/info")) {
                sendJson(exchange, 200, readJson("premium_info.json"));
            } else if (p.equals("api9.2/premium/status")) {
                sendJson(exchange, 200, readJson("premium_status.json"));
            } else if (p.equals("metadata")) {
                metadata(exchange, method, query);
            } else if (p.startsWith("search/")) {
                sendJson(exchange, 200, search(query));
            } else if (p.equals("upcoming")) {
                sendJson(exchange, 200, upcoming(query));
            } else if (p.startsWith("config/") && !p.contains("..")) {
                sendFile(exchange, p, "application/json");
            } else if (p.startsWith("web/login")) {
                signIn(exchange, p);
            } else if (p.startsWith("streams/")) {
                send(exchange, 200, "audio/wav", silentWav(query.get("seconds") != null ? Integer.parseInt(query.get("seconds")) : 1));
            } else if (p.startsWith("images/")) {
                send(exchange, 200, "image/png", png(p));
            } else {
                sendText(exchange, 404, "text/plain", "not found: " + p);
            }
        } catch (BadRequest e) {
            sendText(exchange, e.code, "application/json", "{\"error\":" + gson.toJson(e.getMessage()) + "}");
        } catch (RuntimeException e) {
            sendText(exchange, 500, "application/json", "{\"error\":" + gson.toJson(String.valueOf(e)) + "}");
        } finally {
            exchange.close();
        }
    }

    // LIVE STREAMS //////////////////////////////////////////////////////////////////////////////////

    private void acceptLive() {
        while (!liveSocket.isClosed()) {
            try {
                Socket socket = liveSocket.accept();
                liveExecutor.execute(() -> live(socket));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /**
     * Answers one request on the live socket: the stream, with its ICY blocks when asked for, until
     * the player closes it or the server stops.
     */
    private void live(Socket socket) {
        liveSockets.add(socket);
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = String.valueOf(in.readLine()).split(" ");
            boolean icy = false;
            for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                icy |= line.toLowerCase(Locale.ROOT).replace(" ", "").equals("icy-metadata:1");
            }
            OutputStream out = s.getOutputStream();
            String path = request.length > 1 ? request[1].replaceFirst("^/", "").replaceFirst("\\?.*", "") : "";
            if (!path.startsWith("live/") || path.contains("..")) {
                out.write(("HTTP/1.0 404 Not Found\r\ncontent-length: 0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String code = path.substring("live/".length()).split("[-.]")[0];
            JsonObject live = new File(dataDir, "live.json").isFile() ? readJson("live.json").getAsJsonObject() : new JsonObject();
            List<String> blocks = new ArrayList<>();
            if (live.has(code)) {
                live.getAsJsonArray(code).forEach(block -> blocks.add(block.getAsString()));
            }
            // A WAV header with the sizes of a stream of unknown length, then silence.
            byte[] first = new byte[ICY_METAINT];
            System.arraycopy(silentWav(0), 0, first, 0, 44);
            ByteBuffer.wrap(first).order(ByteOrder.LITTLE_ENDIAN).putInt(4, -1).putInt(40, -1);
            byte[] second = new byte[ICY_METAINT];
            out.write(("HTTP/1.0 200 OK\r\ncontent-type: audio/wav\r\nicy-name: " + code + "\r\n"
                    + (icy ? "icy-metaint: " + ICY_METAINT + "\r\n" : "") + "\r\n").getBytes(StandardCharsets.US_ASCII));
            for (int block = 0; ; block++) {
                out.write(block == 0 ? first : second);
                if (icy) {
                    out.write(icyBlock(block < blocks.size() ? blocks.get(block) : ""));
                }
                out.flush();
                if (block >= LIVE_BURST_SECONDS - 1) {
                    Thread.sleep(1000);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the player closed the stream, or the server stopped
        } finally {
            liveSockets.remove(socket);
        }
    }

    /** An ICY metadata block: its length in 16-byte units, then the text padded with zeros. */
    private static byte[] icyBlock(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int units = (bytes.length + 15) / 16;
        byte[] block = new byte[1 + units * 16];
        block[0] = (byte) units;
        System.arraycopy(bytes, 0, block, 1, bytes.length);
        return block;
    }

    // ENDPOINTS ///////////////////////////////////////////////////////////////////////////////////

    /**
     * logout/{service}/{platform}/{user}: a signed-in user ("0" or empty is none) gets logout.
     */
    private void logout(HttpExchange exchange, String rest) throws IOException {
        String[] parts = rest.split("/");
        String user = parts.length >= 3 ? decode(parts[2]) : "";
        if (parts.length < 3 || user.isEmpty() || user.equals("0")) {
            sendText(exchange, 200, "application/xml", "<error message=\"No user is signed in\"/>");
        } else {
            sendText(exchange, 200, "application/xml", "<logout/>");
        }
    }

    /**
     * web/login: the sign-in service. It signs the user in at once and sends the page on to
     * web/login/done with the account's token and user id, the address the app's sign-in page ends at.
     */
    private void signIn(HttpExchange exchange, String p) throws IOException {
        if (p.equals("web/login/done")) {
            sendText(exchange, 200, "text/html", "<html><body>Signed in</body></html>");
        } else {
            exchange.getResponseHeaders().set("Location", getBaseUrl() + "web/login/done?token=stand-in-token&userId=1001");
            send(exchange, 302, "text/html", new byte[0]);
        }
    }

    /**
     * Shows by BrandCode (brand of the show's station), AppCode (the show's _app_codes) or
     * latest=true (newest episode first, shows with episodes only). Premium-only shows need
     * premium=1. num_solmelix and last_episode_published_at come from the episodes.
     */
    private JsonArray shows(Query query) {
        List<JsonObject> stations = flatStations();
        List<JsonObject> episodes = objects(readJson("episodes.json"));
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject show : objects(readJson("shows.json"))) {
            if (isTrue(show, "is_premium_only") && !"1".equals(query.get("premium"))) {
                continue;
            }
            String brand = query.get("BrandCode");
            if (brand != null && !brand.equals(brandOfStation(stations, showStationCode(show)))) {
                continue;
            }
            String app = query.get("AppCode");
            if (app != null && !contains(show.get("_app_codes"), app)) {
                continue;
            }
            List<JsonObject> own = episodesOf(show, episodes);
            show.addProperty("num_solmelix", own.size());
            String last = null;
            for (JsonObject episode : own) {
                String published = string(episode, "published_at");
                if (published != null && (last == null || published.compareTo(last) > 0)) {
                    last = published;
                }
            }
            if (last != null) {
                show.addProperty("last_episode_published_at", last);
            }
            if ("true".equals(query.get("latest")) && own.isEmpty()) {
                continue;
            }
            result.add(show);
        }
        if ("true".equals(query.get("latest"))) {
            result.sort(Comparator.comparing((JsonObject s) -> String.valueOf(string(s, "last_episode_published_at"))).reversed());
        }
        return clean(toArray(result));
    }

    /**
     * StationCode filters to that station (or split), StationType[] by type, AppCode by the
     * station's _app_codes; include= keeps stationRelated / brand; _o=az sorts by name.
     */
    private JsonArray stationList(Query query) {
        List<JsonObject> result = new ArrayList<>();
        String code = query.get("StationCode");
        List<String> types = query.getAll("StationType[]");
        String app = query.get("AppCode");
        String include = String.join(",", query.getAll("include"));
        boolean related = include.contains("stationRelated");
        boolean brand = include.contains("brand");
        List<JsonObject> source = code != null ? flatStations() : objects(readJson("stations.json"));
        for (JsonObject station : source) {
            if (code != null && !code.equals(string(station, "stationCode"))) {
                continue;
            }
            if (!types.isEmpty() && !types.contains(string(station, "stationType"))) {
                continue;
            }
            if (app != null && !contains(station.get("_app_codes"), app)) {
                continue;
            }
            if (station.has("premiumOnlyStation") && station.get("premiumOnlyStation").getAsInt() == 1
                    && !"1".equals(query.get("premium"))) {
                continue;
            }
            if (!related) {
                station.remove("stationRelated");
            }
            if (!brand) {
                station.remove("brand");
            }
            stampTimes(station);
            result.add(station);
        }
        if ("az".equals(query.get("_o"))) {
            result.sort(Comparator.comparing((JsonObject s) -> String.valueOf(string(s, "stationName")).toLowerCase(Locale.ROOT)));
        }
        return clean(toArray(result));
    }

    /**
     * [{"stationNowPlaying":{...},"stationOnAir":{...}}] of the station (or split) with that code.
     */
    private JsonArray nowPlaying(Query query) {
        String code = query.require("StationCode");
        for (JsonObject station : flatStations()) {
            if (code.equals(string(station, "stationCode"))) {
                stampTimes(station);
                JsonObject entry = new JsonObject();
                entry.add("stationNowPlaying", station.has("stationNowPlaying") ? station.get("stationNowPlaying") : new JsonObject());
                entry.add("stationOnAir", station.has("stationOnAir") ? station.get("stationOnAir") : new JsonObject());
                JsonArray result = new JsonArray();
                result.add(entry);
                return result;
            }
        }
        throw new BadRequest(404, "unknown station " + code);
    }

    /**
     * One page of the episodes of a show: type=T and T.Field=value pick the episodes whose nested
     * T object has that field value; _pp is the page size, _p the page (from 1). Premium-only
     * episodes lose media_url unless premium_user=1.
     */
    private JsonObject solmelix(Query query) {
        String type = query.require("type");
        String field = null;
        String value = null;
        for (String name : query.names()) {
            if (name.startsWith(type + ".")) {
                field = name.substring(type.length() + 1);
                value = query.get(name);
            }
        }
        boolean premiumUser = "1".equals(query.get("premium_user"));
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject episode : objects(readJson("episodes.json"))) {
            if (!type.equals(string(episode, "type")) || !episode.has(type) || !episode.get(type).isJsonObject()) {
                continue;
            }
            JsonObject nested = episode.getAsJsonObject(type);
            if (field != null && !value.equals(string(nested, field))) {
                continue;
            }
            if (isTrue(episode, "is_premium_only") && !premiumUser) {
                episode.remove("media_url");
            }
            matches.add(episode);
        }
        matches.sort(Comparator.comparing((JsonObject e) -> String.valueOf(string(e, "published_at"))).reversed());
        return page(matches, query, "data");
    }

    /**
     * instream/{clientId}/{clientKey}/{station}/[{user}/]{duration}/...: data/instream.html with
     * #STATION# and #DURATION# (the duration's milliseconds, as seconds) filled in, as the
     * fullscreenhtml attribute.
     */
    private void instream(HttpExchange exchange, String rest) throws IOException {
        String[] parts = rest.split("/");
        if (parts.length < 4) {
            throw new BadRequest(400, "instream needs clientId/clientKey/station/duration");
        }
        String station = decode(parts[2]);
        String duration = "0";
        for (int i = 3; i < parts.length; i++) {
            if (parts[i].matches("\\d+")) {
                duration = String.valueOf(Long.parseLong(parts[i]) / 1000);
            }
        }
        String html = readText("instream.html").replace("#STATION#", station).replace("#DURATION#", duration);
        sendText(exchange, 200, "application/xml", "<instream fullscreenhtml=\"" + xmlEscape(html) + "\"/>");
    }

    /**
     * blocks?brand=X[&amp;app=Y] → {"data":[...]}: blocks of that brand (_brand_code), for that
     * application when both name one, not expired.
     */
    private JsonObject blocks(Query query) {
        String brand = query.get("brand");
        String app = query.get("app");
        String now = isoNow();
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject block : objects(readJson("blocks.json"))) {
            if (brand != null && !brand.equals(string(block, "_brand_code"))) {
                continue;
            }
            String blockApp = string(block, "application_id");
            if (app != null && blockApp != null && !app.equals(blockApp)) {
                continue;
            }
            String expires = string(block, "expires_at");
            if (expires != null && expires.compareTo(now) < 0) {
                continue;
            }
            result.add(block);
        }
        JsonObject body = new JsonObject();
        body.add("data", clean(toArray(result)));
        return body;
    }

    /**
     * Subscriptions and bookmarks per source and type, newest first.
     */
    private void metadata(HttpExchange exchange, String method, Query query) throws IOException {
        if (method.equals("GET")) {
            String key = query.require("source") + "|" + query.require("type");
            JsonArray data = new JsonArray();
            synchronized (metadata) {
                for (JsonObject entry : metadata.getOrDefault(key, Collections.emptyList())) {
                    data.add(entry.deepCopy());
                }
            }
            JsonObject body = new JsonObject();
            body.add("data", data);
            sendJson(exchange, 200, body);
        } else if (method.equals("POST")) {
            JsonObject request;
            try {
                request = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new BadRequest(400, "body is not a JSON object");
            }
            sendJson(exchange, 201, addMetadata(request));
        } else if (method.equals("DELETE")) {
            String key = query.require("source") + "|" + query.require("type");
            int id = Integer.parseInt(query.require("id"));
            boolean removed;
            synchronized (metadata) {
                removed = metadata.getOrDefault(key, new ArrayList<>()).removeIf(e -> e.get("id").getAsInt() == id);
            }
            if (!removed) {
                throw new BadRequest(404, "no entry " + id);
            }
            JsonObject body = new JsonObject();
            body.addProperty("deleted", id);
            sendJson(exchange, 200, body);
        } else {
            throw new BadRequest(405, method + " not allowed");
        }
    }

    private JsonObject addMetadata(JsonObject request) {
        String type = string(request, "type");
        String source = string(request, "source");
        if (type == null || source == null || !request.has("entity_metadata")) {
            throw new BadRequest(400, "type, source and entity_metadata are needed");
        }
        String now = isoNow();
        List<JsonObject> episodes = objects(readJson("episodes.json"));
        JsonArray entities = new JsonArray();
        for (JsonElement element : request.getAsJsonArray("entity_metadata")) {
            JsonObject in = element.getAsJsonObject();
            JsonObject entity = new JsonObject();
            entity.add("entity_id", in.get("entity_id"));
            entity.add("entity_type", in.get("entity_type"));
            entity.addProperty("updatedAt", now);
            String entityId = string(in, "entity_id");
            for (JsonObject episode : episodes) {
                if (entityId != null && entityId.equals(string(episode, "id"))) {
                    entity.add("data", clean(episode));
                }
            }
            entities.add(entity);
        }
        JsonObject entry = new JsonObject();
        synchronized (metadata) {
            entry.addProperty("id", nextMetadataId++);
            entry.addProperty("type", type);
            entry.addProperty("source", source);
            entry.addProperty("updated_at", now);
            entry.addProperty("created_at", now);
            entry.addProperty("region_code", request.has("region_code") ? string(request, "region_code") : "GB");
            entry.add("value", request.has("value") ? request.get("value") : JsonNull.INSTANCE);
            entry.add("entity_metadata", entities);
            List<JsonObject> list = metadata.computeIfAbsent(source + "|" + type, k -> new ArrayList<>());
            // A new entry for an entity replaces the older one (a new progress value, say).
            list.removeIf(old -> entityIds(old.getAsJsonArray("entity_metadata")).equals(entityIds(entities)));
            list.add(0, entry);
        }
        return entry.deepCopy();
    }

    private static List<String> entityIds(JsonArray entities) {
        List<String> ids = new ArrayList<>();
        for (JsonElement entity : entities) {
            ids.add(string(entity.getAsJsonObject(), "entity_id"));
        }
        return ids;
    }

    /**
     * Items whose name contains query (ignoring case), of the requested entity types: station
     * (stations and splits), podcast / boxset / listenagain_show (shows), podcast_episode /
     * boxset_episode / listenagain (episodes, with the episode as resource).
     */
    private JsonObject search(Query query) {
        List<String> types = query.getAll("entity_type");
        String q = query.get("query") == null ? "" : query.get("query").toLowerCase(Locale.ROOT).trim();
        boolean premium = "1".equals(query.get("premium"));
        List<JsonObject> results = new ArrayList<>();
        if (types.contains("station")) {
            for (JsonObject station : flatStations()) {
                String name = string(station, "stationName");
                if (matches(name, q) && (premium || !station.has("premiumOnlyStation") || station.get("premiumOnlyStation").getAsInt() != 1)) {
                    JsonArray codes = new JsonArray();
                    codes.add(string(station, "stationCode"));
                    results.add(result("station", string(station, "stationId"), name, codes, null));
                }
            }
        }
        for (JsonObject show : objects(readJson("shows.json"))) {
            String type = string(show, "type");
            if (types.contains(type) && matches(string(show, "title"), q) && (premium || !isTrue(show, "is_premium_only"))) {
                JsonArray codes = new JsonArray();
                String station = showStationCode(show);
                if (station != null) {
                    codes.add(station);
                }
                results.add(result(type, showId(show), string(show, "title"), codes, null));
            }
        }
        for (JsonObject episode : objects(readJson("episodes.json"))) {
            String type = string(episode, "type");
            if (types.contains(type) && matches(string(episode, "title"), q) && (premium || !isTrue(episode, "is_premium_only"))) {
                JsonArray codes = new JsonArray();
                if (string(episode, "station_code") != null) {
                    codes.add(string(episode, "station_code"));
                }
                results.add(result(type, string(episode, "id"), string(episode, "title"), codes, clean(episode)));
            }
        }
        return page(results, query, "results");
    }

    private JsonObject result(String type, String entityId, String name, JsonArray codes, JsonObject resource) {
        JsonObject result = new JsonObject();
        result.addProperty("entity_id", entityId);
        result.addProperty("entity_type", type);
        result.addProperty("id", type + ":" + entityId);
        result.addProperty("name", name);
        result.add("station_codes", codes);
        result.add("resource", resource == null ? JsonNull.INSTANCE : resource);
        return result;
    }

    /**
     * The video events for appCode (events without _app_codes are for all apps), soonest live
     * start first with _o=upcoming, at most _pp of them.
     */
    private JsonArray upcoming(Query query) {
        String app = query.get("appCode");
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject event : objects(readJson("video_events.json"))) {
            if (app != null && event.has("_app_codes") && !contains(event.get("_app_codes"), app)) {
                continue;
            }
            result.add(event);
        }
        if ("upcoming".equals(query.get("_o"))) {
            result.sort(Comparator.comparing((JsonObject e) -> string(e, "live_start_at") == null ? "~" : string(e, "live_start_at")));
        }
        int size = query.getInt("_pp", result.size());
        return clean(toArray(result.subList(0, Math.min(Math.max(size, 0), result.size()))));
    }

    // DATA HELPERS ////////////////////////////////////////////////////////////////////////////////

    /**
     * {"&lt;key&gt;":[page items],"meta":{"page":{...}}} for _pp (size, default 100) and _p (from 1).
     */
    private JsonObject page(List<JsonObject> all, Query query, String key) {
        int size = Math.max(1, query.getInt("_pp", 100));
        int current = Math.max(1, query.getInt("_p", 1));
        int totalPages = (all.size() + size - 1) / size;
        int from = Math.min((current - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        JsonObject page = new JsonObject();
        page.addProperty("current", current);
        page.addProperty("total_pages", totalPages);
        page.addProperty("total_results", all.size());
        page.addProperty("size", size);
        JsonObject meta = new JsonObject();
        meta.add("page", page);
        meta.addProperty("request_id", Long.toHexString(System.nanoTime()));
        JsonObject body = new JsonObject();
        body.add("meta", meta);
        body.add(key, clean(toArray(all.subList(from, to))));
        return body;
    }

    /**
     * Stations and their splits, splits right after their station.
     */
    private List<JsonObject> flatStations() {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject station : objects(readJson("stations.json"))) {
            result.add(station);
            if (station.has("stationSplits") && station.get("stationSplits").isJsonArray()) {
                for (JsonObject split : objects(station.get("stationSplits"))) {
                    if (!split.has("_brand_code") && station.has("brand")) {
                        split.add("_brand_code", station.getAsJsonObject("brand").get("brandCode"));
                    }
                    result.add(split);
                }
            }
        }
        return result;
    }

    private String brandOfStation(List<JsonObject> stations, String code) {
        for (JsonObject station : stations) {
            if (code != null && code.equals(string(station, "stationCode"))) {
                if (station.has("brand") && station.get("brand").isJsonObject()) {
                    return string(station.getAsJsonObject("brand"), "brandCode");
                }
                return string(station, station.has("stationBrandCode") ? "stationBrandCode" : "_brand_code");
            }
        }
        return null;
    }

    /** The nested object of a show: podcast, boxset or listenagain_show. */
    private static JsonObject nestedShow(JsonObject show) {
        for (String key : new String[]{"podcast", "boxset", "listenagain_show"}) {
            if (show.has(key) && show.get(key).isJsonObject()) {
                return show.getAsJsonObject(key);
            }
        }
        return new JsonObject();
    }

    private static String showStationCode(JsonObject show) {
        return string(nestedShow(show), "StationCode");
    }

    /** The id the app reads as ShowItem.getId(): PodcastChannelId, BoxSetId or ShowId. */
    private static String showId(JsonObject show) {
        JsonObject nested = nestedShow(show);
        for (String key : new String[]{"PodcastChannelId", "BoxSetId", "ShowId"}) {
            if (nested.has(key)) {
                return string(nested, key);
            }
        }
        return string(show, "id");
    }

    private static List<JsonObject> episodesOf(JsonObject show, List<JsonObject> episodes) {
        String[] link;
        if (show.has("podcast")) {
            link = new String[]{"podcast_episode", "PodcastChannelId"};
        } else if (show.has("boxset")) {
            link = new String[]{"boxset_episode", "BoxSetId"};
        } else {
            link = new String[]{"listenagain", "ShowId"};
        }
        String id = showId(show);
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject episode : episodes) {
            if (episode.has(link[0]) && episode.get(link[0]).isJsonObject()
                    && String.valueOf(id).equals(string(episode.getAsJsonObject(link[0]), link[1]))) {
                result.add(episode);
            }
        }
        return result;
    }

    /** Replaces the time "now" of nowPlayingTime / episodeStart by the current local time. */
    private static void stampTimes(JsonObject station) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        String[][] fields = {{"stationNowPlaying", "nowPlayingTime"}, {"stationOnAir", "episodeStart"}};
        for (String[] field : fields) {
            if (station.has(field[0]) && station.get(field[0]).isJsonObject()) {
                JsonObject nested = station.getAsJsonObject(field[0]);
                if (NOW_TOKEN.equals(string(nested, field[1]))) {
                    nested.addProperty(field[1], now);
                }
            }
        }
    }

    private static boolean matches(String name, String q) {
        return name != null && name.toLowerCase(Locale.ROOT).contains(q);
    }

    private static boolean contains(JsonElement list, String value) {
        if (list == null || !list.isJsonArray()) {
            return false;
        }
        for (JsonElement element : list.getAsJsonArray()) {
            if (element.isJsonPrimitive() && value.equals(element.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isTrue(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive()
                && (value.getAsJsonPrimitive().isBoolean() ? value.getAsBoolean() : "1".equals(value.getAsString()));
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    private static List<JsonObject> objects(JsonElement array) {
        List<JsonObject> result = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement element : array.getAsJsonArray()) {
                if (element.isJsonObject()) {
                    result.add(element.getAsJsonObject());
                }
            }
        }
        return result;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject object : list) {
            array.add(object);
        }
        return array;
    }

    /** A copy without the server-only keys (those starting with "_"), at every depth. */
    @SuppressWarnings("unchecked")
    private static <T extends JsonElement> T clean(T element) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (!entry.getKey().startsWith("_")) {
                    copy.add(entry.getKey(), clean(entry.getValue()));
                }
            }
            return (T) copy;
        } else if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(clean(item));
            }
            return (T) copy;
        }
        return element;
    }

    private static String isoNow() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    // FILES AND REPLIES ///////////////////////////////////////////////////////////////////////////

    private String readText(String name) {
        File file = new File(dataDir, name);
        if (!file.isFile()) {
            throw new BadRequest(404, "no data file " + name);
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace(BASE_URL_TOKEN, getBaseUrl())
                    .replace("#LIVE_URL#", getLiveUrl());
        } catch (IOException e) {
            throw new BadRequest(500, "cannot read " + name);
        }
    }

    private JsonElement readJson(String name) {
        return JsonParser.parseString(readText(name));
    }

    private void sendFile(HttpExchange exchange, String name, String type) throws IOException {
        sendText(exchange, 200, type, readText(name));
    }

    private void sendJson(HttpExchange exchange, int code, JsonElement body) throws IOException {
        sendText(exchange, code, "application/json", gson.toJson(body));
    }

    private static void sendText(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static String xmlEscape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("\n", "&#10;");
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /** Mono 16-bit 8 kHz silence. */
    private static byte[] silentWav(int seconds) {
        int rate = 8000;
        int dataSize = rate * 2 * seconds;
        ByteBuffer buffer = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize);
        buffer.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1);
        buffer.putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        buffer.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        return buffer.array();
    }

    /** A 1x1 RGB PNG whose colour follows the name. */
    private static byte[] png(String name) {
        int rgb = name.hashCode();
        byte[] raw = {0, (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb};
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] compressed = new byte[64];
        int length = deflater.deflate(compressed);
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer header = ByteBuffer.allocate(13).putInt(1).putInt(1).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", header.array());
        byte[] idat = new byte[length];
        System.arraycopy(compressed, 0, idat, 0, length);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Query parameters in order; a name may repeat. */
    private static final class Query {
        private final List<String[]> pairs = new ArrayList<>();

        Query(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                pairs.add(new String[]{name, value});
            }
        }

        String get(String name) {
            for (String[] pair : pairs) {
                if (pair[0].equals(name)) {
                    return pair[1];
                }
            }
            return null;
        }

        List<String> getAll(String name) {
            List<String> values = new ArrayList<>();
            for (String[] pair : pairs) {
                if (pair[0].equals(name)) {
                    values.add(pair[1]);
                }
            }
            return values;
        }

        List<String> names() {
            List<String> names = new ArrayList<>();
            for (String[] pair : pairs) {
                names.add(pair[0]);
            }
            return names;
        }

        String require(String name) {
            String value = get(name);
            if (value == null || value.isEmpty()) {
                throw new BadRequest(400, "missing " + name);
            }
            return value;
        }

        int getInt(String name, int fallback) {
            try {
                return get(name) == null ? fallback : Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                throw new BadRequest(400, name + " is not a number");
            }
        }
    }

    /** A reply with an error status. */
    private static final class BadRequest extends RuntimeException {
        final int code;

        BadRequest(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
