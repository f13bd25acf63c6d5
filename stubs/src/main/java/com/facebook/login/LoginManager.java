// Stand-in for the Facebook SDK's com.facebook.login.LoginManager: a plain sign-in. Facebook is not reached:
// a login ends asynchronously on the main looper, through the CallbackManager it was registered with, in
// onError when the Facebook app is not installed, else in onCancel (the stand-in cannot hand the sign-in to
// that app). A test makes it succeed by setting signedInToken; that token then becomes the current one.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public class LoginManager {

    public static final int LOGIN_REQUEST_CODE = 64206;
    private static final String FACEBOOK_APP = "com.facebook.katana";
    private static final String EXTRA_ERROR = "com.facebook.login.error";

    /** Test hook: when set, the next logins succeed with this token. */
    public static volatile AccessToken signedInToken;

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private CallbackManager callbackManager;

    /** Results of the next logins go to callback through callbackManager. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return onLoginResult(resultCode, data, callback);
            }
        });
    }

    public void logInWithReadPermissions(final Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                int resultCode = Activity.RESULT_OK;
                if (signedInToken == null) {
                    if (isFacebookAppInstalled(activity)) {
                        resultCode = Activity.RESULT_CANCELED;
                    } else {
                        data.putExtra(EXTRA_ERROR, "Facebook app is not installed");
                    }
                }
                if (callbackManager != null) {
                    callbackManager.onActivityResult(LOGIN_REQUEST_CODE, resultCode, data);
                }
            }
        });
    }

    private boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (callback == null) {
            return true;
        }
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        AccessToken token = signedInToken;
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (error != null || token == null) {
            callback.onError(new FacebookException(error != null ? error : "no Facebook sign-in"));
        } else {
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        }
        return true;
    }

    private static boolean isFacebookAppInstalled(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
