// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: a plain third-party sign-in. No platform service is
// reached: a request ends asynchronously on the main looper in onError when the platform's app is not
// installed, else in onCancel (the stand-in cannot hand the sign-in to that app). A test makes it complete
// by putting user data under the platform's name in ShareSDK.signedInUsers.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;

    protected final Context context;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
    }

    public abstract String getName();

    /** Package of the platform's own app, which a real sign-in goes through. */
    protected abstract String getClientPackage();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** True when the platform's app is installed on this device. */
    public boolean isClientValid() {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Signs in if needed and fetches the user's data (account null = the signed-in user). */
    public void showUser(String account) {
        request(ACTION_USER_INFOR);
    }

    private void request(final int action) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                finish(action);
            }
        });
    }

    private void finish(int action) {
        PlatformActionListener l = listener;
        Map<String, Object> user = ShareSDK.signedInUsers.get(getName());
        if (user != null) {
            HashMap<String, Object> res = new HashMap<>(user);
            for (Map.Entry<String, Object> e : res.entrySet()) {
                db.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
            if (l != null) {
                l.onComplete(this, action, res);
            }
        } else if (!isClientValid()) {
            if (l != null) {
                l.onError(this, action, new IllegalStateException(getName() + " client is not installed"));
            }
        } else if (l != null) {
            l.onCancel(this, action);
        }
    }
}
