package quicklogin.thirdparty;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * Registered for every Facebook login: a success fetches the profile, a cancel or error tells the
 * login listener null.
 */
public class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    public final FacebookLoginHelper helper;

    public FacebookLoginCallback(FacebookLoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        helper.requestUserInfo(loginResult.getAccessToken());
    }

    @Override
    public void onCancel() {
        helper.listener.loginComplete(null);
    }

    @Override
    public void onError(FacebookException error) {
        helper.listener.loginComplete(null);
    }
}
