/*
 * getInstance creates one shared instance on first use; it keeps the last Toast so showText can
 * cancel it before showing the next. showRes, showMessage, showMessageRes and show all end in
 * showText.
 */
package lib.app.login.core.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short error and hint toasts of the login screens; a new message replaces the one shown.
 */
public class ErrorToast {

    public static ErrorToast instance;

    public Toast toast;

    public static ErrorToast getInstance() {
        if (instance == null) {
            instance = new ErrorToast();
        }
        return instance;
    }

    public void showText(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the toast from holding on to the calling activity after
        // that activity closes.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showRes(Context context, int resId) {
        showText(context, context.getString(resId));
    }

    public void showMessage(Context context, String text) {
        showText(context, text);
    }

    public void showMessageRes(Context context, int resId) {
        showRes(context, resId);
    }

    public void show(Context context, int resId) {
        showRes(context, resId);
    }
}
