// Stand-in for the app's backend servers (not to be had), on one free loopback port: the content
// API of api/Api.java, the ring host of telshow/tel/call/utils/HttpUtils, the app-upgrade host of
// UpdateBuilder, the hot-fix list, the statistic and tracker reports, the image upload and the
// Yoda SDK's token server. Answers are computed from each request and the data in
// stubs/server/content.json; media come from stubs/server/media. Paths are read relative to the
// project root.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class ContentServer {

    /**
     * Read by RetrofitManager, telshow/tel/Constants.HOST and UpdateBuilder.
     */
    public static final String PROPERTY = "wallpaper.server";
    private static final File ROOT = new File("stubs/server");
    private static final int AD_TYPE = 999;
    private static final int LOAD_MORE = 2;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final JsonObject data;
    private final HttpServer http;
    private final ExecutorService executor;

    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    /**
     * Last feed page handed out, by client, content type and category.
     */
    private final Map<String, Integer> feedPages = new HashMap<>();
    private final Map<Long, Integer> views = new HashMap<>();
    private final Map<Long, Integer> applies = new HashMap<>();
    private final Map<String, Integer> clientApplies = new HashMap<>();

    private ContentServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(ROOT, "content.json").toPath(), StandardCharsets.UTF_8)) {
            // Read leniently, so the file may begin with // comments.
            data = JsonParser.parseReader(new JsonReader(reader)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "content-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts a server and points the app at it (sets the system property). The port is the one the
     * property already names when that is free again (the app reads the property into static
     * fields once per process), else any free one.
     */
    public static ContentServer start() {
        try {
            ContentServer server;
            URI previous = System.getProperty(PROPERTY) == null ? null : URI.create(System.getProperty(PROPERTY));
            try {
                server = new ContentServer(previous != null && previous.getPort() > 0 ? previous.getPort() : 0);
            } catch (java.net.BindException e) {
                server = new ContentServer(0);
            }
            System.setProperty(PROPERTY, server.url());
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * The property is left as it is, so a later start() in this process takes the same port.
     */
    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * The parameters of each request received for path (query, form fields and the decoded qdata;
     * for the statistic reports also their headers, named in capitals), oldest first.
     */
    public List<Map<String, String>> received(String path) {
        synchronized (received) {
            List<Map<String, String>> list = received.get(path);
            return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/5c248fbe")) {
                yoda(exchange);
                return;
            }
            Map<String, String> params = params(exchange);
            if (path.equals("/report/v1/events")) {
                // A report's common fields (MI, TK, DC, ...) travel as headers.
                exchange.getRequestHeaders().forEach((name, values) -> params.put(name.toUpperCase(Locale.ROOT), values.get(0)));
            }
            synchronized (received) {
                received.computeIfAbsent(path, k -> new ArrayList<>()).add(params);
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/media/")) {
                sendFile(exchange, new File(ROOT, path.substring(1)));
                return;
            }
            JsonObject answer = answer(path, params, base);
            if (answer == null) {
                send(exchange, 404, "application/json; charset=utf-8", envelope(404, "not found", JsonNull.INSTANCE));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8", envelope(500, String.valueOf(e), JsonNull.INSTANCE));
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(String path, Map<String, String> p, String base) throws IOException {
        switch (path) {
            case "/v1/app/cold/start":
                return envelope(0, "", config(base));
            case "/v1/video/category":
                return envelope(0, "", data.getAsJsonObject("categories").get("2"));
            case "/v1/wallpaper/category":
                return envelope(0, "", data.getAsJsonObject("categories").get("1"));
            case "/v1/feed":
                return envelope(0, "", feed(p, base));
            case "/v1/video/list":
                return envelope(0, "", page(items(2, number(p, "category_id"), -1), p, base));
            case "/v1/wallpaper/list":
                return envelope(0, "", page(items(1, number(p, "category_id"), -1), p, base));
            case "/v1/video/member":
                return envelope(0, "", page(items(2, -1, number(p, "member_id")), p, base));
            case "/v1/wallpaper/member":
                return envelope(0, "", page(items(1, -1, number(p, "member_id")), p, base));
            case "/v1/video/detail":
                return detail(item(number(p, "content_id"), 2), base);
            case "/v1/wallpaper/detail":
                return detail(item(number(p, "content_id"), 1), base);
            case "/v1/feed/view":
                return envelope(0, "", view(number(p, "content_id")));
            case "/bumblebee/ring/apply":
                return ring(apply(p, base));
            case "/bumblebee/card/guide":
                return ring(envelope(0, "", card(p, base)));
            case "/image/upload":
                // An uploaded image: answers with the file's name and size as received.
                JsonObject upload = new JsonObject();
                upload.addProperty("file", p.get("file"));
                return envelope(0, "", upload);
            case "/report":
            case "/report/v1/events":
                // The tracker's and the statistic batches: a JSON array of events (answered with how
                // many arrived) or, encrypted, {"qdata": ...}.
                JsonElement events = JsonParser.parseString(p.get("body"));
                return envelope(0, "", events.isJsonArray() ? new JsonPrimitive(events.getAsJsonArray().size()) : JsonNull.INSTANCE);
            default:
                if (path.startsWith("/app/getHotFixV2/")) {
                    return envelope(0, "", hotfix(base));
                }
                return path.startsWith("/app/update/") ? envelope(0, "", upgrade(base)) : null;
        }
    }

    /**
     * The Yoda token server: reads the device infos from the payload and answers a token in three
     * parts made of the session id, the scene and the signature. Records the infos and the X-
     * headers.
     */
    private void yoda(HttpExchange exchange) throws Exception {
        com.sun.net.httpserver.Headers headers = exchange.getRequestHeaders();
        byte[] payload = readAll(exchange.getRequestBody());
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        byte[] json = "1".equals(headers.getFirst("X-Compress"))
                ? readAll(new GZIPInputStream(new ByteArrayInputStream(payload))) : payload;
        Map<String, String> params = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
            params.put(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
        }
        for (String name : new String[]{"X-Scene", "X-Cid", "X-Sid", "X-Signature"}) {
            params.put(name, headers.getFirst(name));
        }
        synchronized (received) {
            received.computeIfAbsent("/5c248fbe", k -> new ArrayList<>()).add(params);
        }
        JsonObject token = new JsonObject();
        token.addProperty("dooku", b64.encodeToString(headers.getFirst("X-Sid").getBytes(StandardCharsets.UTF_8)));
        token.addProperty("mundi", b64.encodeToString(headers.getFirst("X-Scene").getBytes(StandardCharsets.UTF_8)));
        token.addProperty("windu", headers.getFirst("X-Signature").substring(0, 16));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "");
        answer.add("data", token);
        send(exchange, 200, "application/json; charset=utf-8", answer);
    }

    private static JsonObject envelope(int code, String message, JsonElement payload) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        result.add("data", payload);
        return result;
    }

    /**
     * The ring host's answers also carry the server time, which BaseResponse reads.
     */
    private static JsonObject ring(JsonObject answer) {
        answer.addProperty("currentTime", System.currentTimeMillis());
        return answer;
    }

    private JsonObject config(String base) {
        JsonObject config = data.getAsJsonObject("config").deepCopy();
        config.addProperty("oss_url", base + config.remove("oss_path").getAsString());
        return config;
    }

    private JsonObject feed(Map<String, String> p, String base) {
        int type = (int) number(p, "content_type");
        long category = number(p, "category_id");
        // Category 0, the untitled one the app falls back to without categories, is the whole feed.
        List<JsonObject> items = items(type, category == 0 ? -1 : category, -1);
        JsonObject feedData = data.getAsJsonObject("feed");
        int size = feedData.get("page_size").getAsInt();
        String key = client(p) + "/" + type + "/" + category;
        int page;
        synchronized (feedPages) {
            // Refresh (and any other load type) starts again at page 1; load-more goes on from
            // this client's last page.
            Integer last = feedPages.get(key);
            page = number(p, "load_type") == LOAD_MORE && last != null ? last + 1 : 1;
            feedPages.put(key, page);
        }
        List<JsonObject> list = slice(items, page, size, base);
        if (!list.isEmpty()) {
            JsonObject ad = new JsonObject();
            ad.addProperty("id", -(type * 100000L + category * 1000 + page));
            ad.addProperty("type", AD_TYPE);
            ad.addProperty("category_id", category);
            ad.add("ad", feedData.get("ad"));
            list.add(Math.min(feedData.get("ad_index").getAsInt(), list.size()), ad);
        }
        JsonObject result = new JsonObject();
        result.add("list", gson.toJsonTree(list));
        result.addProperty("current_page", page);
        result.addProperty("has_more", page * size < items.size());
        return result;
    }

    /**
     * PageResultDTO of items for the page / page_size query.
     */
    private JsonObject page(List<JsonObject> items, Map<String, String> p, String base) {
        int page = Math.max(1, (int) number(p, "page"));
        JsonObject result = new JsonObject();
        result.add("list", gson.toJsonTree(slice(items, page, (int) number(p, "page_size"), base)));
        result.addProperty("current_page", page);
        result.addProperty("total", items.size());
        return result;
    }

    private JsonObject detail(JsonObject item, String base) {
        if (item == null) {
            return envelope(404, "no such content", JsonNull.INSTANCE);
        }
        long id = item.get("id").getAsLong();
        long authorId = item.get("author_id").getAsLong();
        int times;
        synchronized (applies) {
            times = item.get("times").getAsInt() + count(applies, id);
        }
        JsonObject result = new JsonObject();
        JsonArray members = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("authors")) {
            JsonObject author = element.getAsJsonObject();
            if (author.get("id").getAsLong() == authorId) {
                result.add("author", absolute(author, base, "avatar"));
            } else if (members.size() < Math.min(times, data.get("max_members").getAsInt())) {
                JsonObject member = new JsonObject();
                member.addProperty("avatar", base + author.get("avatar").getAsString());
                members.add(member);
            }
        }
        JsonObject content = new JsonObject();
        content.addProperty("views", viewsOf(item));
        result.add("content", content);
        result.add("ad", data.get("reward_ad"));
        result.add("members", members);
        result.addProperty("times", times);
        return envelope(0, "", result);
    }

    private JsonObject view(long id) {
        boolean known = item(id, 1) != null || item(id, 2) != null;
        if (known) {
            synchronized (views) {
                views.put(id, count(views, id) + 1);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", known);
        return result;
    }

    /**
     * A ring (caller show or ringtone) applied by a client: counted for the content's "times"
     * and the client's medals.
     */
    private JsonObject apply(Map<String, String> p, String base) {
        JsonObject item = item(number(p, "ring_id"), 2);
        if (item == null) {
            return envelope(404, "no such ring", JsonNull.INSTANCE);
        }
        long id = item.get("id").getAsLong();
        String client = client(p);
        int total;
        synchronized (applies) {
            applies.put(id, count(applies, id) + 1);
            total = clientApplies.containsKey(client) ? clientApplies.get(client) + 1 : 1;
            clientApplies.put(client, total);
        }
        JsonObject result = new JsonObject();
        for (JsonElement medal : data.getAsJsonObject("ring").getAsJsonArray("medals")) {
            if (medal.getAsJsonObject().get("applies").getAsInt() == total) {
                JsonObject bubble = absolute(medal.getAsJsonObject(), base, "icon");
                bubble.remove("applies");
                result.add("medal_bubble", bubble);
            }
        }
        return envelope(0, "", result);
    }

    /**
     * The after-call card: the ring card until this client has applied a ring, then the video one.
     */
    private JsonObject card(Map<String, String> p, String base) {
        JsonObject ring = data.getAsJsonObject("ring");
        boolean applied;
        synchronized (applies) {
            applied = clientApplies.containsKey(client(p));
        }
        JsonObject result = new JsonObject();
        result.add("card", absolute(ring.getAsJsonObject("cards").getAsJsonObject(applied ? "video" : "ring"), base, "image"));
        result.add("daily_show_times", ring.get("daily_show_times"));
        return result;
    }

    /**
     * The offered version; the app compares its smallVersion with its own.
     */
    private JsonObject upgrade(String base) throws IOException {
        JsonObject result = data.getAsJsonObject("upgrade").deepCopy();
        String file = result.remove("file").getAsString();
        byte[] bytes = Files.readAllBytes(new File(ROOT, file.substring(1)).toPath());
        result.addProperty("size", bytes.length >= 1024 * 1024
                ? String.format(Locale.US, "%.1fM", bytes.length / 1048576f)
                : String.format(Locale.US, "%.1fK", bytes.length / 1024f));
        result.addProperty("url", base + file);
        result.addProperty("md5", md5(bytes));
        return result;
    }

    /**
     * The hot-fix patches, as {"data": [...]}: each with its url, and the md5 and size of its file.
     */
    private JsonObject hotfix(String base) throws IOException {
        JsonArray patches = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("hotfix")) {
            JsonObject patch = element.getAsJsonObject().deepCopy();
            String file = patch.remove("file").getAsString();
            byte[] bytes = Files.readAllBytes(new File(ROOT, file.substring(1)).toPath());
            patch.addProperty("url", base + file);
            patch.addProperty("md5", md5(bytes));
            patch.addProperty("size", bytes.length);
            patches.add(patch);
        }
        JsonObject result = new JsonObject();
        result.add("data", patches);
        return result;
    }

    /**
     * Items of a content type, in file order; category or author -1 means any.
     */
    private List<JsonObject> items(int type, long category, long author) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("type").getAsInt() == type
                    && (category == -1 || item.get("category_id").getAsLong() == category)
                    && (author == -1 || item.get("author_id").getAsLong() == author)) {
                result.add(item);
            }
        }
        return result;
    }

    private JsonObject item(long id, int type) {
        for (JsonObject item : items(type, -1, -1)) {
            if (item.get("id").getAsLong() == id) {
                return item;
            }
        }
        return null;
    }

    private List<JsonObject> slice(List<JsonObject> items, int page, int size, String base) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(page * size, items.size()); i++) {
            list.add(feedItem(items.get(i), base));
        }
        return list;
    }

    private JsonObject feedItem(JsonObject item, String base) {
        JsonObject result = absolute(item, base, "cover", "source_path", "audio_path");
        result.remove("author_id");
        result.remove("times");
        result.addProperty("views", viewsOf(item));
        return result;
    }

    private int viewsOf(JsonObject item) {
        synchronized (views) {
            return item.get("views").getAsInt() + count(views, item.get("id").getAsLong());
        }
    }

    private static JsonObject absolute(JsonObject object, String base, String... keys) {
        JsonObject result = object.deepCopy();
        for (String key : keys) {
            if (result.has(key)) {
                result.addProperty(key, base + result.get(key).getAsString());
            }
        }
        return result;
    }

    private static int count(Map<Long, Integer> counts, long id) {
        Integer count = counts.get(id);
        return count == null ? 0 : count;
    }

    /**
     * Who asks: the device code both clients send.
     */
    private static String client(Map<String, String> p) {
        return p.getOrDefault("device_code", "");
    }

    private static long number(Map<String, String> p, String key) {
        try {
            return Long.parseLong(p.get(key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Query parameters, form fields, and the fields packed in qdata (Base64 of the gzip of a JSON
     * object, as OkHttpManager and HttpUtils send them).
     */
    private Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        form(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), params);
        } else if (contentType != null && contentType.startsWith("application/json")) {
            params.put("body", new String(body, StandardCharsets.UTF_8));
        } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
            multipart(contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()), body, params);
        }
        String qdata = params.remove("qdata");
        if (qdata != null && !qdata.isEmpty()) {
            byte[] json = readAll(new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(qdata))));
            JsonObject object = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement value = entry.getValue();
                params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return params;
    }

    /**
     * The fields of a multipart body; a file field is recorded as "name:size".
     */
    private static void multipart(String boundary, byte[] body, Map<String, String> params) {
        // ISO-8859-1 keeps one char per byte, so lengths are byte counts.
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headEnd < 0 || !name.find()) {
                continue;
            }
            String value = part.substring(headEnd + 4, part.length() - 2);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headEnd));
            params.put(name.group(1), file.find() ? file.group(1) + ":" + value.length()
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static void form(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /**
     * Serves a media file, honouring "Range: bytes=N-" (resumed downloads) with a 206.
     */
    private void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "application/json; charset=utf-8", envelope(404, "not found", JsonNull.INSTANCE));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        String type = "application/octet-stream";
        if (range != null && range.matches("bytes=\\d+-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= bytes.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(206, bytes.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes, from, bytes.length - from);
            }
            return;
        }
        send(exchange, 200, type, bytes);
    }

    private void send(HttpExchange exchange, int status, String type, JsonObject json) throws IOException {
        send(exchange, status, type, gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    private static String md5(byte[] bytes) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
