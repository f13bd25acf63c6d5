package lib.base.stat;

import android.app.Activity;
import android.content.Context;

/**
 * Event ids for the statistics calls: an id is given either as the event id text or as the id of a
 * string resource holding it.
 */
public class StatHelper {
    private static Context appContext;

    /**
     * Keeps the application context, which resource ids are resolved with.
     */
    public static void onActivityCreate(Activity activity) {
        appContext = activity.getApplicationContext();
    }

    public static String getEventId(Object id) {
        if (id instanceof Integer && appContext != null) {
            return appContext.getString((Integer) id);
        }
        return String.valueOf(id);
    }
}
