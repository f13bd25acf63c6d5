/*
 * Runs the network side of the account screens: sending SMS or email codes, picture captchas,
 * quick and password login, third-party login, registration, binding, password changes and profile
 * reads and writes. Most actions check input through LoginUtils, show the shared progressDialog,
 * then build an OkGo request whose URL and headers both come from ApiHelper for the same path, and
 * send it with an HttpCallback. The callbacks built here first drop out if the screen's context is
 * finishing or destroyed, then dismiss the dialog and show either a toast or the next step. A
 * successful login runs loginWithToken, which stores the token through LoginMsgHandler, then
 * fetchUserInfo, which reads that stored token, then analytics reporting and a broadcast before
 * the screen closes. One helper instance keeps one dialog, bound to the context that first showed
 * it.
 */
package com.velviria.linghit.login.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.velviria.linghit.login.R;
import com.velviria.linghit.login.core.ILoginMsgClick;
import com.velviria.linghit.login.core.LoginMsgHandler;
import com.velviria.linghit.login.fragment.SendErrorFragment;
import com.velviria.linghit.login.http.LinghitUserInFo;
import com.velviria.linghit.login.http.ThirdUserInFo;
import com.velviria.linghit.login.http.TokenModel;
import com.velviria.linghit.login.ui.LoginDisplayActivity;
import com.umeng.analytics.MobclickAgent;

import lib.app.analytics.core.AnalyticsManager;
import lib.app.analytics.core.event.LoginEvent;
import lib.app.analytics.core.event.RegisterEvent;
import lib.app.analytics.core.profile.UserProfileEvent;
import lib.app.analytics.core.profile.UserPropertyEvent;
import lib.common.http.callback.PicVerifyListener;
import quicklogin.thirdparty.PicVerifyCallback;
import quicklogin.thirdparty.UuidCallback;
import lib.app.login.core.net.AccountCheckCallback;
import lib.app.login.core.net.HttpClient;
import lib.app.login.core.toast.ErrorToast;
import login.util.LoginUtils;
import lib.http.core.callback.HttpCallback;
import lib.http.core.error.ErrorInfo;
import lib.http.core.model.HttpResponse;
import lib.network.api.sign.ApiHelper;

import java.io.File;

import oms.mmc.tools.OnlineData;
import oms.mmc.util.LtvUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录辅助类来处理登录逻辑，显示加载对话框
 */

public class LoginUIHelper {

    /**
     * Created on the first showLoading that gets a live context and reused after that. It keeps
     * the context it was built with, so dismissLoading leaves it alone once that context is
     * finishing or destroyed.
     */
    public ProgressDialog progressDialog;

    public LoginUIHelper() {
    }

    /**
     * Returns true for null, and for an Activity that is finishing or, on API 17 and up,
     * destroyed. Any other Context counts as valid. Every callback in this class calls it first,
     * so a reply that arrives after the screen has closed changes nothing on that screen.
     */
    public static boolean isContextInvalid(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            }
            // isDestroyed exists only from API 17, so older devices get only the finishing check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return true;
                }
            }
        }
        return false;
    }


    //返回码
    private interface ICode {
        /**
         * These server error codes get their own handling. PIC_VERIFY makes sendSmsCode start a
         * picture captcha instead of showing a toast. USER_DELETE makes login open
         * SendErrorFragment.
         */
        int PIC_VERIFY = 304072;
        int USER_DELETE =  304025;
    }

    /**
     * Listener for sendSmsCode and requestPicVerifyCode. hasSendCode runs after a code is sent.
     * getPicVerifyCode takes a captcha picture together with its uuid.
     */
    public interface IReceiveNet {
        void hasSendCode();

        void getPicVerifyCode(Bitmap picBitmap, String uuid);
    }

    public interface IRegistState {
        void hasRegist(boolean hasRegist);
    }

    /**
     * fetchUserInfo calls this with the parsed user. updateUserInfo calls it with null when no
     * token is stored.
     */
    public interface IGetUserData {
        void onReceivedUserInFo(LinghitUserInFo userInFo);
    }

    /**
     * One picture-captcha round: the screen it runs for, this helper, the toast for its errors and
     * the IReceiveNet that gets the picture (PicVerifyCallback reads them).
     */
    public abstract class PicVerifyCodeRequest extends PicVerifyListener {
        public final Context context;
        public final LoginUIHelper helper;
        public final ErrorToast toast;
        public final IReceiveNet callback;

        public PicVerifyCodeRequest(Context context, ErrorToast toast, IReceiveNet callback) {
            this.context = context;
            // helper is the enclosing instance, so a captcha callback that reads it works on this
            // helper's dialog.
            this.helper = LoginUIHelper.this;
            this.toast = toast;
            this.callback = callback;
        }
    }

    /**
     * Sends an analytics LoginEvent whose $login_way is the given string; login passes "phone" or
     * "username". Nothing is sent when LoginUtils.isSdkMissing() is true.
     */
    public final void reportLoginWay(String loginWay) {
        if (!LoginUtils.isSdkMissing()) {
            LoginEvent.Builder builder = AnalyticsManager.getInstance().loginEvent();
            builder.properties.put("$login_way", loginWay);
            new LoginEvent(builder.properties, null).send();
        }
    }

    /**
     * 显示ProgressDialog
     */
    public void showLoading(Context context) {
        // A dead screen gets no dialog. The dialog and its message are built once only, so later
        // calls reuse the first context, and a dialog already showing is not shown again.
        if (isContextInvalid(context)){
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            String message = context.getString(R.string.linghit_login_waiting_text);
            progressDialog.setMessage(message);
        }
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }

    /**
     * Only an Activity can be finished. Any other kind of context is left as it is.
     */
    public void closeActivity(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }


    /**
     * 获取验证码
     */
    public void sendSmsCode(final Context context, final String uuid, final String verifyCode, String account, boolean isCnPhone, final IReceiveNet receiveNet) {
        // The dialog is shown before the branch, and the callbacks in both paths dismiss it.
        showLoading(context);

        final ErrorToast toast = ErrorToast.getInstance();
        // An account containing '@' is treated as an email and sent through
        // HttpClient.sendEmailCode, without the uuid or the captcha answer. Anything else is
        // posted to /auth/sms as a phone number.
        if (account.contains("@")) {
            HttpClient.sendEmailCode(account, new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse<String> data) {
                    // A reply for a closed screen is dropped, so receiveNet is not called.
                    if (isContextInvalid(context)){
                        return;
                    }
                    dismissLoading();
                    if (receiveNet != null) {
                        receiveNet.hasSendCode();
                    }
                }

                @Override
                public void onError(HttpResponse<String> data) {
                    if (isContextInvalid(context)){
                        return;
                    }
                    dismissLoading();
                    ErrorInfo errorInfo = LoginUtils.parseApiResponse(data);
                    // On PIC_VERIFY no toast is shown; a picture captcha round starts for the same
                    // receiveNet. Every other error code shows the server's message.
                    if (errorInfo.code == ICode.PIC_VERIFY) {
                        requestPicVerifyCode(context, receiveNet);
                    } else {
                        toast.showMessage(context, errorInfo.message);
                    }
                }
            });
        } else {
            // Handles replies the same way as the email branch.
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse<String> data) {
                    if (isContextInvalid(context)){
                        return;
                    }
                    dismissLoading();
                    if (receiveNet != null) {
                        receiveNet.hasSendCode();
                    }
                }

                @Override
                public void onError(HttpResponse<String> data) {
                    if (isContextInvalid(context)){
                        return;
                    }
                    dismissLoading();
                    ErrorInfo errorInfo = LoginUtils.parseApiResponse(data);
                    if (errorInfo.code == ICode.PIC_VERIFY) {
                        requestPicVerifyCode(context, receiveNet);
                    } else {
                        toast.showMessage(context, errorInfo.message);
                    }
                }
            };
            String url = ApiHelper.getUrl("/auth/sms");
            PostRequest<String> stringPostRequest = new PostRequest<>(url);
            // The headers come from the sign key, the HTTP method name and the same path that was
            // given to getUrl. Every request in this class pairs the two paths this way, so a
            // changed path must change in both places.
            stringPostRequest.headers(ApiHelper.getHeaders(ApiHelper.getSignKey(), stringPostRequest.getMethod().toString(), "/auth/sms"));
            stringPostRequest.params("phone", account);
            // isCnPhone selects phone_type "mainland"; false sends "oversea".
            stringPostRequest.params("phone_type", isCnPhone ? "mainland" : "oversea");
            // A null or empty uuid or verify_code is left out of the form, so the first send can
            // go without any captcha data.
            if (!TextUtils.isEmpty(uuid)) {
                stringPostRequest.params("uuid", uuid);
            }
            if (!TextUtils.isEmpty(verifyCode)) {
                stringPostRequest.params("verify_code", verifyCode);
            }
            stringPostRequest.execute(callback);
        }
    }

    /**
     * 获取图形验证码
     */
    public void requestPicVerifyCode(final Context context, final IReceiveNet receiveNet) {
        // Works in two steps. First it GETs /auth/uuid through UuidCallback, which holds the
        // listener. The listener's onSuccess then GETs /auth/verify/code for that uuid through
        // PicVerifyCallback.
        final ErrorToast errorToast = ErrorToast.getInstance();

        PicVerifyListener listener = new PicVerifyCodeRequest(context, errorToast, receiveNet) {

            @Override
            public void onSuccess(Object obj) {
                // The result is cast to String, so whatever calls onSuccess must pass the uuid as
                // a String; any other type throws ClassCastException.
                String uuid = (String) obj;
                if (isContextInvalid(context)){
                    return;
                }
                // The dialog is shown again for the second request; an earlier callback may have
                // dismissed it.
                showLoading(context);


                // PicVerifyCallback gets this request object, which carries the context, helper,
                // toast and receiveNet, along with the uuid that was just obtained.
                PicVerifyCallback realCallback = new PicVerifyCallback(this, uuid);
                String url = ApiHelper.getUrl("/auth/verify/code");
                GetRequest<String> stringGetRequest = new GetRequest<>(url);
                stringGetRequest.headers(ApiHelper.getHeaders(ApiHelper.getSignKey(), stringGetRequest.getMethod().toString(), "/auth/verify/code"));
                stringGetRequest.params("uuid", uuid);
                stringGetRequest.execute(realCallback);
            }

        };

        UuidCallback uuidCallback = new UuidCallback(this, context, errorToast, listener);
        // The dialog covers the uuid request as well.
        showLoading(context);

        String url = ApiHelper.getUrl("/auth/uuid");
        GetRequest<String> stringGetRequest = new GetRequest<>(url);
        stringGetRequest.headers(ApiHelper.getHeaders(ApiHelper.getSignKey(), stringGetRequest.getMethod().toString(), "/auth/uuid"));
        stringGetRequest.execute(uuidCallback);
    }


    /**
     * 结束ProgressDialog
     */
    public void dismissLoading() {
        // If the dialog's own context is finishing or destroyed, the method returns without
        // dismissing. Otherwise a showing dialog is dismissed. A null dialog means nothing
        // happens.
        if (progressDialog != null && isContextInvalid(progressDialog.getContext())) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 快捷登录，校验验证码
     */
    public void login(final Context context, String phone, String code, boolean isCnPhone, final boolean isQuickLogin) {
        // In quick login, phone is the phone number and code is the SMS code. In password login,
        // phone is sent as account and code as password.
        if (isQuickLogin) {
            if (!LoginUtils.validatePhone(context, isCnPhone, phone)) {
                return;
            }
        } else {
            ErrorToast errorToast = ErrorToast.getInstance();
            // Password login only checks here that the account is not empty.
            boolean validAccountAndPwd = true;
            if (TextUtils.isEmpty(phone)) {
                errorToast.showMessageRes(context, R.string.linghit_login_hint_phone2);
                validAccountAndPwd = false;
            }
            if (!validAccountAndPwd) {
                return;
            }
        }
        // Both modes finish with LoginUtils.validateQuickInput on code, which receives the mode
        // flag.
        if (!LoginUtils.validateQuickInput(context, isQuickLogin, code)) {
            return;
        }
        this.showLoading(context);
        // The login way is reported before the request is sent, so it goes out whether or not the
        // login succeeds.
        if (isQuickLogin) {
            reportLoginWay("phone");
        } else {
            reportLoginWay("username");
        }

        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse<String> data) {
                if (isContextInvalid(context)){
                    return;
                }
                dismissLoading();
                try {
                    // The data field of the body holds the encoded token string, which
                    // loginWithToken decodes and stores.
                    JSONObject jsonObject = new JSONObject(data.body);
                    String tokenData = jsonObject.getString("data");
                    loginWithToken(context, tokenData);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A body without token data is a failed login: it is told and not counted.
                    ErrorToast.getInstance().showMessageRes(context, R.string.linghit_login_hint_login_fail);
                    return;
                }

                // These Umeng events are sent once the body has given the token data.
                if (isQuickLogin) {
                    MobclickAgent.onEvent(context, "plug_login_way", "快捷登录");
                } else {
                    MobclickAgent.onEvent(context, "plug_login_way", "账号登录");
                }
                MobclickAgent.onEvent(context, "plug_login_success");
            }

            @Override
            public void onError(HttpResponse<String> data) {
                if (isContextInvalid(context)){
                    return;
                }
                dismissLoading();

                ErrorInfo info = LoginUtils.parseApiResponse(data);
                // USER_DELETE opens the SendErrorFragment screen. Any other error shows the
                // server's message.
                if(info.code == ICode.USER_DELETE){
                    LoginDisplayActivity.start(context, SendErrorFragment.class);
                }else{
                    LoginUtils.showToast(context, info.message);
                }
            }
        };

        String url;
        String api;
        // Quick login uses /auth/user/quick and password login uses /auth/user/password. api keeps
        // the path so it can be passed on to getHeaders.
        if (isQuickLogin) {
            api = "/auth/user/quick";
            url = ApiHelper.getUrl(api);
        } else {
            api = "/auth/user/password";
            url = ApiHelper.getUrl(api);
        }

        PostRequest<String> stringPostRequest = new PostRequest<>(url);
        stringPostRequest.headers(ApiHelper.getHeaders(ApiHelper.getSignKey(), stringPostRequest.getMethod().toString(), api));

        if (isQuickLogin) {
            stringPostRequest.params("phone", phone);
            stringPostRequest.params("code", code);
            // visitor_id and product_id from LtvUtil are sent only when they are not empty. Each
            // is read twice: once for the test and once for the value.
            if (!TextUtils.isEmpty(LtvUtil.Holder.INSTANCE.getVisitorId(context))) {
                stringPostRequest.params("visitor_id", LtvUtil.Holder.INSTANCE.getVisitorId(context));
            }
            if (!TextUtils.isEmpty(LtvUtil.Holder.INSTANCE.getProductId(context))) {
                stringPostRequest.params("product_id", LtvUtil.Holder.INSTANCE.getProductId(context));
            }
        } else {
            stringPostRequest.params("account", phone);
            stringPostRequest.params("password", code);
        }

        stringPostRequest.execute(callback);
    }

    /**
     * 绑定手机
     *
     * @param phone   电话
     * @param code    验证码
     * @param context 上下文
     */
    public void bindPhone(final Context context, boolean isCnPhone, String phone, String code, HttpCallback callback) {
        // Unlike the other actions here, this shows no dialog and makes no context check; the
        // caller's callback is used as it is. Invalid input returns without calling that callback.
        if (!LoginUtils.validatePhone(context, isCnPhone, phone)) {
            return;
        }
        if (!LoginUtils.validateQuickInput(context, true, code)) {
            return;
        }
        String url = ApiHelper.getUrl("/auth/user/phone");
        PostRequest<String> stringPostRequest = new PostRequest<>(url);
        stringPostRequest.headers(ApiHelper.getHeaders(ApiHelper.getSignKey(), stringPostRequest.getMethod().toString(), "/auth/user/phone"));
        // The bind is sent for the access token currently stored in LoginMsgHandler.
        stringPostRequest.headers("access_token", LoginMsgHandler.getInstance().getAccessToken());
        stringPostRequest.params("phone", phone);
        stringPostRequest.params("code", code);
        stringPostRequest.execute(callback);
    }

    /**
     * 绑定邮箱
     *
     * @param email   邮箱
     * @param code    验证码
     * @param context 上下文
     */
    public void bindEmail(final Context context, String email, String code, final HttpCallback callback) {
        // Wraps callback: after the context check and dismissing, the reply is passed on. On an
        // error, a network-failure toast is also shown after the caller's onError has run.
        final ErrorToast toast = ErrorToast.getInstance();
        if (!LoginUtils.validateAccount(context, email)) {
            return;
        }
        if (!LoginUtils.validateQuickInput(context, true, code)) {
            return;
        }
        showLoading(context);
        HttpCallback realCallback = new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse<String> data) {
                if (isContextInvalid(context)){
                    return;
                }
                dismissLoading();
                callback.onSuccess(data);
            }

            @Override
            public void onError(HttpResponse<String> data) {
                if (isContextInvalid(context)){
                    return;
                }
                dismissLoading();
                callback.onError(data);
                toast.showMessageRes(context, R.string.linghit_login_hint_net_fail);
            }
        };

        String url = ApiHelper.getUrl("/auth/user/email");
        PostRequest<String> stringPostRequest = new PostRequest<>(url);
        stringPostRequest.headers(ApiHelper.getHeaders(ApiHelper.getSignKey(), stringPostRequest.getMethod().toString(), "/auth/user/email"));
        stringPostRequest.headers("access_token", LoginMsgHandler.getInstance().getAccessToken());
        stringPostRequest.params("email", email);
        stringPostRequest.params("code", code);
        stringPostRequest.execute(realCallback);
    }

    /**
     * Posts the third-party profile to /auth/user/third. On success it logs in through
     * loginWithToken, the same way login does.
     */
    public void thirdPartyLogin(final Context context, ThirdUserInFo thirdUserInFo, String phoneAndEmail, String code) {
        this.showLoading(context);
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse<String> data) {
                if (isContextInvalid(context)){
                    return;
                }
                dismissLoading();
                // A body that does not parse as JSON is only printed; the dialog is already gone
                // and no toast is shown.
                try {
                    JSONObject jsonObject = new JSONObject(data.body);
                    String tokenData = jsonObject.getString("data");
                    loginWithToken(context, tokenData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpResponse<String> data) {
                if (isContextInvalid(context)){
                    return;
                }
                dismissLoading();
                LoginUtils.showToast(context, LoginUtils.parseApiResponse(data).message);
            }
        };

        String url = ApiHelper.getUrl("/auth/user/third");
        PostRequest<String> stringPostRequest = new PostRequest<>(url);
        stringPostRequest.headers(ApiHelper.getHeaders(ApiHelper.getSignKey(), stringPostRequest.getMethod().toString(), "/auth/user/third"));
        // Platform 1 is wechat, which also sends union_id; 2 is qq, 3 sina, 4 facebook and 5
        // google. Any other value sends no register_type.
        if (thirdUserInFo.getPlatform() == 2) {
            stringPostRequest.params("register_type", "qq");
        } else if (thirdUserInFo.getPlatform() == 1) {
            stringPostRequest.params("register_type", "wechat");
            stringPostRequest.params("union_id", thirdUserInFo.getUnionid());
        } else if (thirdUserInFo.getPlatform() == 3) {
            stringPostRequest.params("register_type", "sina");
        } else if (thirdUserInFo.getPlatform() == 4) {
            stringPostRequest.params("register_type", "facebook");
        } else if (thirdUserInFo.getPlatform() == 5) {
            stringPostRequest.params("register_type", "google");
        }
        stringPostRequest.params("open_id", thirdUserInFo.getOpenid());
        stringPostRequest.params("nickname", thirdUserInFo.getNickName());
        stringPostRequest.params("avatar", thirdUserInFo.getAvatar());
        stringPostRequest.params("gender", thirdUserInFo.getGender());
        // A non-empty phoneAndEmail is sent as email when it contains '@', and as phone otherwise.
        if (!TextUtils.isEmpty(phoneAndEmail)) {
            if (phoneAndEmail.contains("@")) {
                stringPostRequest.params("email", phoneAndEmail);
            } else {
                stringPostRequest.params("phone", phoneAndEmail);
            }
        }
        // When the third-party profile has its own non-empty email, it is also added under the
        // email key.
        if (!TextUtils.isEmpty(thirdUserInFo.getEmail())) {
            stringPostRequest.params("email", thirdUserInFo.getEmail());
        }
        if (!TextUtils.isEmpty(code)) {
            stringPostRequest.params("code", code);
        }

        if (!TextUtils.isEmpty(LtvUtil.Holder.INSTANCE.getVisitorId(context))) {
            stringPostRequest.params("visitor_id", LtvUtil.Holder.INSTANCE.getVisitorId(context));
        }
        if (!TextUtils.isEmpty(LtvUtil.Holder.INSTANCE.getProductId(context))) {
            stringPostRequest.params("product_id", LtvUtil.Holder.INSTANCE.getProductId(context));
        }

        stringPostRequest.execute(callback);
    }

    /**
     * Decodes jsonData into token JSON and parses a TokenModel from it; a null model ends with a
     * failure toast. Old login data is cleared before the new token is saved. The save has to come
     * before fetchUserInfo, which reads the access token from LoginMsgHandler.
     */
    public void loginWithToken(final Context context, String jsonData) {
        final ErrorToast toast = ErrorToast.getInstance();
        String json = LoginUtils.decodeData(jsonData);
        final TokenModel tokenModel = LoginUtils.parseToken(json);
        if (tokenModel == null) {
            toast.showMessageRes(context, R.string.linghit_login_hint_login_fail);
            return;
        }

        final LoginMsgHandler handler = LoginMsgHandler.getInstance();
        handler.clearLoginData(context);
        handler.saveToken(context, json, tokenModel);

        // If the saved token reads back as empty, fetchUserInfo returns without calling back, and
        // nothing below runs.
        fetchUserInfo(context, new IGetUserData() {
            @Override
            public void onReceivedUserInFo(LinghitUserInFo userInFo) {
                if (isContextInvalid(context)){
                    return;
                }
                // Without user info the login is undone: the token just saved is cleared again.
                if (userInFo == null) {
                    handler.clearLoginData(context);
                    toast.showMessageRes(context, R.string.linghit_login_hint_login_fail);
                    return;
                }
                // The online value login_goProfile, which defaults to "true", decides whether an
                // incomplete profile opens the profile screen. Any other value skips it.
                String goProfile = OnlineData.getInstance().getValue(context, "login_goProfile", "true");
                if (LoginUtils.isProfileIncomplete(userInFo) && goProfile.equals("true")) {  //去完善个人信息页
                    handler.msgClick.goProfile(context, true);
                }
                // isNew is true here, so reportUserProfile sends a create-profile event and not an
                // update.
                reportUserProfile(context, true);

                // The broadcast carries the package name and a login type of 1 for any receiver of
                // this action.
                Intent intent = new Intent();
                intent.setAction("mmc.linghit.login.action");
                if (context != null && context.getPackageName() != null) {
                    intent.putExtra("linghit_login_pkg", context.getPackageName());
                }
                intent.putExtra("linghit_login_type", 1);
                context.sendBroadcast(intent);


                //登录成功，退出当前页
                closeActivity(context);
            }
        });
    }

    /**
     * GETs /auth/user/info with the stored token, saves both the raw data string and the parsed
     * user through LoginMsgHandler, then calls listener. With no token it returns at once, and
     * listener is not called.
     */
    public void fetchUserInfo(final Context context, final IGetUserData listener) {
        final String token = LoginMsgHandler.getInstance().getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        showLoading(context);
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse<String> data) {
                if (isContextInvalid(context)){
                    return;
                }
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(data.body);
                    String userInfo = jsonObject.getString("data");
                    LinghitUserInFo obj = LoginUtils.parseUserInfo(userInfo);
                    LoginMsgHandler handler = LoginMsgHandler.getInstance();
                    // The raw data string is read again and saved next to the parsed object.
                    handler.saveUserInfo(context, jsonObject.getString("data"), obj);
                    if (listener != null) {
                        listener.onReceivedUserInFo(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpResponse<String> data) {
                if (isContextInvalid(context)){
                    return;
                }
                dismissLoading();
                LoginUtils.showToast(context, LoginUtils.parseApiResponse(data).message);
            }
        };


        String url = ApiHelper.getUrl("/auth/user/info");
        GetRequest<String> stringGetRequest = new GetRequest<>(url);
        stringGetRequest.headers(ApiHelper.getHeaders(ApiHelper.getSignKey(), stringGetRequest.getMethod().toString(), "/auth/user/info"));
        stringGetRequest.headers("access_token", token);
        stringGetRequest.execute(callback);
    }

    /**
     * PUTs the profile fields. On success it calls fetchUserInfo, so listener receives the
     * server's copy, not userInFo. With no token, listener gets null straight away.
     */
    public void updateUserInfo(final Context context, LinghitUserInFo userInFo, final IGetUserData listener) {
        final String token = LoginMsgHandler.getInstance().getAccessToken();
        if (TextUtils.isEmpty(token)) {
            if (listener != null) {
                listener.onReceivedUserInFo(null);
            }
            return;
        }

        // Reports from the stored handler.userInfo, not from userInFo, so the update event carries
        // the data as it was before this request.
        reportUserProfile(context, false);

        showLoading(context);
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse<String> data) {
                if (isContextInvalid(context)){
                    return;
                }
                dismissLoading();
                fetchUserInfo(context, listener);
            }

            @Override
            public void onError(HttpResponse<String> data) {
                if (isContextInvalid(context)){
                    return;
                }
                dismissLoading();
                ErrorToast.getInstance().showMessage(context, LoginUtils.parseApiResponse(data).message);
            }
        };


        String url = ApiHelper.getUrl("/auth/user/info");
        PutRequest<String> stringPutRequest = new PutRequest<>(url);
        stringPutRequest.headers(ApiHelper.getHeaders(ApiHelper.getSignKey(), stringPutRequest.getMethod().toString(), "/auth/user/info"));
        stringPutRequest.headers("access_token", token);
        // An empty nickname is sent as a fixed default name, and realname below takes the same
        // value as nickname.
        if (TextUtils.isEmpty(userInFo.getNickName())) {
            stringPutRequest.params("nickname", "星语用户");
        } else {
            stringPutRequest.params("nickname", userInFo.getNickName());
        }
        stringPutRequest.params("gender", userInFo.getGender());
        stringPutRequest.params("birthday", userInFo.getBirthday());
        if (TextUtils.isEmpty(userInFo.getNickName())) {
            stringPutRequest.params("realname", "星语用户");
        } else {
            stringPutRequest.params("realname", userInFo.getNickName());
        }
        stringPutRequest.params("marriage", userInFo.getMarried());
        stringPutRequest.params("job", userInFo.getWorkStatus());
        stringPutRequest.params("province", userInFo.getProvince());
        stringPutRequest.params("city", userInFo.getCity());
        stringPutRequest.params("area", userInFo.getArea());
        // avatar is sent only when it is not empty.
        if (!TextUtils.isEmpty(userInFo.getAvatar())) {
            stringPutRequest.params("avatar", userInFo.getAvatar());
        }
        stringPutRequest.params("birth_province", userInFo.getBirthProvince());
        stringPutRequest.params("birth_city", userInFo.getBirthCity());
        stringPutRequest.params("birth_area", userInFo.getBirthArea());
        stringPutRequest.execute(callback);
    }

    /**
     * Posts the file under the field name file with the stored token. There is no dialog and no
     * context check. With no token it returns without calling callback.
     */
    public void uploadAvatar(File file, HttpCallback callback) {
        String token = LoginMsgHandler.getInstance().getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        String url = ApiHelper.getUrl("/auth/user/avatar");
        PostRequest<String> request = new PostRequest<>(url);
        request.headers(ApiHelper.getHeaders(ApiHelper.getSignKey(), request.getMethod().toString(), "/auth/user/avatar"));
        request.headers("access_token", token);
        request.params("file", file);
        request.execute(callback);
    }

    /**
     * Maps the stored user to analytics profile values and sends either a create (isNew) or an
     * update profile event. It then sets user properties that include $app_userid. It returns
     * early when the user is not logged in or no user info is stored.
     */
    public static void reportUserProfile(Context context, boolean isNew) {
        final LoginMsgHandler handler = LoginMsgHandler.getInstance();
        if (!handler.isLoggedIn()) {
            return;
        }
        LinghitUserInFo userInFo = handler.userInfo;
        if (userInFo == null) {
            return;
        }

        //婚姻状况
        String[] marryArray = context.getResources().getStringArray(R.array.linghit_login_marry_array);
        String marry = "";
        int marriageStatus = userInFo.getMarried();
        // Married values of 3 and above give an empty string. Values 0 to 2 index the marriage
        // array; for example, 1 gives marryArray[1].
        if (marriageStatus >= 3) {
            marry = "";
        } else {
            marry = marryArray[marriageStatus];
        }
        //工作状态
        String[] workArray = context.getResources().getStringArray(R.array.linghit_login_work_array);
        String work = "";
        // A work status of 0 stays at index 0, and every other value moves down by one. So status
        // 1 and status 0 both give index 0, and status 5 gives index 4. An index above 7 or below
        // 0 gives an empty string.
        int workStatus = userInFo.getWorkStatus() == 0 ? 0 : userInFo.getWorkStatus() - 1;
        // 下标从0开始
        if (workStatus > 7 || workStatus < 0) {
            work = "";
        } else {
            work = workArray[workStatus];
        }

        // The birthday timestamp is formatted in the user's own timezone as yyyy-MM-dd.
        String birthday = LoginUtils.formatTimestamp(userInFo.getBirthday(), userInFo.getTimezone(), "yyyy-MM-dd");
        String gender = "";
        // Any gender value other than 1 or 2 is reported as female.
        if (userInFo.getGender() == 2) {
            gender = "未知性别";// 0：女   1：男 2：保密
        } else if (userInFo.getGender() == 1) {
            gender = "男";// 0：女   1：男 2：保密
        } else {
            gender = "女";// 0：女   1：男 2：保密
        }

        if (isNew) {// 当前为登录成功后，则为新注册，否则更新用户
            if (!LoginUtils.isSdkMissing()) {
                UserProfileEvent.Builder builder = AnalyticsManager.getInstance().createUserProfile();
                builder.uniqueID(userInFo.getUserId());
                builder.birthday(birthday);
                builder.name(userInFo.getNickName());
                builder.mobilePhone(userInFo.getPhone());
                builder.sex(gender);
                builder.email(userInFo.getEmail());
                builder.maritalState(marry);
                builder.occupation(work);
                builder.phone(userInFo.getPhone());
                builder.build().send();
            }
        } else {
            if (!LoginUtils.isSdkMissing()) {
                UserProfileEvent.Builder builder = AnalyticsManager.getInstance().updateUserProfile();
                builder.uniqueID(userInFo.getUserId());
                builder.birthday(birthday);
                builder.name(userInFo.getNickName());
                builder.mobilePhone(userInFo.getPhone());
                builder.sex(gender);
                builder.email(userInFo.getEmail());
                builder.maritalState(marry);
                builder.occupation(work);
                builder.phone(userInFo.getPhone());
                builder.build().send();
            }
        }

        // User properties are sent in both cases, after the profile event.
        if (!LoginUtils.isSdkMissing()) {
            UserPropertyEvent.Builder builder = AnalyticsManager.getInstance().userProperty();
            builder.properties.put("$app_userid", userInFo.getUserId());
            UserPropertyEvent event = new UserPropertyEvent(builder.properties, null);
            // 缺少的必填属性以空字符串补齐
            for (String key : event.requiredKeys) {
                if (!event.properties.containsKey(key)) {
                    event.properties.put(key, "");
                }
            }
            AnalyticsManager.getInstance().setUserProperties(new JSONObject(event.properties));
        }
    }

    /*    重置密码(找回密码)*/
    public void forgetPassword(final Context context, String account, String code, String password, String passwordConfirmation, boolean isCnPhone) {
        // Checks the phone, the code, password validity and the confirmation match before any
        // request is made. The account is always sent with type "phone".
        final ErrorToast errorToast = ErrorToast.getInstance();
        if (!LoginUtils.validatePhone(context, isCnPhone, account)) {
            return;
        }
        if (!LoginUtils.validateQuickInput(context, true, code)) {
            return;
        }
        if (!LoginUtils.validatePassword(context, password)) {
            return;
        }
        if (!LoginUtils.validatePasswordMatch(context, password, passwordConfirmation)) {
            return;
        }
        //直接进行找回密码的网络操作
        this.showLoading(context);
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse<String> data) {
                if (isContextInvalid(context)){
                    return;
                }
                dismissLoading();
                //退出登录
                LoginMsgHandler.getInstance().clearLoginData(context);
                errorToast.showMessageRes(context, R.string.linghit_login_hint_forgot_succ);
                //退出重置密码窗口
                closeActivity(context);
            }

            @Override
            public void onError(HttpResponse<String> data) {
                if (isContextInvalid(context)){
                    return;
                }
                dismissLoading();
                errorToast.showMessage(context, LoginUtils.parseApiResponse(data).message);
            }
        };

        String url = ApiHelper.getUrl("/auth/user/password/forget");
        PostRequest<String> stringPostRequest = new PostRequest<>(url);
        stringPostRequest.headers(ApiHelper.getHeaders(ApiHelper.getSignKey(), stringPostRequest.getMethod().toString(), "/auth/user/password/forget"));
        stringPostRequest.params("account", account);
        stringPostRequest.params("password", password);
        stringPostRequest.params("type", "phone");
        stringPostRequest.params("code", code);
        stringPostRequest.execute(callback);
    }

    /*    修改密码*/
    public void resetPassword(final Context context, String code, String password, String passwordConfirmation) {
        // Returns with no message when no token is stored. On success the user stays logged in,
        // unlike forgetPassword, which clears the login data.
        final ErrorToast toast = ErrorToast.getInstance();
        String token = LoginMsgHandler.getInstance().getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (!LoginUtils.validateQuickInput(context, true, code)) {
            return;
        }
        if (!LoginUtils.validatePassword(context, password)) {
            return;
        }
        if (!LoginUtils.validatePasswordMatch(context, password, passwordConfirmation)) {
            return;
        }
        this.showLoading(context);
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse<String> data) {
                if (isContextInvalid(context)){
                    return;
                }
                dismissLoading();
                //退出修改密码窗口
                toast.showMessageRes(context, R.string.linghit_login_hint_forgot_succ);
                closeActivity(context);
            }

            @Override
            public void onError(HttpResponse<String> data) {
                if (isContextInvalid(context)){
                    return;
                }
                toast.showMessage(context, LoginUtils.parseApiResponse(data).message);
                dismissLoading();
            }
        };

        String url = ApiHelper.getUrl("/auth/user/password/reset");
        PostRequest<String> stringPostRequest = new PostRequest<>(url);
        stringPostRequest.headers(ApiHelper.getHeaders(ApiHelper.getSignKey(), stringPostRequest.getMethod().toString(), "/auth/user/password/reset"));
        stringPostRequest.headers("access_token", token);
        stringPostRequest.params("password", password);
        stringPostRequest.params("password_confirmation", password);
        stringPostRequest.params("code", code);
        stringPostRequest.execute(callback);
    }

    /**
     * 注册
     */
    public void register(final Context context, String account, String code, String password, boolean isCnPhone, final boolean isEmail) {
        // Email registration checks only the address here; phone registration also checks the
        // code. Both then check the password.
        final ErrorToast toast = ErrorToast.getInstance();
        // msgClick is read once at the start and may be null; the success path checks it before
        // use.
        final ILoginMsgClick msgClick = LoginMsgHandler.getInstance().msgClick;
        if (isEmail) {
            if (!LoginUtils.validateAccount(context, account)) {
                return;
            }
        } else {
            if (!LoginUtils.validatePhone(context, isCnPhone, account)) {
                return;
            }
            if (!LoginUtils.validateQuickInput(context, true, code)) {
                return;
            }
        }
        if (!LoginUtils.validatePassword(context, password)) {
            return;
        }

        this.showLoading(context);
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse<String> data) {
                if (isContextInvalid(context)){
                    return;
                }
                dismissLoading();
                // Email registration at /auth/user ends at the old login screen without logging in.
                // Phone registration at /auth/user/quick returns a token and logs in at once.
                if (isEmail) {
                    toast.showMessageRes(context, R.string.linghit_login_hint_regist_succ);
                    if (msgClick != null) {
                        msgClick.goOldLogin(context);
                    }
                    closeActivity(context);
                } else {
                    try {
                        // The data field is decoded and parsed the same way loginWithToken does
                        // it. Here, though, the token is saved and the profile screen opened
                        // without calling fetchUserInfo.
                        String decodeData = LoginUtils.decodeData(new JSONObject(data.body).getString("data"));
                        final TokenModel tokenModel = LoginUtils.parseToken(decodeData);
                        if (tokenModel == null) {
                            toast.showMessageRes(context, R.string.linghit_login_hint_regist_fail);
                            return;
                        }
                        LoginMsgHandler handler = LoginMsgHandler.getInstance();
                        handler.clearLoginData(context);
                        handler.saveToken(context, decodeData, tokenModel);
                        toast.showMessageRes(context, R.string.linghit_login_hint_regist_succ);

                        if (!LoginUtils.isSdkMissing()) {
                            RegisterEvent.Builder builder = AnalyticsManager.getInstance().registerEvent();
                            builder.properties.put("$regist_way", "phone");
                            new RegisterEvent(builder.properties, null).send();
                        }

                        if (msgClick != null) {
                            msgClick.goProfile(context, true);  //注册成功去完善信息
                        }
                        closeActivity(context);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        toast.showMessageRes(context, R.string.linghit_login_hint_regist_fail);
                    }
                }
            }

            @Override
            public void onError(HttpResponse<String> data) {
                if (isContextInvalid(context)){
                    return;
                }
                dismissLoading();
                toast.showMessageRes(context, R.string.linghit_login_hint_regist_fail);
            }
        };

        // The email form also sends password_confirmation, set to the same password.
        if (isEmail) {
            String url = ApiHelper.getUrl("/auth/user");
            PostRequest<String> stringPostRequest = new PostRequest<>(url);
            stringPostRequest.headers(ApiHelper.getHeaders(ApiHelper.getSignKey(), stringPostRequest.getMethod().toString(), "/auth/user"));
            stringPostRequest.params("email", account);
            stringPostRequest.params("code", code);
            stringPostRequest.params("password", password);
            stringPostRequest.params("password_confirmation", password);
            if (!TextUtils.isEmpty(LtvUtil.Holder.INSTANCE.getVisitorId(context))) {
                stringPostRequest.params("visitor_id", LtvUtil.Holder.INSTANCE.getVisitorId(context));
            }
            if (!TextUtils.isEmpty(LtvUtil.Holder.INSTANCE.getProductId(context))) {
                stringPostRequest.params("product_id", LtvUtil.Holder.INSTANCE.getProductId(context));
            }
            stringPostRequest.execute(callback);
        } else {
            String url = ApiHelper.getUrl("/auth/user/quick");
            PostRequest<String> stringPostRequest = new PostRequest<>(url);
            stringPostRequest.headers(ApiHelper.getHeaders(ApiHelper.getSignKey(), stringPostRequest.getMethod().toString(), "/auth/user/quick"));
            stringPostRequest.params("phone", account);
            stringPostRequest.params("code", code);
            stringPostRequest.params("password", password);
            if (!TextUtils.isEmpty(LtvUtil.Holder.INSTANCE.getVisitorId(context))) {
                stringPostRequest.params("visitor_id", LtvUtil.Holder.INSTANCE.getVisitorId(context));
            }
            if (!TextUtils.isEmpty(LtvUtil.Holder.INSTANCE.getProductId(context))) {
                stringPostRequest.params("product_id", LtvUtil.Holder.INSTANCE.getProductId(context));
            }
            stringPostRequest.execute(callback);
        }
    }

    /**
     * 提交
     */
    public void submitWithCallback(final Context context, String account, String password, String code, final HttpCallback callback) {
        // Validates the account, the password and the code, then passes netCallback to
        // AccountCheckCallback through HttpClient.checkAccount, along with the account, password
        // and code. netCallback forwards each reply to callback after the context check and
        // dismissing, and on an error also shows a network-failure toast.
        final ErrorToast toast = ErrorToast.getInstance();
        if (!LoginUtils.validateAccount(context, account)) {
            return;
        }
        if (!LoginUtils.validatePassword(context, password)) {
            return;
        }
        if (!LoginUtils.validateQuickInput(context, true, code)) {
            return;
        }
        showLoading(context);
        final HttpCallback netCallback = new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse<String> data) {
                if (isContextInvalid(context)){
                    return;
                }
                dismissLoading();
                callback.onSuccess(data);
            }

            @Override
            public void onError(HttpResponse<String> data) {
                if (isContextInvalid(context)){
                    return;
                }
                dismissLoading();
                callback.onError(data);
                toast.showMessageRes(context, R.string.linghit_login_hint_net_fail);
            }
        };

        HttpClient.checkAccount(account, new AccountCheckCallback(account, password, code, netCallback, context));
    }


}
