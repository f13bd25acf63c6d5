// Stand-in API server for the app's hosts (api.example, generalapi.fortune.example, api.position.example,
// activity.promo.example, android.fortune.example). Tests and the start harness start it on a free
// loopback port and set the system property "belrera.server" to baseUrl(); the OkGo stand-in then sends
// every request here with its path and query kept, so this one server answers for all those hosts.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server: start() binds a free loopback port, baseUrl() is its "http://host:port", stop() ends
 * it. Every answer is computed from the request and the state kept here (accounts, codes, tokens,
 * orders, VIP periods, ...) or from the data file stubs/server/data/content.json.
 * <p>
 * Signing: every path under /auth/ must carry the Date and Authorization headers of
 * LoginUtils.buildAuthHeaders, signed with the hmac user and secret given to the constructor (by
 * default the app's own settings, res/values/login_settings.xml); a missing or wrong signature is
 * refused with HTTP 401 {code: 401, msg}. Routes marked TOKEN also need an access token this server
 * issued, in the header "access-token" or "access_token" (else 401 {code: 40101, msg}).
 */
public final class ApiServer {

    public static final String PROPERTY = "belrera.server";
    static final String AVATAR_FILES = "/files/avatar/";
    static final String IMAGE_FILES = "/files/image/";

    static final int SIGNATURE_REFUSED = 401;
    static final int TOKEN_REFUSED = 40101;

    /** Who may call a route. */
    enum Guard {
        /** Anyone. */
        OPEN,
        /** A valid signature. */
        SIGNED,
        /** A valid signature and an access token of a live user. */
        TOKEN,
        /** Anyone; an access token, if sent and valid, names the user. */
        OPTIONAL_TOKEN
    }

    interface Handler {
        ServerAnswer handle(ServerRequest request, Accounts.User user) throws Exception;
    }

    static final class Route {
        final String method;
        final String path;
        final Guard guard;
        final Handler handler;

        Route(String method, String path, Guard guard, Handler handler) {
            this.method = method;
            this.path = path;
            this.guard = guard;
            this.handler = handler;
        }

        boolean matches(String m, String p) {
            if (!method.equals(m)) {
                return false;
            }
            return path.endsWith("*") ? p.startsWith(path.substring(0, path.length() - 1)) : path.equals(p);
        }
    }

    private final String hmacUser;
    private final String hmacSecret;
    private final List<Route> routes = new ArrayList<>();
    private final List<ServerRequest> log = Collections.synchronizedList(new ArrayList<>());
    final Accounts accounts;
    final Content content;
    final Billing billing;
    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;
    private String region = "CN";

    /** A server checking signatures with the app's own hmac user and secret (login_settings.xml). */
    public ApiServer() {
        this(appSetting("linghit_login_hmac_user"), appSetting("linghit_login_hmac_secret"));
    }

    public ApiServer(String hmacUser, String hmacSecret) {
        this.hmacUser = hmacUser;
        this.hmacSecret = hmacSecret;
        this.accounts = new Accounts(this);
        this.content = new Content(this, dataFile("content.json"));
        this.billing = new Billing(this, optionalFile(new File(projectDir(), "stubs/server/data/pay-private-key.pem")));
        routes();
    }

    /**
     * The route table: every path the app calls, on whichever host it names.
     */
    private void routes() {
        // api.example (LoginUtils.buildApiUrl through ApiHelper): accounts (LoginUIHelper, LoginFragment,
        // lib.app.login.core.net.HttpClient / AccountCheckCallback)
        route("POST", "/auth/sms", Guard.SIGNED, (r, u) -> accounts.sms(r));
        route("GET", "/auth/uuid", Guard.SIGNED, (r, u) -> accounts.uuid(r));
        route("GET", "/auth/verify/code", Guard.SIGNED, (r, u) -> accounts.verifyCode(r));
        route("POST", "/auth/email", Guard.SIGNED, (r, u) -> accounts.emailCode(r));
        route("GET", "/auth/user/check", Guard.SIGNED, (r, u) -> accounts.checkAccount(r));
        route("POST", "/auth/user/quick", Guard.SIGNED, (r, u) -> accounts.userQuick(r));
        route("POST", "/auth/user/password", Guard.SIGNED, (r, u) -> accounts.userPassword(r));
        route("GET", "/auth/user/third", Guard.SIGNED, (r, u) -> accounts.userThirdCheck(r));
        route("POST", "/auth/user/third", Guard.SIGNED, (r, u) -> accounts.userThirdLogin(r));
        route("POST", "/auth/user/phone", Guard.TOKEN, (r, u) -> accounts.bindPhone(r, u));
        route("POST", "/auth/user/email", Guard.TOKEN, (r, u) -> accounts.bindEmail(r, u));
        route("POST", "/auth/user/avatar", Guard.TOKEN, (r, u) -> accounts.uploadAvatar(r, u));
        route("GET", "/auth/user/info", Guard.TOKEN, (r, u) -> accounts.userInfo(r, u));
        route("PUT", "/auth/user/info", Guard.TOKEN, (r, u) -> accounts.updateUserInfo(r, u));
        route("POST", "/auth/user/password/forget", Guard.SIGNED, (r, u) -> accounts.forgetPassword(r));
        route("POST", "/auth/user/password/reset", Guard.TOKEN, (r, u) -> accounts.resetPassword(r, u));
        route("POST", "/auth/user", Guard.SIGNED, (r, u) -> accounts.register(r));
        route("POST", "/auth/push/collect", Guard.TOKEN, (r, u) -> accounts.pushCollect(r, u));
        // api.example: orders (BaseBelreRaActivity), VIP (ContentApi), prizes (MMCPrizeActivity)
        route("POST", "/auth/order", Guard.TOKEN, (r, u) -> billing.orders(r, u));
        route("GET", "/auth/vip/status", Guard.TOKEN, (r, u) -> billing.vipStatus(r, u));
        route("GET", "/auth/vip/products", Guard.SIGNED, (r, u) -> billing.products(r));
        route("GET", "/auth/vip/product", Guard.SIGNED, (r, u) -> billing.productInfo(r));
        route("POST", "/auth/vip/order", Guard.TOKEN, (r, u) -> billing.createOrder(r, u));
        route("GET", "/auth/prize", Guard.TOKEN, (r, u) -> billing.prizes(r, u));
        // api.example: content (com.app.config.ContentApi, through app.base.http.ApiClient)
        route("GET", "/app/search", Guard.OPTIONAL_TOKEN, (r, u) -> content.search(r, u));
        route("GET", "/app/search/tags", Guard.OPEN, (r, u) -> content.hotTags(r));
        route("GET", "/app/talk/list", Guard.OPEN, (r, u) -> content.talkList(r));
        route("GET", "/app/case/list", Guard.OPEN, (r, u) -> content.caseList(r));
        // files the answers point at (Glide loads them straight from this server)
        route("GET", IMAGE_FILES + "*", Guard.OPEN, (r, u) -> content.image(r));
        route("GET", AVATAR_FILES + "*", Guard.OPEN, (r, u) -> accounts.avatarFile(r));
        // generalapi.fortune.example: online parameters (BaseBelreRaActivity), update check (UpdateChecker)
        route("GET", "/app/parameter", Guard.OPEN, (r, u) -> content.parameters(r));
        route("GET", "/app/update", Guard.OPEN, (r, u) -> content.update(r));
        // api.position.example: region of the caller (PositionCallback)
        route("GET", "/v3/position.json", Guard.OPEN, (r, u) -> content.position(r));
        // activity.promo.example: clipboard code (PasswordAnalysisCallback)
        route("GET", "/password/analysis", Guard.OPEN, (r, u) -> content.passwordAnalysis(r));
        // android.fortune.example: debug device check (DeviceCheckCallback)
        route("GET", "/api/check", Guard.OPEN, (r, u) -> content.deviceCheck(r));
    }

    private void route(String method, String path, Guard guard, Handler handler) {
        routes.add(new Route(method, path, guard, handler));
    }

    // ---- life cycle ----

    /** Binds a free port on the loopback address and starts answering. */
    public synchronized ApiServer start() {
        if (http != null) {
            return this;
        }
        try {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            executor = Executors.newCachedThreadPool(runnable -> {
                Thread t = new Thread(runnable, "api-server");
                t.setDaemon(true);
                return t;
            });
            http.setExecutor(executor);
            http.createContext("/", this::exchange);
            http.start();
            baseUrl = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort();
            return this;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server", e);
        }
    }

    /** "http://host:port" of the running server. */
    public String baseUrl() {
        if (baseUrl == null) {
            throw new IllegalStateException("server not started");
        }
        return baseUrl;
    }

    /** Starts the server and points the OkGo stand-in at it (system property belrera.server). */
    public ApiServer startAndInstall() {
        start();
        System.setProperty(PROPERTY, baseUrl);
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
            if (baseUrl != null && baseUrl.equals(System.getProperty(PROPERTY))) {
                System.clearProperty(PROPERTY);
            }
        }
    }

    private void exchange(HttpExchange exchange) throws IOException {
        ServerAnswer answer;
        try {
            ServerRequest request = ServerRequest.read(exchange);
            log.add(request);
            answer = dispatch(request);
        } catch (Exception e) {
            answer = ServerAnswer.error(500, 500, "服务器错误: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    /** Finds the route and checks its guard, then lets the handler answer. */
    synchronized ServerAnswer dispatch(ServerRequest request) throws Exception {
        Route found = null;
        boolean pathKnown = false;
        for (Route route : routes) {
            if (route.matches(request.method, request.path)) {
                found = route;
                break;
            }
            pathKnown |= route.matches(route.method, request.path);
        }
        if (found == null) {
            return pathKnown
                    ? ServerAnswer.error(405, 405, "不支持的请求方法 " + request.method)
                    : ServerAnswer.error(404, 404, "接口不存在 " + request.path);
        }
        if (request.path.startsWith("/auth/")) {
            String refused = HmacSigner.check(request, hmacUser, hmacSecret);
            if (refused != null) {
                return ServerAnswer.error(401, SIGNATURE_REFUSED, refused);
            }
        }
        Accounts.User user = null;
        if (found.guard == Guard.TOKEN || found.guard == Guard.OPTIONAL_TOKEN) {
            user = accounts.userForToken(accessToken(request));
            if (user == null && found.guard == Guard.TOKEN) {
                return ServerAnswer.error(401, TOKEN_REFUSED, "登录已失效，请重新登录");
            }
        }
        return found.handler.handle(request, user);
    }

    static String accessToken(ServerRequest request) {
        String token = request.header("access-token");
        if (token == null || token.isEmpty()) {
            token = request.header("access_token");
        }
        if (token == null || token.isEmpty()) {
            token = request.param("access_token");
        }
        return token;
    }

    String region() {
        return region;
    }

    /**
     * The token JSON as the login answers carry it in "data": the JSON object itself (the app reads
     * data as text and LoginUtils.decodeData adds the device's login_time to it).
     */
    com.google.gson.JsonElement encodeTokenData(JsonObject token) {
        return token;
    }

    // ---- test helpers ----

    /** Every request received so far, oldest first. */
    public List<ServerRequest> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The requests received for a path (any method). */
    public List<ServerRequest> requests(String path) {
        List<ServerRequest> found = new ArrayList<>();
        for (ServerRequest r : requests()) {
            if (r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    public int requestCount(String path) {
        return requests(path).size();
    }

    /** The region /v3/position.json reports for callers (default "CN"). */
    public synchronized void setRegion(String regionCode) {
        this.region = regionCode;
    }

    /** The live verification code last sent to a phone or email, or null. */
    public synchronized String verificationCode(String phoneOrEmail) {
        Accounts.Code c = accounts.codes.get(phoneOrEmail);
        return c == null ? null : c.code;
    }

    /** The picture code kept for a uuid from /auth/uuid, or null. */
    public synchronized String pictureCode(String uuid) {
        return accounts.pictureCodes.get(uuid);
    }

    /** Creates an account (phone or email, password may be empty) and returns its user id. */
    public synchronized String createUser(String phoneOrEmail, String password) {
        Accounts.User u = accounts.createUser();
        if (phoneOrEmail.contains("@")) {
            u.email = phoneOrEmail;
        } else {
            u.phone = phoneOrEmail;
        }
        u.password = password == null ? "" : password;
        return u.id;
    }

    /** The token JSON a login would answer for a user (access_token, expire_in, refresh_token, login_time, scope). */
    public synchronized String loginTokenJson(String userId) {
        Accounts.User u = accounts.users.get(userId);
        return accounts.tokenAnswer(u).text();
    }

    /** The user id an access token belongs to, or null. */
    public synchronized String userIdForToken(String accessToken) {
        Accounts.User u = accounts.userForToken(accessToken);
        return u == null ? null : u.id;
    }

    /** The user id of the account with this phone or email, or null. */
    public synchronized String userIdFor(String phoneOrEmail) {
        Accounts.User u = accounts.byAccount(phoneOrEmail);
        return u == null ? null : u.id;
    }

    /** The user record as GET /auth/user/info answers it. */
    public synchronized String userInfoJson(String userId) {
        return ServerAnswer.GSON.toJson(accounts.userJson(accounts.users.get(userId)));
    }

    /** Marks an account deleted (logins answer 304025). */
    public synchronized void deleteUser(String userId) {
        accounts.users.get(userId).deleted = true;
    }

    /** Binds a third-party account (register_type: wechat, qq, sina, facebook, google) to a user. */
    public synchronized void bindThird(String userId, String registerType, String openId) {
        accounts.users.get(userId).thirds.put(registerType, openId);
    }

    /** The push tokens collected for a user: each {user_id, push_type, token, device_name, collected_at}. */
    public synchronized List<String> pushTokens(String userId) {
        List<String> out = new ArrayList<>();
        for (JsonObject o : accounts.pushTokens.getOrDefault(userId, Collections.emptyList())) {
            out.add(ServerAnswer.GSON.toJson(o));
        }
        return out;
    }

    /** Whether the user is a VIP now. */
    public synchronized boolean isVip(String userId) {
        return accounts.users.get(userId).isVip(System.currentTimeMillis());
    }

    /** Creates an unpaid order of a product for a user; returns the order id. */
    public synchronized String createOrder(String userId, String productId) {
        return billing.newOrder(accounts.users.get(userId), productId, "test").get("id").getAsString();
    }

    /** Confirms payment of an order, as the payment service would: a VIP product extends the user's VIP. */
    public synchronized void markPaid(String orderId) {
        billing.markPaid(orderId);
    }

    /** A pay answer {content: Base64 of text, sign} signed as this server signs new orders' pay data. */
    public synchronized String signedPayData(String text) {
        return ServerAnswer.GSON.toJson(billing.signed(text));
    }

    /** Issues a 12-character clipboard code ($…$ form) that /password/analysis resolves to the given action. */
    public synchronized String issuePromoCode(String action, String value) {
        return content.issuePromoCode(action, value);
    }

    // ---- files ----

    /** The project directory: the system property basedir, else the first folder up from user.dir holding stubs/server. */
    static File projectDir() {
        String basedir = System.getProperty("basedir");
        if (basedir != null && new File(basedir, "stubs/server").isDirectory()) {
            return new File(basedir);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            if (new File(dir, "stubs/server").isDirectory()) {
                return dir;
            }
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("project folder with stubs/server not found from " + System.getProperty("user.dir"));
    }

    static String dataFile(String name) {
        File file = new File(projectDir(), "stubs/server/data/" + name);
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    private static String optionalFile(File file) {
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** A string of the app's settings (res/values/*.xml), as the app itself reads it. */
    static String appSetting(String name) {
        File values = new File(projectDir(), "src/main/res/values");
        File[] files = values.listFiles((d, n) -> n.endsWith(".xml"));
        Pattern p = Pattern.compile("<string\\s+name=\"" + Pattern.quote(name) + "\"[^>]*>([^<]*)</string>");
        if (files != null) {
            for (File f : files) {
                try {
                    Matcher m = p.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                    if (m.find()) {
                        return m.group(1).trim();
                    }
                } catch (IOException ignored) {
                }
            }
        }
        throw new IllegalStateException("app setting " + name + " not found in " + values);
    }
}
