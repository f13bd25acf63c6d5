package app.common.share.handler.wechat;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import oms.mmc.app.WebBrowserActivity;

/**
 * Handles the extInfo of an app message opened from WeChat: a web address opens in the in-app
 * browser; any other text is shown as a toast.
 */
public class ErrorToast {
    private static final ErrorToast INSTANCE = new ErrorToast();

    public static ErrorToast getInstance() {
        return INSTANCE;
    }

    public void handleExtInfo(Activity activity, String extInfo) {
        if (TextUtils.isEmpty(extInfo)) {
            return;
        }
        String info = extInfo.trim();
        if (info.startsWith("http://") || info.startsWith("https://")) {
            WebBrowserActivity.start(activity, info, null, null);
        } else {
            Toast.makeText(activity.getApplicationContext(), info, Toast.LENGTH_LONG).show();
        }
    }
}
