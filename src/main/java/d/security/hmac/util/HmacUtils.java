package d.security.hmac.util;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 request signing (the "hmac-sha1" algorithm named in LoginUtils.buildAuthHeaders).
 */
public class HmacUtils {

    /**
     * The current time as an HTTP Date header value, e.g. "Tue, 02 Jan 2024 08:00:00 GMT".
     */
    public static String currentDate() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    /**
     * HMAC-SHA1 of the UTF-8 text with the UTF-8 secret as key.
     */
    public static byte[] sign(String text, String secret) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }
}
