package app.common.text.helper;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * String building shared by the login utilities and the one-key login callbacks: joins parts,
 * formats numbers with a suffix and builds the log messages.
 */
public class EditTextHelper {

    public static String pair(String first, String second) {
        return first + second;
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    public static StringBuilder startBuilder(String text) {
        return new StringBuilder(text);
    }

    public static String format(int value, String suffix) {
        return new StringBuilder().append(value).append(suffix).toString();
    }

    public static String format(long value, String suffix) {
        return new StringBuilder().append(value).append(suffix).toString();
    }

    public static String formatInto(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static void persistString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Appends the exception to the message being built and logs the result.
     */
    public static String logError(Exception e, StringBuilder builder) {
        String message = builder.append(e.toString()).toString();
        Log.e("EditTextHelper", message);
        return message;
    }
}
