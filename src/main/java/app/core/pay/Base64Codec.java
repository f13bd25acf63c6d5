package app.core.pay;

import android.util.Base64;

/**
 * Base64 of the pay answers: the "content" of a signed order answer is the Base64 of its JSON.
 */
public class Base64Codec {

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
