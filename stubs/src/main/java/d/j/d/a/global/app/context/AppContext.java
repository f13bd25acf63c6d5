// Stand-in for the analytics SDK's global context holder (d.j.d.a.global.app.context.AppContext): the
// running application, found through android.app.ActivityThread.
package d.j.d.a.global.app.context;

import android.content.Context;

public class AppContext {

    public static Context get() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
