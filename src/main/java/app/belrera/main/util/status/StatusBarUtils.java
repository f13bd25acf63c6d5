package app.belrera.main.util.status;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar text colour: dark text and icons (for a light bar) or light ones (for a dark bar).
 */
public class StatusBarUtils {

    /**
     * dark true gives dark status bar text and icons, false light ones (Android 6 and later).
     */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarDark(Activity activity, boolean dark) {
        setStatusBarMode(activity, dark);
    }

    /**
     * light true means a light status bar, which carries dark text and icons.
     */
    public static void setStatusBarLight(Activity activity, boolean light) {
        setStatusBarMode(activity, light);
    }
}
