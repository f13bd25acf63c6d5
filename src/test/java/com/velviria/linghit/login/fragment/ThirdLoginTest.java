/*
 * Robolectric tests of third-party sign-in through the login screen and of the one-key login
 * controller. Before clicking a platform button, a test places a signed-in user in static hooks:
 * ShareSDK.signedInUsers, LoginManager.signedInToken or GraphRequest.profiles. It then follows the
 * started intents to the bind or error screen, checking the /auth/user/third requests the server
 * recorded and the resulting session. setUp resets the static AuthState and controller, and
 * tearDown empties the hooks and LoginUtils' timer, so no test sees another's state. The last two
 * tests call AuthController directly and record each step's result codes through Results
 * listeners.
 */
package com.velviria.linghit.login.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.velviria.belrera.AppLoginMsgClick;
import com.velviria.belrera.TestSupport;
import com.velviria.linghit.login.R;
import com.velviria.linghit.login.core.ILoginMsgClick;
import com.velviria.linghit.login.core.LoginMsgHandler;
import com.velviria.linghit.login.ui.LoginDisplayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.auth.callback.AuthController;
import app.auth.callback.InitStatusNotifier;
import app.auth.core.AuthState;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import login.util.LoginUtils;
import stubs.server.ApiServer;

/** WeChat / QQ / Weibo, Facebook and Google login, phone or email binding, one-key login. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    /**
     * Fresh per test; the /auth/user/third calls it records show what each sign-in sent.
     */
    private ApiServer server;
    private Application app;
    private ILoginMsgClick msgClick;

    @Before
    public void setUp() {
        server = new ApiServer().startAndInstall();
        app = RuntimeEnvironment.getApplication();
        LoginMsgHandler.getInstance().clearLoginData(app);
        msgClick = LoginMsgHandler.getInstance().msgClick;
        // The one-key state is process-wide: every test starts before any init.
        AuthController.instance = null;
        AuthState.initState.set(-1);
        AuthState.oneKeyLogin = false;
        // All six flags cleared so no step sees a busy init or a pending retry or failure left by
        // an earlier test.
        for (AtomicBoolean flag : new AtomicBoolean[]{
                AuthState.initBusy, AuthState.preInitBusy, AuthState.preInitRetry, AuthState.loginRetry,
                AuthState.switchRetry, AuthState.loginFailed}) {
            flag.set(false);
        }
    }

    @After
    public void tearDown() {
        // Static hooks outlive a test, so they are emptied here for the next one.
        ShareSDK.signedInUsers.clear();
        LoginManager.signedInToken = null;
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.profiles.clear();
        // openLoginAuth can leave LoginUtils.timer running, as
        // eachStepsFailureGoesToItsOwnListenerByProcessName shows.
        LoginUtils.cancelTimer();
        server.stop();
    }

    private static Activity started(Activity from) {
        // Same lookup as in AccountTest: the application for screens opened with the app context,
        // otherwise the given activity.
        Intent next = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(LoginDisplayActivity.class, next).setup().get();
    }

    private static String fragmentOf(Intent intent) {
        // The display activity names the fragment it hosts in this extra, so tests compare it with
        // a fragment class name.
        return intent.getStringExtra(LoginDisplayActivity.EXTRA_FRAGMENT);
    }

    /** LoginFragment after its region lookup, with the agreement ticked. */
    private Activity loginScreen() {
        msgClick.goOldLogin(app);
        Activity screen = started(null);
        // The dialog may never appear or may already be hidden; the condition accepts both.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // The agreement box is ticked once here for every platform button the tests click.
        screen.findViewById(R.id.linghit_quick_checkbox).performClick();
        return screen;
    }

    private static ProgressDialog loading(Activity screen) {
        // Reaches into the hosted fragment for its progress dialog, which stays null until the
        // first loading shows.
        LoginCommonFragment fragment = (LoginCommonFragment) ((LoginDisplayActivity) screen)
                .getSupportFragmentManager().findFragmentById(R.id.linghit_login_container);
        return fragment.loginUIHelper.progressDialog;
    }

    /**
     * Keyed by the platform name; the union id is derived from the open id so an assertion can
     * check it, for example wx-1 gives union-wx-1.
     */
    private static void signIn(String platform, String openId) {
        Map<String, Object> user = new HashMap<>();
        user.put("userID", openId);
        user.put("nickname", "Third User");
        user.put("unionid", "union-" + openId);
        ShareSDK.signedInUsers.put(platform, user);
    }

    /** Types the account, asks for its code, waits for it, types it and submits. */
    private void bindWithCode(Activity screen, String account) {
        ((EditText) screen.findViewById(R.id.linghit_login_phone_number_et)).setText(account);
        // The code round trip matches AccountTest.enterCode, with submit added at the end.
        screen.findViewById(R.id.linghit_login_virfy_number_btn).performClick();
        TestSupport.await(() -> ShadowToast.showedToast(screen.getString(R.string.linghit_login_code_sent)));
        ((EditText) screen.findViewById(R.id.linghit_login_virfy_number_et)).setText(server.verificationCode(account));
        screen.findViewById(R.id.linghit_login_confirm_btn).performClick();
    }

    @Test
    public void wechatNewAccountBindsAPhoneAndLogsIn() {
        signIn(Wechat.NAME, "wx-1");
        Activity login = loginScreen();
        login.findViewById(R.id.linghit_login_other_wx_btn).performClick();
        // The login screen closes and starts the bind screen for the new account.
        TestSupport.await(login::isFinishing);
        Intent bind = shadowOf(login).getNextStartedActivity();
        assertEquals(BingPhoneFragment.class.getName(), fragmentOf(bind));
        // The arguments bundle selects phone binding for a WeChat account.
        assertEquals("phone", bind.getBundleExtra(LoginDisplayActivity.EXTRA_ARGUMENTS).getString("type"));

        Activity bindScreen = Robolectric.buildActivity(LoginDisplayActivity.class, bind).setup().get();
        bindWithCode(bindScreen, "13800000006");

        TestSupport.await(bindScreen::isFinishing);
        assertTrue(LoginMsgHandler.getInstance().isLoggedIn());
        // Index 1 is the second third-login call, made when binding; the WeChat button made the
        // first.
        assertEquals("union-wx-1", server.requests("/auth/user/third").get(1).param("union_id"));
        // The new account's profile is incomplete: the profile page follows.
        assertEquals(ProfileFragment.class.getName(), fragmentOf(shadowOf(bindScreen).getNextStartedActivity()));
    }

    @Test
    public void bindCallbackLogsInABoundAccountAndSendsADeletedOneToItsPage() throws Exception {
        // Both users are created through a real login, and the session is cleared afterwards so
        // the screen opens logged out.
        String bound = TestSupport.logIn(server, "13800000007");
        String deleted = TestSupport.logIn(server, "13800000008");
        LoginMsgHandler.getInstance().clearLoginData(app);
        server.bindThird(bound, "wechat", "wx-2");
        server.bindThird(deleted, "qq", "qq-2");
        // The deleted user is the one bound to QQ, so the QQ click reaches the deleted-account
        // page.
        server.deleteUser(deleted);
        signIn(Wechat.NAME, "wx-2");
        signIn(QQ.NAME, "qq-2");

        Activity login = loginScreen();
        login.findViewById(R.id.linghit_login_other_qq_btn).performClick();
        // Waits for the QQ lookup to end: loading hidden and exactly one third-login request.
        TestSupport.await(() -> !loading(login).isShowing() && server.requestCount("/auth/user/third") == 1);
        assertEquals(SendErrorFragment.class.getName(), fragmentOf(shadowOf(login).getNextStartedActivity()));
        // The login screen stays open under the error page, so WeChat can be tried next.
        assertFalse(login.isFinishing());

        login.findViewById(R.id.linghit_login_other_wx_btn).performClick();
        TestSupport.await(login::isFinishing);
        // The WeChat user was bound to the first account, which is now the session.
        assertEquals(bound, LoginMsgHandler.getInstance().getUserId());
    }

    @Test
    public void cancelOrErrorOfASignInClosesTheLoadingAndAsksNothing() {
        PackageInfo qqApp = new PackageInfo();
        qqApp.packageName = "com.tencent.mobileqq";
        // With a package of that name installed, the QQ button goes ahead to the sign-in.
        shadowOf(app.getPackageManager()).installPackage(qqApp);
        Activity login = loginScreen();
        // QQ is installed and the user backs out of it; Weibo and Facebook are not installed.
        for (int button : new int[]{R.id.linghit_login_other_qq_btn, R.id.linghit_login_other_weibo_btn,
                R.id.linghit_login_other_facebook_btn}) {
            login.findViewById(button).performClick();
            // The null check covers a click before the first loading dialog exists.
            TestSupport.await(() -> loading(login) != null && !loading(login).isShowing());
        }
        // None of the three buttons sent a third-login request.
        assertEquals(0, server.requestCount("/auth/user/third"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void weiboButtonFollowsTheWeiboSwitchNotTheQqOne() {
        // Only the Weibo switch is turned off; QQ stays on its default.
        LoginMsgHandler.getInstance().msgClick = new AppLoginMsgClick(app) {
            @Override
            public boolean enableWeiboLogin(Context context) {
                return false;
            }
        };
        try {
            Activity login = loginScreen();
            assertEquals(View.VISIBLE, login.findViewById(R.id.linghit_login_other_qq_btn).getVisibility());
            assertEquals(View.GONE, login.findViewById(R.id.linghit_login_other_weibo_btn).getVisibility());
        } finally {
            // Restored in finally because the handler is a process-wide singleton that later tests
            // rely on.
            LoginMsgHandler.getInstance().msgClick = msgClick;
        }
    }

    @Test
    public void facebookProfileWithAnEmailLogsInWithoutBinding() throws Exception {
        // The token expires an hour (3600000 ms) from now, so it is still valid.
        LoginManager.signedInToken = new AccessToken("fb-token", "fb-1", new Date(System.currentTimeMillis() + 3600000L));
        // Returned for fb-1, this profile carries an email, so no bind screen follows.
        GraphRequest.profiles.put("fb-1", new JSONObject("{\"id\":\"fb-1\",\"name\":\"Fb User\",\"email\":\"fb@example.com\"}"));
        Activity login = loginScreen();
        login.findViewById(R.id.linghit_login_other_facebook_btn).performClick();

        TestSupport.await(login::isFinishing);
        assertEquals("facebook", server.requests("/auth/user/third").get(0).param("register_type"));
        // The second call carries the profile's email, and the session belongs to the user stored
        // under it.
        assertEquals("fb@example.com", server.requests("/auth/user/third").get(1).param("email"));
        assertEquals(server.userIdFor("fb@example.com"), LoginMsgHandler.getInstance().getUserId());
    }

    @Test
    public void googleResultIsForwardedAndAnAccountWithoutEmailBindsOne() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.linghit_login_other_google_btn).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // The sign-in is started for a result with request code 9001.
        assertEquals(9001, signIn.requestCode);
        // The account JSON has no email, which is why the bind screen below asks for one.
        Intent result = new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.zaa("{\"id\":\"g-1\",\"displayName\":\"G User\","
                        + "\"expirationTime\":\"9999999999\",\"obfuscatedIdentifier\":\"g\",\"grantedScopes\":[]}"))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // Delivers the result to the login screen through onActivityResult, as a finished sign-in
        // would.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, result);

        TestSupport.await(login::isFinishing);
        assertEquals("google", server.requests("/auth/user/third").get(0).param("register_type"));
        Intent bind = shadowOf(login).getNextStartedActivity();
        // Email binding is chosen, where WeChat chose phone.
        assertEquals("email", bind.getBundleExtra(LoginDisplayActivity.EXTRA_ARGUMENTS).getString("type"));
        Activity bindScreen = Robolectric.buildActivity(LoginDisplayActivity.class, bind).setup().get();
        bindWithCode(bindScreen, "g@example.com");

        TestSupport.await(bindScreen::isFinishing);
        assertEquals(server.userIdFor("g@example.com"), LoginMsgHandler.getInstance().getUserId());
    }

    @Test
    public void oneKeyScreenTellsThereIsNoNumberAndOffersTheOtherLogin() {
        // goLogin opens the one-key screen, unlike goOldLogin.
        msgClick.goLogin(app);
        Activity screen = started(null);
        TextView status = screen.findViewById(R.id.linghit_quick_login_status_tv);
        // Waits until the number check finishes and the status leaves the checking text.
        TestSupport.await(() -> !status.getText().toString().equals(screen.getString(R.string.linghit_quick_login_checking_text)));
        assertEquals("未检测到SIM卡或移动网络，无法使用一键登录", status.getText().toString());
        // With no number found the one-key button stays disabled.
        assertFalse(screen.findViewById(R.id.linghit_quick_login_btn).isEnabled());

        screen.findViewById(R.id.linghit_quick_login_other_btn).performClick();
        // Without the agreement box ticked, the other-login button only shows a hint and the
        // screen stays.
        assertEquals(screen.getString(R.string.linghit_quick_login_agree_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.linghit_quick_login_checkbox).performClick();
        screen.findViewById(R.id.linghit_quick_login_other_btn).performClick();
        // Once ticked, it opens the password login screen and closes itself.
        assertEquals(LoginFragment.class.getName(), fragmentOf(shadowOf(screen).getNextStartedActivity()));
        assertTrue(screen.isFinishing());

        msgClick.goLogin(app);
        Activity again = started(null);
        again.findViewById(R.id.linghit_quick_login_close_btn).performClick();
        assertTrue(again.isFinishing());
    }

    /** Records what a one-key step hands its listener. */
    private static final class Results implements AuthController.ResultListener {
        /**
         * Synchronised so a callback can add to it while await reads it from the test thread.
         */
        final List<Integer> codes = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onResult(int code, String result) {
            codes.add(code);
        }
    }

    @Test
    public void initFailureAnswersTheFirstWaitingStepAndTheInitListenerOnce() {
        List<Integer> initStatus = new ArrayList<>();
        AuthController controller = AuthController.getInstance();
        // Steps queued before init ends are answered from init's outcome.
        controller.init(app, "app-id", (code, message) -> initStatus.add(code));
        Results phoneInfo = new Results();
        Results number = new Results();
        controller.getPhoneInfo(phoneInfo);
        controller.verifyNumber(number);

        // initBusy clears when init has finished, successful or not.
        TestSupport.await(() -> !AuthState.initBusy.get());
        assertEquals(Collections.singletonList(1023), initStatus);
        assertEquals(Collections.singletonList(1023), phoneInfo.codes);
        // Only the first waiting step (pre-fetch before number check) is answered.
        assertTrue(number.codes.isEmpty());
        // The failed init leaves switchRetry set.
        assertTrue(AuthState.switchRetry.get());

        // A later status for the same controller is not passed to the init listener again, so it
        // still holds one code.
        new InitStatusNotifier(controller, 1000, "again").run();
        assertEquals(1, initStatus.size());
    }

    @Test
    public void eachStepsFailureGoesToItsOwnListenerByProcessName() {
        AuthController controller = AuthController.getInstance();
        // No init listener; this test watches only the step listeners.
        controller.init(app, "app-id", null);
        TestSupport.await(() -> !AuthState.initBusy.get());
        // The SDK reports a finished init (process 0): later steps run at once.
        controller.initCallback.a(1000, 0, "ok", "CMCC", false, 0L, 0L);
        Results phoneInfo = new Results();
        Results authPage = new Results();
        Results oneKey = new Results();
        Results number = new Results();

        controller.getPhoneInfo(phoneInfo);
        // A pre-fetch is running: the auth page waits for it behind the timer cancelTimer stops.
        controller.openLoginAuth(authPage);
        // Creating the timer shows the auth page is queued behind the pre-fetch.
        assertNotNull(LoginUtils.timer);
        TestSupport.await(() -> phoneInfo.codes.size() == 1 && authPage.codes.size() == 1);
        // cancelTimer stops it and clears the field to null.
        LoginUtils.cancelTimer();
        assertNull(LoginUtils.timer);

        controller.oneKeyLogin(oneKey);
        controller.verifyNumber(number);
        // Each later step also gets exactly one answer, in its own listener.
        TestSupport.await(() -> oneKey.codes.size() == 1 && number.codes.size() == 1);
        // A login failure outside one-key mode is the auth page's; 1031 skips the failed flag.
        controller.loginCallback.a(1031, "CMCC", "busy", 3, "1031", "", 0L, 0L, 0L);
        // Index 1 because the auth page got its first code while it waited above.
        assertEquals(Integer.valueOf(1031), authPage.codes.get(1));
        assertFalse(AuthState.loginFailed.get());
        // The other three listeners still hold one code each, so the login callback went only to
        // the auth page.
        assertEquals(1, phoneInfo.codes.size());
        assertEquals(1, oneKey.codes.size());
        assertEquals(1, number.codes.size());
    }
}
