// Stand-in for the app's backend (mall API, IM helper API, ad config and ad server, uploads): an in-memory HTTP server for tests.
package com.melneza.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Answers every path the app calls on 127.0.0.1 with a port chosen at start. Replies use the envelope
 * {code, message, data} with code 1 for success, except the update check and the ad SDK's paths,
 * which the callers read without it. State lives in memory, seeded from seed.json.
 */
public class BackendServer {

    private static final String JSON = "application/json;charset=utf-8";
    private static final String END = "9999";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer http;
    private String base;
    private JsonObject state;
    private volatile String lastSmsCode;
    private int seq = 1000;
    /** The order whose details the app asked for last; the logistics route request names none. */
    private String askedOrder = "";

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply sent as it is, without the envelope. */
    static class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static class Part {
        String name;
        String filename;
        byte[] data;
    }

    // ---------------------------------------------------------------- lifecycle and hooks

    public synchronized BackendServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        }));
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        reset();
        log("listening on " + base);
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public String baseUrl() {
        return base;
    }

    /** Puts the state back to seed.json. */
    public synchronized void reset() throws IOException {
        state = new JsonParser().parse(readSeed().replace("{base}", base).replace("{today}", daysAgo(0))).getAsJsonObject();
        askedOrder = "";
        smsCodes.clear();
        lastSmsCode = null;
        requests.clear();
    }

    /** The code issued by the last SMS request, or null. */
    public String lastSmsCode() {
        return lastSmsCode;
    }

    /** Marks an unpaid order paid, as the payment host would. Returns false for an unknown order. */
    public synchronized boolean markPaid(String orderId) {
        JsonObject order = find(a("orders"), "order_id", orderId);
        if (order == null) {
            return false;
        }
        order.addProperty("self_order_status", 201);
        order.addProperty("order_pay_time", now());
        return true;
    }

    /** "METHOD /path?query" of every request since the last reset. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Replaces one top-level part of the state, as the operators would (e.g. the ad config). */
    public synchronized void put(String key, JsonElement value) {
        state.add(key, value);
    }

    /** A copy of one top-level part of the state (e.g. "user", "orders", "balance"). */
    public synchronized JsonElement state(String key) {
        return state.get(key).deepCopy();
    }

    private String readSeed() throws IOException {
        // Maven runs tests in the project folder; a seed.json on the class path is the fallback.
        File file = new File("stubs/server/seed.json");
        if (file.isFile()) {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        InputStream in = BackendServer.class.getResourceAsStream("/seed.json");
        if (in == null) {
            throw new IOException("seed.json not found (stubs/server/seed.json or class path)");
        }
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static void log(String line) {
        System.out.println("[backend] " + line);
    }

    // ---------------------------------------------------------------- HTTP

    class Req {
        final String method;
        final String path;
        final String type;
        final byte[] body;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        private JsonObject json;
        private Map<String, Part> parts;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase();
            // A request line "//v1/x" parses as authority "v1" and path "/x": put it back together.
            java.net.URI uri = ex.getRequestURI();
            String rawPath = uri.getRawAuthority() != null && uri.getScheme() == null
                    ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
            path = rawPath.replaceAll("/{2,}", "/");
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                decodeForm(rawQuery, query);
            }
            for (String name : ex.getRequestHeaders().keySet()) {
                headers.put(name.toLowerCase(), ex.getRequestHeaders().getFirst(name));
            }
            String t = headers.get("content-type");
            type = t == null ? "" : t.toLowerCase();
            byte[] b = readAll(ex.getRequestBody());
            if ("gzip".equalsIgnoreCase(headers.get("content-encoding")) && b.length > 2 && b[0] == 0x1f && b[1] == (byte) 0x8b) {
                b = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(b)));
            }
            body = b;
        }

        String q(String key) {
            String v = query.get(key);
            return v == null ? "" : v;
        }

        /** The body as JSON: a JSON object, a form, or the text parts of a multipart body. */
        JsonObject json() {
            if (json == null) {
                json = new JsonObject();
                String s = new String(body, StandardCharsets.UTF_8).trim();
                if (s.startsWith("{")) {
                    try {
                        json = new JsonParser().parse(s).getAsJsonObject();
                    } catch (RuntimeException e) {
                        log("bad JSON body: " + s);
                    }
                } else if (type.startsWith("multipart/")) {
                    for (Part p : parts().values()) {
                        if (p.filename == null) {
                            json.addProperty(p.name, new String(p.data, StandardCharsets.UTF_8));
                        }
                    }
                } else if (!s.isEmpty()) {
                    Map<String, String> form = new HashMap<>();
                    decodeForm(s, form);
                    for (Map.Entry<String, String> e : form.entrySet()) {
                        json.addProperty(e.getKey(), e.getValue());
                    }
                }
            }
            return json;
        }

        /** A value from the body, else from the query; "" when absent. */
        String p(String key) {
            String v = str(json(), key);
            return v.isEmpty() ? q(key) : v;
        }

        Map<String, Part> parts() {
            if (parts == null) {
                parts = parseMultipart(type, body);
            }
            return parts;
        }

        /** The first uploaded file, stored and served back; its URL, or null when none was sent. */
        String upload() {
            for (Part p : parts().values()) {
                if (p.filename != null && p.data.length > 0) {
                    String name = "up" + (++seq) + "_" + p.filename.replaceAll("[^A-Za-z0-9._-]", "_");
                    files.put(name, p.data);
                    return base + "/files/" + name;
                }
            }
            return null;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Raw out;
        try {
            Req r = new Req(ex);
            String raw = ex.getRequestURI().getRawQuery();
            requests.add(r.method + " " + r.path + (raw == null ? "" : "?" + raw));
            try {
                Object data;
                synchronized (this) {
                    data = route(r);
                }
                out = data instanceof Raw ? (Raw) data : envelope(1, "success", data);
            } catch (Fail f) {
                out = envelope(f.code, f.getMessage(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = envelope(500, String.valueOf(e), null);
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
        OutputStream os = ex.getResponseBody();
        os.write(out.body);
        os.close();
    }

    private Raw envelope(int code, String message, Object data) {
        JsonObject o = obj("code", code, "message", message, "data", data);
        return raw(o);
    }

    private Raw raw(JsonElement json) {
        return new Raw(200, JSON, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** "LSEC", 4 version chars, two XOR keys, the text XORed with them in turn, a 32-char MD5 of the text. */
    private Raw lsec(String text) throws Exception {
        char k1 = 'k', k2 = 'Z';
        StringBuilder sb = new StringBuilder("LSEC0001").append(k1).append(k2);
        for (int i = 0; i < text.length(); i++) {
            sb.append((char) (text.charAt(i) ^ (i % 2 == 0 ? k1 : k2)));
        }
        byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        sb.append(String.format("%032x", new java.math.BigInteger(1, md5)));
        return new Raw(200, "text/plain;charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void decodeForm(String s, Map<String, String> into) {
        try {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        } catch (IOException ignored) {
        }
    }

    private static Map<String, Part> parseMultipart(String type, byte[] body) {
        Map<String, Part> out = new HashMap<>();
        int bi = type.indexOf("boundary=");
        if (bi < 0) {
            return out;
        }
        String boundary = type.substring(bi + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int headEnd = indexOf(body, gap, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            p.name = attr(head, "name");
            p.filename = attr(head, "filename");
            p.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            out.put(p.name, p);
            pos = next;
        }
        return out;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- JSON and state helpers

    private JsonArray a(String key) {
        return state.getAsJsonArray(key);
    }

    private JsonObject o(String key) {
        return state.getAsJsonObject(key);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String key) {
        try {
            return (long) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject find(JsonArray arr, String key, String value) {
        for (JsonElement e : arr) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean remove(JsonArray arr, JsonElement item) {
        return item != null && arr.remove(item);
    }

    static boolean has(JsonArray arr, String value) {
        for (JsonElement e : arr) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    JsonElement tree(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        return v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v);
    }

    JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], tree(kv[i + 1]));
        }
        return o;
    }

    JsonArray arr(Object... items) {
        JsonArray out = new JsonArray();
        for (Object item : items) {
            out.add(tree(item));
        }
        return out;
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (src != null && src.has(k)) {
                o.add(k, src.get(k).deepCopy());
            }
        }
        return o;
    }

    /** Copies the listed keys of the body into target, those the body carries. */
    static void merge(JsonObject target, JsonObject body, String... keys) {
        for (String k : keys) {
            if (body.has(k) && !body.get(k).isJsonNull()) {
                target.add(k, body.get(k).deepCopy());
            }
        }
    }

    static int intOf(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String yuan(long fen) {
        return String.format("%.2f", fen / 100.0);
    }

    /** The date n days before today, "yyyy-MM-dd", as dates in the state are written. */
    static String daysAgo(int n) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - n * 86400000L));
    }

    /** The sum of one number field over the items whose date field is since or later (all when since is ""). */
    static double sum(JsonArray items, String key, String dateKey, String since) {
        double total = 0;
        for (JsonElement e : items) {
            if (str(e.getAsJsonObject(), dateKey).compareTo(since) >= 0) {
                total += Double.parseDouble(str(e.getAsJsonObject(), key));
            }
        }
        return total;
    }

    /** The items ordered by one field, numbers as numbers, largest first when desc. */
    static JsonArray sorted(JsonArray items, final String key, final boolean desc) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : items) {
            list.add(e);
        }
        Collections.sort(list, new java.util.Comparator<JsonElement>() {
            @Override
            public int compare(JsonElement a, JsonElement b) {
                String x = str(a.getAsJsonObject(), key);
                String y = str(b.getAsJsonObject(), key);
                int c;
                try {
                    c = Double.compare(Double.parseDouble(x), Double.parseDouble(y));
                } catch (NumberFormatException e) {
                    c = x.compareTo(y);
                }
                return desc ? -c : c;
            }
        });
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            out.add(e);
        }
        return out;
    }

    /** True when version a comes after version b ("1.10" after "1.9"). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = intOf(i < x.length ? x[i] : "0") - intOf(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    static boolean firstPage(Req r) {
        String last = r.q("last_id");
        return last.isEmpty() || "0".equals(last) || "-1".equals(last) || "null".equals(last);
    }

    /** One page holding everything on the first request and nothing after it. */
    JsonObject page(Req r, String key, JsonArray items) {
        return obj(key, firstPage(r) ? items : new JsonArray(), "last_id", END, "has_next", false);
    }

    static JsonArray filter(JsonArray items, String key, String contains) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            if (str(e.getAsJsonObject(), key).contains(contains)) {
                out.add(e);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- model views

    private JsonObject me() {
        return o("user");
    }

    private String myId() {
        return str(me(), "user_id");
    }

    /** Routes for the signed-in user refuse a request without the login header (yid). */
    private void signedIn(Req r) {
        if (!str(me(), "yid").equals(r.headers.get("yid"))) {
            throw new Fail(1001, "请先登录");
        }
    }

    private JsonObject person(String uid) {
        return uid.equals(myId()) ? me() : find(a("users"), "user_id", uid);
    }

    private JsonObject personByAccid(String accid) {
        return accid.equals(str(me(), "accid")) ? me() : find(a("users"), "accid", accid);
    }

    private JsonObject group(String groupId) {
        JsonObject g = find(a("groups"), "group_id", groupId);
        if (g == null) {
            throw new Fail(404, "群不存在");
        }
        return g;
    }

    private JsonObject membership(JsonObject g, String uid) {
        return find(g.getAsJsonArray("members"), "user_id", uid);
    }

    private int typeOf(JsonObject g, String uid) {
        return (int) num(membership(g, uid), "member_type");
    }

    private String typeDesc(long type) {
        return str(find(a("member_types"), "member_type", String.valueOf(type)), "member_type_desc");
    }

    /** {group, channel} for a channel id. */
    private JsonObject[] channel(String channelId) {
        for (JsonElement g : a("groups")) {
            JsonObject c = find(g.getAsJsonObject().getAsJsonArray("channels"), "channel_id", channelId);
            if (c != null) {
                return new JsonObject[]{g.getAsJsonObject(), c};
            }
        }
        throw new Fail(404, "频道不存在");
    }

    private JsonObject chatGroup(JsonObject g) {
        JsonObject v = pick(g, "group_id", "name", "introduction", "avatar", "goods_types", "live_status", "unread_notify_count");
        int mine = typeOf(g, myId());
        v.addProperty("member_count", g.getAsJsonArray("members").size());
        v.addProperty("channel_count", g.getAsJsonArray("channels").size());
        v.addProperty("has_joined", membership(g, myId()) != null ? "1" : "0");
        v.addProperty("has_unread", false);
        v.addProperty("user_member_type", mine);
        v.addProperty("this_group_head", mine == 100);
        v.add("product_name_conf", o("app_config").get("group_live_recommend_product_name").deepCopy());
        return v;
    }

    private JsonObject channelView(JsonObject g, JsonObject c) {
        JsonObject v = pick(c, "channel_id", "name", "im_room_id", "default_channel", "promote");
        int mine = typeOf(g, myId());
        v.addProperty("group_id", str(g, "group_id"));
        // A team channel (default_channel 2) is open to the whole group: outsiders see its apply bar.
        v.addProperty("has_permission", mine >= 50 || has(c.getAsJsonArray("members"), myId()) || num(c, "default_channel") == 2);
        boolean applied = false;
        for (JsonElement e : a("applies")) {
            JsonObject ap = e.getAsJsonObject();
            applied |= str(ap, "user_id").equals(myId()) && num(ap, "channel_id") == num(c, "channel_id") && num(ap, "status") == 0;
        }
        // What the room's team bar reads (ChatRoomActivity event 29): 1 member, 2 waiting for review, 0 neither.
        v.addProperty("head_member_status", has(c.getAsJsonArray("members"), myId()) ? 1 : applied ? 2 : 0);
        v.addProperty("head_user_id", str(c, "head"));
        v.addProperty("unread_count", 0);
        v.addProperty("has_at", false);
        v.addProperty("channel_group_head", str(c, "head").equals(myId()));
        v.addProperty("groupMaster", mine == 100);
        v.add("product_name_conf", o("app_config").get("group_live_recommend_product_name").deepCopy());
        return v;
    }

    private JsonArray channels(JsonObject g) {
        JsonArray out = new JsonArray();
        for (JsonElement c : g.getAsJsonArray("channels")) {
            out.add(channelView(g, c.getAsJsonObject()));
        }
        return out;
    }

    /** A member row; g gives the member type, or null outside a group. */
    private JsonObject memberView(JsonObject g, String uid) {
        JsonObject v = pick(person(uid), "user_id", "accid", "nick_name", "avatar_image", "group_head", "head_member");
        long type = g == null ? 0 : typeOf(g, uid);
        v.addProperty("member_type", type);
        v.addProperty("member_type_desc", typeDesc(type));
        return v;
    }

    /** Members of a group (all when memberType is -1) or of a channel, filtered by nick name. */
    private JsonArray members(JsonObject g, JsonObject channel, int memberType, String nick, boolean includeMe) {
        JsonArray out = new JsonArray();
        List<String> ids = new ArrayList<>();
        if (channel != null) {
            for (JsonElement e : channel.getAsJsonArray("members")) {
                ids.add(e.getAsString());
            }
        } else {
            for (JsonElement e : g.getAsJsonArray("members")) {
                if (memberType == -1 || num(e.getAsJsonObject(), "member_type") == memberType) {
                    ids.add(str(e.getAsJsonObject(), "user_id"));
                }
            }
        }
        for (String id : ids) {
            JsonObject m = person(id) == null ? null : memberView(g, id);
            if (m != null && str(m, "nick_name").contains(nick) && (includeMe || !id.equals(myId()))) {
                out.add(m);
            }
        }
        return out;
    }

    private JsonObject room(String roomId) {
        JsonObject r = find(a("rooms"), "broad_cast_room_id", roomId);
        if (r == null) {
            throw new Fail(404, "直播间不存在");
        }
        return r;
    }

    private JsonObject roomView(JsonObject r) {
        JsonObject v = r.deepCopy();
        v.add("owner_info", pick(person(str(r, "live_owner")), "user_id", "nick_name", "avatar_image", "accid"));
        v.addProperty("trace_id", "trace-" + str(r, "broad_cast_room_id"));
        return v;
    }

    private JsonObject goods(String goodsSn) {
        JsonObject g = find(a("goods"), "goods_sn", goodsSn);
        if (g == null) {
            throw new Fail(404, "商品不存在");
        }
        return g;
    }

    private JsonObject order(String orderId) {
        JsonObject order = find(a("orders"), "order_id", orderId);
        if (order == null) {
            throw new Fail(404, "订单不存在");
        }
        return order;
    }

    private JsonObject orderDetail(JsonObject order) {
        JsonObject v = order.deepCopy();
        v.addProperty("order_status", num(order, "self_order_status"));
        v.add("address", tree(find(a("addresses"), "_id", str(order, "address_id"))));
        return v;
    }

    /** A user's paid orders (status 201 on): their count, amount and latest order time ("" without one). */
    private JsonObject orderStats(String uid) {
        JsonArray paid = new JsonArray();
        String last = "";
        for (JsonElement e : a("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (str(order, "user_id").equals(uid) && num(order, "self_order_status") >= 201) {
                paid.add(order);
                last = str(order, "create_time").compareTo(last) > 0 ? str(order, "create_time") : last;
            }
        }
        return obj("count", paid.size(), "amount", String.format("%.2f", sum(paid, "order_amount", "create_time", "")), "time", last);
    }

    /** A promoter row: its total and today's profit from its daily flow. */
    private JsonObject promoterView(JsonObject p) {
        JsonObject v = p.deepCopy();
        JsonArray flow = filter(a("promoter_flow"), "user_id", str(p, "user_id"));
        v.addProperty("total_profit", String.format("%.2f", sum(flow, "profit", "dt", "")));
        v.addProperty("today_profit", String.format("%.2f", sum(flow, "profit", "dt", daysAgo(0))));
        return v;
    }

    /**
     * The prepayid and sign here are cut from a random nonce. WeChat Pay's app payment takes a
     * prepay id issued by WeChat Pay and a sign computed over these fields with the merchant key.
     */
    private JsonObject payIntent(JsonObject order) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        return obj("order_id", str(order, "order_id"), "WX", obj("appid", "wx-stand-in", "partnerid", "1900000000",
                "prepayid", "wx" + nonce.substring(0, 16), "package", "Sign=WXPay", "noncestr", nonce,
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", nonce.substring(16).toUpperCase()));
    }

    private JsonObject bal() {
        return o("balance");
    }

    private void addDetail(String type, String title, String amount) {
        // newest first
        JsonArray details = arr(obj("_id", ++seq, "balance_type", type, "title", title, "time", now(), "amount", amount));
        details.addAll(a("balance_details"));
        state.add("balance_details", details);
    }

    /** An opened envelope waits the seconds of its reopen time left since it was opened, then can be opened again. */
    private static void countDown(JsonObject envelope) {
        if (envelope.has("opened_at")) {
            long left = Math.max(0, num(envelope, "need_time") - (System.currentTimeMillis() - num(envelope, "opened_at")) / 1000);
            envelope.addProperty("countdown_time", left);
            envelope.addProperty("can_open", left == 0 ? 1 : 0);
        }
    }

    private long addCoins(long coins, String title) {
        bal().addProperty("coin", num(bal(), "coin") + coins);
        if (coins != 0) {
            addDetail("COIN", title, "+" + coins);
        }
        return coins;
    }

    /** 10000 coins make one yuan, 100 coins one fen. */
    private JsonObject balanceView() {
        long coin = num(bal(), "coin");
        long cash = num(bal(), "cash");
        return obj("cash_balance", yuan(cash), "coin_balance", String.valueOf(coin), "coin", coin - coin % 100,
                "cash", cash / 100f, "locked_cash", num(bal(), "locked_cash") / 100f, "locked_cash_desc", "审核中的金额暂不可用",
                "exchange_to_coin_str", "将" + yuan(cash) + "元兑换为" + cash * 100 + "金币",
                "exchange_to_cash_str", "将" + (coin - coin % 100) + "金币兑换为" + yuan(coin / 100) + "元",
                "desc", "10000金币可兑换1元", "coin_rate_desc", "10000金币=1元");
    }

    private String issueSms(String phone) {
        if (phone.isEmpty()) {
            throw new Fail(1003, "请输入手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        lastSmsCode = code;
        log("SMS code for " + phone + ": " + code);
        return code;
    }

    private void checkSms(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            throw new Fail(1005, "验证码错误");
        }
        smsCodes.remove(phone);
    }

    private JsonObject adReply(String reqFrom) {
        String kind = "3".equals(reqFrom) ? "reward" : "2".equals(reqFrom) ? "splash" : "feed";
        if (!o("ads").has(kind)) {
            return obj("code", 0, "bid", arr());
        }
        JsonObject asset = o("ads").getAsJsonObject(kind).deepCopy();
        // an app-download ad names its action, apk url, package and download trackers under "link"
        JsonElement linkOver = asset.remove("link");
        asset.addProperty("id", 1);
        asset.addProperty("required", 1);
        String t = base + "/track/";
        JsonObject link = obj("app_name", "应用", "url", base + "/pages/ad.html", "action", 1, "clicktrackers", arr(t + "click"),
                "clicktrackers_my", arr(), "finishplaytrackers", arr(t + "finish"), "errortrackers", arr(t + "error"));
        if (linkOver != null) {
            for (Map.Entry<String, JsonElement> e : linkOver.getAsJsonObject().entrySet()) {
                link.add(e.getKey(), e.getValue());
            }
        }
        String id = UUID.randomUUID().toString();
        JsonObject adm = obj("assets", arr(asset), "link", link, "ad_id", ++seq, "imptrackers", arr(t + "imp"), "start", arr(),
                "apk_ad_show", 1, "click_position", 0);
        JsonObject bid = obj("uuid", id, "impid", "imp" + seq, "crid", "cr-" + kind, "ad_system", "adx", "action", link.get("action"),
                "click_threshold", 5000, "jump_protocol", arr(), "admnative", adm);
        return obj("code", 0, "version", "1", "ad_system", "adx", "id", id, "bid", arr(bid));
    }

    // ---------------------------------------------------------------- routes

    private Object route(Req r) throws Exception {
        String p = r.path;
        if (p.startsWith("/files/") && "GET".equals(r.method)) {
            byte[] data = files.get(p.substring(7));
            if (data == null && p.matches(".*\\.(png|jpg|jpeg|gif|webp)$")) {
                data = PNG;
            }
            if (data == null && p.endsWith(".apk")) {
                // An update or game package: a zip header is enough for the download and install steps.
                data = new byte[]{'P', 'K', 3, 4, 0, 0, 0, 0};
            }
            return data == null ? new Raw(404, JSON, new byte[0]) : new Raw(200, p.endsWith("png") ? "image/png" : "application/octet-stream", data);
        }
        if (p.startsWith("/pages/")) {
            return new Raw(200, "text/html;charset=utf-8", ("<html><body><h3>" + p.substring(7) + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        if (p.startsWith("/track/") || p.equals("/statistics")) {
            return raw(obj("code", p.equals("/statistics") ? 200 : 0));
        }
        JsonObject body = r.json();
        String key = r.method + " " + p;
        JsonElement fixed = o("static").get(key);
        if (fixed != null) {
            return fixed;
        }
        switch (key) {
            // ---- ad SDK (replies read without the envelope; the ad server wraps bids in LSEC, which its HttpCallback decodes)
            case "POST /appclient/adcontrol":
                return raw(o("ad_config"));
            case "POST /":
            case "POST /my_resources":
                return lsec(adReply(r.q("req_from")).toString());

            // ---- account
            case "POST /v1/user/sms_code":
            case "POST /v1/user/sms_validate_code":
                issueSms(r.p("phone_number"));
                return null;
            case "POST /v1/user/phone_number":
                checkSms(r.p("phone_number"), r.p("sms_validate_code"));
                me().addProperty("phone_number", r.p("phone_number"));
                return null;
            case "POST /v1/user/login": {
                String code = r.p("code");
                if (!"wechat".equals(r.p("login_type"))) {
                    checkSms(r.p("phone_number"), code);
                } else if (code.isEmpty()) {
                    throw new Fail(1002, "授权失败");
                }
                return me();
            }
            case "POST /v1/user/auto_login":
            case "GET /v1/user/info":
                signedIn(r);
                return me();
            case "PUT /v1/user/info": {
                String url = r.upload();
                if (url != null) {
                    me().addProperty("avatar_image", url);
                }
                merge(me(), body, "nick_name");
                return me();
            }
            case "POST /v1/user/device_info":
                // The app's version, which the update check compares with the latest release.
                state.addProperty("app_version", r.p("version_name"));
                return null;
            case "GET /v1/update/check": {
                // Read without the envelope. The check itself sends no version: the one the device info sent,
                // when it came first; the app compares the answered version with its own as well.
                JsonObject release = o("app_release").deepCopy();
                String sent = str(state, "app_version");
                if (!sent.isEmpty() && !newer(str(release, "version"), sent)) {
                    release.addProperty("mode", "no");
                }
                return raw(release);
            }
            case "POST /v1/user/logout":
            case "POST /v1/base/app":
            case "POST /v1/user/complaint":
            case "POST /v1/group/channel_mute":
            case "PUT /v1/group/channel_history_message":
            case "DELETE /v1/group/channel_history_message":
                return null;
            case "POST /v1/base/conf":
            case "POST /v1/base/lite_mall_conf":
                return withPopup();
            case "GET /v1/public/region_list": {
                JsonArray out = new JsonArray();
                String parent = r.q("region_id").isEmpty() ? "0" : r.q("region_id");
                for (JsonElement e : a("regions")) {
                    if (str(e.getAsJsonObject(), "parent_id").equals(parent)) {
                        out.add(pick(e.getAsJsonObject(), "_id", "name"));
                    }
                }
                return obj("region_list", out);
            }

            // ---- addresses
            case "GET /v1/user/address":
                return obj("address_list", a("addresses"));
            case "POST /v1/user/address": {
                if (r.p("name").isEmpty() || r.p("mobile").isEmpty() || r.p("address").isEmpty()) {
                    throw new Fail(1030, "请填写完整的收货信息");
                }
                JsonObject addr = obj("_id", ++seq, "is_default", a("addresses").size() == 0 || num(body, "is_default") == 1 ? 1 : 0);
                merge(addr, body, "name", "mobile", "province", "city", "area", "address");
                for (String k : new String[]{"province_id", "city_id", "area_id"}) {
                    addr.addProperty(k, num(body, k));
                }
                if (num(addr, "is_default") == 1) {
                    for (JsonElement e : a("addresses")) {
                        e.getAsJsonObject().addProperty("is_default", 0);
                    }
                }
                a("addresses").add(addr);
                return addr;
            }
            case "PUT /v1/user/address":
            case "PATCH /v1/user/default_address": {
                JsonObject addr = find(a("addresses"), "_id", r.p("address_id"));
                if (addr == null) {
                    throw new Fail(404, "地址不存在");
                }
                merge(addr, body, "name", "mobile", "province", "city", "area", "address");
                for (String k : new String[]{"province_id", "city_id", "area_id"}) {
                    if (body.has(k)) {
                        addr.addProperty(k, num(body, k));
                    }
                }
                if (num(body, "is_default") == 1 || p.endsWith("default_address")) {
                    for (JsonElement e : a("addresses")) {
                        e.getAsJsonObject().addProperty("is_default", e == addr ? 1 : 0);
                    }
                } else if (body.has("is_default")) {
                    addr.addProperty("is_default", 0);
                }
                return addr;
            }
            case "DELETE /v1/user/address":
                if (!remove(a("addresses"), find(a("addresses"), "_id", r.q("address_id")))) {
                    throw new Fail(404, "地址不存在");
                }
                return null;

            // ---- users
            case "GET /v1/user/homepage_info": {
                String uid = r.q("wheat_user_id");
                JsonObject u = uid.isEmpty() ? personByAccid(r.q("wheat_user_accid")) : person(uid);
                if (u == null) {
                    throw new Fail(404, "用户不存在");
                }
                JsonObject v = pick(u, "user_id", "accid", "nick_name", "avatar_image", "group_head", "head_member");
                JsonArray titles = new JsonArray();
                for (JsonElement g : a("groups")) {
                    int t = typeOf(g.getAsJsonObject(), str(u, "user_id"));
                    if (membership(g.getAsJsonObject(), str(u, "user_id")) != null) {
                        titles.add(str(g.getAsJsonObject(), "name") + " " + typeDesc(t));
                    }
                }
                v.add("titles", titles);
                v.addProperty("common_group_count", commonGroups(str(u, "user_id")).size());
                v.addProperty("block", has(a("blocks"), str(u, "user_id")));
                v.addProperty("show_order", true);
                v.addProperty("show_promote_order", true);
                return v;
            }
            case "GET /v1/user/to_user_info": {
                JsonObject u = personByAccid(r.q("to_user_accid"));
                if (u == null) {
                    throw new Fail(404, "用户不存在");
                }
                return pick(u, "user_id", "accid", "nick_name", "avatar_image", "group_head", "head_member");
            }
            case "GET /v1/user/common_group":
                return obj("group_list", commonGroups(r.q("wheat_user_id")));
            case "POST /v1/user/block":
                if (!has(a("blocks"), r.q("wheat_user_id"))) {
                    a("blocks").add(r.q("wheat_user_id"));
                }
                return null;
            case "DELETE /v1/user/block":
                a("blocks").remove(tree(r.q("wheat_user_id")));
                return null;
            case "GET /v1/user/earnings":
                return withTotals(page(r, "earnings_list", a("earnings")));

            // ---- groups, channels, members, notices
            case "GET /v1/group/join_list": {
                JsonArray out = new JsonArray();
                for (JsonElement g : a("groups")) {
                    if (membership(g.getAsJsonObject(), myId()) != null) {
                        out.add(chatGroup(g.getAsJsonObject()));
                    }
                }
                return page(r, "group_list", out);
            }
            case "GET /v1/group/search": {
                JsonArray out = new JsonArray();
                for (JsonElement g : filter(a("groups"), "name", r.q("name"))) {
                    out.add(chatGroup(g.getAsJsonObject()));
                }
                return page(r, "group_list", out);
            }
            case "GET /v1/group/info": {
                JsonObject g = group(r.q("group_id"));
                JsonObject info = pick(chatGroup(g), "group_id", "name", "avatar", "introduction", "goods_types", "member_count", "user_member_type");
                return obj("group_info", info, "member_list", members(g, null, -1, "", true));
            }
            case "GET /v2/group/all_info":
                return allInfo(group(r.q("group_id")));
            case "PUT /v1/group/info": {
                JsonObject g = group(r.p("group_id"));
                String url = r.upload();
                if (url != null) {
                    g.addProperty("avatar", url);
                }
                merge(g, body, "name", "introduction");
                if (body.has("goods_types")) {
                    JsonElement types = body.get("goods_types");
                    g.add("goods_types", types.isJsonArray() ? types : arr((Object[]) types.getAsString().split(",")));
                }
                return obj("avatar", str(g, "avatar"), "group_info", chatGroup(g));
            }
            case "GET /v1/group/member_type": {
                JsonObject g = group(r.q("group_id"));
                int t = typeOf(g, myId());
                return obj("member_type", t, "member_type_desc", typeDesc(t), "group_head", me().get("group_head"));
            }
            case "GET /v1/group/member_type_list":
                group(r.q("group_id"));
                return obj("member_type_list", a("member_types"));
            case "PUT /v1/group/member_type": {
                JsonObject g = group(r.p("group_id"));
                if (typeOf(g, myId()) < 100) {
                    throw new Fail(403, "没有权限");
                }
                JsonElement ids = body.get("user_id_list");
                for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : arr((Object[]) r.p("user_id_list").split(","))) {
                    JsonObject m = membership(g, id.getAsString());
                    if (m != null) {
                        m.addProperty("member_type", num(body, "member_type"));
                    }
                }
                return null;
            }
            case "GET /v1/group/member_list": {
                JsonObject g = group(r.q("group_id"));
                // GroupMemberActivity's first tag (member_type 100) and AitTeamMembersActivity's -1 are the all-members list.
                int type = intOf(r.q("member_type"));
                JsonObject v = page(r, "member_list", members(g, null, type == 100 ? -1 : type, "", true));
                v.addProperty("member_count", g.getAsJsonArray("members").size());
                return v;
            }
            case "GET /v1/group/member_search":
                return obj("member_list", members(group(r.q("group_id")), null, -1, r.q("nick_name"), !"0".equals(r.q("include_myself"))));
            case "POST /v1/group/member": {
                JsonObject g = group(r.q("group_id"));
                if (membership(g, myId()) == null) {
                    g.getAsJsonArray("members").add(obj("user_id", myId(), "member_type", 0));
                    for (JsonElement c : g.getAsJsonArray("channels")) {
                        if (num(c.getAsJsonObject(), "default_channel") == 1) {
                            c.getAsJsonObject().getAsJsonArray("members").add(myId());
                        }
                    }
                }
                return allInfo(g);
            }
            case "DELETE /v1/group/member": {
                JsonObject g = group(r.q("group_id"));
                String uid = r.q("kick_user_id").isEmpty() ? myId() : r.q("kick_user_id");
                if (!uid.equals(myId()) && typeOf(g, myId()) < 50 && r.q("channel_id").isEmpty()) {
                    throw new Fail(403, "没有权限");
                }
                if (r.q("kick_user_id").isEmpty() || r.q("channel_id").isEmpty()) {
                    remove(g.getAsJsonArray("members"), membership(g, uid));
                    for (JsonElement c : g.getAsJsonArray("channels")) {
                        c.getAsJsonObject().getAsJsonArray("members").remove(tree(uid));
                    }
                } else {
                    channel(r.q("channel_id"))[1].getAsJsonArray("members").remove(tree(uid));
                }
                return null;
            }
            case "GET /v1/group/channel_list":
                return obj("channel_list", channels(group(r.q("group_id"))));
            case "POST /v1/group/channel": {
                JsonObject g = group(r.p("group_id"));
                if (r.p("name").isEmpty()) {
                    throw new Fail(1010, "频道名称不能为空");
                }
                JsonObject c = obj("channel_id", ++seq, "name", r.p("name"), "im_room_id", String.valueOf(5000 + seq),
                        "default_channel", 0, "promote", num(body, "promote"), "head", myId(), "members", arr(myId()));
                g.getAsJsonArray("channels").add(c);
                return channelView(g, c);
            }
            case "PUT /v1/group/channel": {
                JsonObject[] gc = channel(r.p("channel_id"));
                merge(gc[1], body, "name", "promote");
                return channelView(gc[0], gc[1]);
            }
            case "DELETE /v1/group/channel": {
                JsonObject[] gc = channel(r.q("channel_id"));
                gc[0].getAsJsonArray("channels").remove(gc[1]);
                return channelView(gc[0], gc[1]);
            }
            case "GET /v1/group/notify_list":
                return page(r, "notify_list", notifies(group(r.q("group_id"))));
            case "POST /v1/group/notify": {
                JsonObject g = group(r.p("group_id"));
                if (r.p("title").isEmpty()) {
                    throw new Fail(1011, "标题不能为空");
                }
                JsonObject n = obj("notify_id", "n" + (++seq), "title", r.p("title"), "desc", r.p("desc"), "create_time", now(),
                        "member_type_desc", typeDesc(typeOf(g, myId())), "avatar_image", str(me(), "avatar_image"));
                JsonArray list = g.getAsJsonArray("notifies");
                JsonArray newer = arr(n);
                newer.addAll(list);
                g.add("notifies", newer);
                n.addProperty("group_id", str(g, "group_id"));
                return n;
            }
            case "DELETE /v1/group/notify": {
                JsonObject g = group(r.q("group_id"));
                JsonObject n = find(g.getAsJsonArray("notifies"), "notify_id", r.q("notify_id"));
                if (!remove(g.getAsJsonArray("notifies"), n)) {
                    throw new Fail(404, "通知不存在");
                }
                n.addProperty("group_id", str(g, "group_id"));
                return n;
            }

            // ---- group head (team) and promoters
            case "GET /v1/group_head/channel_member_list": {
                JsonObject[] gc = channel(r.q("channel_id"));
                JsonObject v = page(r, "member_list", members(gc[0], gc[1], 0, "", !"0".equals(r.q("include_myself"))));
                v.addProperty("member_count", gc[1].getAsJsonArray("members").size());
                return v;
            }
            case "GET /v1/group_head/channel_member_search": {
                JsonObject[] gc = channel(r.q("channel_id"));
                return obj("member_list", members(gc[0], gc[1], 0, r.q("nick_name"), !"0".equals(r.q("include_myself"))));
            }
            case "DELETE /v1/group_head/channel_member":
                channel(r.q("channel_id"))[1].getAsJsonArray("members").remove(tree(myId()));
                return null;
            case "GET /v1/group_head/promote_member_list": {
                JsonObject[] gc = channel(r.q("channel_id"));
                JsonArray out = new JsonArray();
                for (JsonElement m : members(gc[0], gc[1], 0, "", true)) {
                    JsonObject v = pick(m.getAsJsonObject(), "user_id", "accid", "nick_name", "avatar_image", "group_head", "head_member");
                    JsonObject stats = orderStats(str(v, "user_id"));
                    v.addProperty("last_promote_order_time", str(stats, "time"));
                    v.addProperty("promote_order_count", num(stats, "count"));
                    v.addProperty("promote_order_amount", str(stats, "amount"));
                    out.add(v);
                }
                JsonObject v = page(r, "member_list", out);
                v.addProperty("member_count", out.size());
                return v;
            }
            case "GET /v1/group_head/member_list": {
                JsonObject g = group(r.q("group_id"));
                // query_type (GroupTeamMembersActivity): 0 all, 1 by latest order, 2 by order count,
                // 3 with an order in the last week, 4 in the last month, 5 my team mates.
                int type = intOf(r.q("query_type"));
                JsonArray out = new JsonArray();
                for (JsonElement m : members(g, null, -1, "", false)) {
                    JsonObject stats = orderStats(str(m.getAsJsonObject(), "user_id"));
                    JsonObject v = pick(m.getAsJsonObject(), "user_id", "nick_name", "avatar_image");
                    v.addProperty("latest_order_time", str(stats, "time"));
                    v.addProperty("order_count", num(stats, "count"));
                    v.add("is_group_head", m.getAsJsonObject().get("group_head"));
                    v.add("is_head_member", m.getAsJsonObject().get("head_member"));
                    boolean recent = !str(stats, "time").isEmpty() && str(stats, "time").compareTo(daysAgo(type == 3 ? 6 : 29)) >= 0;
                    if (type < 3 || type > 5 || (type == 5 ? v.get("is_head_member").getAsBoolean() : recent)) {
                        out.add(v);
                    }
                }
                out = type == 1 ? sorted(out, "latest_order_time", true) : type == 2 ? sorted(out, "order_count", true) : out;
                JsonObject v = page(r, "member_list", out);
                v.addProperty("total", out.size());
                return v;
            }
            case "GET /v1/group_head/apply":
                return page(r, "apply_list", a("applies"));
            case "POST /v1/group_head/apply": {
                JsonObject[] gc = channel(r.q("channel_id"));
                if (has(gc[1].getAsJsonArray("members"), myId())) {
                    return obj("head_member_status", 1);
                }
                a("applies").add(obj("apply_id", ++seq, "user_id", myId(), "nick_name", str(me(), "nick_name"),
                        "avatar_image", str(me(), "avatar_image"), "group_name", str(gc[0], "name"), "status", 0, "channel_id", num(gc[1], "channel_id")));
                return obj("head_member_status", 2);
            }
            case "PUT /v1/group_head/apply": {
                JsonObject apply = find(a("applies"), "apply_id", r.q("apply_id"));
                if (apply == null) {
                    throw new Fail(404, "申请不存在");
                }
                apply.addProperty("status", intOf(r.q("status")));
                JsonArray members = channel(str(apply, "channel_id"))[1].getAsJsonArray("members");
                if ("1".equals(r.q("status")) && !has(members, str(apply, "user_id"))) {
                    members.add(str(apply, "user_id"));
                }
                return null;
            }
            case "GET /v1/share/promoter_list": {
                // sort_type (SpreadIncomeActivity): a by invite time, b by total profit, c by today's profit, d inactive today.
                JsonArray out = new JsonArray();
                for (JsonElement e : a("promoters")) {
                    if (!"d".equals(r.q("sort_type")) || num(e.getAsJsonObject(), "login_interval") > 0) {
                        out.add(promoterView(e.getAsJsonObject()));
                    }
                }
                String sort = r.q("sort_type");
                out = sorted(out, "a".equals(sort) ? "invite_time" : "b".equals(sort) ? "total_profit" : "today_profit", !"a".equals(sort));
                return obj("data", intOf(r.q("page")) <= 1 ? out : arr(), "total", out.size());
            }
            case "GET /v1/share/game_user_flow": {
                JsonArray flow = sorted(filter(a("promoter_flow"), "user_id", r.q("_id")), "dt", true);
                return obj("data", intOf(r.q("page")) <= 1 ? flow : arr(), "total", flow.size());
            }
            case "GET /v1/share/game_user_game_flow":
                return obj("list", filter(filter(a("game_flow"), "user_id", r.q("user_id")), "dt", r.q("dt")));
            case "GET /v1/share/promoter_info": {
                double total = 0;
                double today = 0;
                for (JsonElement e : a("promoters")) {
                    JsonObject v = promoterView(e.getAsJsonObject());
                    total += Double.parseDouble(str(v, "total_profit"));
                    today += Double.parseDouble(str(v, "today_profit"));
                }
                return obj("today_promoters", String.valueOf(filter(a("promoters"), "invite_time", daysAgo(0)).size()),
                        "total_promoters", String.valueOf(a("promoters").size()), "total_profit", String.format("%.2f", total),
                        "today_profit", String.format("%.2f", today), "promoter_balance", num(bal(), "promoter_balance") / 100f);
            }
            case "GET /v1/exchange/promoter_dc_records":
                return page(r, "details", a("dc_records"));
            case "GET /v1/exchange/promoter_draw_cash":
                return obj("allow_cash", num(bal(), "promoter_balance") / 100f, "cash_balance", num(bal(), "promoter_balance") / 100f,
                        "channel_type_list", arr("WECHAT"));
            case "POST /v1/exchange/promoter_draw_cash": {
                JsonObject d = find(a("denominations"), "type", r.p("draw_type"));
                long amount = d == null ? num(bal(), "promoter_balance") : num(d, "denomination") * 100;
                if (amount <= 0 || amount > num(bal(), "promoter_balance")) {
                    throw new Fail(2001, "可提现余额不足");
                }
                bal().addProperty("promoter_balance", num(bal(), "promoter_balance") - amount);
                a("dc_records").add(obj("title", "推广收益提现", "amount", "-" + yuan(amount), "status", "审核中", "color", "#F23B50", "create_time", now()));
                return obj("content_img_url", base + "/files/cashout.png", "sub_content", "提现申请已提交，预计24小时内到账");
            }

            // ---- live rooms and follows
            case "GET /v2/broad_cast/online_list": {
                JsonArray out = new JsonArray();
                for (JsonElement e : a("rooms")) {
                    out.add(roomView(e.getAsJsonObject()));
                }
                JsonObject v = page(r, "room_list", out);
                v.addProperty("trace_id", "trace-list");
                v.addProperty("has_first_cashback", false);
                return v;
            }
            case "GET /v1/broad_cast/detail": {
                JsonObject v = roomView(room(r.q("broad_cast_room_id")));
                for (Map.Entry<String, JsonElement> e : o("room_detail").entrySet()) {
                    if (!e.getKey().equals("problem")) {
                        v.add(e.getKey(), e.getValue().deepCopy());
                    }
                }
                v.addProperty("is_subscribe", has(a("follows"), str(v, "live_owner")));
                // The room's goods bar: every goods of the stand-in, as LiteMallGoods.fromJSON reads them.
                JsonArray goodsList = new JsonArray();
                for (JsonElement e : a("goods")) {
                    JsonObject g = pick(e.getAsJsonObject().getAsJsonObject("info"), "name", "goods_image_url", "min_group_price",
                            "coupon_discount", "first_cashback", "rebate_count");
                    g.addProperty("_id", str(e.getAsJsonObject(), "goods_sn"));
                    g.addProperty("src", str(e.getAsJsonObject(), "src"));
                    goodsList.add(g);
                }
                v.add("goods_list", goodsList);
                return v;
            }
            case "POST /v1/broad_cast/subscribe":
                if (!has(a("follows"), r.p("live_owner"))) {
                    a("follows").add(r.p("live_owner"));
                }
                return null;
            case "POST /v1/broad_cast/unsubscribe":
                a("follows").remove(tree(r.p("live_owner")));
                return null;
            case "GET /v1/broad_cast/subscribe_broadcast": {
                // One followed room a page, after the room last_id names; online_num counts all live ones.
                JsonArray out = new JsonArray();
                int online = 0;
                boolean after = firstPage(r);
                boolean more = false;
                String last = END;
                for (JsonElement e : a("rooms")) {
                    JsonObject room = e.getAsJsonObject();
                    if (has(a("follows"), str(room, "live_owner"))) {
                        online += num(room, "status") == 1 ? 1 : 0;
                        if (after && out.size() == 0) {
                            out.add(roomView(room));
                            last = str(room, "broad_cast_room_id");
                        } else if (after) {
                            more = true;
                        }
                        after |= str(room, "broad_cast_room_id").equals(r.q("last_id"));
                    }
                }
                JsonObject v = obj("room_list", out, "last_id", last, "has_next", more);
                v.addProperty("online_num", online);
                v.addProperty("has_first_cashback", false);
                v.addProperty("trace_id", "trace-follow");
                return v;
            }
            case "GET /v1/broad_cast/problem": {
                JsonObject q = pick(o("room_detail").getAsJsonObject("problem"), "problem_id", "title", "options", "reward_coin", "problem_show_time");
                return obj("reward_coin_type", 1, "problem_id", str(q, "problem_id"), "problem_info", q);
            }
            case "POST /v1/reward/reward": {
                JsonObject rule = o("room_detail").getAsJsonObject("reward_rule");
                JsonObject problem = o("room_detail").getAsJsonObject("problem");
                long coins = 10;
                if ("broad_cast_problem".equals(r.q("reward_type"))) {
                    coins = r.q("problem_answer").equals(str(problem, "answer")) ? num(problem, "reward_coin") : 0;
                }
                rule.addProperty("rewarded_count", num(rule, "rewarded_count") + 1);
                addCoins(coins, "直播间奖励");
                // One body for both readers: CircleReward and QuestionsOrReward. An answered question also
                // brings the cash-out progress window.
                JsonObject reply = obj("reward_coin", coins, "rewarded_count", num(rule, "rewarded_count"), "reward_coin_type", 0,
                        "reward_info", obj("reward_coin", coins, "rewarded_count", num(rule, "rewarded_count")));
                if ("broad_cast_problem".equals(r.q("reward_type")) && problem.has("window_info")) {
                    reply.add("window_info", problem.get("window_info").deepCopy());
                }
                // A question may also offer a reward video (video_window_info, when the state has one).
                if ("broad_cast_problem".equals(r.q("reward_type")) && problem.has("video_window_info")) {
                    reply.add("video_window_info", problem.get("video_window_info").deepCopy());
                    state.addProperty("video_reward", num(problem.getAsJsonObject("video_window_info"), "reward_coin"));
                }
                return reply;
            }
            case "GET /v1/live/ranking_list": {
                // The owner's supporters by the tcoins they gave in the scope (daily, weekly, else all), most first.
                String since = "daily".equals(r.q("scope")) ? daysAgo(0) : "weekly".equals(r.q("scope")) ? daysAgo(6) : "";
                Map<String, JsonObject> byUser = new java.util.LinkedHashMap<>();
                for (JsonElement e : a("contributions")) {
                    JsonObject c = e.getAsJsonObject();
                    if (str(c, "live_owner").equals(r.q("live_owner_id")) && str(c, "dt").compareTo(since) >= 0) {
                        JsonObject row = byUser.get(str(c, "user_id"));
                        if (row == null) {
                            row = pick(person(str(c, "user_id")), "user_id", "nick_name", "avatar_image");
                            byUser.put(str(c, "user_id"), row);
                        }
                        row.addProperty("tcoins", num(row, "tcoins") + num(c, "tcoins"));
                    }
                }
                return obj("items", sorted(arr(byUser.values().toArray()), "tcoins", true));
            }
            case "GET /v1/game/list":
                return obj("games", a("games"));

            // ---- goods
            case "GET /v1/goods/info": {
                JsonObject g = goods(r.q("goods_sn"));
                // The detail offers a reward video for what the state says; video_reward credits that.
                JsonObject video = o("video_trigger_reward");
                state.addProperty("video_reward", num(video, "coin"));
                JsonObject v = pick(g, "info", "product_list", "specification_list");
                v.addProperty("trace_id", "trace-" + str(g, "goods_sn"));
                v.add("reward_rule", o("room_detail").get("reward_rule").deepCopy());
                boolean cashback = g.getAsJsonObject("info").get("first_cashback").getAsDouble() > 0;
                v.add("first_cashback_details", obj("popup_window", cashback, "show_icon", cashback, "time_left", cashback ? 3600 : 0));
                v.addProperty("first_cashback_rules", cashback ? "新用户首单确认收货后返现" : "");
                // share (GoodDetailActivity): 1 a promoter shares for commission, 0 only promoters may.
                v.addProperty("share", me().get("promoter").getAsBoolean() ? 1 : 0);
                v.add("video_trigger_reward", video.deepCopy());
                return v;
            }
            case "GET /v1/goods/share_detail": {
                JsonObject g = goods(r.q("goods_sn"));
                JsonObject info = g.getAsJsonObject("info");
                JsonObject goodsInfo = pick(info, "name", "brief", "goods_image_url", "min_group_price", "coupon_discount", "first_cashback", "rebate_count");
                goodsInfo.addProperty("_id", str(g, "goods_sn"));
                goodsInfo.addProperty("sn", str(g, "goods_sn"));
                goodsInfo.addProperty("goods_name", str(info, "name"));
                goodsInfo.addProperty("src", str(g, "src"));
                goodsInfo.addProperty("post_coupon_price", Math.round((info.get("min_group_price").getAsDouble() - info.get("coupon_discount").getAsDouble()) * 100) / 100.0);
                return obj("goods_gallery_urls", info.get("goods_gallery_urls"), "rebate_count", str(info, "rebate_count"),
                        "goods_info", goodsInfo, "share_to_channel", true, "order_trace_id", "ot" + (++seq),
                        "copy_writing_1", str(info, "name") + " 券后仅需" + str(goodsInfo, "post_coupon_price") + "元",
                        "copy_writing_2", str(info, "brief"), "copy_writing_3", "快来一起买",
                        "commit_copy_writing_1", str(info, "name"), "commit_copy_writing_2", str(info, "brief"), "commit_copy_writing_3", "");
            }
            case "POST /v1/goods/pdd_url_info":
            case "POST /v1/goods/pdd_url": {
                String url = base + "/pages/pdd.html?goods_sn=" + r.p("goods_sn");
                return obj("mobile_short_url", url, "we_app_web_view_short_url", url);
            }
            case "POST /v1/short/short_url":
                // promotion types 5-7 ask for the QR code picture that goes on the share poster
                if (num(body, "promotion_type") >= 5) {
                    return obj("url", base + "/files/qr" + (++seq) + ".png", "order_trace_id", "ot" + seq);
                }
                return obj("url", base + "/pages/s" + (++seq) + ".html", "order_trace_id", "ot" + seq);

            // ---- orders
            case "GET /v1/order/prepaid": {
                JsonObject g = goods(r.q("goods_sn"));
                JsonObject product = find(g.getAsJsonArray("product_list"), "_id", r.q("product_id"));
                if (product == null) {
                    throw new Fail(404, "规格不存在");
                }
                double price = product.get("retail_price").getAsDouble();
                return obj("goods_name", str(g.getAsJsonObject("info"), "name"), "product_pic_url", str(g.getAsJsonObject("info"), "goods_image_url"),
                        "retail_price", price, "postage", g.get("postage"), "actual_price", price + g.get("postage").getAsDouble(),
                        "user_default_address", find(a("addresses"), "is_default", "1"), "product_specifications", specs(g, product));
            }
            case "POST /v1/order/pay": {
                JsonObject g = goods(r.p("goods_sn"));
                JsonObject product = find(g.getAsJsonArray("product_list"), "_id", r.p("product_id"));
                if (product == null || find(a("addresses"), "_id", r.p("address_id")) == null) {
                    throw new Fail(1020, product == null ? "规格不存在" : "请选择收货地址");
                }
                double price = product.get("retail_price").getAsDouble();
                JsonArray values = new JsonArray();
                for (JsonElement s : product.getAsJsonArray("specifications")) {
                    values.add(str(s.getAsJsonObject(), "spec_value"));
                }
                JsonObject order = obj("order_id", "O" + (1000 + (++seq)), "user_id", myId(), "goods_sn", str(g, "goods_sn"), "product_id", r.p("product_id"),
                        "goods_name", str(g.getAsJsonObject("info"), "name"), "goods_thumbnail_url", str(g.getAsJsonObject("info"), "goods_image_url"),
                        "goods_price", price, "count", 1, "order_amount", price + g.get("postage").getAsDouble(), "specifications", values,
                        "order_src", "sh", "self_order_status", 101, "create_time", now(), "order_pay_time", "", "ship_time", "", "ship_sn", "",
                        "ship_channel", "", "order_receive_time", "", "notes", r.p("notes"), "address_id", num(body, "address_id"));
                a("orders").add(order);
                return payIntent(order);
            }
            case "POST /v1/order/continue_pay": {
                JsonObject order = order(r.p("order_id"));
                long status = num(order, "self_order_status");
                if (status != 101 && status != 105) {
                    throw new Fail(1021, "订单状态不可支付");
                }
                if (num(body, "address_id") != 0) {
                    order.addProperty("address_id", num(body, "address_id"));
                }
                return payIntent(order);
            }
            case "GET /v1/order/status":
            case "GET /v1/order/details":
                askedOrder = r.q("order_id");
                return orderDetail(order(r.q("order_id")));
            case "GET /v1/order/logistics_route": {
                // The route of the order the app shows (its detail was asked for last); "" opens the app's own page.
                JsonObject order = find(a("orders"), "order_id", askedOrder);
                return obj("url", str(order, "logistics_route"));
            }
            case "POST /v1/order/user_received": {
                JsonObject order = order(r.q("order_id"));
                if (num(order, "self_order_status") != 301) {
                    throw new Fail(1022, "订单未发货");
                }
                order.addProperty("self_order_status", 401);
                order.addProperty("order_receive_time", now());
                return null;
            }
            case "GET /v2/order/list": {
                String[] tabs = {"", "", "101,105", "201", "301", "401,402"};
                int tab = intOf(r.q("status"));
                JsonArray out = new JsonArray();
                for (int i = a("orders").size() - 1; i >= 0; i--) {
                    JsonObject order = a("orders").get(i).getAsJsonObject();
                    String s = str(order, "self_order_status");
                    if (str(order, "user_id").equals(myId()) && (tab < 2 || tab > 5 || ("," + tabs[tab] + ",").contains("," + s + ","))) {
                        out.add(order);
                    }
                }
                return page(r, "order_list", out);
            }
            case "GET /v1/order/list": {
                String uid = r.q("wheat_user_id").isEmpty() ? myId() : r.q("wheat_user_id");
                JsonArray out = new JsonArray();
                for (JsonElement e : a("orders")) {
                    if (str(e.getAsJsonObject(), "user_id").equals(uid) && num(e.getAsJsonObject(), "self_order_status") >= 201) {
                        out.add(pick(e.getAsJsonObject(), "goods_thumbnail_url", "goods_name", "order_amount", "count", "order_pay_time"));
                    }
                }
                return page(r, "order_list", out);
            }
            case "POST /v1/order/logistics":
                if (find(a("orders"), "ship_sn", r.p("logistic_code")) == null) {
                    return obj("State", "0", "Traces", arr());
                }
                return obj("State", "2", "Traces", a("logistics"));

            // ---- balance, exchange, cash-out
            case "GET /v1/balance/balance":
                signedIn(r);
                return balanceView();
            case "GET /v1/balance/details": {
                // Newest first, page_size a page, after the entry last_id names; last_id answers the page's last entry.
                signedIn(r);
                JsonArray out = new JsonArray();
                boolean after = firstPage(r);
                String last = r.q("last_id");
                for (JsonElement e : a("balance_details")) {
                    JsonObject d = e.getAsJsonObject();
                    if (after && out.size() < intOf(r.q("page_size")) && str(d, "balance_type").equalsIgnoreCase(r.q("balance_type"))) {
                        out.add(d);
                        last = str(d, "_id");
                    }
                    after |= str(d, "_id").equals(r.q("last_id"));
                }
                return obj("details", out, "last_id", intOf(last));
            }
            case "POST /v1/balance/income_detail": {
                JsonArray out = new JsonArray();
                for (JsonElement e : a("balance_details")) {
                    JsonObject d = e.getAsJsonObject();
                    if (num(body, "page") <= 1 && str(d, "balance_type").equalsIgnoreCase(r.p("type"))) {
                        out.add(obj("_id", str(d, "_id"), "amount", str(d, "amount"), "desc", str(d, "title"), "operate_time", str(d, "time")));
                    }
                }
                return obj("balance_detail_list", out);
            }
            case "POST /v1/exchange/exchange": {
                signedIn(r);
                long coin = num(bal(), "coin");
                long cash = num(bal(), "cash");
                if ("CASH".equals(r.p("exchange_to"))) {
                    long coins = Math.min(num(body, "coin_amount"), coin - coin % 100);
                    if (coins < 100) {
                        throw new Fail(2002, "可兑换金币不足100");
                    }
                    bal().addProperty("coin", coin - coins);
                    bal().addProperty("cash", cash + coins / 100);
                    addDetail("COIN", "兑换现金", "-" + coins);
                    addDetail("CASH", "金币兑换", "+" + yuan(coins / 100));
                } else {
                    if (cash <= 0) {
                        throw new Fail(2003, "没有可兑换的现金");
                    }
                    bal().addProperty("cash", 0);
                    bal().addProperty("coin", coin + cash * 100);
                    addDetail("CASH", "兑换金币", "-" + yuan(cash));
                    addDetail("COIN", "现金兑换", "+" + cash * 100);
                }
                return balanceView();
            }
            case "GET /v1/exchange/denomination":
                signedIn(r);
                return obj("cash_balance", yuan(num(bal(), "cash")), "notice", "提现1-3个工作日到账", "binded_phone", str(me(), "phone_number"),
                        "coin_rate_desc", "10000金币=1元", "denominations", a("denominations"));
            case "POST /v1/exchange/draw_cash": {
                signedIn(r);
                long amount = num(body, "amount");
                if (str(me(), "phone_number").isEmpty()) {
                    throw new Fail(2004, "请先绑定手机号");
                }
                if (amount <= 0 || amount > num(bal(), "cash")) {
                    throw new Fail(2001, "余额不足");
                }
                bal().addProperty("cash", num(bal(), "cash") - amount);
                addDetail("CASH", "提现", "-" + yuan(amount));
                return obj("content_img_url", base + "/files/cashout.png", "sub_content", "提现申请已提交，预计24小时内到账");
            }

            // ---- rewards and tasks
            case "GET /v1/task/task_list": {
                signedIn(r);
                JsonArray tasks = arr(obj("type", 2, "data_2", o("sign_in")));
                for (JsonElement t : a("task_list")) {
                    tasks.add(obj("type", 1, "data_1", t));
                }
                tasks.add(obj("type", 3, "data_3", o("invitation")));
                return obj("cash_balance", num(bal(), "cash"), "coin_balance", num(bal(), "coin"), "locked_cash", num(bal(), "locked_cash"),
                        "promoter_balance", num(bal(), "promoter_balance"), "tasks", tasks);
            }
            case "POST /v1/task/checkin": {
                signedIn(r);
                JsonObject s = o("sign_in");
                if (s.get("is_today_checked").getAsBoolean()) {
                    throw new Fail(3001, "今天已经签到过了");
                }
                JsonArray rewards = s.getAsJsonArray("reward_coins");
                // today_idx is 1-based (TaskAdapter shows day today_idx as today's cell); extra is the dialog's video-bonus button.
                int idx = (int) num(s, "today_idx");
                long coins = addCoins(rewards.get((idx - 1) % rewards.size()).getAsLong(), "每日签到");
                s.addProperty("is_today_checked", true);
                s.addProperty("checked_days", num(s, "checked_days") + 1);
                state.addProperty("video_reward", coins);
                return obj("coins", coins, "countdown", 0, "extra", "看视频再领" + coins + "金币", "extra_coins", coins, "multi", 1, "title", "签到成功",
                        "text", "明天签到可得" + rewards.get(idx % rewards.size()).getAsLong() + "金币");
            }
            case "GET /v1/reward/small_envelope_list":
                for (JsonElement e : a("envelopes")) {
                    countDown(e.getAsJsonObject());
                }
                return obj("envelope_list", a("envelopes"));
            case "POST /v1/reward/small_envelope_reward": {
                JsonObject e = find(a("envelopes"), "id", r.q("small_red_envelope_id"));
                if (e != null) {
                    countDown(e);
                }
                if (e == null || num(e, "can_open") != 1) {
                    throw new Fail(3002, "红包还不能领取");
                }
                // Opened, it waits its reopen time again, counted from now.
                e.addProperty("opened_at", System.currentTimeMillis());
                e.addProperty("can_open", 0);
                e.addProperty("countdown_time", num(e, "reopen_time"));
                e.addProperty("need_time", num(e, "reopen_time"));
                long coins = addCoins(num(e, "reward_coin"), "红包奖励");
                // An envelope may offer a video for the same coins again (is_video_reward 1, its close locked for the countdown).
                if (num(e, "is_video_reward") == 1) {
                    state.addProperty("video_reward", coins);
                }
                return obj("reward_coin", coins, "can_open", 0, "countdown_time", num(e, "countdown_time"), "need_time", num(e, "need_time"),
                        "is_video_reward", num(e, "is_video_reward"),
                        "toast", "获得" + coins + "金币", "jump_desc", "查看更多福利", "jump_link", base + "/pages/rule.html",
                        "video_award_popup_countdown", num(e, "video_award_popup_countdown"), "button_content", e.has("button_content") ? str(e, "button_content") : "知道了");
            }
            case "POST /v1/reward/register_reward": {
                if (!me().get("new_user_reward_popup").getAsBoolean()) {
                    throw new Fail(3003, "奖励已领取");
                }
                me().addProperty("new_user_reward_popup", false);
                addCoins(1000, "新人奖励");
                return balanceView();
            }
            case "POST /statics/report/player/quality": {
                // The player SDK's statistics reports (connection, samples, finish), kept in order; its own reply form.
                if (!state.has("player_stats")) {
                    state.add("player_stats", new JsonArray());
                }
                a("player_stats").add(r.json());
                return raw(obj("code", 200));
            }
            case "POST /v1/reward/video_reward": {
                // What the last offer showed (check-in, envelope, goods detail or room); claimed once.
                long coins = addCoins(num(state, "video_reward"), "看视频奖励");
                state.remove("video_reward");
                return obj("reward_coin", coins, "title", "恭喜获得" + coins + "金币", "desc", "看视频奖励已到账", "desc2", "", "button", "知道了");
            }
            default:
                log("no route for " + key);
                return new Raw(404, JSON, envelope(404, "not found: " + key, null).body);
        }
    }

    private JsonObject withPopup() {
        JsonObject v = o("app_config").deepCopy();
        v.add("new_user_reward_popup", me().get("new_user_reward_popup"));
        return v;
    }

    private JsonObject withTotals(JsonObject earnings) {
        String today = daysAgo(0);
        int todayCount = 0;
        for (JsonElement e : a("earnings")) {
            todayCount += str(e.getAsJsonObject(), "order_create_time").compareTo(today) >= 0 ? 1 : 0;
        }
        earnings.addProperty("today_goods_count", todayCount);
        earnings.addProperty("today_money_count", sum(a("earnings"), "earnings", "order_create_time", today));
        earnings.addProperty("total_count", a("earnings").size());
        earnings.addProperty("promote_order_count", a("earnings").size());
        earnings.addProperty("promote_order_amount", sum(a("earnings"), "order_amount", "order_create_time", ""));
        earnings.addProperty("cash_amount", sum(a("earnings"), "earnings", "order_create_time", ""));
        earnings.addProperty("phone_number", str(me(), "phone_number"));
        return earnings;
    }

    private JsonArray commonGroups(String uid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (membership(g, uid) != null && membership(g, myId()) != null) {
                out.add(obj("id", str(g, "group_id"), "group_id", str(g, "group_id"), "name", str(g, "name"), "avatar", str(g, "avatar")));
            }
        }
        return out;
    }

    private JsonArray notifies(JsonObject g) {
        JsonArray out = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("notifies")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("group_id", str(g, "group_id"));
            out.add(n);
        }
        return out;
    }

    private JsonObject allInfo(JsonObject g) {
        JsonObject room = find(a("rooms"), "broad_cast_room_id", str(g, "broad_cast_room_id"));
        JsonArray pics = new JsonArray();
        for (JsonElement e : a("goods")) {
            pics.add(str(e.getAsJsonObject().getAsJsonObject("info"), "goods_image_url"));
        }
        return obj("group_info", chatGroup(g), "broad_cast_room_info", room == null ? null : roomView(room),
                "goods_info", obj("goods_pics", pics, "goods_num", pics.size()), "channel_list", channels(g), "notify_list", notifies(g));
    }

    private JsonArray specs(JsonObject goods, JsonObject product) {
        JsonArray out = new JsonArray();
        for (JsonElement s : product.getAsJsonArray("specifications")) {
            String id = str(s.getAsJsonObject(), "_id");
            for (JsonElement list : goods.getAsJsonArray("specification_list")) {
                if (find(list.getAsJsonObject().getAsJsonArray("value_list"), "_id", id) != null) {
                    out.add(obj("spec_key", str(list.getAsJsonObject(), "spec_key"), "spec_value", str(s.getAsJsonObject(), "spec_value")));
                }
            }
        }
        return out;
    }
}
