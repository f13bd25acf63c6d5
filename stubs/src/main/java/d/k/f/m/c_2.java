// Stand-in for the Mob SDK's internal device helper d.k.f.m.c_2 (Mob SDK is not served): external storage facts.
package d.k.f.m;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

public class c_2 {

    private final Context context;

    private c_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static c_2 a(Context context) {
        return new c_2(context);
    }

    /**
     * Whether external storage is mounted and the app may write to it.
     */
    public boolean P() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The external storage root.
     */
    public String O() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The app's own segment of shared paths: its package name.
     */
    public String I() {
        return context.getPackageName();
    }
}
