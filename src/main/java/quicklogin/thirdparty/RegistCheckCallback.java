/*
 * Turns the registration-check request into a yes/no for the caller. After dismissing the loading
 * view, an HTTP error reports hasRegist(false) and a success reports hasRegist(true). If the
 * context is already invalid, nothing is reported.
 */
package quicklogin.thirdparty;

import android.content.Context;

import com.velviria.linghit.login.helper.LoginUIHelper;

import lib.http.core.callback.HttpCallback;
import lib.http.core.model.HttpResponse;

public class RegistCheckCallback extends HttpCallback {
    public final LoginUIHelper helper;
    public final Context context;
    public final LoginUIHelper.IRegistState state;

    public RegistCheckCallback(LoginUIHelper helper, Context context, LoginUIHelper.IRegistState state) {
        this.helper = helper;
        this.context = context;
        this.state = state;
    }

    @Override
    public void onError(HttpResponse<String> response) {
        if (LoginUIHelper.isContextInvalid(context)) {
            return;
        }
        helper.dismissLoading();
        // The error body is not inspected, so a network failure also reads as not registered.
        state.hasRegist(false);
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        if (LoginUIHelper.isContextInvalid(context)) {
            return;
        }
        helper.dismissLoading();
        state.hasRegist(true);
    }
}
