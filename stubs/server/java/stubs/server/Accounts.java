// Stand-in API server for the app's hosts (api.example, generalapi.fortune.example, api.position.example,
// activity.promo.example, android.fortune.example): the account endpoints under /auth/ and their state.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Accounts, verification codes (sms and email share one store, keyed by phone or email), picture
 * codes by uuid, and access tokens. Rules:
 * <ul>
 *   <li>A verification code is 6 digits, valid {@link #CODE_LIFETIME_MS}, used once.</li>
 *   <li>The first {@link #FREE_SMS} sms requests for a phone need nothing more; from then on every
 *   request must carry uuid + verify_code of a picture code from /auth/uuid and /auth/verify/code,
 *   else it is refused with 304072 (a wrong picture code is refused the same way, and a picture code
 *   is used once).</li>
 *   <li>Quick login (/auth/user/quick) creates the account for a new phone; a password sent with it
 *   (phone registration) becomes the account's password.</li>
 *   <li>A deleted account is refused with 304025. A third-party account not yet bound is refused by
 *   GET and POST /auth/user/third with 304026 (wechat, qq, sina: bind a phone) or 304017 (facebook,
 *   google: bind an email). POST binds it given phone + code, or email + code; facebook and google
 *   may bind their own email without a code.</li>
 * </ul>
 */
final class Accounts {

    static final int FREE_SMS = 3;
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    /** Token lifetime in seconds (the app counts a session valid until an hour before it ends). */
    static final long TOKEN_LIFETIME_S = 30L * 24 * 60 * 60;

    static final int PIC_VERIFY = 304072;
    static final int USER_DELETED = 304025;
    static final int THIRD_NEEDS_PHONE = 304026;
    static final int THIRD_NEEDS_EMAIL = 304017;
    static final int BAD_PHONE = 304001;
    static final int BAD_EMAIL = 304002;
    static final int CODE_WRONG = 304013;
    static final int NO_ACCOUNT = 304010;
    static final int BAD_PASSWORD = 304011;
    static final int PASSWORD_MISMATCH = 304012;
    static final int ACCOUNT_TAKEN = 304016;
    static final int BAD_UUID = 304073;
    static final int MISSING_PARAM = 304000;

    static final class User {
        final String id;
        String phone = "";
        String email = "";
        String password = "";
        String nickname = "";
        String realname = "";
        String avatar = "";
        long birthday;
        int gender = 2;
        int job;
        int marriage = 3;
        String province = "";
        String city = "";
        String area = "";
        String birthProvince = "";
        String birthCity = "";
        String birthArea = "";
        final long registerTime = System.currentTimeMillis() / 1000;
        final String uuid;
        /** Third-party bindings: register_type → open_id. */
        final Map<String, String> thirds = new LinkedHashMap<>();
        boolean deleted;
        /** VIP period in ms since the epoch; 0 when the user never had one. */
        long vipStart;
        long vipEnd;

        User(String id, String uuid) {
            this.id = id;
            this.uuid = uuid;
        }

        boolean isVip(long now) {
            return vipEnd > now && vipStart <= now;
        }
    }

    static final class Code {
        final String code;
        final long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    static final class Token {
        final String accessToken;
        final String refreshToken;
        final String userId;
        final long issued;

        Token(String accessToken, String refreshToken, String userId, long issued) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.userId = userId;
            this.issued = issued;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final ApiServer server;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Code> codes = new LinkedHashMap<>();
    final Map<String, Integer> smsCount = new LinkedHashMap<>();
    final Map<String, String> pictureCodes = new LinkedHashMap<>();
    final Map<String, Token> tokens = new LinkedHashMap<>();
    final Map<String, byte[]> avatars = new LinkedHashMap<>();
    final Map<String, String> avatarTypes = new LinkedHashMap<>();
    /** Push tokens by user id: each {push_type, token, device_name, collected_at}. */
    final Map<String, List<JsonObject>> pushTokens = new LinkedHashMap<>();
    private int nextId = 10001;

    Accounts(ApiServer server) {
        this.server = server;
    }

    // ---- helpers ----

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append((char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    User createUser() {
        User user = new User(String.valueOf(nextId++), hex(16));
        users.put(user.id, user);
        return user;
    }

    User byPhone(String phone) {
        if (phone == null || phone.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    User byEmail(String email) {
        if (email == null || email.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (email.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    User byAccount(String account) {
        User u = byPhone(account);
        if (u == null) {
            u = byEmail(account);
        }
        if (u == null && account != null) {
            u = users.get(account);
        }
        return u;
    }

    User byThird(String type, String openId) {
        if (type == null || openId == null || openId.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (openId.equals(u.thirds.get(type))) {
                return u;
            }
        }
        return null;
    }

    /** The user an access token was issued to, or null. */
    User userForToken(String accessToken) {
        if (accessToken == null) {
            return null;
        }
        Token t = tokens.get(accessToken);
        if (t == null || System.currentTimeMillis() - t.issued > TOKEN_LIFETIME_S * 1000) {
            return null;
        }
        User u = users.get(t.userId);
        return u == null || u.deleted ? null : u;
    }

    static boolean validPhone(String phone, boolean mainland) {
        if (phone == null) {
            return false;
        }
        return mainland ? phone.matches("1\\d{10}") : phone.matches("\\d{5,15}");
    }

    static boolean validEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** Issues a verification code for a phone or email (key). */
    String issueCode(String key) {
        String code = digits(6);
        codes.put(key, new Code(code, System.currentTimeMillis() + CODE_LIFETIME_MS));
        return code;
    }

    /** Consumes a verification code; true when it matched. */
    boolean takeCode(String key, String code) {
        if (key == null || code == null) {
            return false;
        }
        Code c = codes.get(key);
        if (c == null || c.expires < System.currentTimeMillis() || !c.code.equals(code.trim())) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    Token issueToken(User user) {
        Token t = new Token(hex(16), hex(16), user.id, System.currentTimeMillis());
        tokens.put(t.accessToken, t);
        return t;
    }

    /**
     * The token answer: data is the token JSON {access_token, expire_in (s), refresh_token, scope,
     * login_time (ms)} encoded as LoginUtils.decodeData reads it.
     */
    ServerAnswer tokenAnswer(User user) {
        Token t = issueToken(user);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", t.accessToken);
        token.addProperty("expire_in", TOKEN_LIFETIME_S);
        token.addProperty("refresh_token", t.refreshToken);
        token.addProperty("login_time", t.issued);
        JsonArray scope = new JsonArray();
        scope.add("user");
        token.add("scope", scope);
        return ServerAnswer.ok(server.encodeTokenData(token));
    }

    static String dateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** The user record as LoginUtils.parseUserInfo reads it. */
    JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("user_center_id", u.id);
        o.addProperty("account", !u.phone.isEmpty() ? u.phone : u.email);
        o.addProperty("avatar", u.avatar);
        o.addProperty("nickname", u.nickname);
        o.addProperty("realname", u.realname);
        o.addProperty("birthday", u.birthday);
        o.addProperty("birth_timezone", 8);
        o.addProperty("birth_hour_status", 0);
        o.addProperty("gender", u.gender);
        o.addProperty("job", u.job);
        o.addProperty("work_status", String.valueOf(u.job));
        o.addProperty("marriage", u.marriage);
        o.addProperty("phone", u.phone);
        o.addProperty("email", u.email);
        o.addProperty("password_status", u.password.isEmpty() ? 0 : 1);
        o.addProperty("uuid", u.uuid);
        o.addProperty("province", u.province);
        o.addProperty("city", u.city);
        o.addProperty("area", u.area);
        o.addProperty("birth_province", u.birthProvince);
        o.addProperty("birth_city", u.birthCity);
        o.addProperty("birth_area", u.birthArea);
        o.addProperty("register_time", u.registerTime);
        o.addProperty("region", server.region());
        o.addProperty("gold", "0");
        o.addProperty("score", 0);
        o.addProperty("exp", 0);
        o.addProperty("level", 1);
        if (u.vipEnd > 0) {
            JsonObject vip = new JsonObject();
            vip.addProperty("startDate", dateTime(u.vipStart));
            vip.addProperty("endDate", dateTime(u.vipEnd));
            o.addProperty("vip", ServerAnswer.GSON.toJson(vip));
        } else {
            o.addProperty("vip", "false");
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("uuid", u.uuid);
        JsonArray third = new JsonArray();
        for (Map.Entry<String, String> e : u.thirds.entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("bind_platform", e.getKey());
            t.addProperty("unique_id", e.getValue());
            third.add(t);
        }
        extra.add("third", third);
        o.add("extra", extra);
        return o;
    }

    private static ServerAnswer missing(String name) {
        return ServerAnswer.error(400, MISSING_PARAM, "缺少参数" + name);
    }

    private static ServerAnswer deleted() {
        return ServerAnswer.error(403, USER_DELETED, "该账号已注销");
    }

    private static ServerAnswer wrongCode() {
        return ServerAnswer.error(400, CODE_WRONG, "验证码错误或已过期");
    }

    // ---- endpoints ----

    /** POST /auth/sms: phone, phone_type (mainland|oversea), uuid + verify_code once demanded. */
    ServerAnswer sms(ServerRequest r) {
        String phone = r.param("phone");
        if (phone == null || phone.isEmpty()) {
            return missing("phone");
        }
        boolean mainland = !"oversea".equals(r.param("phone_type"));
        if (!validPhone(phone, mainland)) {
            return ServerAnswer.error(400, BAD_PHONE, "手机号格式不正确");
        }
        int sent = smsCount.getOrDefault(phone, 0);
        if (sent >= FREE_SMS) {
            String uuid = r.param("uuid");
            String verify = r.param("verify_code");
            if (uuid == null || verify == null) {
                return ServerAnswer.error(400, PIC_VERIFY, "请输入图形验证码");
            }
            String expected = pictureCodes.remove(uuid);
            if (expected == null || !expected.equalsIgnoreCase(verify.trim())) {
                return ServerAnswer.error(400, PIC_VERIFY, "图形验证码错误");
            }
        }
        smsCount.put(phone, sent + 1);
        issueCode(phone);
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        data.addProperty("expire_in", CODE_LIFETIME_MS / 1000);
        return ServerAnswer.ok(data);
    }

    /** Sends an email code: email (or account). */
    ServerAnswer emailCode(ServerRequest r) {
        String email = r.param("email", r.param("account"));
        if (!validEmail(email)) {
            return ServerAnswer.error(400, BAD_EMAIL, "邮箱格式不正确");
        }
        issueCode(email);
        JsonObject data = new JsonObject();
        data.addProperty("email", email);
        data.addProperty("expire_in", CODE_LIFETIME_MS / 1000);
        return ServerAnswer.ok(data);
    }

    /** GET /auth/uuid: a fresh uuid with a 4-digit picture code kept for it. */
    ServerAnswer uuid(ServerRequest r) {
        String uuid = hex(16);
        pictureCodes.put(uuid, digits(4));
        JsonObject data = new JsonObject();
        data.addProperty("uuid", uuid);
        return ServerAnswer.ok(data);
    }

    /** GET /auth/verify/code?uuid=: {uuid, image: "data:image/png;base64,..."} with the code drawn. */
    ServerAnswer verifyCode(ServerRequest r) {
        String uuid = r.param("uuid");
        String code = uuid == null ? null : pictureCodes.get(uuid);
        if (code == null) {
            return ServerAnswer.error(404, BAD_UUID, "图形验证码已失效，请重新获取");
        }
        Png png = new Png(120, 44, 0xF2F2F2);
        png.drawDigits(code, 4, 0x333333);
        JsonObject data = new JsonObject();
        data.addProperty("uuid", uuid);
        data.addProperty("image", "data:image/png;base64," + Base64.getEncoder().encodeToString(png.encode()));
        return ServerAnswer.ok(data);
    }

    /** POST /auth/user/quick: phone, code [, password, visitor_id, product_id] → token. */
    ServerAnswer userQuick(ServerRequest r) {
        String phone = r.param("phone");
        String code = r.param("code");
        if (phone == null || phone.isEmpty()) {
            return missing("phone");
        }
        if (!takeCode(phone, code)) {
            return wrongCode();
        }
        User u = byPhone(phone);
        if (u != null && u.deleted) {
            return deleted();
        }
        if (u == null) {
            u = createUser();
            u.phone = phone;
        }
        String password = r.param("password");
        if (password != null && !password.isEmpty()) {
            u.password = password;
        }
        return tokenAnswer(u);
    }

    /** POST /auth/user/password: account (phone or email), password → token. */
    ServerAnswer userPassword(ServerRequest r) {
        String account = r.param("account");
        String password = r.param("password");
        if (account == null || account.isEmpty()) {
            return missing("account");
        }
        User u = byAccount(account);
        if (u == null) {
            return ServerAnswer.error(404, NO_ACCOUNT, "账号不存在");
        }
        if (u.deleted) {
            return deleted();
        }
        if (u.password.isEmpty() || !u.password.equals(password)) {
            return ServerAnswer.error(400, BAD_PASSWORD, "账号或密码错误");
        }
        return tokenAnswer(u);
    }

    private static boolean emailPlatform(String type) {
        return "facebook".equals(type) || "google".equals(type);
    }

    private static ServerAnswer notBound(String type) {
        return emailPlatform(type)
                ? ServerAnswer.error(400, THIRD_NEEDS_EMAIL, "请绑定邮箱")
                : ServerAnswer.error(400, THIRD_NEEDS_PHONE, "请绑定手机号");
    }

    /** GET /auth/user/third: register_type, open_id → whether the third-party account is bound. */
    ServerAnswer userThirdCheck(ServerRequest r) {
        String type = r.param("register_type");
        String openId = r.param("open_id");
        if (type == null || openId == null || openId.isEmpty()) {
            return missing(type == null ? "register_type" : "open_id");
        }
        User u = byThird(type, openId);
        if (u == null) {
            return notBound(type);
        }
        if (u.deleted) {
            return deleted();
        }
        JsonObject data = new JsonObject();
        data.addProperty("register_type", type);
        data.addProperty("open_id", openId);
        data.addProperty("user_center_id", u.id);
        return ServerAnswer.ok(data);
    }

    /**
     * POST /auth/user/third: register_type, open_id [, union_id, nickname, avatar, gender, phone |
     * email, code, visitor_id, product_id] → token (binding the account when phone/email is given).
     */
    ServerAnswer userThirdLogin(ServerRequest r) {
        String type = r.param("register_type");
        String openId = r.param("open_id");
        if (type == null || openId == null || openId.isEmpty()) {
            return missing(type == null ? "register_type" : "open_id");
        }
        User u = byThird(type, openId);
        if (u == null) {
            String phone = r.param("phone");
            String email = r.param("email");
            String code = r.param("code");
            if (phone != null && !phone.isEmpty()) {
                if (!takeCode(phone, code)) {
                    return wrongCode();
                }
                u = byPhone(phone);
                if (u == null) {
                    u = createUser();
                    u.phone = phone;
                }
            } else if (email != null && !email.isEmpty()) {
                if (!validEmail(email)) {
                    return ServerAnswer.error(400, BAD_EMAIL, "邮箱格式不正确");
                }
                boolean platformEmail = emailPlatform(type) && (code == null || code.isEmpty());
                if (!platformEmail && !takeCode(email, code)) {
                    return wrongCode();
                }
                u = byEmail(email);
                if (u == null) {
                    u = createUser();
                    u.email = email;
                }
            } else {
                return notBound(type);
            }
            if (u.deleted) {
                return deleted();
            }
            u.thirds.put(type, openId);
            if (u.nickname.isEmpty()) {
                u.nickname = r.param("nickname", "");
            }
            if (u.avatar.isEmpty()) {
                u.avatar = r.param("avatar", "");
            }
            if (u.gender == 2) {
                u.gender = parseInt(r.param("gender"), 2);
            }
        }
        if (u.deleted) {
            return deleted();
        }
        return tokenAnswer(u);
    }

    static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static long parseLong(String s, long fallback) {
        try {
            return s == null ? fallback : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** POST /auth/user/phone (token): phone, code → the user with the phone bound. */
    ServerAnswer bindPhone(ServerRequest r, User u) {
        String phone = r.param("phone");
        if (phone == null || phone.isEmpty()) {
            return missing("phone");
        }
        if (!takeCode(phone, r.param("code"))) {
            return wrongCode();
        }
        User other = byPhone(phone);
        if (other != null && other != u) {
            return ServerAnswer.error(409, ACCOUNT_TAKEN, "该手机号已绑定其他账号");
        }
        u.phone = phone;
        return ServerAnswer.ok(userJson(u));
    }

    /** POST /auth/user/email (token): email, code → the user with the email bound. */
    ServerAnswer bindEmail(ServerRequest r, User u) {
        String email = r.param("email");
        if (!validEmail(email)) {
            return ServerAnswer.error(400, BAD_EMAIL, "邮箱格式不正确");
        }
        if (!takeCode(email, r.param("code"))) {
            return wrongCode();
        }
        User other = byEmail(email);
        if (other != null && other != u) {
            return ServerAnswer.error(409, ACCOUNT_TAKEN, "该邮箱已绑定其他账号");
        }
        u.email = email;
        return ServerAnswer.ok(userJson(u));
    }

    /** POST /auth/user/avatar (token): multipart file → {avatar: url}; the picture is served back. */
    ServerAnswer uploadAvatar(ServerRequest r, User u) {
        ServerRequest.Upload file = r.files.get("file");
        if (file == null || file.bytes.length == 0) {
            return missing("file");
        }
        avatars.put(u.id, file.bytes);
        avatarTypes.put(u.id, file.contentType == null ? "application/octet-stream" : file.contentType);
        u.avatar = server.baseUrl() + ApiServer.AVATAR_FILES + u.id + "?v=" + System.currentTimeMillis();
        JsonObject data = new JsonObject();
        data.addProperty("avatar", u.avatar);
        data.addProperty("url", u.avatar);
        return ServerAnswer.ok(data);
    }

    /** GET /files/avatar/{userId}: the uploaded picture. */
    ServerAnswer avatarFile(ServerRequest r) {
        String id = r.path.substring(ApiServer.AVATAR_FILES.length());
        byte[] bytes = avatars.get(id);
        if (bytes == null) {
            return ServerAnswer.error(404, 404, "没有头像");
        }
        return new ServerAnswer(200, avatarTypes.get(id), bytes);
    }

    /** GET /auth/user/info (token). */
    ServerAnswer userInfo(ServerRequest r, User u) {
        return ServerAnswer.ok(userJson(u));
    }

    /** PUT /auth/user/info (token): the profile fields sent replace the stored ones. */
    ServerAnswer updateUserInfo(ServerRequest r, User u) {
        u.nickname = r.param("nickname", u.nickname);
        u.realname = r.param("realname", u.realname);
        u.gender = parseInt(r.param("gender"), u.gender);
        u.birthday = parseLong(r.param("birthday"), u.birthday);
        u.marriage = parseInt(r.param("marriage"), u.marriage);
        u.job = parseInt(r.param("job"), u.job);
        u.province = r.param("province", u.province);
        u.city = r.param("city", u.city);
        u.area = r.param("area", u.area);
        u.avatar = r.param("avatar", u.avatar);
        u.birthProvince = r.param("birth_province", u.birthProvince);
        u.birthCity = r.param("birth_city", u.birthCity);
        u.birthArea = r.param("birth_area", u.birthArea);
        return ServerAnswer.ok(userJson(u));
    }

    /** POST /auth/user/password/forget: account, password, type (phone|email), code. */
    ServerAnswer forgetPassword(ServerRequest r) {
        String account = r.param("account");
        String password = r.param("password");
        if (account == null || account.isEmpty()) {
            return missing("account");
        }
        if (password == null || password.isEmpty()) {
            return missing("password");
        }
        User u = "email".equals(r.param("type")) ? byEmail(account) : byAccount(account);
        if (u == null) {
            return ServerAnswer.error(404, NO_ACCOUNT, "账号不存在");
        }
        if (u.deleted) {
            return deleted();
        }
        if (!takeCode(account, r.param("code"))) {
            return wrongCode();
        }
        u.password = password;
        return ServerAnswer.ok(JsonNull.INSTANCE);
    }

    /** POST /auth/user/password/reset (token): password, password_confirmation, code sent to the user's phone (or email). */
    ServerAnswer resetPassword(ServerRequest r, User u) {
        String password = r.param("password");
        if (password == null || password.isEmpty()) {
            return missing("password");
        }
        if (!password.equals(r.param("password_confirmation"))) {
            return ServerAnswer.error(400, PASSWORD_MISMATCH, "两次输入的密码不一致");
        }
        String key = !u.phone.isEmpty() ? u.phone : u.email;
        if (!takeCode(key, r.param("code"))) {
            return wrongCode();
        }
        u.password = password;
        return ServerAnswer.ok(JsonNull.INSTANCE);
    }

    /** POST /auth/user: email, code, password, password_confirmation → the new user (no token). */
    ServerAnswer register(ServerRequest r) {
        String email = r.param("email");
        String password = r.param("password");
        if (!validEmail(email)) {
            return ServerAnswer.error(400, BAD_EMAIL, "邮箱格式不正确");
        }
        if (password == null || password.isEmpty()) {
            return missing("password");
        }
        if (!password.equals(r.param("password_confirmation"))) {
            return ServerAnswer.error(400, PASSWORD_MISMATCH, "两次输入的密码不一致");
        }
        if (byEmail(email) != null) {
            return ServerAnswer.error(409, ACCOUNT_TAKEN, "该邮箱已注册");
        }
        if (!takeCode(email, r.param("code"))) {
            return wrongCode();
        }
        User u = createUser();
        u.email = email;
        u.password = password;
        return ServerAnswer.ok(userJson(u));
    }

    /** Whether an account (phone or email) exists: 200 with the account, else 404 NO_ACCOUNT. */
    ServerAnswer checkAccount(ServerRequest r) {
        String account = r.param("account", r.param("email", r.param("phone")));
        User u = byAccount(account);
        if (u == null) {
            return ServerAnswer.error(404, NO_ACCOUNT, "账号不存在");
        }
        if (u.deleted) {
            return deleted();
        }
        JsonObject data = new JsonObject();
        data.addProperty("account", account);
        data.addProperty("registered", true);
        return ServerAnswer.ok(data);
    }

    /** POST /auth/push/collect (token): push_type, token, device_name → the kept record. */
    ServerAnswer pushCollect(ServerRequest r, User u) {
        String token = r.param("token");
        if (token == null || token.isEmpty()) {
            return missing("token");
        }
        List<JsonObject> list = pushTokens.computeIfAbsent(u.id, k -> new ArrayList<>());
        list.removeIf(o -> token.equals(o.get("token").getAsString()));
        JsonObject record = new JsonObject();
        record.addProperty("user_id", u.id);
        record.addProperty("push_type", r.param("push_type", ""));
        record.addProperty("token", token);
        record.addProperty("device_name", r.param("device_name", ""));
        record.addProperty("collected_at", dateTime(System.currentTimeMillis()));
        list.add(record);
        return ServerAnswer.ok(record);
    }
}
