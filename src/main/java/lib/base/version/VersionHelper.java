/*
 * Looks up the package info of the context's own package once, in the constructor, and keeps the
 * two values as final fields.
 */
package lib.base.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version name and code.
 */
public class VersionHelper {
    public final String versionName;
    public final int versionCode;

    public VersionHelper(Context context) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When the lookup failed, the fields fall back to "" and 0 instead of being left null.
        versionName = info == null ? "" : info.versionName;
        versionCode = info == null ? 0 : info.versionCode;
    }
}
