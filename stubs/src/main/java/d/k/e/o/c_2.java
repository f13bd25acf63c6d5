// Stand-in for the Mob SDK's internal d.k.e.o.c_2 (Mob SDK is not served): the exception database (table_exception).
package d.k.e.o;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of reported exceptions: table_exception(_id, exception_time, exception_msg,
 * exception_level, exception_md5, exception_counts). Each insert is one occurrence (counts 1).
 */
public class c_2 {

    private static c_2 instance;

    public final SQLiteOpenHelper a;

    private c_2(Context context) {
        a = new SQLiteOpenHelper(context, "mob_exception.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table table_exception(_id integer primary key autoincrement,"
                        + " exception_time long, exception_msg text not null, exception_level integer,"
                        + " exception_md5 text, exception_counts integer default 1)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized c_2 a() {
        if (instance == null) {
            instance = new c_2(d.k.c_2.c());
        }
        return instance;
    }

    /**
     * Deletes the rows of table that match where (values bound from args); returns how many.
     */
    public int a(String table, String where, String[] args) {
        return a.getWritableDatabase().delete(table, where, args);
    }
}
