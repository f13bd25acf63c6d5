package lib.base.log;

import android.util.Log;

/**
 * The app's one log facade. Debug output (log, info, print, debug) is written only while
 * {@link #debug} is on; errors are always written.
 */
public class AppLog {
    private static final String TAG = "AppLog";

    /**
     * Debug mode: turns on debug output and the debug-only work callers guard with it.
     */
    public static boolean debug = false;

    public static void log(String msg) {
        log(Log.DEBUG, TAG, msg, null);
    }

    public static void log(String tag, String msg, Throwable t) {
        log(Log.DEBUG, tag, msg, t);
    }

    public static void log(int level, String tag, String msg, Throwable t) {
        if (!debug && level < Log.WARN) {
            return;
        }
        String text = String.valueOf(msg);
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        Log.println(level, tag == null ? TAG : tag, text);
    }

    public static void info(String msg) {
        log(Log.INFO, TAG, msg, null);
    }

    public static void print(Object tag, String msg) {
        log(Log.DEBUG, String.valueOf(tag), msg, null);
    }

    public static void debug(String tag, String msg, Throwable t) {
        log(Log.DEBUG, tag, msg, t);
    }

    public static void error(String msg, Exception e) {
        log(Log.ERROR, TAG, msg, e);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void logError(String tag, String msg, Throwable t) {
        log(Log.ERROR, tag, msg, t);
    }

    public static void logException(String msg, Exception e) {
        log(Log.ERROR, TAG, msg, e);
    }
}
