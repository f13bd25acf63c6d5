// Stand-in API server for the app's hosts (api.example, generalapi.fortune.example, api.position.example,
// activity.promo.example, android.fortune.example): the request-signing rule of LoginUtils.buildAuthHeaders.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The rule the app signs with: header Date, and header Authorization
 * {@code hmac username="<user>",algorithm="hmac-sha1",headers="date request-line",signature="<sig>"}
 * where sig = base64(HMAC-SHA1("date: <Date>\n<METHOD> <path> HTTP/1.1", secret)) and path is the
 * request path without its query.
 */
public final class HmacSigner {

    private static final Pattern FIELD = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private HmacSigner() {
    }

    /** The string that is signed. */
    public static String signingString(String date, String method, String path) {
        return String.format("date: %1$s\n%2$s %3$s %4$s", date, method, path, "HTTP/1.1");
    }

    /** base64(HMAC-SHA1(signingString, secret)). */
    public static String signature(String date, String method, String path, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] raw = mac.doFinal(signingString(date, method, path).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(raw);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Authorization header value for a signature. */
    public static String authorization(String user, String signature) {
        return String.format("hmac username=\"%1$s\",algorithm=\"%2$s\",headers=\"%3$s\",signature=\"%4$s\"",
                user, "hmac-sha1", "date request-line", signature);
    }

    /** The quoted fields of an Authorization header (username, algorithm, headers, signature). */
    static Map<String, String> parse(String authorization) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (authorization == null) {
            return fields;
        }
        String text = authorization.trim();
        if (!text.regionMatches(true, 0, "hmac ", 0, 5)) {
            return fields;
        }
        Matcher m = FIELD.matcher(text.substring(5));
        while (m.find()) {
            fields.put(m.group(1), m.group(2));
        }
        return fields;
    }

    /**
     * Null when the request carries a valid signature for user/secret, else the reason it is refused.
     */
    static String check(ServerRequest request, String user, String secret) {
        String date = request.header("date");
        String authorization = request.header("authorization");
        if (date == null || date.isEmpty()) {
            return "缺少Date请求头";
        }
        if (authorization == null || authorization.isEmpty()) {
            return "缺少Authorization请求头";
        }
        Map<String, String> fields = parse(authorization);
        if (!user.equals(fields.get("username"))) {
            return "签名用户错误";
        }
        if (!"hmac-sha1".equals(fields.get("algorithm")) || !"date request-line".equals(fields.get("headers"))) {
            return "签名算法错误";
        }
        String expected = signature(date, request.method, request.path, secret);
        String given = fields.get("signature");
        if (given == null || !expected.equals(given.trim())) {
            return "签名错误";
        }
        return null;
    }
}
