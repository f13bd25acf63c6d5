package login.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences file that LoginUtils' save and read helpers use (the one-key login state).
 */
public class PrefsAccessor {

    public static final String PREF_NAME = "login_util_prefs";

    public final SharedPreferences prefs;

    public PrefsAccessor(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefsAccessor of(Context context) {
        return new PrefsAccessor(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
    }

    public SharedPreferences.Editor writer() {
        return prefs.edit();
    }

    public SharedPreferences reader() {
        return prefs;
    }
}
