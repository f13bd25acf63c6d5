package app.blur;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Short toasts and log lines for the app's screens; without a context the application context is used.
 */
public class PermissionLogger {
    private static final String TAG = "Belrera";
    private static final PermissionLogger INSTANCE = new PermissionLogger();

    public static PermissionLogger getInstance() {
        return INSTANCE;
    }

    public void showToast(int resId) {
        Toast.makeText(AppPrefs.context, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(Context context, String msg) {
        Toast.makeText(context != null ? context : AppPrefs.context, msg, Toast.LENGTH_SHORT).show();
    }

    public void log(String msg) {
        Log.i(TAG, msg);
    }
}
