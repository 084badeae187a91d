/*
 * Stand-in for the outside services the app talks to, which cannot be had here: the app's backend
 * (/api/), the stream-token API (/token/), the analytics collector (/analytics/), the IP-lookup
 * service (/ip/json), the app-store page (/store/apps/details), the terms and privacy pages
 * (/pages/), the Roku device on the Wi-Fi (its ECP control protocol, /roku/) and the HLS streams the
 * backend points at (/live/, /vod/).
 * One in-process HTTP server (JDK com.sun.net.httpserver + Gson) on 127.0.0.1:8765. Every answer is
 * computed from the request and from the data loaded from stubs/server/data.json (path relative to
 * the working directory, the repository root). Tests reach the live data through data(), the
 * recorded analytics bodies through events(), and start over with reset().
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    public static final int PORT = 8765;
    private static final String DATA_FILE = "stubs/server/data.json";

    private static final Pattern LIVE = Pattern.compile("/live/(\\d+)(?:\\.m3u8|/(\\d+)\\.aac)");
    private static final Pattern VOD = Pattern.compile("/vod/(video|show)/(\\w+)(?:\\.m3u8|/(\\d+)\\.aac)");

    private static HttpServer server;
    private static JsonObject data;
    private static final Set<String> appTokens = new HashSet<>();
    private static final Set<String> streamTokens = new HashSet<>();
    private static final List<JsonObject> events = new ArrayList<>();
    private static final SecureRandom random = new SecureRandom();

    private StandInServer() {
    }

    /** Starts the server once (later calls do nothing); its threads are daemons. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        reset();
        try {
            HttpServer created = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            created.createContext("/", StandInServer::handle);
            created.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stand-in-server");
                thread.setDaemon(true);
                return thread;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts the server.
            Thread starter = new Thread(created::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = created;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stand-in server cannot start on port " + PORT, e);
        }
    }

    /** The live data every answer is computed from; a test may change it. */
    public static synchronized JsonObject data() {
        return data;
    }

    /** Reloads the data file and forgets issued tokens and recorded events. */
    public static synchronized void reset() {
        try (Reader reader = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE, e);
        }
        appTokens.clear();
        streamTokens.clear();
        events.clear();
    }

    /** The analytics bodies received so far, each with "path": the endpoint ("event" or "install"). */
    public static synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    private static final class Answer {
        final int code;
        final String type;
        final byte[] body;

        Answer(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static Answer json(int code, JsonElement body) {
        return new Answer(code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Answer text(int code, String type, String body) {
        return new Answer(code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Answer message(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return json(code, body);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            byte[] requestBody = readAll(exchange);
            synchronized (StandInServer.class) {
                answer = route(exchange, requestBody);
            }
        } catch (RuntimeException e) {
            answer = text(500, "text/plain", e.toString());
        }
        slowDown(exchange.getRequestURI().getPath());
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.code, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    /** A test may slow an endpoint down: data "delays_ms": {"/api/shows/free": 1500}. */
    private static void slowDown(String path) {
        JsonElement delay;
        synchronized (StandInServer.class) {
            delay = data.has("delays_ms") ? data.getAsJsonObject("delays_ms").get(path) : null;
        }
        try {
            if (delay != null) Thread.sleep(delay.getAsLong());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = exchange.getRequestBody().read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(name), decode(value));
            }
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Answer route(HttpExchange exchange, byte[] requestBody) {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        String token = exchange.getRequestHeaders().getFirst("token");
        String origin = "http://" + exchange.getRequestHeaders().getFirst("Host");

        if (path.startsWith("/api/")) {
            return api(method, path.substring("/api/".length()), params, token, origin);
        }
        if (method.equals("GET") && path.equals("/token/video")) {
            return videoToken(params, token);
        }
        if (method.equals("POST") && path.startsWith("/analytics/")) {
            JsonObject event = JsonParser.parseString(new String(requestBody, StandardCharsets.UTF_8)).getAsJsonObject();
            event.addProperty("path", path.substring("/analytics/".length()));
            events.add(event);
            return text(200, "text/plain", "recorded");
        }
        if (method.equals("GET") && path.equals("/ip/json")) {
            JsonObject answer = data.getAsJsonObject("ip_lookup").deepCopy();
            answer.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
            return json(200, answer);
        }
        if (method.equals("GET") && path.equals("/store/apps/details")) {
            return storePage(params.get("id"));
        }
        if (method.equals("GET") && path.startsWith("/pages/")) {
            JsonObject page = data.getAsJsonObject("pages").getAsJsonObject(path.substring("/pages/".length()));
            if (page == null) {
                return text(404, "text/html", "<html><body>Not found</body></html>");
            }
            String title = html(page.get("title").getAsString());
            return text(200, "text/html", "<html><head><title>" + title + "</title></head><body><h1>" + title
                    + "</h1><p>" + html(page.get("text").getAsString()) + "</p></body></html>");
        }
        if (path.startsWith("/roku/")) {
            return roku(method, path.substring("/roku/".length()));
        }
        Matcher live = LIVE.matcher(path);
        if (method.equals("GET") && live.matches()) {
            return liveStream(live.group(1), live.group(2), token);
        }
        Matcher vod = VOD.matcher(path);
        if (method.equals("GET") && vod.matches()) {
            return vodStream(vod.group(1), vod.group(2), vod.group(3));
        }
        return text(404, "text/plain", "no such endpoint: " + method + " " + path);
    }

    // ---- the app's backend ----

    private static Answer api(String method, String endpoint, Map<String, String> params, String token, String origin) {
        if (method.equals("GET") && endpoint.equals("session")) {
            String issued = newToken();
            appTokens.add(issued);
            JsonObject answer = data.getAsJsonObject("session").deepCopy();
            answer.addProperty("token", issued);
            return json(200, answer);
        }
        if (token == null || !appTokens.contains(token)) {
            return message(401, "missing or unknown token");
        }
        switch (method + " " + endpoint) {
            case "POST logout":
                appTokens.remove(token);
                return message(200, "Logged out");
            case "GET partners":
                return list(data.getAsJsonArray("partners"));
            case "GET banners":
                return list(data.getAsJsonArray("banners"));
            case "GET communities":
                return list(data.getAsJsonArray("communities"));
            case "GET channels":
                return list(channels(origin));
            case "GET schedule":
                JsonObject channel = find("channels", "channel_id", params.get("channel_id"));
                return list(channel == null ? new JsonArray() : channel.getAsJsonArray("schedule"));
            case "GET subscriptions":
                return subscriptions(params.get("user_id"));
            case "GET shows/free":
                return list(freeShows());
            case "GET shows/new":
                return list(newReleases());
            case "GET categories":
                return list(categories());
            case "GET video":
                JsonObject video = find("videos", "video_id", params.get("video_id"));
                if (video == null) {
                    return message(404, "no such video");
                }
                JsonObject videoAnswer = video.deepCopy();
                videoAnswer.addProperty("video_name", origin + video.get("video_name").getAsString());
                return json(200, videoAnswer);
            case "GET show":
                JsonObject show = find("shows", "show_id", params.get("show_id"));
                if (show == null) {
                    return message(404, "no such show");
                }
                JsonObject showAnswer = new JsonObject();
                showAnswer.add("show_id", show.get("show_id"));
                showAnswer.add("show_name", show.get("show_name"));
                showAnswer.add("synopsis", show.get("synopsis"));
                showAnswer.addProperty("stream_url", origin + show.get("stream_url").getAsString());
                return json(200, showAnswer);
            default:
                return message(404, "no such endpoint: " + method + " " + endpoint);
        }
    }

    private static String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Answer list(JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.add("data", items);
        return json(200, answer);
    }

    /** The element of the named data array whose field equals the value (compared as text), or null. */
    private static JsonObject find(String array, String field, String value) {
        for (JsonElement element : data.getAsJsonArray(array)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(field) && item.get(field).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static JsonArray channels(String origin) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("channels")) {
            JsonObject channel = element.getAsJsonObject().deepCopy();
            channel.addProperty("live_link", origin + channel.get("live_link").getAsString());
            answer.add(channel);
        }
        return answer;
    }

    private static Answer subscriptions(String userId) {
        JsonObject user = find("users", "user_id", userId);
        JsonObject answer = new JsonObject();
        answer.addProperty("forcible_logout", user != null && user.get("forcible_logout").getAsBoolean());
        answer.add("data", user == null ? new JsonArray() : user.getAsJsonArray("subscriptions"));
        return json(200, answer);
    }

    private static JsonObject showItem(JsonObject show) {
        JsonObject item = new JsonObject();
        item.add("show_id", show.get("show_id"));
        item.add("show_name", show.get("show_name"));
        return item;
    }

    private static JsonArray freeShows() {
        JsonArray answer = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("shows")) {
            JsonObject show = element.getAsJsonObject();
            if (show.has("free") && show.get("free").getAsBoolean()) {
                answer.add(showItem(show));
            }
        }
        return answer;
    }

    private static JsonArray newReleases() {
        List<JsonObject> shows = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("shows")) {
            shows.add(element.getAsJsonObject());
        }
        // ISO dates (yyyy-MM-dd) sort as text; newest first.
        shows.sort((a, b) -> b.get("release_date").getAsString().compareTo(a.get("release_date").getAsString()));
        JsonArray answer = new JsonArray();
        for (JsonObject show : shows) {
            answer.add(showItem(show));
        }
        return answer;
    }

    private static JsonArray categories() {
        JsonArray answer = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            JsonArray shows = new JsonArray();
            for (JsonElement showId : category.getAsJsonArray("show_ids")) {
                JsonObject show = find("shows", "show_id", showId.getAsString());
                if (show != null) {
                    shows.add(showItem(show));
                }
            }
            JsonObject item = new JsonObject();
            item.add("category_id", category.get("category_id"));
            item.add("category_name", category.get("category_name"));
            item.add("shows", shows);
            answer.add(item);
        }
        return answer;
    }

    // ---- the stream-token API ----

    private static Answer videoToken(Map<String, String> params, String appToken) {
        if (appToken == null || !appTokens.contains(appToken)) {
            return message(401, "missing or unknown token");
        }
        if (find("channels", "channel_id", params.get("channel_id")) == null) {
            return message(404, "no such channel");
        }
        String issued = newToken();
        streamTokens.add(issued);
        JsonObject answer = new JsonObject();
        answer.addProperty("data", issued);
        return json(200, answer);
    }

    // ---- the app store page ----

    private static Answer storePage(String packageName) {
        // Any id, even a missing one (shown as "null"), gets a page with the same version; only a
        // null or absent current_version gives the not-found page, where the store answers not
        // found for an unknown app.
        JsonElement version = data.getAsJsonObject("store").get("current_version");
        if (version == null || version.isJsonNull()) {
            return text(404, "text/html", "<html><body>We're sorry, the requested URL was not found.</body></html>");
        }
        return text(200, "text/html", "<html><head><title>" + html(String.valueOf(packageName)) + "</title></head><body>"
                + "<h1>" + html(String.valueOf(packageName)) + "</h1>"
                + "<div><div>Current Version</div><span>" + html(version.getAsString()) + "</span></div>"
                + "</body></html>");
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- the Roku device (ECP) ----

    private static Answer roku(String method, String command) {
        JsonObject roku = data.getAsJsonObject("roku");
        // Without a "roku" entry, every ECP request gets an empty 404, where with no Roku on the
        // network the connection would fail or time out.
        if (roku == null) {
            return new Answer(404, "text/plain", new byte[0]);
        }
        if (method.equals("GET") && command.equals("query/apps")) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<apps>\n");
            for (JsonElement element : roku.getAsJsonArray("apps")) {
                JsonObject app = element.getAsJsonObject();
                xml.append("  <app id=\"").append(html(app.get("id").getAsString()))
                        .append("\" type=\"appl\" version=\"1.0.0\">").append(html(app.get("name").getAsString()))
                        .append("</app>\n");
            }
            return text(200, "text/xml", xml.append("</apps>\n").toString());
        }
        if (method.equals("GET") && command.equals("query/device-info")) {
            // Only the friendly name, where a Roku's device-info carries many more fields.
            return text(200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<device-info><friendly-device-name>"
                    + html(roku.get("device_name").getAsString()) + "</friendly-device-name></device-info>\n");
        }
        // The catalog app joins the installed list at once, where a Roku's install command only
        // opens the channel's store screen on the TV for the viewer to confirm.
        if (method.equals("POST") && command.startsWith("install/")) {
            String appId = command.substring("install/".length());
            for (JsonElement element : roku.getAsJsonArray("catalog")) {
                JsonObject app = element.getAsJsonObject();
                if (app.get("id").getAsString().equals(appId)) {
                    roku.getAsJsonArray("apps").add(app.deepCopy());
                    return new Answer(200, "text/plain", new byte[0]);
                }
            }
            return new Answer(404, "text/plain", new byte[0]);
        }
        return new Answer(404, "text/plain", new byte[0]);
    }

    // ---- HLS streams: playlists and packed-audio (ADTS AAC) segments ----

    private static Answer liveStream(String channelId, String segment, String token) {
        if (token == null || !streamTokens.contains(token)) {
            return text(401, "text/plain", "missing or unknown stream token");
        }
        JsonObject channel = find("channels", "channel_id", channelId);
        if (channel == null) {
            return text(404, "text/plain", "no such channel");
        }
        List<Long> seconds = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (JsonElement element : channel.getAsJsonArray("schedule")) {
            JsonObject programme = element.getAsJsonObject();
            long length = Duration.between(LocalTime.parse(programme.get("start_time").getAsString()),
                    LocalTime.parse(programme.get("end_time").getAsString())).getSeconds();
            // Each programme becomes one segment lasting the whole programme, where HLS streams
            // are usually cut into segments of a few seconds; a programme ending at or before its
            // start runs past midnight: 22:00–02:00 gives −72000 + 86400 = 14400 s.
            seconds.add(length > 0 ? length : length + 24 * 3600);
            titles.add(programme.get("video_title").getAsString());
        }
        return stream("/live/" + channelId + "/", seconds, titles, segment, false);
    }

    private static Answer vodStream(String kind, String id, String segment) {
        JsonObject item = kind.equals("video") ? find("videos", "video_id", id) : find("shows", "show_id", id);
        if (item == null) {
            return text(404, "text/plain", "no such " + kind);
        }
        List<Long> seconds = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        seconds.add(item.get("duration").getAsLong());
        titles.add(item.get(kind.equals("video") ? "video_title" : "show_name").getAsString());
        return stream("/vod/" + kind + "/" + id + "/", seconds, titles, segment, true);
    }

    /** The media playlist (segment == null) or segment number `segment` of the given segments. */
    private static Answer stream(String segmentBase, List<Long> seconds, List<String> titles, String segment, boolean vod) {
        if (segment != null) {
            int index = Integer.parseInt(segment);
            if (index >= seconds.size()) {
                return text(404, "text/plain", "no such segment");
            }
            return new Answer(200, "audio/aac", silence(seconds.get(index)));
        }
        long target = 1;
        for (long length : seconds) {
            target = Math.max(target, length);
        }
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n")
                .append("#EXT-X-TARGETDURATION:").append(target).append('\n')
                .append("#EXT-X-MEDIA-SEQUENCE:0\n");
        // A live playlist gets neither the VOD type nor ENDLIST, so a player keeps reloading it,
        // yet it never moves on: MEDIA-SEQUENCE stays 0 and the whole schedule stays listed,
        // unlike the usual live stream, whose window slides.
        if (vod) {
            m3u8.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
        }
        for (int i = 0; i < seconds.size(); i++) {
            m3u8.append("#EXTINF:").append(seconds.get(i)).append(".0,").append(titles.get(i)).append('\n')
                    .append(segmentBase).append(i).append(".aac\n");
        }
        if (vod) {
            m3u8.append("#EXT-X-ENDLIST\n");
        }
        return text(200, "application/vnd.apple.mpegurl", m3u8.toString());
    }

    /**
     * Silent AAC LC audio, 44100 Hz mono, as ADTS frames of 1024 samples each (about 43 a second).
     * Each frame: a 7-byte ADTS header (no CRC) and a 4-byte raw data block holding one single
     * channel element with no scale-factor bands (silence) and the END element.
     */
    private static byte[] silence(long seconds) {
        // Segments hold only silence, whatever the title: 10 s gives round(430.66) = 431 frames of
        // 11 bytes, 4741 bytes.
        byte[] payload = {0x00, (byte) 0xC8, 0x00, 0x07};
        int frameLength = 7 + payload.length;
        int frames = (int) Math.round(seconds * 44100.0 / 1024);
        byte[] out = new byte[frames * frameLength];
        for (int f = 0; f < frames; f++) {
            int at = f * frameLength;
            out[at] = (byte) 0xFF;
            out[at + 1] = (byte) 0xF1;                               // MPEG-4, layer 0, no CRC
            out[at + 2] = (byte) 0x50;                               // AAC LC, 44100 Hz (index 4)
            out[at + 3] = (byte) (0x40 | (frameLength >> 11));       // mono
            out[at + 4] = (byte) (frameLength >> 3);
            out[at + 5] = (byte) (((frameLength & 7) << 5) | 0x1F);  // buffer fullness 0x7FF (VBR)
            out[at + 6] = (byte) 0xFC;                               // one raw data block
            System.arraycopy(payload, 0, out, at + 7, payload.length);
        }
        return out;
    }
}
