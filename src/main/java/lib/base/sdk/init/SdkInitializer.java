package lib.base.sdk.init;

import android.app.Activity;

import com.qiyukf.unicorn.api.Unicorn;

import lib.base.log.AppLog;

/**
 * Sets up the SDKs that need the app's credentials, once per process: the customer-service SDK
 * (Unicorn) with the app's key.
 */
public class SdkInitializer {
    private static final SdkInitializer INSTANCE = new SdkInitializer();

    private boolean initialized;

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Activity activity, String appId, String apiKey) {
        if (initialized) {
            return;
        }
        initialized = true;
        Unicorn.init(activity.getApplicationContext(), apiKey);
        AppLog.log("SdkInitializer", "SDK initialised for app " + appId, null);
    }
}
