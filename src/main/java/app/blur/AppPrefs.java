package app.blur;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences file (install channel, VIP flag) and the application context, set once
 * by the Application at start.
 */
public class AppPrefs {
    public static final String PREF_NAME = "belrera_app_prefs";

    public static SharedPreferences prefs;
    public static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}
