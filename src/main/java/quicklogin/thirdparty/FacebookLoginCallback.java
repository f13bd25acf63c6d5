package quicklogin.thirdparty;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * Registered for every Facebook login, but every result is currently ignored, so nothing reaches
 * the login listener.
 */
public class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    public FacebookLoginCallback(FacebookLoginHelper helper) {

    }

    @Override
    public void onSuccess(LoginResult loginResult) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
    }
}
