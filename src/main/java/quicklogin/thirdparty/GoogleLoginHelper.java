/*
 * Drives Google sign-in and maps the signed-in account to a ThirdUserInFo for the listener. init
 * must run before login: it stores the listener and builds the client, asking for an ID token for
 * the configured server client id and for the email. login reports the last signed-in account at
 * once when that account holds the drive.appdata scope. Otherwise it launches the sign-in intent
 * with request code 9001. The host must pass that result to onActivityResult, which reports the
 * account or null.
 */
package quicklogin.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.velviria.linghit.login.R;
import com.velviria.linghit.login.helper.ThirdLoginHelper;
import com.velviria.linghit.login.http.ThirdUserInFo;

public class GoogleLoginHelper {

    /**
     * Lazily created shared instance; client and listener live on it.
     */
    public static GoogleLoginHelper instance;

    public static GoogleLoginHelper getInstance() {
        if (instance == null) {
            instance = new GoogleLoginHelper();
        }
        return instance;
    }

    public GoogleSignInClient client;
    public ThirdLoginHelper.IThirdLoginListener listener;

    /**
     * Returns null for a missing account. Otherwise it sets platform 5, the ID token as token, the
     * account id as openid and gender "1", and adds avatar and email only when they are present.
     */
    public final ThirdUserInFo toThirdUserInfo(@Nullable GoogleSignInAccount account) {
        if (account == null) {
            return null;
        }
        ThirdUserInFo info = new ThirdUserInFo();
        info.setPlatform(5);
        info.setToken(account.getIdToken());
        info.setOpenid(account.getId());
        info.setNickName(account.getDisplayName());
        info.setGender("1");

        Uri photoUrl = account.getPhotoUrl();
        if (photoUrl != null) {
            info.setAvatar(photoUrl.toString());
        }

        if (!TextUtils.isEmpty(account.getEmail())) {
            info.setEmail(account.getEmail());
        }
        return info;
    }

    public void init(Context context, ThirdLoginHelper.IThirdLoginListener listener) {
        this.listener = listener;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.platformlogin_gms_server_client_id))
                .requestEmail()
                .build();
        client = GoogleSignIn.getClient(context, gso);
    }

    public void login(Activity activity) {
        // Without init there is no client, so the call returns and the listener hears nothing.
        if (client == null) {
            return;
        }
        GoogleSignInAccount account = getLastAccount(activity);
        // A cached account that lacks the scope, or no cached account at all, goes through the
        // sign-in screen instead.
        if (hasDrivePermission(account)) {
            if (listener != null) {
                listener.loginComplete(toThirdUserInfo(account));
            }
        } else {
            Intent signInIntent = client.getSignInIntent();
            activity.startActivityForResult(signInIntent, 9001);
        }
    }

    public final boolean hasDrivePermission(GoogleSignInAccount account) {
        return account != null && GoogleSignIn.hasPermissions(account,
                new Scope("https://www.googleapis.com/auth/drive.appdata"));
    }

    public final GoogleSignInAccount getLastAccount(Context context) {
        return GoogleSignIn.getLastSignedInAccount(context);
    }

    public void onActivityResult(int requestCode, @Nullable Intent data) {
        // Results with any other request code are ignored, so the host can forward every result
        // here.
        if (requestCode != 9001) {
            return;
        }
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        GoogleSignInAccount account = null;
        try {
            // A failed sign-in throws ApiException; account stays null and the listener is told
            // null.
            account = task.getResult(ApiException.class);
        } catch (ApiException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.loginComplete(toThirdUserInfo(account));
        }
    }
}
