/*
 * Static helpers, each taking a Context and reading from the package manager, system settings or a
 * private preferences file. getChannel and getVersionName log a failed lookup through AppLog and
 * return "" instead of throwing. getDeviceId and getDeviceSn both delegate to deviceId, so they
 * return the same value. openUrl delegates to openInBrowser.
 */
package lib.common.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import lib.base.log.AppLog;

/**
 * App and device facts (channel, name, version, device id) and opening a URL outside the app.
 */
public class AppUtils {
    private static final String DEVICE_PREFS = "app_device";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * The distribution channel from the manifest's {@code <meta-data android:name="CHANNEL">}.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Without any meta-data, metaData is null and the channel falls through to "". It is
            // read with get rather than getString because a numeric value such as 1001 arrives as
            // an Integer, which String.valueOf turns back into "1001".
            Object channel = metaData == null ? null : metaData.get("CHANNEL");
            if (channel != null) {
                return String.valueOf(channel);
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logError("AppUtils", "getChannel", e);
        }
        return "";
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logError("AppUtils", "getVersionName", e);
            return "";
        }
    }

    /**
     * The device's ANDROID_ID; where the system gives none, a random id kept in the app's prefs so
     * it stays the same across starts.
     */
    public static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // isEmpty rejects both a null id and an empty one.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_DEVICE_ID, null);
        // Only a call that finds nothing stored creates an id: 32 hex characters once the dashes
        // are removed. Later calls read the same value back.
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public static String getDeviceId(Context context) {
        return deviceId(context);
    }

    public static String getDeviceSn(Context context) {
        return deviceId(context);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel; for example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Opens the URL in the system browser (or whatever app handles it).
     */
    public static void openInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.logError("AppUtils", "no app can open " + url, e);
        }
    }

    public static void openUrl(Context context, String url) {
        openInBrowser(context, url);
    }
}
