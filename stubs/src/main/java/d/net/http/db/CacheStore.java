// Stand-in for OkGo 3's internals (here under d.net.http): the response cache, one SQLite table
// holding the raw successful responses by cache key with the time they were stored.
package d.net.http.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps responses in the "cache" table of okgo.db, whose first column "key" is the primary key, so
 * put replaces any row with that key and stamps localExpire with the current time. get returns
 * null when no row matches, db() opens a new helper whenever the running application changes, and
 * an upgrade drops every stored entry.
 */
public final class CacheStore {
    public static final TableSchema CACHE_TABLE = new TableSchema("cache")
            .addColumn("key", "VARCHAR")
            .addColumn("code", "INTEGER")
            .addColumn("head", "TEXT")
            .addColumn("data", "BLOB")
            .addColumn("localExpire", "INTEGER");

    private static Context openedFor;
    private static Helper helper;

    private CacheStore() {
    }

    /** One stored response; localExpire is the time (ms) it was stored. */
    public static final class Entry {
        public int code;
        public String head;
        public byte[] data;
        public long localExpire;
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "okgo.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CACHE_TABLE.buildCreateSql());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + CACHE_TABLE.name);
            onCreate(db);
        }
    }

    /** The database of the running application (a new one when the application changed, as between tests). */
    private static synchronized SQLiteDatabase db() {
        Context app = currentApplication();
        if (helper == null || openedFor != app) {
            helper = new Helper(app);
            openedFor = app;
        }
        return helper.getWritableDatabase();
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application for the cache", e);
        }
    }

    public static Entry get(String key) {
        Cursor c = db().query(CACHE_TABLE.name, new String[]{"code", "head", "data", "localExpire"},
                "key = ?", new String[]{key}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            Entry entry = new Entry();
            entry.code = c.getInt(0);
            entry.head = c.getString(1);
            entry.data = c.getBlob(2);
            entry.localExpire = c.getLong(3);
            return entry;
        } finally {
            c.close();
        }
    }

    public static void put(String key, int code, String head, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("code", code);
        values.put("head", head);
        values.put("data", data);
        values.put("localExpire", System.currentTimeMillis());
        db().replace(CACHE_TABLE.name, null, values);
    }

    public static void remove(String key) {
        db().delete(CACHE_TABLE.name, "key = ?", new String[]{key});
    }
}
