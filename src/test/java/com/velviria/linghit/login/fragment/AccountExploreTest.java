package com.velviria.linghit.login.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velviria.belrera.TestSupport;
import com.velviria.linghit.login.R;
import com.velviria.linghit.login.core.LoginMsgHandler;
import com.velviria.linghit.login.ui.LoginDisplayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import login.util.LoginUtils;
import stubs.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountExploreTest {
    ApiServer server;
    Application app;

    @Before public void up() { server = new ApiServer().startAndInstall(); app = RuntimeEnvironment.getApplication(); LoginMsgHandler.getInstance().clearLoginData(app); }
    @After public void down() { server.stop(); }

    static void shot(Activity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/account-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }

    Activity next() {
        Intent i = shadowOf(app).getNextStartedActivity();
        System.out.println("started " + i + " frag " + i.getStringExtra(LoginDisplayActivity.EXTRA_FRAGMENT));
        return Robolectric.buildActivity(LoginDisplayActivity.class, i).setup().get();
    }

    String login(String account, String pw) throws Exception {
        return TestSupport.logIn(server, account);
    }

    void type(Activity a, int id, String s) { ((EditText) a.findViewById(id)).setText(s); }
    void type(View v, int id, String s) { ((EditText) v.findViewById(id)).setText(s); }
    void click(Activity a, int id) { a.findViewById(id).performClick(); }
    String toast() { return ShadowToast.getTextOfLatestToast(); }

    @org.junit.Ignore @Test public void forget() throws Exception {
        String id = login("13800000002", "abc123");
        LoginMsgHandler.getInstance().msgClick.goForgot(app);
        Activity a = next();
        shot(a, "forget");
        type(a, R.id.linghit_login_phone_number_et, "13800000002");
        click(a, R.id.linghit_login_virfy_number_btn);
        TestSupport.await(() -> server.verificationCode("13800000002") != null);
        System.out.println("toast " + toast() + " btn " + ((TextView) a.findViewById(R.id.linghit_login_virfy_number_btn)).getText());
        type(a, R.id.linghit_login_virfy_number_et, server.verificationCode("13800000002"));
        type(a.findViewById(R.id.linghit_login_password_layout1), R.id.linghit_login_password_et, "new123");
        type(a.findViewById(R.id.linghit_login_password_layout2), R.id.linghit_login_password_et, "new124");
        click(a, R.id.linghit_login_confirm_btn);
        System.out.println("mismatch toast " + toast() + " forget reqs " + server.requestCount("/auth/user/password/forget"));
        type(a.findViewById(R.id.linghit_login_password_layout2), R.id.linghit_login_password_et, "new123");
        click(a, R.id.linghit_login_confirm_btn);
        TestSupport.await(a::isFinishing);
        System.out.println("toast " + toast() + " logged " + LoginMsgHandler.getInstance().isLoggedIn() + " req " + server.requests("/auth/user/password/forget"));
    }

    @org.junit.Ignore @Test public void emailForget() throws Exception {
        server.createUser("a@example.com", "abc123");
        LoginMsgHandler.getInstance().msgClick.goEmailForgot(app);
        Activity a = next();
        type(a, R.id.linghit_login_phone_number_et, "a@example.com");
        click(a, R.id.linghit_login_virfy_number_btn);
        TestSupport.await(() -> ShadowToast.showedToast("验证码已发送"));
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("toast " + toast() + " btn " + ((TextView) a.findViewById(R.id.linghit_login_virfy_number_btn)).getText());
        shot(a, "emailforget");
        type(a, R.id.linghit_login_virfy_number_et, "000000");
        type(a, R.id.linghit_login_password_et, "new123");
        click(a, R.id.linghit_login_password_iv);
        System.out.println("input type " + ((EditText) a.findViewById(R.id.linghit_login_password_et)).getInputType());
        click(a, R.id.linghit_login_confirm_btn);
        TestSupport.await(() -> ShadowToast.shownToastCount() >= 3);
        System.out.println("wrong code toasts " + shadowOf(app).getShownToasts().size() + " latest " + toast());
        System.out.println("  showed server msg " + ShadowToast.showedToast("验证码错误"));
        type(a, R.id.linghit_login_virfy_number_et, server.verificationCode("a@example.com"));
        click(a, R.id.linghit_login_confirm_btn);
        TestSupport.await(() -> ShadowToast.showedToast("密码找回成功，请用新密码登录"));
        System.out.println("toast " + toast());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("finishing " + a.isFinishing());
    }

    @org.junit.Ignore @Test public void modified() throws Exception {
        login("13800000003", "abc123");
        LoginMsgHandler.getInstance().msgClick.goModified(app);
        Activity a = next();
        shot(a, "modified");
        System.out.println("tv " + ((TextView) a.findViewById(R.id.tv_phone)).getText() + " phone vis " + a.findViewById(R.id.linghit_login_phone_layout).getVisibility());
        click(a, R.id.linghit_login_virfy_number_btn);
        TestSupport.await(() -> server.verificationCode("13800000003") != null);
        type(a, R.id.linghit_login_virfy_number_et, server.verificationCode("13800000003"));
        type(a.findViewById(R.id.linghit_login_password_layout2), R.id.linghit_login_password_et, "new123");
        type(a.findViewById(R.id.linghit_login_password_layout3), R.id.linghit_login_password_et, "new123");
        click(a, R.id.linghit_login_confirm_btn);
        TestSupport.await(a::isFinishing);
        System.out.println("toast " + toast() + " req " + server.requests("/auth/user/password/reset"));
    }

    @org.junit.Ignore @Test public void bindEmail() throws Exception {
        login("13800000004", "abc123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginMsgHandler.getInstance().msgClick.goBindEmail(host);
        Intent i = shadowOf(host).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(LoginDisplayActivity.class, i).setup().get();
        shot(a, "bindemail");
        type(a, R.id.linghit_login_phone_number_et, "b@example.com");
        click(a, R.id.linghit_login_virfy_number_btn);
        TestSupport.await(() -> server.verificationCode("b@example.com") != null);
        type(a, R.id.linghit_login_virfy_number_et, server.verificationCode("b@example.com"));
        click(a, R.id.linghit_login_confirm_btn);
        TestSupport.await(() -> ShadowToast.showedToast("邮箱绑定成功"));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("toast " + toast() + " finishing " + a.isFinishing() + " result " + shadowOf(a).getResultCode() + " server " + server.userInfoJson(server.userIdFor("13800000004")));
    }

    @org.junit.Ignore @Test public void profile() throws Exception {
        String id = login("13800000005", "abc123");
        LoginMsgHandler.getInstance().msgClick.goProfile(app, true);
        Activity a = next();
        shot(a, "profile");
        click(a, R.id.linghit_profile_avatar_layout);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(d).clickOnItem(0);
        System.out.println("perm asked " + shadowOf(a).getLastRequestedPermission());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest pr = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(pr.requestCode, pr.requestedPermissions, new int[]{-1});
        System.out.println("denied toast " + toast());
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        click(a, R.id.linghit_profile_avatar_layout);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        System.out.println("camera " + r.intent + " code " + r.requestCode);
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
        TestSupport.await(() -> LoginMsgHandler.getInstance().userInfo.getAvatar().length() > 0);
        System.out.println("avatar " + LoginMsgHandler.getInstance().userInfo.getAvatar());
        ((EditText) a.findViewById(R.id.linghit_profile_nick_name_et)).setText("Neo");
        click(a, R.id.linghit_profile_save_btn);
        TestSupport.await(a::isFinishing);
        System.out.println("toast " + toast() + " server " + server.userInfoJson(id));
        shot(a, "profile2");
    }

    @org.junit.Ignore @Test public void quick() throws Exception {
        LoginMsgHandler.getInstance().msgClick.goLogin(app);
        Activity a = next();
        TestSupport.await(() -> !((TextView) a.findViewById(R.id.linghit_quick_login_status_tv)).getText().toString().startsWith("正在"));
        System.out.println("status " + ((TextView) a.findViewById(R.id.linghit_quick_login_status_tv)).getText() + " btn enabled " + a.findViewById(R.id.linghit_quick_login_btn).isEnabled());
        shot(a, "quick");
        click(a, R.id.linghit_quick_login_other_btn);
        System.out.println("toast " + toast() + " finishing " + a.isFinishing());
        click(a, R.id.linghit_quick_login_checkbox);
        click(a, R.id.linghit_quick_login_other_btn);
        Intent i = shadowOf(a).getNextStartedActivity();
        System.out.println("other " + i.getStringExtra(LoginDisplayActivity.EXTRA_FRAGMENT) + " finishing " + a.isFinishing());
    }

    @org.junit.Ignore @Test public void wechat() throws Exception {
        Map<String, Object> u = new HashMap<>();
        u.put("userID", "wx-open-1"); u.put("nickname", "WxUser"); u.put("unionid", "union-1"); u.put("gender", "m");
        ShareSDK.signedInUsers.put(Wechat.NAME, u);
        try {
            LoginMsgHandler.getInstance().msgClick.goOldLogin(app);
            Activity a = next();
            TestSupport.await(() -> server.requestCount("/v3/position.json") == 1);
            click(a, R.id.linghit_quick_checkbox);
            click(a, R.id.linghit_login_other_wx_btn);
            TestSupport.await(() -> server.requestCount("/auth/user/third") == 1);
            ShadowLooper.idleMainLooper();
            Intent i = shadowOf(a).getNextStartedActivity();
            System.out.println("bind started " + i + " toast " + toast() + " finishing " + a.isFinishing());
            Activity b = Robolectric.buildActivity(LoginDisplayActivity.class, i).setup().get();
            shot(b, "bindphone");
            type(b, R.id.linghit_login_phone_number_et, "13800000006");
            click(b, R.id.linghit_login_virfy_number_btn);
            TestSupport.await(() -> server.verificationCode("13800000006") != null);
            type(b, R.id.linghit_login_virfy_number_et, server.verificationCode("13800000006"));
            click(b, R.id.linghit_login_confirm_btn);
            TestSupport.await(b::isFinishing);
            System.out.println("logged " + LoginMsgHandler.getInstance().isLoggedIn() + " " + server.requests("/auth/user/third"));
        } finally {
            ShareSDK.signedInUsers.clear();
        }
    }

    Activity openOld() {
        LoginMsgHandler.getInstance().msgClick.goOldLogin(app);
        Activity a = next();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        click(a, R.id.linghit_quick_checkbox);
        return a;
    }

    android.app.ProgressDialog loading(Activity a) {
        Object f = ((LoginDisplayActivity) a).getSupportFragmentManager().findFragmentById(R.id.linghit_login_container);
        return ((LoginCommonFragment) f).loginUIHelper.progressDialog;
    }

    @org.junit.Ignore @Test public void qqCancelAndWeiboError() throws Exception {
        shadowOf(app.getPackageManager()).installPackage(pkg("com.tencent.mobileqq"));
        Activity a = openOld();
        click(a, R.id.linghit_login_other_qq_btn);
        System.out.println("qq loading showing " + loading(a).isShowing());
        TestSupport.await(() -> !loading(a).isShowing());
        System.out.println("qq after: third reqs " + server.requestCount("/auth/user/third"));
        click(a, R.id.linghit_login_other_weibo_btn);
        TestSupport.await(() -> !loading(a).isShowing());
        System.out.println("weibo after: third reqs " + server.requestCount("/auth/user/third") + " vis " + a.findViewById(R.id.linghit_login_other_weibo_btn).getVisibility());
    }

    static android.content.pm.PackageInfo pkg(String name) {
        android.content.pm.PackageInfo p = new android.content.pm.PackageInfo(); p.packageName = name; return p;
    }

    @Test public void boundWechatDeletedQq() throws Exception {
        String id = TestSupport.logIn(server, "13800000007");
        LoginMsgHandler.getInstance().clearLoginData(app);
        server.bindThird(id, "wechat", "wx-9");
        Map<String, Object> u = new HashMap<>();
        u.put("userID", "wx-9"); u.put("unionid", "un-9");
        ShareSDK.signedInUsers.put(Wechat.NAME, u);
        Map<String, Object> q = new HashMap<>();
        q.put("userID", "qq-9");
        ShareSDK.signedInUsers.put(cn.sharesdk.tencent.qq.QQ.NAME, q);
        try {
            Activity a = openOld();
            click(a, R.id.linghit_login_other_wx_btn);
            TestSupport.await(a::isFinishing);
            System.out.println("wx logged " + LoginMsgHandler.getInstance().isLoggedIn() + " next " + shadowOf(a).getNextStartedActivity());
            String id2 = TestSupport.logIn(server, "13800000008");
            LoginMsgHandler.getInstance().clearLoginData(app);
            server.bindThird(id2, "qq", "qq-9");
            server.deleteUser(id2);
            server.clearRequests();
            Activity b = openOld();
            click(b, R.id.linghit_login_other_qq_btn);
            TestSupport.await(() -> server.requestCount("/auth/user/third") == 1);
            TestSupport.await(() -> !loading(b).isShowing());
            Intent i = shadowOf(b).getNextStartedActivity();
            System.out.println("qq deleted next " + (i == null ? null : i.getStringExtra(LoginDisplayActivity.EXTRA_FRAGMENT)) + " finishing " + b.isFinishing());
        } finally {
            ShareSDK.signedInUsers.clear();
        }
    }

    @Test public void facebookAndGoogle() throws Exception {
        com.facebook.login.LoginManager.signedInToken = new com.facebook.AccessToken("fbtok", "fb-1", new java.util.Date(System.currentTimeMillis() + 3600000));
        com.facebook.GraphRequest.profiles.put("fb-1", new org.json.JSONObject("{\"id\":\"fb-1\",\"name\":\"Fb User\",\"email\":\"fb@example.com\"}"));
        try {
            Activity a = openOld();
            System.out.println("fb vis " + a.findViewById(R.id.linghit_login_other_facebook_btn).getVisibility() + " google vis " + a.findViewById(R.id.linghit_login_other_google_btn).getVisibility());
            click(a, R.id.linghit_login_other_facebook_btn);
            TestSupport.await(a::isFinishing);
            System.out.println("fb logged " + LoginMsgHandler.getInstance().isLoggedIn() + " reqs " + server.requests("/auth/user/third") + " user " + server.userInfoJson(server.userIdFor("fb@example.com")));
        } finally {
            com.facebook.login.LoginManager.signedInToken = null;
            com.facebook.AccessToken.setCurrentAccessToken(null);
            com.facebook.GraphRequest.profiles.clear();
        }
        LoginMsgHandler.getInstance().clearLoginData(app);
        server.clearRequests();
        Activity g = openOld();
        click(g, R.id.linghit_login_other_google_btn);
        org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(g).getNextStartedActivityForResult();
        System.out.println("google started " + r.intent + " code " + r.requestCode);
        shadowOf(g).receiveResult(r.intent, Activity.RESULT_CANCELED, new Intent());
        ShadowLooper.idleMainLooper();
        System.out.println("google cancel third reqs " + server.requestCount("/auth/user/third") + " loading " + loading(g));
        click(g, R.id.linghit_login_other_google_btn);
        r = shadowOf(g).getNextStartedActivityForResult();
        Intent ok = new Intent();
        ok.putExtra("googleSignInAccount", com.google.android.gms.auth.api.signin.GoogleSignInAccount.zaa("{\"id\":\"g-1\",\"displayName\":\"G User\",\"expirationTime\":\"9999999999\",\"obfuscatedIdentifier\":\"x\",\"grantedScopes\":[]}"));
        ok.putExtra("googleSignInStatus", com.google.android.gms.common.api.Status.RESULT_SUCCESS);
        shadowOf(g).receiveResult(r.intent, Activity.RESULT_OK, ok);
        ShadowLooper.idleMainLooper();
        TestSupport.await(() -> server.requestCount("/auth/user/third") == 1);
        TestSupport.await(g::isFinishing);
        Intent i = shadowOf(g).getNextStartedActivity();
        System.out.println("google next " + i.getStringExtra(LoginDisplayActivity.EXTRA_FRAGMENT) + " args " + i.getBundleExtra(LoginDisplayActivity.EXTRA_ARGUMENTS) + " req " + server.requests("/auth/user/third"));
        Activity b = Robolectric.buildActivity(LoginDisplayActivity.class, i).setup().get();
        type(b, R.id.linghit_login_phone_number_et, "g@example.com");
        click(b, R.id.linghit_login_virfy_number_btn);
        TestSupport.await(() -> server.verificationCode("g@example.com") != null);
        type(b, R.id.linghit_login_virfy_number_et, server.verificationCode("g@example.com"));
        click(b, R.id.linghit_login_confirm_btn);
        TestSupport.await(b::isFinishing);
        System.out.println("google logged " + LoginMsgHandler.getInstance().isLoggedIn() + " next " + shadowOf(app).getNextStartedActivity());
    }
}
