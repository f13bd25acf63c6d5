package lib.app.login.core.net;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import lib.http.core.callback.HttpCallback;
import lib.network.api.sign.ApiHelper;

/**
 * Email requests of the login API that LoginUIHelper makes: mailing a code and checking that an
 * account exists.
 */
public class HttpClient {

    /**
     * POST /auth/email with "email": the server mails a verification code to the address.
     */
    public static void sendEmailCode(String account, HttpCallback callback) {
        String url = ApiHelper.getUrl("/auth/email");
        PostRequest<String> request = new PostRequest<>(url);
        request.headers(ApiHelper.getHeaders(ApiHelper.getSignKey(), request.getMethod().toString(), "/auth/email"));
        request.params("email", account);
        request.execute(callback);
    }

    /**
     * GET /auth/user/check with "account": a 2xx answer means the account is registered.
     */
    public static void checkAccount(String account, AccountCheckCallback callback) {
        String url = ApiHelper.getUrl("/auth/user/check");
        GetRequest<String> request = new GetRequest<>(url);
        request.headers(ApiHelper.getHeaders(ApiHelper.getSignKey(), request.getMethod().toString(), "/auth/user/check"));
        request.params("account", account);
        request.execute(callback);
    }
}
