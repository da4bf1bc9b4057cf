/*
 * Stand-in for the game SDK's server (the form-POST API that WxApi.BASE_APi_URL points at) and for
 * its CDN (the remote config that MainActivity.initJson fetches, the wallet image). The real ones
 * cannot be reached here, so this small JDK HttpServer on 127.0.0.1 answers in their place.
 *
 * GET  serves files from stubs/server/cdn/ (relative to the working directory, the project root
 *      when Maven runs), ignoring the query string; serve(path, body) overrides one path in memory.
 * POST takes the form fields service, data (a JSON string) and appid, and answers
 *      {"stateCode":1|0,"message":"...","data":{...}} (sdk.info.versionUpdate:
 *      {"state":{"code":"0"|"1"},"data":{"url":"..."}}), computed from what it is sent and from its
 *      in-memory accounts, mailed codes, orders and roles.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SdkServer {

    /** Folder the GET requests are served from, relative to the working directory. */
    public static final String CDN_DIR = "stubs/server/cdn";

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static final class Account {
        final String uid;
        final String name;
        String password;       // plain; the client sends its MD5 on login
        String email;          // bound email, or null
        final boolean guest;
        final long createdAt;
        String openId;         // Google account id for sdk.other.login accounts

        Account(String uid, String name, String password, String email, boolean guest, long createdAt) {
            this.uid = uid;
            this.name = name;
            this.password = password;
            this.email = email;
            this.guest = guest;
            this.createdAt = createdAt;
        }
    }

    private static final class Order {
        final String id;
        final JSONObject request;  // the fororder data as sent
        final String username;
        final String price;
        final String goodsId;
        boolean paid;
        String purchaseToken;

        Order(String id, JSONObject request) {
            this.id = id;
            this.request = request;
            this.username = request.optString("username");
            this.price = request.optString("price");
            this.goodsId = request.optString("goodsID");
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path cdnRoot;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Account> accounts = new LinkedHashMap<>();   // by name
    private final Map<String, String> codes = new HashMap<>();             // email|type -> code
    private final Map<String, String> lastCodeByEmail = new HashMap<>();   // email -> last code
    private final Map<String, Order> orders = new LinkedHashMap<>();       // by order id
    private final Map<String, String> overrides = new HashMap<>();         // GET path -> body
    private final List<JSONObject> roles = new ArrayList<>();
    private final List<String> services = new ArrayList<>();
    private int nextUid = 10001;
    private int nextOrder = 1;
    private String walletPackage;          // null: pay list is Google (23)
    private long requiredVersion = -1;     // <0: no update required
    private String downloadTarget = "";

    /** Starts the server on 127.0.0.1:port (0 = any free port). */
    public SdkServer(int port) throws IOException {
        cdnRoot = Paths.get(CDN_DIR).toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "SdkServer-worker");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        // Start from a daemon thread: the server's dispatcher thread inherits that, so a test or
        // start that forgets stop() does not keep the JVM alive.
        Thread starter = new Thread(server::start, "SdkServer-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        log("listening on " + url() + ", files from " + cdnRoot);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try {
            executor.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        log("stopped");
    }

    // ---------------------------------------------------------------- settings and accessors

    /** Serves body for a GET of path (e.g. "/name/name_xhwm.json"), checked before the folder. */
    public synchronized void serve(String path, String body) {
        overrides.put(path.startsWith("/") ? path : "/" + path, body);
    }

    /** Pay list answers the wallet channel 24 with this package; null goes back to Google (23). */
    public synchronized void setWallet(String packageName) {
        walletPackage = packageName;
    }

    /**
     * versionUpdate answers code "1" with url = downloadTarget (an address or a store package
     * name) when version is greater than the gameversion sent.
     */
    public synchronized void requireVersion(long version, String downloadTarget) {
        this.requiredVersion = version;
        this.downloadTarget = downloadTarget == null ? "" : downloadTarget;
    }

    /** Seeds an account (email may be null). Returns its uid. */
    public synchronized String addAccount(String name, String password, String email) {
        if (accounts.containsKey(name)) {
            throw new IllegalArgumentException("account exists: " + name);
        }
        return newAccount(name, password, email, false).uid;
    }

    /** The entergame data received, in order. */
    public synchronized List<JSONObject> roles() {
        return new ArrayList<>(roles);
    }

    /** The services called (POST), in order. */
    public synchronized List<String> services() {
        return new ArrayList<>(services);
    }

    /** The last code mailed to this email (any type), or null. */
    public synchronized String codeSentTo(String email) {
        return lastCodeByEmail.get(normEmail(email));
    }

    /** Whether the order exists and was paid through sdk.pay.notification. */
    public synchronized boolean isPaid(String orderId) {
        Order o = orders.get(orderId);
        return o != null && o.paid;
    }

    /** The id of the last order made by sdk.pay.fororder, or null. */
    public synchronized String lastOrderId() {
        String last = null;
        for (String id : orders.keySet()) {
            last = id;
        }
        return last;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (method.equals("GET")) {
                handleGet(ex);
            } else if (method.equals("POST")) {
                String answer;
                synchronized (this) {
                    answer = handlePost(new String(body, StandardCharsets.UTF_8));
                }
                send(ex, 200, "application/json; charset=utf-8",
                        answer.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 405, "text/plain; charset=utf-8",
                        "method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            log("error: " + e);
            try {
                send(ex, 500, "text/plain; charset=utf-8",
                        String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException ignored) {
                // the answer was already (partly) sent
            }
        } finally {
            ex.close();
        }
    }

    private void handleGet(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();   // query string left out
        String override;
        synchronized (this) {
            override = overrides.get(path);
        }
        if (override != null) {
            log("GET " + path + " -> 200 (served in memory)");
            send(ex, 200, contentType(path), override.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = cdnRoot.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(cdnRoot) || !Files.isRegularFile(file)) {
            log("GET " + path + " -> 404");
            send(ex, 404, "text/plain; charset=utf-8",
                    ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        log("GET " + path + " -> 200 (" + cdnRoot.relativize(file) + ")");
        send(ex, 200, contentType(path), Files.readAllBytes(file));
    }

    private String handlePost(String body) {
        Map<String, String> form = parseForm(body);
        String service = form.getOrDefault("service", "");
        String rawData = form.getOrDefault("data", "");
        services.add(service);
        JSONObject data;
        try {
            data = rawData.trim().isEmpty() ? new JSONObject() : new JSONObject(rawData);
        } catch (JSONException e) {
            data = null;
        }
        String answer;
        try {
            if (data == null) {
                answer = fail("data is not a JSON object").toString();
            } else {
                answer = dispatch(service, data).toString();
            }
        } catch (JSONException e) {
            answer = fail("server error: " + e.getMessage()).toString();
        }
        log("POST " + service + " appid=" + form.getOrDefault("appid", "") + " data=" + rawData
                + " -> " + answer);
        return answer;
    }

    private JSONObject dispatch(String service, JSONObject d) throws JSONException {
        switch (service) {
            case "sdk.user.guest": return guest(d);
            case "sdk.user.reg": return reg(d);
            case "sdk.user.login": return login(d);
            case "sdk.user.sendEmailCode": return sendEmailCode(d);
            case "sdk.user.emailSignin": return emailSignin(d);
            case "sdk.user.bindEmail": return bindEmail(d);
            case "sdk.user.updatePwdByEmail": return updatePwdByEmail(d);
            case "sdk.other.login": return otherLogin(d);
            case "sdk.pay.getPayList": return payList(d);
            case "sdk.pay.fororder": return forOrder(d);
            case "sdk.pay.notification": return notification(d);
            case "sdk.info.versionUpdate": return versionUpdate(d);
            case "sdk.game.initsdk": return ok(new JSONObject());
            case "sdk.game.entergame": return enterGame(d);
            default: return fail("unknown service: " + service);
        }
    }

    // ---------------------------------------------------------------- accounts

    private JSONObject guest(JSONObject d) throws JSONException {
        String name;
        do {
            name = "yk" + digits(8);
        } while (accounts.containsKey(name));
        Account a = newAccount(name, password(), null, true);
        return ok(new JSONObject()
                .put("uid", a.uid)
                .put("user_name", a.name)
                .put("password", a.password));
    }

    private JSONObject reg(JSONObject d) throws JSONException {
        String name = d.optString("username").trim();
        String pwd = d.optString("passwdMW");
        if (name.isEmpty() || pwd.isEmpty()) {
            return fail("username and password are required");
        }
        if (findByNameOrEmail(name) != null) {
            return fail("account already exists");
        }
        Account a = newAccount(name, pwd, null, false);
        return ok(new JSONObject().put("uid", a.uid).put("user_name", a.name));
    }

    private JSONObject login(JSONObject d) throws JSONException {
        Account a = findByNameOrEmail(d.optString("username").trim());
        if (a == null) {
            return fail("account does not exist");
        }
        if (!md5(a.password).equalsIgnoreCase(d.optString("passwd"))) {
            return fail("wrong password");
        }
        return ok(new JSONObject()
                .put("uid", a.uid)
                .put("sid", sid())
                .put("login_days", loginDays(a))
                .put("isbindemail", a.email != null ? 1 : 0)
                .put("email", a.email != null ? a.email : "")
                .put("isguest", a.guest ? 1 : 0));
    }

    private JSONObject sendEmailCode(JSONObject d) throws JSONException {
        String email = normEmail(d.optString("email"));
        String type = d.optString("type");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("invalid email");
        }
        String userName;
        switch (type) {
            case "findpass": {
                Account a = findByEmail(email);
                if (a == null) {
                    return fail("no account is bound to this email");
                }
                userName = a.name;
                break;
            }
            case "signin": {
                Account a = findByEmail(email);
                if (a == null) {
                    a = accounts.get(email);
                }
                userName = a != null ? a.name : email;
                break;
            }
            case "bindemail": {
                Account a = accounts.get(d.optString("username"));
                if (a == null) {
                    return fail("account does not exist");
                }
                Account owner = findByEmail(email);
                if (owner != null && owner != a) {
                    return fail("this email is already bound to another account");
                }
                userName = a.name;
                break;
            }
            default:
                return fail("unknown code type: " + type);
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        codes.put(email + "|" + type, code);
        lastCodeByEmail.put(email, code);
        log("mail to " + email + ": code " + code + " (" + type + ")");
        return ok(new JSONObject().put("user_name", userName));
    }

    private JSONObject emailSignin(JSONObject d) throws JSONException {
        String email = normEmail(d.optString("username"));
        if (!takeCode(email, "signin", d.optString("code"))) {
            return fail("wrong verification code");
        }
        Account a = findByEmail(email);
        if (a == null) {
            a = accounts.get(email);
        }
        int isRegister = 0;
        if (a == null) {
            a = newAccount(email, password(), email, false);
            isRegister = 1;
        }
        return ok(new JSONObject()
                .put("uid", a.uid)
                .put("isregister", isRegister)
                .put("passwd", a.password));
    }

    private JSONObject bindEmail(JSONObject d) throws JSONException {
        String email = normEmail(d.optString("email"));
        Account a = accounts.get(d.optString("username"));
        if (a == null) {
            a = findByUid(d.optString("userid"));
        }
        if (!takeCode(email, "bindemail", d.optString("code"))) {
            return fail("wrong verification code");
        }
        if (a == null) {
            return fail("account does not exist");
        }
        Account owner = findByEmail(email);
        if (owner != null && owner != a) {
            return fail("this email is already bound to another account");
        }
        a.email = email;
        return ok(new JSONObject().put("uid", a.uid).put("user_name", a.name).put("email", email));
    }

    private JSONObject updatePwdByEmail(JSONObject d) throws JSONException {
        String email = normEmail(d.optString("email"));
        String pwd = d.optString("passwdMW");
        if (!takeCode(email, "findpass", d.optString("code"))) {
            return fail("wrong verification code");
        }
        Account a = findByEmail(email);
        if (a == null) {
            return fail("no account is bound to this email");
        }
        if (pwd.isEmpty()) {
            return fail("password is required");
        }
        a.password = pwd;
        return ok(new JSONObject().put("uid", a.uid).put("user_name", a.name));
    }

    private JSONObject otherLogin(JSONObject d) throws JSONException {
        String openId = d.optString("openId").trim();
        if (openId.isEmpty()) {
            return fail("openId is required");
        }
        Account a = null;
        for (Account x : accounts.values()) {
            if (openId.equals(x.openId)) {
                a = x;
                break;
            }
        }
        int isNew = 0;
        if (a == null) {
            String name;
            do {
                name = "gp_" + digits(10);
            } while (accounts.containsKey(name));
            a = newAccount(name, password(), null, false);
            a.openId = openId;
            isNew = 1;
        }
        return ok(new JSONObject()
                .put("uid", a.uid)
                .put("user_name", a.name)
                .put("password", a.password)
                .put("sid", sid())
                .put("isnew", isNew)
                .put("login_days", loginDays(a)));
    }

    // ---------------------------------------------------------------- pay

    private JSONObject payList(JSONObject d) throws JSONException {
        JSONObject channel;
        if (walletPackage == null) {
            channel = new JSONObject().put("payid", "23").put("name", "google");
        } else {
            channel = new JSONObject()
                    .put("payid", "24")
                    .put("name", "walletpay")
                    .put("ggqb_packagename", walletPackage)
                    .put("ggqb_name", "Wallet Pay")
                    .put("ggqb_img", url() + "/wallet.png")
                    .put("ggqb_en_describe", "Install Wallet Pay to top up, then return to the game.")
                    .put("ggqb_zh_describe", "请先安装钱包应用完成充值，然后返回游戏。");
        }
        return new JSONObject()
                .put("stateCode", 1)
                .put("message", "ok")
                .put("data", new JSONArray().put(channel));
    }

    private JSONObject forOrder(JSONObject d) throws JSONException {
        if (d.optString("goodsID").isEmpty()) {
            return fail("goodsID is required");
        }
        if (d.optString("price").isEmpty()) {
            return fail("price is required");
        }
        String id = String.format(Locale.ROOT, "SQ%d%04d", System.currentTimeMillis(), nextOrder++);
        Order o = new Order(id, d);
        orders.put(id, o);
        return ok(new JSONObject().put("order_id", id).put("googlesku", o.goodsId));
    }

    private JSONObject notification(JSONObject d) throws JSONException {
        String orderId = d.optString("order_id");
        Order o = orders.get(orderId);
        String why = null;
        JSONObject purchase = null;
        try {
            purchase = new JSONObject(d.optString("data"));
        } catch (JSONException e) {
            why = "purchase data is not JSON";
        }
        if (why == null && o == null) {
            why = "no such order";
        } else if (why == null && o.paid) {
            why = "order already paid";
        } else if (why == null && !orderId.equals(purchase.optString("obfuscatedAccountId"))) {
            why = "purchase is for another order";
        } else if (why == null && !o.goodsId.equals(purchase.optString("productId"))) {
            why = "purchase is for another product";
        }
        if (why != null) {
            return new JSONObject()
                    .put("stateCode", 0)
                    .put("message", why)
                    .put("data", new JSONObject().put("status", "fail").put("payMoney", ""));
        }
        o.paid = true;
        o.purchaseToken = purchase.optString("purchaseToken");
        return ok(new JSONObject()
                .put("status", "success")
                .put("payMoney", o.price)
                .put("order_id", o.id));
    }

    // ---------------------------------------------------------------- info and game

    private JSONObject versionUpdate(JSONObject d) throws JSONException {
        long gameVersion;
        try {
            gameVersion = Long.parseLong(String.valueOf(d.opt("gameversion")).trim());
        } catch (NumberFormatException e) {
            gameVersion = 0;
        }
        boolean update = requiredVersion >= 0 && requiredVersion > gameVersion;
        return new JSONObject()
                .put("state", new JSONObject().put("code", update ? "1" : "0"))
                .put("data", new JSONObject().put("url", update ? downloadTarget : ""));
    }

    private JSONObject enterGame(JSONObject d) throws JSONException {
        roles.add(d);
        return ok(new JSONObject());
    }

    // ---------------------------------------------------------------- helpers

    private Account newAccount(String name, String password, String email, boolean guest) {
        Account a = new Account(String.valueOf(nextUid++), name, password,
                email == null ? null : normEmail(email), guest, System.currentTimeMillis());
        accounts.put(name, a);
        return a;
    }

    private Account findByEmail(String email) {
        String e = normEmail(email);
        if (e.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (e.equals(a.email)) {
                return a;
            }
        }
        return null;
    }

    private Account findByNameOrEmail(String nameOrEmail) {
        Account a = accounts.get(nameOrEmail);
        return a != null ? a : findByEmail(nameOrEmail);
    }

    private Account findByUid(String uid) {
        for (Account a : accounts.values()) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    /** Checks the code kept for email and type; a matching code is used up. */
    private boolean takeCode(String email, String type, String code) {
        String key = normEmail(email) + "|" + type;
        String kept = codes.get(key);
        if (kept == null || !kept.equals(code.trim())) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    private static long loginDays(Account a) {
        return Math.max(0, (System.currentTimeMillis() - a.createdAt) / DAY_MS);
    }

    private static String normEmail(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append((char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }

    private String password() {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private String sid() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Character.forDigit(random.nextInt(16), 16));
        }
        return sb.toString();
    }

    static String md5(String s) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("stateCode", 1).put("message", "ok").put("data", data);
    }

    private static JSONObject fail(String message) {
        try {
            return new JSONObject().put("stateCode", 0).put("message", message).put("data", new JSONObject());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                map.put(k, v);
            }
        }
        return map;
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".json")) return "application/json; charset=utf-8";
        if (p.endsWith(".png")) return "image/png";
        return "text/plain; charset=utf-8";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) {
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void log(String msg) {
        System.out.println("[SdkServer] " + msg);
    }
}
