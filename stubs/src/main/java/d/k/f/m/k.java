// Stand-in for the Mob SDK's internal d.k.f.m.k (Mob SDK is not served): a named, versioned key/value store over SharedPreferences.
package d.k.f.m;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store: a(name, version) opens the store of that name and version (another version is
 * another store); e/d read a text/number, b writes them.
 */
public class k {

    private final Context context;
    private SharedPreferences prefs;
    public final Writer b = new Writer();

    public k(Context context) {
        this.context = context.getApplicationContext();
    }

    public void a(String name, int version) {
        prefs = context.getSharedPreferences(name + "_" + version, Context.MODE_PRIVATE);
    }

    public String e(String key) {
        return prefs.getString(key, null);
    }

    public long d(String key) {
        return prefs.getLong(key, 0L);
    }

    public class Writer {

        /**
         * Stores a text; null removes the key.
         */
        public void a(String key, String value) {
            if (value == null) {
                prefs.edit().remove(key).apply();
            } else {
                prefs.edit().putString(key, value).apply();
            }
        }

        public void a(String key, long value) {
            prefs.edit().putLong(key, value).apply();
        }
    }
}
