/*
 * Built with the reset's account, new password and code plus netCallback, and handed to
 * HttpClient.checkAccount. On success it builds and sends the reset request itself and passes
 * netCallback on as that request's callback, so netCallback hears either the check's error or the
 * reset's own answer.
 */
package lib.app.login.core.net;

import android.content.Context;

import com.lzy.okgo.request.PostRequest;
import com.velviria.linghit.login.helper.LoginUIHelper;

import lib.http.core.callback.HttpCallback;
import lib.http.core.model.HttpResponse;
import lib.network.api.sign.ApiHelper;

/**
 * Answer of HttpClient.checkAccount for the email password reset: a registered account gets the new
 * password submitted (POST /auth/user/password/forget, type "email"), whose answer goes to
 * netCallback; an unknown account goes straight to netCallback.onError.
 */
public class AccountCheckCallback extends HttpCallback {
    public final String account;
    public final String password;
    public final String code;
    public final HttpCallback netCallback;
    public final Context context;

    public AccountCheckCallback(String account, String password, String code, HttpCallback netCallback, Context context) {
        this.account = account;
        this.password = password;
        this.code = code;
        this.netCallback = netCallback;
        this.context = context;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        // When the context is reported invalid the reset is not sent, and netCallback gets no call
        // at all.
        if (LoginUIHelper.isContextInvalid(context)) {
            return;
        }
        String url = ApiHelper.getUrl("/auth/user/password/forget");
        PostRequest<String> request = new PostRequest<>(url);
        // getHeaders takes the method and the same path that getUrl got; changing one path without
        // the other would send headers made for another request.
        request.headers(ApiHelper.getHeaders(ApiHelper.getSignKey(), request.getMethod().toString(), "/auth/user/password/forget"));
        request.params("account", account);
        request.params("password", password);
        request.params("type", "email");
        request.params("code", code);
        request.execute(netCallback);
    }

    @Override
    public void onError(HttpResponse<String> response) {
        netCallback.onError(response);
    }
}
