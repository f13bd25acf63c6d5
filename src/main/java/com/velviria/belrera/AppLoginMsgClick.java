/*
 * Implements ILoginMsgClick for the login module, which calls it to ask which sign-in channels are
 * on, to move between screens and to read the app's identity. The channel switches and the app id
 * come from boolean and string resources. Most screen changes open LoginDisplayActivity with one
 * login fragment class. The login state is read from and cleared in the LoginMsgHandler singleton.
 */
package com.velviria.belrera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.collection.ArrayMap;

import com.velviria.belrera.activity.MainActivity;
import com.velviria.belrera.activity.WebViewActivity;
import com.velviria.belrera.adapter.SettingActivity;
import com.velviria.linghit.login.core.ILoginMsgClick;
import com.velviria.linghit.login.core.LoginMsgHandler;
import com.velviria.linghit.login.fragment.BindEmailFragment;
import com.velviria.linghit.login.fragment.BingPhoneFragment;
import com.velviria.linghit.login.fragment.EmailForgetFragment;
import com.velviria.linghit.login.fragment.ForgetFragment;
import com.velviria.linghit.login.fragment.LoginFragment;
import com.velviria.linghit.login.fragment.ModifiedFragment;
import com.velviria.linghit.login.fragment.ProfileFragment;
import com.velviria.linghit.login.fragment.QuickLoginFragment;
import com.velviria.linghit.login.fragment.RegistFragment;
import com.velviria.linghit.login.ui.LoginDisplayActivity;

import lib.common.app.util.AppUtils;
import login.util.LoginUtils;

/**
 * The app's answers to the login screens: which sign-in channels are on, where each navigation
 * goes, and the app's identity from its settings.
 */
public class AppLoginMsgClick implements ILoginMsgClick {
    /**
     * The application context, used by the calls that get no context of their own (isGm, getAppid,
     * getChannel); holding it does not keep an activity alive.
     */
    private final Context appContext;

    public AppLoginMsgClick(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Each enable call reads a boolean resource, so a channel is switched on or off in the
     * resource values, not in code.
     */
    @Override
    public boolean enableWXLogin(Context context) {
        return context.getResources().getBoolean(R.bool.belrera_login_wx);
    }

    @Override
    public boolean enableQQLogin(Context context) {
        return context.getResources().getBoolean(R.bool.belrera_login_qq);
    }

    @Override
    public boolean enableWeiboLogin(Context context) {
        return context.getResources().getBoolean(R.bool.belrera_login_weibo);
    }

    @Override
    public boolean enableFacebookLogin(Context context) {
        return context.getResources().getBoolean(R.bool.belrera_login_facebook);
    }

    @Override
    public boolean enableGoogleLogin(Context context) {
        return context.getResources().getBoolean(R.bool.belrera_login_google);
    }

    /**
     * Read through the stored application context, because this call gets no context.
     */
    @Override
    public boolean isGm() {
        return appContext.getResources().getBoolean(R.bool.belrera_gm);
    }

    @Override
    public void refreshToken(Context context, String token, String refreshToken) {
    }

    /**
     * No token request is made: the callback is told at once whether LoginMsgHandler already holds
     * a login. A null iRefresh is skipped.
     */
    @Override
    public void refreshToken(Context context, String appid, String uid, LoginMsgHandler.IRefresh iRefresh) {
        if (iRefresh != null) {
            iRefresh.onRefreshFinish(LoginMsgHandler.getInstance().isLoggedIn());
        }
    }

    /**
     * The quick login fragment is the entry to the login screens; goOldLogin opens the plain
     * LoginFragment instead.
     */
    @Override
    public void goLogin(Context context) {
        LoginDisplayActivity.start(context, QuickLoginFragment.class);
    }

    @Override
    public void goRegist(Context context) {
        LoginDisplayActivity.start(context, RegistFragment.class);
    }

    @Override
    public void goForgot(Context context) {
        LoginDisplayActivity.start(context, ForgetFragment.class);
    }

    @Override
    public void goEmailForgot(Context context) {
        LoginDisplayActivity.start(context, EmailForgetFragment.class);
    }

    @Override
    public void goProfile(Context context, boolean isLogin) {
        LoginDisplayActivity.start(context, ProfileFragment.class);
    }

    @Override
    public void goModified(Context context) {
        LoginDisplayActivity.start(context, ModifiedFragment.class);
    }

    /**
     * The fragment gets only the string "email" or "phone" in its arguments; the type int is not
     * passed on.
     */
    @Override
    public void goPhoneModified(Context context, boolean isEmail, int type) {
        Bundle arguments = new Bundle();
        arguments.putString("type", isEmail ? "email" : "phone");
        LoginDisplayActivity.startFragment(context, BingPhoneFragment.class, arguments);
    }

    @Override
    public void goBindEmail(Activity activity) {
        LoginDisplayActivity.start(activity, BindEmailFragment.class);
    }

    @Override
    public void clickSkip(Activity activity) {
        // LoginFragment's skip has already gone to the main page (goAppMain) and closes itself.
    }

    @Override
    public void goAppMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Back to the main page already open under the login screens, if there is one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A context that is not an Activity, such as the application context, has to start an
        // activity in a new task, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Any code other than 2, such as 5, also opens the privacy policy.
     */
    @Override
    public void goToPrivacyActivity(Activity context, int requestCode) {
        // 2 is the user agreement; 0 and 1 the privacy policy.
        goToWeb(context, context.getString(requestCode == 2 ? R.string.belrera_agreement_url : R.string.belrera_privacy_url));
    }

    @Override
    public void goPrivacy(Context context) {
        goToWeb(context, context.getString(R.string.belrera_privacy_url));
    }

    @Override
    public void goToWeb(Context context, String url) {
        WebViewActivity.WebViewLauncher.launch(context, url);
    }

    @Override
    public void goUserCenter(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        // The same NEW_TASK rule as goAppMain, but without CLEAR_TOP, so no main page is brought
        // back.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void goUserOrder(Context context) {
    }

    @Override
    public void goOldLogin(Context context) {
        LoginDisplayActivity.start(context, LoginFragment.class);
    }

    /**
     * The stored login is cleared before the login screen opens, so the user signs in anew instead
     * of coming back to the old session.
     */
    @Override
    public void goRelogin(Context context) {
        LoginMsgHandler.getInstance().clearLoginData(context);
        goLogin(context);
    }

    @Override
    public String getOldUserInfo(Context context) {
        return LoginMsgHandler.getInstance().getLoginUserKey(context);
    }

    @Override
    public void goCropHeadImg(Activity context, String path, int requestCode) {
    }

    @Override
    public void goKeFu(Context context) {
        LoginUtils.openSupportChat(context, LoginMsgHandler.getInstance().userInfo, 0);
    }

    /**
     * The same resource that BelreraApplication puts into AppConfig.Params as appId.
     */
    @Override
    public String getAppid() {
        return appContext.getString(R.string.belrera_app_id);
    }

    @Override
    public String getChannel() {
        return AppUtils.getChannel(appContext);
    }

    @Override
    public String getAppName(Context context) {
        return AppUtils.getAppName(context);
    }

    /**
     * Always the logged-in user's id; isPullBlack does not change the result.
     */
    @Override
    public String getAppAccount(Context context, boolean isPullBlack) {
        return LoginMsgHandler.getInstance().getUserId();
    }

    /**
     * An empty map, so the login module is given no other packages.
     */
    @Override
    public ArrayMap<String, String> getOtherPackages(Context context) {
        return new ArrayMap<>();
    }
}
