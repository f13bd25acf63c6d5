/*
 * Handles the server reply to binding a third-party account. Success goes straight on to
 * third-party login with the same ThirdUserInFo, while errors are routed by code. Code 304026, and
 * 304017 when the user has no email, open BingPhoneFragment with type phone or email and close the
 * current activity. Code 304025 opens SendErrorFragment, and any other code only shows the server
 * message.
 */
package quicklogin.thirdparty;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velviria.linghit.login.fragment.BingPhoneFragment;
import com.velviria.linghit.login.fragment.SendErrorFragment;
import com.velviria.linghit.login.helper.LoginUIHelper;
import com.velviria.linghit.login.http.ThirdUserInFo;
import com.velviria.linghit.login.ui.LoginDisplayActivity;

import lib.http.core.callback.HttpCallback;
import lib.http.core.error.ErrorInfo;
import lib.http.core.model.HttpResponse;
import login.util.LoginUtils;

public class BindPhoneCallback extends HttpCallback {

    public final LoginUIHelper helper;
    public final Context context;
    public final ThirdUserInFo userInfo;

    public BindPhoneCallback(LoginUIHelper helper, Context context, ThirdUserInFo user) {
        this.helper = helper;
        this.context = context;
        this.userInfo = user;
    }

    @Override
    public void onError(HttpResponse<String> response) {
        // Returns early, without dismissing the loading view, when LoginUIHelper judges the
        // context invalid.
        if (LoginUIHelper.isContextInvalid(context)) {
            return;
        }
        helper.dismissLoading();
        ErrorInfo errorInfo = LoginUtils.parseApiResponse(response);
        if (errorInfo.code == 304026) {
            // The fragment receives the account under "data" and the kind of binding under "type".
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", userInfo);
            bundle.putString("type", "phone");
            LoginDisplayActivity.startFragment(context, BingPhoneFragment.class, bundle);
            LoginUtils.showToast(context, errorInfo.message);
            helper.closeActivity(context);
        } else if (errorInfo.code == 304017) {
            // With an email already on the profile, 304017 is not treated as a failure: login
            // proceeds with empty extra arguments, exactly as on success.
            if (TextUtils.isEmpty(userInfo.getEmail())) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", userInfo);
                bundle.putString("type", "email");
                LoginDisplayActivity.startFragment(context, BingPhoneFragment.class, bundle);
                LoginUtils.showToast(context, errorInfo.message);
                helper.closeActivity(context);
            } else {
                helper.thirdPartyLogin(context, userInfo, "", "");
            }
        } else if (errorInfo.code == 304025) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", userInfo);
            // No "type" is set here, and unlike the bind cases the current activity stays open and
            // no toast is shown.
            LoginDisplayActivity.startFragment(context, SendErrorFragment.class, bundle);
        } else {
            LoginUtils.showToast(context, errorInfo.message);
        }
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        helper.thirdPartyLogin(context, userInfo, "", "");
    }
}
