/*
 * Runs the login screen, which switches between a quick mode (account plus the phoneQuickEdit
 * field) and an account/password mode, and also offers up to five third-party sign-ins.
 * onViewCreated reads the online hide-button flag, builds the top bar, creates the
 * ThirdLoginHelper and then calls initViews. initViews wires the views, hides disabled third-party
 * buttons and starts in quick mode. It then either forces account mode for GM or requests a
 * position lookup through PositionCallback. The third-party buttons record loginWay and start
 * their helper, and results return through loginComplete. loginComplete reports the platform and
 * sends a signed GET to /auth/user/third, which BindPhoneCallback handles.
 */
package com.velviria.linghit.login.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.velviria.linghit.login.R;
import com.velviria.linghit.login.core.LoginMsgHandler;
import com.velviria.linghit.login.helper.ThirdLoginHelper;
import com.velviria.linghit.login.http.ThirdUserInFo;
import com.velviria.linghit.login.view.LogintabLayout;
import com.umeng.analytics.MobclickAgent;

import lib.base.widget.text.EditTextHelper;
import lib.network.api.sign.ApiHelper;
import login.util.LoginUtils;
import lib.account.entry.auth.quick.PositionCallback;
import quicklogin.thirdparty.BindPhoneCallback;
import quicklogin.thirdparty.FacebookLoginHelper;
import quicklogin.thirdparty.GoogleLoginHelper;

import baseui.click.ViewClickListener;

import oms.mmc.tools.OnlineData;
import oms.mmc.util.LtvUtil;

public class LoginFragment extends LoginCommonFragment implements ThirdLoginHelper.IThirdLoginListener,
        LogintabLayout.ILoginWayChange {

    /**
     * True selects quick mode and false selects account/password mode. updateLoginMode and
     * submitLogin both branch on this, and initViews resets it to true.
     */
    public boolean directLogin = false;

    public EditText passwordEdit;
    public ImageView passwordToggle;
    public Button forgotButton;
    public LinearLayout wechatButton;
    public LinearLayout qqButton;
    public LinearLayout weiboButton;
    public LinearLayout facebookButton;
    public LinearLayout googleButton;
    public FrameLayout otherLoginLine;
    public LogintabLayout loginTabLayout;
    public View passwordLayout;
    public ThirdLoginHelper thirdLoginHelper;
    /**
     * Label of the third-party flow started most recently. Each loginXxx method sets it, and
     * loginComplete sends it as the "plug_login_way" analytics value.
     */
    public String loginWay = "";
    public ImageView appIconView;
    public CheckBox agreementCheckBox;
    /**
     * Set from the online config in onViewCreated before initTopBar and initViews read it.
     * Changing it after they run does not alter views that are already built.
     */
    public boolean hideLoginButton = false;

    public void initViews(View v) {
        titleView.setText(R.string.linghit_login_login_text);
        appIconView = v.findViewById(R.id.linghit_login_app_icon_iv);

        //登陆方式切换栏
        loginTabLayout = v.findViewById(R.id.linghit_login_tab);
        // Tab switches come back to this fragment through loginDirect.
        loginTabLayout.setWayChange(this);

        //密码控件
        passwordLayout = v.findViewById(R.id.linghit_login_password_layout);
        passwordEdit = v.findViewById(R.id.linghit_login_password_et);
        passwordToggle = v.findViewById(R.id.linghit_login_password_iv);
        passwordToggle.setOnClickListener(this);

        forgotButton = v.findViewById(R.id.linghit_login_forgot_btn);
        forgotButton.setOnClickListener(this);

        otherLoginLine = v.findViewById(R.id.linghit_login_other_line);
        //第三方登录按钮
        wechatButton = v.findViewById(R.id.linghit_login_other_wx_btn);
        wechatButton.setOnClickListener(this);
        qqButton = v.findViewById(R.id.linghit_login_other_qq_btn);
        qqButton.setOnClickListener(this);
        weiboButton = v.findViewById(R.id.linghit_login_other_weibo_btn);
        weiboButton.setOnClickListener(this);
        facebookButton = v.findViewById(R.id.linghit_login_other_facebook_btn);
        facebookButton.setOnClickListener(this);
        googleButton = v.findViewById(R.id.linghit_login_other_google_btn);
        googleButton.setOnClickListener(this);

        // When msgClick is null, every third-party button stays visible. When all five are
        // disabled, the "other login" divider is hidden as well. Otherwise only the disabled
        // buttons are hidden, one by one.
        if (msgClick != null) {
            boolean wx = msgClick.enableWXLogin(getActivity());
            boolean qq = msgClick.enableQQLogin(getActivity());
            boolean wb = msgClick.enableWeiboLogin(getActivity());
            boolean fb = msgClick.enableFacebookLogin(getActivity());
            boolean gg = msgClick.enableGoogleLogin(getActivity());
            if (!(wx || qq || wb || fb || gg)) {
                otherLoginLine.setVisibility(View.GONE);
                wechatButton.setVisibility(View.GONE);
                qqButton.setVisibility(View.GONE);
                weiboButton.setVisibility(View.GONE);
                facebookButton.setVisibility(View.GONE);
                googleButton.setVisibility(View.GONE);
            }
            if (!wx) {
                wechatButton.setVisibility(View.GONE);
            }
            if (!qq) {
                qqButton.setVisibility(View.GONE);
            }
            if (!wb) {
                weiboButton.setVisibility(View.GONE);
            }
            if (!fb) {
                facebookButton.setVisibility(View.GONE);
            }
            if (!gg) {
                googleButton.setVisibility(View.GONE);
            }
        }


        //默认快捷登录
        directLogin = true;
        // Set before updateLoginMode so that the tab bar and the input rows show the same mode.
        loginTabLayout.setDirectLogin(directLogin);

        updateLoginMode();

        // With a null PackageManager the icon is hidden and setup stops here, so everything below
        // runs only when a manager is available.
        PackageManager pm = getActivity().getPackageManager();
        if (pm == null) {
            appIconView.setVisibility(View.GONE);
            return;
        }
        try {
            Drawable icon = pm.getApplicationIcon(getActivity().getPackageName());
            appIconView.setImageDrawable(icon);
        } catch (Exception e) {
            // A failed icon lookup is only logged, and setup carries on with the steps below.
            e.printStackTrace();
        }

        //隐藏按钮显示
        if (hideLoginButton) {
            forgotButton.setVisibility(View.GONE);
            loginTabLayout.hide();
        }

        //GM套餐特殊处理
        if (msgClick != null && msgClick.isGm()) {
            loginDirect(false);
            loginTabLayout.hide();

            LoginUtils.saveLocation(getActivity(), "ES", System.currentTimeMillis());
        } else {
            // Nothing in this fragment dismisses the dialog, and it cannot be cancelled. It is
            // handed to PositionCallback together with this fragment.
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("请稍等...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // IF_NONE_CACHE_REQUEST uses a cached response when one exists and goes to the network
            // otherwise. cacheTime is 2*60*60*1000 = 7,200,000 ms, which is two hours.
            new GetRequest("https://api.position.example/v3/position.json")
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .cacheTime(2 * 60 * 60 * 1000)
                .execute(new PositionCallback(LoginFragment.this, progressDialog));
        }
        //隐私政策
        agreementCheckBox = v.findViewById(R.id.linghit_quick_checkbox);
        TextView text1 = v.findViewById(R.id.linghit_quick_privacy_text1);
        TextView text2 = v.findViewById(R.id.linghit_quick_privacy_text2);
        text1.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The argument 1 or 2 tells goToPrivacyActivity which of the two privacy texts was
                // tapped.
                LoginMsgHandler.getInstance().msgClick.goToPrivacyActivity(getActivity(), 1);
            }
        });
        text2.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                LoginMsgHandler.getInstance().msgClick.goToPrivacyActivity(getActivity(), 2);
            }
        });
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
        // Adds the password field's window to whatever keyboard hiding the base class does.
        inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
    }

    @Override
    public void onSubmit() {
        // Quick and account login both stop here until the agreement box is ticked. The same gate
        // guards each third-party button in onClick.
        if (!agreementCheckBox.isChecked()) {
            Toast.makeText(getActivity(), "请同意《服务协议》和《隐私政策》", Toast.LENGTH_LONG).show();
            return;
        }
        submitLogin();
    }

    @Override
    public int getLoginType() {
        return 1;
    }

    @Override
    public void loginComplete(ThirdUserInFo data) {
        // A null result means the third-party flow produced no user, so only the loading indicator
        // is cleared.
        if (data == null) {
            loginUIHelper.dismissLoading();
            return;
        }
        MobclickAgent.onEvent(getActivity(), "plug_login_way", loginWay);
        MobclickAgent.onEvent(getActivity(), "plug_login_success");

        //第三方登录成功后回调
        FragmentActivity activity = getActivity();
        loginUIHelper.showLoading(activity);

        // Platform codes 1 to 5 map to wechat, qq, weibo, facebook and google. Any other value
        // reports nothing.
        if (data.getPlatform() == 1) {
            loginUIHelper.reportLoginWay("wechat");
        } else if (data.getPlatform() == 2) {
            loginUIHelper.reportLoginWay("qq");
        } else if (data.getPlatform() == 3) {
            loginUIHelper.reportLoginWay("weibo");
        } else if (data.getPlatform() == 4) {
            loginUIHelper.reportLoginWay("facebook");
        } else if (data.getPlatform() == 5) {
            loginUIHelper.reportLoginWay("google");
        }

        BindPhoneCallback bindPhoneCallback = new BindPhoneCallback(loginUIHelper, activity, data);

        // The same relative path builds the URL and feeds the signature headers, so both must stay
        // identical.
        String relative = "/auth/user/third";
        String url = ApiHelper.getUrl(relative);

        GetRequest request = new GetRequest<>(url);
        String secret = ApiHelper.getSignKey();
        HttpHeaders header = ApiHelper.getHeaders(secret, request.getMethod().toString(), relative);
        request.headers(header);

        // Platform 3 is sent as "sina" here even though it is reported as "weibo" above. An
        // unknown platform sends no register_type at all.
        if (data.getPlatform() == 2) {
            request.params("register_type", "qq");
        } else if (data.getPlatform() == 1) {
            request.params("register_type", "wechat");
        } else if (data.getPlatform() == 3) {
            request.params("register_type", "sina");
        } else if (data.getPlatform() == 4) {
            request.params("register_type", "facebook");
        } else if (data.getPlatform() == 5) {
            request.params("register_type", "google");
        }

        request.params("open_id", data.getOpenid());

        // visitor_id and product_id are added only when they are non-empty, so empty values never
        // reach the request.
        if (!TextUtils.isEmpty(LtvUtil.Holder.INSTANCE.getVisitorId(activity))) {
            request.params("visitor_id", LtvUtil.Holder.INSTANCE.getVisitorId(activity));
        }
        if (!TextUtils.isEmpty(LtvUtil.Holder.INSTANCE.getProductId(activity))) {
            request.params("product_id", LtvUtil.Holder.INSTANCE.getProductId(activity));
        }
        request.execute(bindPhoneCallback);
    }

    @Override
    public void loginDirect(boolean isDirect) {
        // Called by the tab bar and also from inside this class: GM setup and non-CN regions use
        // it to force account mode. Every call also logs which tab was chosen.
        directLogin = isDirect;
        updateLoginMode();
        if (directLogin) {
            MobclickAgent.onEvent(getActivity(), "plug_login_btn", "点击快捷登录");
        } else {
            MobclickAgent.onEvent(getActivity(), "plug_login_btn", "点击账号登录");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the Facebook and Google helpers, because both sign-in flows
        // return their results through this fragment.
        FacebookLoginHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleLoginHelper.getInstance().onActivityResult(requestCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == passwordToggle) {
            // Flips the inherited passwordVisible flag. updatePasswordVisibility applies it to the
            // password field and its icon.
            passwordVisible = !passwordVisible;
            updatePasswordVisibility();
        } else if (v.getId() == R.id.linghit_login_forgot_btn) {
            hideKeyboard();
            // GM goes straight to email recovery. Everyone else gets a chooser in which index 0 is
            // phone recovery and any other index is email recovery.
            if (msgClick != null && msgClick.isGm()) {  // 邮箱登录方式
                msgClick.goEmailForgot(getActivity());
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.linghit_login_login_tip_title);
                builder.setItems(getResources().getStringArray(R.array.linghit_forgot_pass_array), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {    //手机找回
                                    if (msgClick != null) {
                                        msgClick.goForgot(getActivity());
                                    }
                                } else {    //邮箱找回
                                    if (msgClick != null) {
                                        msgClick.goEmailForgot(getActivity());
                                    }
                                }
                            }
                        });
                builder.show();
            }
        } else if (v == wechatButton) {
            // Each third-party button repeats the agreement gate before its flow starts, so no
            // sign-in begins unticked.
            if (!agreementCheckBox.isChecked()) {
                Toast.makeText(getActivity(), "请同意《服务协议》和《隐私政策》", Toast.LENGTH_LONG).show();
                return;
            }
            loginWechat();
        } else if (v == qqButton) {
            if (!agreementCheckBox.isChecked()) {
                Toast.makeText(getActivity(), "请同意《服务协议》和《隐私政策》", Toast.LENGTH_LONG).show();
                return;
            }
            loginQQ();
        } else if (v == weiboButton) {
            if (!agreementCheckBox.isChecked()) {
                Toast.makeText(getActivity(), "请同意《服务协议》和《隐私政策》", Toast.LENGTH_LONG).show();
                return;
            }
            loginWeibo();
        } else if (v == facebookButton) {
            if (!agreementCheckBox.isChecked()) {
                Toast.makeText(getActivity(), "请同意《服务协议》和《隐私政策》", Toast.LENGTH_LONG).show();
                return;
            }
            loginFacebook();
        } else if (v == googleButton) {
            if (!agreementCheckBox.isChecked()) {
                Toast.makeText(getActivity(), "请同意《服务协议》和《隐私政策》", Toast.LENGTH_LONG).show();
                return;
            }
            loginGoogle();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the exact string "true" enables hiding; the default is "false".
        String hideButton = OnlineData.getInstance().getValue(getActivity(), "login_hide_button", "false");
        if ("true".equals(hideButton)) {
            hideLoginButton = true;
        }

        initTopBar();
        thirdLoginHelper = new ThirdLoginHelper();
        // Runs after initTopBar and after thirdLoginHelper is created, so the click handlers wired
        // here find the helper ready.
        initViews(view);

        MobclickAgent.onEvent(getActivity(), "plug_enter_login");
    }

    public void loginWeibo() {
        loginWay = "微博";
        // Weibo, WeChat and QQ show loading before they start. Facebook and Google do not, and
        // instead pass this fragment to their helper's init.
        loginUIHelper.showLoading(getActivity());
        thirdLoginHelper.loginWeibo(getActivity(), this);
    }

    //微信登录
    public void loginWechat() {
        loginWay = "微信";
        loginUIHelper.showLoading(getActivity());
        thirdLoginHelper.activity = getActivity();
        thirdLoginHelper.login(getActivity(), Wechat.NAME, this);
    }

    public void loginFacebook() {
        // Used only as the analytics value in loginComplete; kept exactly as written.
        loginWay = "fackBook";
        FragmentActivity activity = getActivity();
        thirdLoginHelper.activity = activity;
        FacebookLoginHelper.getInstance().init(this);
        FacebookLoginHelper.getInstance().login(activity);
    }

    public void loginGoogle() {
        loginWay = "google";
        FragmentActivity activity = getActivity();
        thirdLoginHelper.activity = activity;
        GoogleLoginHelper.getInstance().init(activity, this);
        GoogleLoginHelper.getInstance().login(activity);
    }

    //QQ登录
    public void loginQQ() {
        loginWay = "QQ";
        loginUIHelper.showLoading(getActivity());
        thirdLoginHelper.activity = getActivity();
        thirdLoginHelper.login(getActivity(), QQ.NAME, this);
    }

    /**
     * 登录提交
     */
    public void submitLogin() {
        String pass;
        String phone;
        if (!directLogin) {
            pass = EditTextHelper.getText(passwordEdit);
            phone = getPhone();
            if (phone.contains("@") && phone.contains(".")) {
                phone = getEmail();
            }
        } else {
            // In quick mode, the value sent as the password is the phoneQuickEdit text.
            pass = EditTextHelper.getText(phoneQuickEdit);
            phone = getPhone();
        }
        loginUIHelper.login(getActivity(), phone, pass, isCnPhone(), directLogin);
    }

    /**
     * 根据不同登录方式显示
     */
    public void updateLoginMode() {
        if (!directLogin) {
            accountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            accountEdit.setHint(R.string.linghit_login_hint_phone2);

            quickCheckLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
            quickNumberLayout.setVisibility(View.GONE);
            passwordEdit.setHint(R.string.linghit_login_hint_password_1);
            // Each mode switch clears the field it shows: the password in account mode and
            // phoneQuickEdit in quick mode.
            passwordEdit.setText("");

            updatePasswordVisibility();
        } else {
            accountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            accountEdit.setHint(R.string.linghit_login_hint_phone);

            // The quick-check row appears only in quick mode and only when quickLoginEnabled is
            // true.
            if (quickLoginEnabled) {
                quickCheckLayout.setVisibility(View.VISIBLE);
            } else {
                quickCheckLayout.setVisibility(View.GONE);
            }
            passwordLayout.setVisibility(View.GONE);
            quickNumberLayout.setVisibility(View.VISIBLE);
            phoneQuickEdit.setHint(R.string.linghit_login_hint_quick_number);
            phoneQuickEdit.setText("");

            updatePasswordVisibility();
        }
    }

    public void updatePasswordVisibility() {
        LoginUtils.togglePasswordVisible(passwordEdit, passwordToggle, passwordVisible);
    }

    public void initTopBar() {
        // When hidden, the button gets empty text, and its click handler also returns right after
        // logging.
        String buttonText = hideLoginButton ? "" : getString(R.string.linghit_login_login_regist_text);
        getTopBar().setTextButtons(buttonText,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getActivity(), "plug_login_btn", "点击注册");
                        if (hideLoginButton) return;
                        //注册
                        if (msgClick != null) {
                            msgClick.goRegist(getActivity());
                        }
                        // Finishes this activity after asking msgClick to open registration, so
                        // the login screen does not stay behind it.
                        getActivity().finish();
                    }
                },
                getString(R.string.linghit_login_login_skip_text2),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getActivity(), "plug_login_btn", "点击关闭");
                        if (msgClick != null) {
                            // Close opens the app's main screen, then reports the skip, then
                            // finishes this activity.
                            msgClick.goAppMain(getActivity());  //进入应用的主页
                            msgClick.clickSkip(getActivity());
                        }
                        getActivity().finish();
                    }
                }
        );
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.linghit_login_frag, container, false);
    }

    public final void handleRegionCode(String regionCode) {
        // Any code other than "CN", ignoring case, forces account-only mode. That includes null,
        // because "CN".equalsIgnoreCase(null) is false.
        if (!"CN".equalsIgnoreCase(regionCode)) {
            //处理方式就是干掉登录方式切换，只显示邮箱登录
            loginDirect(false);
            loginTabLayout.hide();
        }
    }

}
