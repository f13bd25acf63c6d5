// Stand-in for the Mob SDK's internal d.k.c_2 (Mob SDK is not served): the application Context.
package d.k;

import android.app.ActivityThread;
import android.content.Context;

public class c_2 {

    /**
     * The running application's Context.
     */
    public static Context c() {
        return ActivityThread.currentApplication();
    }
}
