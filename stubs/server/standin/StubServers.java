// Stand-in for the outside servers the app reaches by fixed host names: the channel SDK's server
// (https api.sdk-vendor.example, api.game-sdk.example) and the game's own servers (http
// update.game.example, api.example, downloads.example). Serves them on 127.0.0.1:80 and :443,
// dispatching on the Host header; state lives in memory, files come from the folder named by the
// system property stub.files, the TLS key from the PKCS12 keystore named by stub.keystore.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipFile;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The SDK server and the game server in one process. Tests call {@link #start()}, then
 * {@link #reset()} and the publish methods to set what a run sees.
 */
public final class StubServers {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String[] PLUGINS = {"base", "login", "pay", "center"};
    private static final int PLUGIN_VERSION = 1; // the versionCode of stubs/apk/*/AndroidManifest.xml
    private static final int FIRST_USER_ID = 100001;
    private static StubServers instance;

    private final File files = new File(System.getProperty("stub.files", "."));
    private long serial; // trade numbers, unique for the whole JVM

    private int appVersionCode;
    private String appVersionName;
    private boolean appForceUpdate;
    private boolean appWithDownloadUrl;
    private int gameVersionCode;
    private int gameIsForce;
    private Integer hotVersionCode; // null: the number in the zipped assets/versioncode.txt
    private boolean statsWithoutToutiao;

    private final Map<String, User> usersByAndroidId = new HashMap<>();
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, Boolean> ordersPaid = new HashMap<>();
    private final List<String> crashLogs = new ArrayList<>();
    private final List<Map<String, String>> roleReports = new ArrayList<>();
    private int nextUserId;

    private static final class User {
        final String userId;
        final String username;
        final int regdate;
        String sessionId;

        User(String userId, int regdate) {
            this.userId = userId;
            this.username = "ky" + userId;
            this.regdate = regdate;
        }
    }

    private StubServers() {
        reset();
    }

    /** Binds both ports on the first call; later calls return the same instance. */
    public static synchronized StubServers start() {
        if (instance == null) {
            StubServers servers = new StubServers();
            try {
                servers.bind();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in servers failed to start", e);
            }
            instance = servers;
        }
        return instance;
    }

    /** Back to the initial published state, with no users, orders, crash logs or role reports. */
    public synchronized void reset() {
        appVersionCode = 104;
        appVersionName = "1.0.4";
        appForceUpdate = false;
        appWithDownloadUrl = true;
        gameVersionCode = 104;
        gameIsForce = 0;
        hotVersionCode = null;
        statsWithoutToutiao = false;
        usersByAndroidId.clear();
        usersById.clear();
        ordersPaid.clear();
        crashLogs.clear();
        roleReports.clear();
        nextUserId = FIRST_USER_ID;
    }

    /** What sdk/check_update answers. */
    public synchronized void publishApp(int versionCode, String versionName, boolean forceUpdate, boolean withDownloadUrl) {
        appVersionCode = versionCode;
        appVersionName = versionName;
        appForceUpdate = forceUpdate;
        appWithDownloadUrl = withDownloadUrl;
    }

    /** What Update/update answers. */
    public synchronized void publishGame(int versionCode, int isForce) {
        gameVersionCode = versionCode;
        gameIsForce = isForce;
    }

    /** What Update/getversion answers as versioncode. */
    public synchronized void publishHotAssets(int versionCode) {
        hotVersionCode = versionCode;
    }

    /** game/report_config answers without its "toutiao" part. */
    public synchronized void publishStatsWithoutToutiao() {
        statsWithoutToutiao = true;
    }

    /** The "log" fields of the crash reports received, in order. */
    public synchronized List<String> crashLogs() {
        return new ArrayList<>(crashLogs);
    }

    /** The forms of the accepted fx/role reports, in order. */
    public synchronized List<Map<String, String>> roleReports() {
        return new ArrayList<>(roleReports);
    }

    /** Marks an order of fx/order as paid, for fx/yyb_pay_status. */
    public synchronized void markPaid(String tradeSn) {
        ordersPaid.replace(tradeSn, true);
    }

    private void bind() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::handle);
            server.setExecutor(pool);
            server.start();
        }
    }

    /** The TLS context of the https port, from stub.keystore. */
    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getPath();
            boolean tls = ex instanceof HttpsExchange;
            Map<String, String> params = params(ex);
            if (!tls && host.equals("downloads.example")) {
                serveFile(ex, path);
                return;
            }
            Reply reply;
            synchronized (this) {
                reply = tls ? sdkServer(host, path, params) : gameServer(host, path, params);
            }
            send(ex, reply.status, reply.type, reply.body);
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
            } catch (IOException ignored) {
                // headers already sent or client gone
            }
        } finally {
            ex.close();
        }
    }

    // ---- SDK server (https) ----

    private Reply sdkServer(String host, String path, Map<String, String> p) throws IOException {
        if (host.equals("api.game-sdk.example") && path.equals("/game/report_config")) {
            Map<String, Object> config = map(
                    "gdt", map("gd_type", 1, "gd_pay_num", -1, "gd_is_reg_date", 0, "gd_is_pay_money", 1, "gd_retain", 1),
                    "toutiao", map("toutiao_type", 1, "pay_num", -1, "is_reg_date", 0, "toutiao_level", 0));
            if (statsWithoutToutiao) {
                config.remove("toutiao");
            }
            return ok(config);
        }
        if (!host.equals("api.sdk-vendor.example")) {
            return Reply.notFound();
        }
        switch (path) {
            case "/sdk/check_update":
                return checkUpdate();
            case "/fx/login":
                return fxLogin(p);
            case "/user/login": {
                User u = session(p.get("userid"), p.get("sessionid"));
                return u == null ? fail(1001, "登录已失效") : ok(userJson(u, 0));
            }
            case "/fx/order":
                return fxOrder(p);
            case "/fx/role":
                if (!usersById.containsKey(p.get("issue_uid"))) {
                    return fail(3001, "用户不存在");
                }
                roleReports.add(p);
                return ok(null);
            case "/fx/yyb_pay_status": {
                Boolean paid = ordersPaid.get(p.get("trade_sn"));
                if (paid == null) {
                    return fail(4004, "订单不存在");
                }
                return paid ? ok(null) : fail(4001, "订单未支付");
            }
            case "/userinfoingame/crash":
                crashLogs.add(p.get("log"));
                return ok(null);
            default:
                return Reply.notFound();
        }
    }

    private Reply checkUpdate() throws IOException {
        List<Object> plugins = new ArrayList<>();
        for (String name : PLUGINS) {
            File apk = new File(files, name + ".apk");
            if (apk.isFile()) {
                plugins.add(map("name", name, "version", PLUGIN_VERSION,
                        "downloadUrl", "http://downloads.example/plugins/" + name + ".apk"));
            }
        }
        return ok(map("versionCode", appVersionCode, "versionName", appVersionName,
                "downloadUrl", appWithDownloadUrl ? "http://downloads.example/game.apk" : null,
                "forceUpdate", appForceUpdate, "forceXKLogin", false, "plugins", plugins));
    }

    private Reply fxLogin(Map<String, String> p) {
        String androidId = p.getOrDefault("android_id", "");
        User u = usersByAndroidId.get(androidId);
        boolean isNew = u == null;
        if (isNew) {
            u = new User(String.valueOf(nextUserId++), (int) (System.currentTimeMillis() / 1000));
            usersByAndroidId.put(androidId, u);
            usersById.put(u.userId, u);
        }
        u.sessionId = UUID.randomUUID().toString().replace("-", "");
        return ok(userJson(u, isNew ? 1 : 0));
    }

    private Reply fxOrder(Map<String, String> p) {
        User u = session(p.get("userid"), p.get("sessionid"));
        if (u == null) {
            return fail(2001, "登录已失效");
        }
        String tradeSn = "FX" + (++serial);
        ordersPaid.put(tradeSn, false);
        return ok(map("trade_sn", tradeSn, "issue_uid", u.userId, "price", new BigDecimal(p.get("price")),
                "productname", p.get("product_name"), "notifyurl", "http://api.example/Valmelor/notify"));
    }

    private User session(String userId, String sessionId) {
        User u = userId == null ? null : usersById.get(userId);
        return u != null && u.sessionId.equals(sessionId) ? u : null;
    }

    private static Map<String, Object> userJson(User u, int isNewUser) {
        return map("userid", u.userId, "username", u.username, "sessionid", u.sessionId,
                "regdate", u.regdate, "isnewuser", isNewUser);
    }

    private static Reply ok(Object data) {
        return Reply.json(map("code", 0, "msg", "ok", "data", data));
    }

    private static Reply fail(int code, String msg) {
        return Reply.json(map("code", code, "msg", msg, "data", null));
    }

    // ---- game server (http) ----

    private Reply gameServer(String host, String path, Map<String, String> p) throws IOException {
        String route = host + path;
        switch (route) {
            case "update.game.example/Update/update":
                return Reply.json(map("versioncode", String.valueOf(gameVersionCode),
                        "url", "http://downloads.example/game.apk", "size", sizeKb("game.apk"), "isforce", gameIsForce));
            case "api.example/Update/getversion":
                return Reply.json(map("versioncode", String.valueOf(hotVersion()),
                        "url", "http://downloads.example/assets.zip", "size", sizeKb("assets.zip")));
            case "api.example/Xmw/getServerAppqkby": {
                User u = session(p.get("username"), p.get("token"));
                if (u == null) {
                    return Reply.text(403, "invalid token");
                }
                return Reply.json(map("status", 0, "username", u.userId,
                        "servers", List.of(map("id", "1", "name", "1服"))));
            }
            case "api.example/Valmelor/sendPayAndroid":
                return sendPay(p);
            default:
                return Reply.notFound();
        }
    }

    private Reply sendPay(Map<String, String> p) {
        String uid = p.get("uid");
        if (uid == null || !usersById.containsKey(uid)) {
            return Reply.text(403, "unknown uid");
        }
        int fee = Integer.parseInt(p.getOrDefault("total_fee", "0").trim());
        if (fee <= 0) {
            return Reply.json(map("status", 1, "msg", "金额错误"));
        }
        return Reply.json(map("status", 0, "data", map(
                "amount", String.valueOf(fee), "tradeno", "G" + (++serial), "serverid", p.get("serverid"),
                "id", "r" + uid, "username", "玩家" + uid, "level", "1", "describe", fee + "元宝")));
    }

    private int hotVersion() throws IOException {
        if (hotVersionCode != null) {
            return hotVersionCode;
        }
        try (ZipFile zip = new ZipFile(new File(files, "assets.zip"))) {
            try (InputStream in = zip.getInputStream(zip.getEntry("assets/versioncode.txt"))) {
                return Integer.parseInt(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
            }
        }
    }

    private String sizeKb(String name) {
        return (new File(files, name).length() + 1023) / 1024 + "KB";
    }

    /** assets.zip, game.apk and plugins/NAME.apk (kept as NAME.apk) from stub.files. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        String name = null;
        if (path.equals("/assets.zip") || path.equals("/game.apk")) {
            name = path.substring(1);
        } else if (path.matches("/plugins/[^/]+\\.apk")) {
            name = path.substring("/plugins/".length());
        }
        File file = name == null ? null : new File(files, name);
        if (file == null || !file.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", "not found");
            return;
        }
        long length = file.length();
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, length == 0 ? -1 : length);
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    // ---- plumbing ----

    /** Query string and url-encoded form body merged (the body wins). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final String body;

        private Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(value));
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text);
        }

        static Reply notFound() {
            return text(404, "not found");
        }
    }
}
