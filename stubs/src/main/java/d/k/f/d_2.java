// Stand-in for the Mob SDK's internal logger d.k.f.d_2 (Mob SDK is not served): writes to android.util.Log.
package d.k.f;

import android.util.Log;

public class d_2 {

    private static final String TAG = "MobLog";
    private static final d_2 instance = new d_2();

    public static d_2 c() {
        return instance;
    }

    public void w(Throwable t) {
        Log.w(TAG, t);
    }

    public void d(Throwable t) {
        Log.d(TAG, "", t);
    }

    public void w(String message) {
        Log.w(TAG, message);
    }

    public void i(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }

    public void w(Throwable t, String format, Object[] args) {
        Log.w(TAG, String.format(format, args), t);
    }
}
