package login.util;

import android.content.SharedPreferences;

/**
 * Writes a prepared editor to disk.
 */
public class PrefsCommitter {

    public static void commit(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
