// Stand-in for the app's backend (test scope), which can't be had: a small working server on 127.0.0.1
// that the tests and the start command point the app's OkHttpClient at.
package com.mellavo.jssapp.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mellavo.jssapp.utils.Sign;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The backend stand-in. Routes by path only (the hosts in the app are placeholders for one
 * backend), answers the envelope the callers read, keeps users, sessions (cookie JSSESSION), SMS
 * and captcha codes, uploads and feedback in memory, checks the sign of signed POSTs, and computes
 * its content per request from data.json. Started once per class loader by {@link #get()}.
 */
public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final String COOKIE = "JSSESSION";
    private static final String DATA = "/com/mellavo/jssapp/server/data.json";

    private static StubServer instance;

    /** A caller's session: the logged-in user's mobile (or null) and the captcha state. */
    public static class Session {
        final String id;
        String mobile;
        String captcha;
        boolean captchaPassed;

        Session(String id) {
            this.id = id;
        }
    }

    private static class Route {
        final Handler handler;
        final boolean signed;

        Route(Handler handler, boolean signed) {
            this.handler = handler;
            this.signed = signed;
        }
    }

    private final HttpServer http;
    private final String baseUrl;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();
    final Random random = new SecureRandom();

    private JsonObject data;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** The last SMS/voice code sent to each mobile, and whether a login has used it. */
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Boolean> smsUsed = new HashMap<>();
    String lastCaptcha;
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, Map<String, String>> received = new HashMap<>();
    private String actAs;
    private int userSeq;
    /** Paths whose next request answers HTTP 503, as a server or network that is down. */
    private final Set<String> down = new HashSet<>();

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        data = load();
        route("GET", "/img/*", req -> {
            String name = req.path.substring("/img/".length()).replaceAll("\\.png$", "");
            int w = Math.min(1024, Math.max(1, req.intParam("w", 64)));
            int h = Math.min(1024, Math.max(1, req.intParam("h", w)));
            return Reply.png(Png.placeholder(name, w, h));
        });
        route("GET", "/upload/*", req -> {
            byte[] bytes = uploads.get(req.path);
            if (bytes == null) {
                return Reply.httpError(404, "文件不存在");
            }
            return Reply.raw(imageType(bytes), bytes);
        });
        LaunchRoutes.register(this);
        LoginRoutes.register(this);
        HomeRoutes.register(this);
        ProductRoutes.register(this);
        StudyRoutes.register(this);
        TeamRoutes.register(this);
        MeRoutes.register(this);
        http.start();
    }

    /** The server of this class loader, started on first use on a free port of 127.0.0.1. */
    public static synchronized StubServer get() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("stub server could not start", e);
            }
        }
        return instance;
    }

    /** http://127.0.0.1:port */
    public String baseUrl() {
        return baseUrl;
    }

    /** baseUrl() + path: how the server hands out its own images and files. */
    public String url(String path) {
        return baseUrl + path;
    }

    /**
     * The client with an interceptor that sends every request to this server (scheme, host and port
     * replaced; path and query unchanged; the original host in X-Original-Host).
     */
    public static OkHttpClient pointAt(OkHttpClient client) {
        for (Interceptor i : client.interceptors()) {
            if (i instanceof Redirect) {
                return client;
            }
        }
        return client.newBuilder().addInterceptor(new Redirect(get())).build();
    }

    private static final class Redirect implements Interceptor {
        private final StubServer server;

        Redirect(StubServer server) {
            this.server = server;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            okhttp3.Request request = chain.request();
            HttpUrl url = request.url();
            int port = server.http.getAddress().getPort();
            if ("127.0.0.1".equals(url.host()) && url.port() == port) {
                return chain.proceed(request);
            }
            HttpUrl target = url.newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            return chain.proceed(request.newBuilder().url(target).header("X-Original-Host", url.host()).build());
        }
    }

    // ---- routes --------------------------------------------------------------------------

    /** Adds a route; a path ending in "*" matches every path that starts with what comes before. */
    public void route(String method, String path, Handler handler) {
        add(method, path, new Route(handler, false));
    }

    /** Adds a route whose parameters must carry a right sign (Sign.getSign), else status 1001. */
    public void signedRoute(String method, String path, Handler handler) {
        add(method, path, new Route(handler, true));
    }

    private void add(String method, String path, Route route) {
        if (path.endsWith("*")) {
            prefixRoutes.put(method + " " + path.substring(0, path.length() - 1), route);
        } else {
            routes.put(method + " " + path, route);
        }
    }

    private Route find(String method, String path) {
        Route r = routes.get(method + " " + path);
        if (r != null) {
            return r;
        }
        for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
            if ((method + " " + path).startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    private void serve(HttpExchange ex) {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            Request req = new Request(this, method, ex.getRequestURI().getPath());
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) {
                    req.headers.put(h.getKey(), h.getValue().get(0));
                }
            }
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = req.header("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, req);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), req.params);
            }
            Reply reply;
            synchronized (this) {
                String sid = cookie(req.header("Cookie"));
                req.session = sid == null ? null : sessions.get(sid);
                Route route = find(method, req.path);
                if (route == null) {
                    reply = Reply.httpError(404, "接口不存在");
                } else {
                    Map<String, String> got = new LinkedHashMap<>(req.params);
                    for (Map.Entry<String, Request.Upload> f : req.files.entrySet()) {
                        got.put(f.getKey(), f.getValue().filename);
                    }
                    received.put(req.path, got);
                    if (down.remove(req.path)) {
                        reply = Reply.httpError(503, "服务不可用");
                    } else if (route.signed && !signOk(req.params)) {
                        reply = Reply.fail(Reply.SIGN_ERROR, "签名错误");
                    } else {
                        reply = toReply(route.handler.handle(req));
                    }
                }
            }
            if (req.newSession != null) {
                ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + req.newSession.id + "; Path=/; HttpOnly");
            }
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.httpCode, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                byte[] msg = ("{\"status\":500,\"statusInfo\":\"服务器错误\"}").getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, msg.length);
                ex.getResponseBody().write(msg);
            } catch (IOException ignored) {
                // the headers were already sent
            }
        } finally {
            ex.close();
        }
    }

    private static Reply toReply(Object result) {
        if (result instanceof Reply) {
            return (Reply) result;
        }
        if (result == null) {
            return Reply.ok(null);
        }
        if (result instanceof JsonElement) {
            return Reply.ok((JsonElement) result);
        }
        return Reply.ok(GSON.toJsonTree(result));
    }

    /** The sign the app's Sign.getSign puts on the other parameters. */
    static boolean signOk(Map<String, String> params) {
        String sign = params.get("sign");
        if (sign == null || !params.containsKey("timestamp")) {
            return false;
        }
        TreeMap<String, String> sorted = new TreeMap<>(params);
        sorted.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append("&key=").append(Sign.SIGN_KEY);
        return md5(sb.toString()).equalsIgnoreCase(sign);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String cookie(String header) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.startsWith(COOKIE + "=")) {
                return p.substring(COOKIE.length() + 1);
            }
        }
        return null;
    }

    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    private static void parseMultipart(byte[] body, String contentType, Request req) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = contentType.substring(b + "boundary=".length()).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = null;
            String filename = null;
            String type = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring("content-type:".length()).trim();
                }
            }
            if (name != null) {
                if (filename != null) {
                    req.files.put(name, new Request.Upload(filename, type, content));
                } else {
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String header, String name) {
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.startsWith(name + "=")) {
                return p.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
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

    static String imageType(byte[] bytes) {
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return "image/png";
    }

    // ---- state ---------------------------------------------------------------------------

    private static JsonObject load() {
        try (InputStream in = StubServer.class.getResourceAsStream(DATA)) {
            if (in == null) {
                throw new IllegalStateException(DATA + " is not on the classpath");
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    Session newSession() {
        Session s = new Session(Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
        sessions.put(s.id, s);
        return s;
    }

    /** The area's part of the content (home, product, ...). */
    JsonObject area(String name) {
        return data.getAsJsonObject(name);
    }

    /** The user with that agent_code, or null. */
    JsonObject userByAgentCode(String agentCode) {
        for (JsonObject u : users.values()) {
            if (agentCode.equals(str(u, "agent_code"))) {
                return u;
            }
        }
        return null;
    }

    JsonObject actingUser() {
        return actAs == null ? null : user(actAs);
    }

    /** baseUrl + value when the value is a server path ("/img/a.png"); other values unchanged. */
    String abs(String value) {
        if (value != null && value.startsWith("/") && !value.startsWith("//")) {
            return baseUrl + value;
        }
        return value;
    }

    /** A deep copy in which the string values of the given keys, at any depth, go through abs(). */
    JsonElement absKeys(JsonElement element, String... keys) {
        JsonElement copy = element.deepCopy();
        absInPlace(copy, Arrays.asList(keys));
        return copy;
    }

    private void absInPlace(JsonElement e, List<String> keys) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                absInPlace(item, keys);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                if (keys.contains(entry.getKey()) && v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                    entry.setValue(new JsonPrimitive(abs(v.getAsString())));
                } else {
                    absInPlace(v, keys);
                }
            }
        }
    }

    /** The text with {realname}, {agent_code} and {mobile} of the user filled in. */
    static String fill(String text, JsonObject user) {
        if (text == null || user == null) {
            return text;
        }
        return text.replace("{realname}", str(user, "realname"))
                .replace("{agent_code}", str(user, "agent_code"))
                .replace("{mobile}", str(user, "mobile"));
    }

    /** The string value of the key, "" when missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The int value of the key, def when missing or not a number. */
    static int integer(JsonObject o, String key, int def) {
        try {
            return o.get(key).getAsInt();
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The user as login and the profile call send it (UserData's shape), with absolute image URLs. */
    JsonObject userData(JsonObject user) {
        JsonObject d = new JsonObject();
        for (String key : new String[]{"agent_code", "realname", "company", "mobile", "headimgurl", "wxqrcodeurl"}) {
            d.addProperty(key, str(user, key));
        }
        d.addProperty("headimgurl", abs(str(user, "headimgurl")));
        d.addProperty("wxqrcodeurl", abs(str(user, "wxqrcodeurl")));
        return d;
    }

    // ---- test hooks ----------------------------------------------------------------------

    /** The live content (data.json as loaded, with the changes made since): a test may change it. */
    public synchronized JsonObject data() {
        return data;
    }

    /** The splash ad (img_url, href, begin_date, end_date as "yyyy-MM-dd HH:mm:ss"); null: no ad ("[]"). */
    public synchronized void setLaunchAd(JsonElement ad) {
        area("launch").add("ad", ad == null ? new JsonArray() : ad);
    }

    /** The latest release (type, version_code, version_name, size, title, desc, apk_url). */
    public synchronized void setRelease(JsonObject release) {
        area("launch").add("release", release);
    }

    /** The last SMS or voice code sent to the mobile, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The characters of the last captcha image served, or null. */
    public synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    /**
     * The user of that mobile, as the server keeps it (made as on a first login when new): a test
     * may read or change it (realname, company, ident_status, show_teamview, show_capion, ...).
     */
    public synchronized JsonObject user(String mobile) {
        JsonObject u = users.get(mobile);
        if (u == null) {
            u = area("me").getAsJsonObject("new_user").deepCopy();
            JsonObject preset = area("me").getAsJsonObject("users");
            if (preset != null && preset.has(mobile)) {
                for (Map.Entry<String, JsonElement> e : preset.getAsJsonObject(mobile).entrySet()) {
                    u.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            u.addProperty("mobile", mobile);
            userSeq++;
            if (str(u, "agent_code").isEmpty()) {
                u.addProperty("agent_code", "JS" + (100000 + userSeq));
            }
            if (str(u, "realname").isEmpty()) {
                u.addProperty("realname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
            }
            users.put(mobile, u);
        }
        return u;
    }

    /**
     * Answers every caller without a logged-in session as this user (null: nobody), and returns the
     * user data login would send (for AppUtil.saveUserString), or null.
     */
    public synchronized String actAs(String mobile) {
        actAs = mobile;
        return mobile == null ? null : GSON.toJson(userData(user(mobile)));
    }

    /** The parameters of the last request to the path (an uploaded file as part name = filename), or null. */
    public synchronized Map<String, String> received(String path) {
        Map<String, String> got = received.get(path);
        return got == null ? null : new LinkedHashMap<>(got);
    }

    /** The feedback received: objects with mobile (or null), message and time. */
    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Makes the next request to each of these paths fail with HTTP 503 (the app's onError), once. */
    public synchronized void failNext(String... paths) {
        down.addAll(Arrays.asList(paths));
    }

    /** Back to the state of data.json: no users, sessions, codes, uploads, feedback or received requests. */
    public synchronized void reset() {
        data = load();
        sessions.clear();
        users.clear();
        smsCodes.clear();
        smsUsed.clear();
        lastCaptcha = null;
        uploads.clear();
        feedback.clear();
        received.clear();
        actAs = null;
        userSeq = 0;
        down.clear();
    }
}
