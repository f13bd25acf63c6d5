package lib.base.app;

import android.app.Application;

import lib.base.version.VersionHelper;

/**
 * Application base of the vendor screens: holds the app's VersionHelper.
 */
public class BaseApplication extends Application {
    private VersionHelper versionHelper;

    public synchronized VersionHelper getVersionHelper() {
        if (versionHelper == null) {
            versionHelper = new VersionHelper(this);
        }
        return versionHelper;
    }
}
