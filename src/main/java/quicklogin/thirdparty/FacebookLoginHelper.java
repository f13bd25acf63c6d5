/*
 * Drives Facebook sign-in and turns the result into a ThirdUserInFo for the listener. init must
 * run first: it stores the listener, creates the CallbackManager and registers
 * FacebookLoginCallback. The host activity must forward results to onActivityResult so that
 * callback fires. login reuses a valid cached access token, otherwise starts the SDK login. Both
 * paths end in requestUserInfo, whose Graph "me" call hands the mapped user, or null, to the
 * listener.
 */
package quicklogin.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.velviria.linghit.login.helper.ThirdLoginHelper;
import com.velviria.linghit.login.http.ThirdUserInFo;

import org.json.JSONObject;

import java.util.Arrays;

public class FacebookLoginHelper {

    /**
     * Lazily created shared instance; every caller shares its listener and callbackManager.
     */
    public static FacebookLoginHelper instance;
    public CallbackManager callbackManager;
    public ThirdLoginHelper.IThirdLoginListener listener;

    public static FacebookLoginHelper getInstance() {
        if (instance == null) {
            instance = new FacebookLoginHelper();
        }
        return instance;
    }

    /**
     * Calling init again replaces the listener and callbackManager and registers another callback.
     */
    public void init(final ThirdLoginHelper.IThirdLoginListener listener) {
        this.listener = listener;
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));
    }

    public void login(Activity activity) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A current, unexpired token skips the login screen and goes straight to the profile
        // request.
        if (accessToken != null && (!accessToken.isExpired())) {
            requestUserInfo(accessToken);
            return;
        }
        // Asks for public_profile and email; the outcome returns through onActivityResult to the
        // registered FacebookLoginCallback.
        LoginManager.getInstance()
                .logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing before init, since no CallbackManager exists yet.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void requestUserInfo(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // Runs when the async request completes, and reads listener at that moment, so a
                // later init call changes who receives the result.
                listener.loginComplete(toThirdUserInfo(object, accessToken));
            }
        });
        Bundle bundle = new Bundle();
        // Limits the Graph "me" response to these fields.
        bundle.putString("fields", "id,name,email,picture");
        request.setParameters(bundle);
        request.executeAsync();
    }

    /**
     * Maps the Graph "me" object to ThirdUserInFo (platform 4, gender 2 "secret"); null when the
     * request failed.
     */
    public final ThirdUserInFo toThirdUserInfo(JSONObject object, AccessToken accessToken) {
        if (object == null) {
            return null;
        }
        ThirdUserInFo info = new ThirdUserInFo();
        info.setPlatform(4);
        info.setToken(accessToken.getToken());
        info.setOpenid(object.optString("id"));
        info.setNickName(object.optString("name"));
        info.setGender("2");
        JSONObject picture = object.optJSONObject("picture");
        JSONObject pictureData = picture != null ? picture.optJSONObject("data") : null;
        if (pictureData != null) {
            info.setAvatar(pictureData.optString("url"));
        }
        // Email is set only when Graph returned a non-empty value, so the field stays unset when
        // it is absent.
        if (!TextUtils.isEmpty(object.optString("email"))) {
            info.setEmail(object.optString("email"));
        }
        return info;
    }
}
