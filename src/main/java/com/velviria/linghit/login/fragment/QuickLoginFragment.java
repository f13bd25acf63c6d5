/*
 * Logs in in two stages through AuthController. openLoginAuth, called when the view is created,
 * checks the carrier and makes oneKeyBtn enabled and fully opaque. A click then runs oneKeyLogin,
 * whose JSON result carries the carrier token. loginWithCarrierToken posts that token with signed
 * headers and passes the server's data string to LoginUIHelper.loginWithToken. The loading dialog
 * shown before oneKeyLogin is dismissed on each outcome, as long as the activity is still valid.
 */
package com.velviria.linghit.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lzy.okgo.request.PostRequest;
import com.velviria.linghit.login.R;
import com.velviria.linghit.login.core.LoginMsgHandler;
import com.velviria.linghit.login.helper.LoginUIHelper;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import app.auth.callback.AuthController;
import baseui.click.ViewClickListener;
import lib.http.core.callback.HttpCallback;
import lib.http.core.model.HttpResponse;
import lib.network.api.sign.ApiHelper;
import login.util.LoginUtils;
import oms.mmc.util.LtvUtil;
import quicklogin.click.FinishClickListener;
import quicklogin.click.OtherLoginClickListener;

/**
 * One-key carrier login: asks the carrier whether this device's number can log in, and with the
 * agreement ticked logs in with it (token → POST /auth/user/quick → loginWithToken). The other
 * button goes to the older login screen, the close button ends the screen.
 */
public class QuickLoginFragment extends Fragment {

    public CheckBox agreeCheckBox;
    public TextView statusText;
    public Button oneKeyBtn;
    /**
     * One helper per fragment, used for the loading dialog, the login-way report and the final
     * loginWithToken.
     */
    public LoginUIHelper loginUIHelper = new LoginUIHelper();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.linghit_quick_login_frag, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        agreeCheckBox = view.findViewById(R.id.linghit_quick_login_checkbox);
        statusText = view.findViewById(R.id.linghit_quick_login_status_tv);
        oneKeyBtn = view.findViewById(R.id.linghit_quick_login_btn);
        // Both buttons get listener objects that are given this fragment.
        view.findViewById(R.id.linghit_quick_login_close_btn).setOnClickListener(new FinishClickListener(this));
        view.findViewById(R.id.linghit_quick_login_other_btn).setOnClickListener(new OtherLoginClickListener(this));
        view.findViewById(R.id.linghit_quick_login_privacy_text1).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // msgClick is read from LoginMsgHandler on each click rather than kept in a field.
                LoginMsgHandler.getInstance().msgClick.goToPrivacyActivity(getActivity(), 1);
            }
        });
        view.findViewById(R.id.linghit_quick_login_privacy_text2).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                LoginMsgHandler.getInstance().msgClick.goToPrivacyActivity(getActivity(), 2);
            }
        });
        oneKeyBtn.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                startOneKeyLogin();
            }
        });

        AuthController controller = AuthController.getInstance();
        // The SDK is initialised with the application context and the app id string before
        // openLoginAuth is asked.
        controller.init(getActivity().getApplicationContext(), getString(R.string.linghit_quick_login_app_id), null);
        // The one-key button is usable once the carrier has answered that this number can log in.
        controller.openLoginAuth(new AuthController.ResultListener() {
            @Override
            public void onResult(int code, String result) {
                // The answer can arrive after the fragment has been removed; isAdded keeps the
                // view writes off a detached fragment.
                if (!isAdded()) {
                    return;
                }
                if (code == AuthController.CODE_SUCCESS) {
                    statusText.setText(R.string.linghit_quick_login_ready_text);
                    oneKeyBtn.setEnabled(true);
                    oneKeyBtn.setAlpha(1f);
                } else {
                    // On any other code, the carrier's result text is shown as it came, and the
                    // button is left as it was.
                    statusText.setText(result);
                }
            }
        });
    }

    public void startOneKeyLogin() {
        // No carrier call is made until the agreement box is ticked.
        if (!agreeCheckBox.isChecked()) {
            Toast.makeText(getActivity(), R.string.linghit_quick_login_agree_hint, Toast.LENGTH_LONG).show();
            return;
        }
        final Context context = getActivity();
        loginUIHelper.showLoading(context);
        AuthController.getInstance().oneKeyLogin(new AuthController.ResultListener() {
            @Override
            public void onResult(int code, String result) {
                // If the activity has gone, nothing is shown and the dialog is not dismissed here.
                if (LoginUIHelper.isContextInvalid(context)) {
                    return;
                }
                String token = null;
                if (code == AuthController.CODE_SUCCESS) {
                    try {
                        // optString returns an empty string for a missing key. That case, a
                        // non-success code (token still null) and unparsable JSON all fall into
                        // the failure branch below.
                        token = new JSONObject(result).optString("token");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (TextUtils.isEmpty(token)) {
                    loginUIHelper.dismissLoading();
                    LoginUtils.showToast(context, R.string.linghit_quick_login_fail_text);
                    return;
                }
                loginWithCarrierToken(context, token);
            }
        });
    }

    /**
     * Exchanges the carrier's token for a login token, as the phone-code quick login does with
     * phone and code.
     */
    public void loginWithCarrierToken(final Context context, String token) {
        // Reported before the request is sent, whatever its outcome.
        loginUIHelper.reportLoginWay("onekey");
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse<String> data) {
                if (LoginUIHelper.isContextInvalid(context)) {
                    return;
                }
                loginUIHelper.dismissLoading();
                try {
                    // The server's "data" field is the login token. A bad body or a missing field
                    // ends in the catch with the login-fail toast, and the two analytics events
                    // are sent only when loginWithToken returns normally.
                    loginUIHelper.loginWithToken(context, new JSONObject(data.body).getString("data"));
                    MobclickAgent.onEvent(context, "plug_login_way", "一键登录");
                    MobclickAgent.onEvent(context, "plug_login_success");
                } catch (Exception e) {
                    e.printStackTrace();
                    LoginUtils.showToast(context, R.string.linghit_login_hint_login_fail);
                }
            }

            @Override
            public void onError(HttpResponse<String> data) {
                if (LoginUIHelper.isContextInvalid(context)) {
                    return;
                }
                loginUIHelper.dismissLoading();
                LoginUtils.showToast(context, LoginUtils.parseApiResponse(data).message);
            }
        };
        // The same path builds the URL and is signed in the headers, so the two must stay equal.
        String api = "/auth/user/quick";
        PostRequest<String> request = new PostRequest<>(ApiHelper.getUrl(api));
        // The headers are signed over the sign key, the request method (POST here) and the path.
        request.headers(ApiHelper.getHeaders(ApiHelper.getSignKey(), request.getMethod().toString(), api));
        request.params("token", token);
        // visitor_id and product_id are added only when LtvUtil returns a non-empty value for
        // them.
        if (!TextUtils.isEmpty(LtvUtil.Holder.INSTANCE.getVisitorId(context))) {
            request.params("visitor_id", LtvUtil.Holder.INSTANCE.getVisitorId(context));
        }
        if (!TextUtils.isEmpty(LtvUtil.Holder.INSTANCE.getProductId(context))) {
            request.params("product_id", LtvUtil.Holder.INSTANCE.getProductId(context));
        }
        request.execute(callback);
    }
}
