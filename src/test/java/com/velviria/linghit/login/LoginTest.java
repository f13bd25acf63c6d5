/*
 * Robolectric tests for the login module drive LoginDisplayActivity pages against a local
 * ApiServer and check the LoginMsgHandler singleton, broadcasts and started intents. Stored login
 * data is cleared both before and after each test, so every test starts logged out. open launches
 * a page for a given fragment class and waits until the region-lookup dialog has closed; the tests
 * then type into fields, click, await server request counts and read the handler's state. restart
 * drops the singleton and reruns app.onCreate, so any session that survives it must come from
 * persisted storage.
 */
package com.velviria.linghit.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velviria.belrera.TestSupport;
import com.velviria.belrera.activity.MainActivity;
import com.velviria.linghit.login.core.LoginMsgHandler;
import com.velviria.linghit.login.fragment.LoginFragment;
import com.velviria.linghit.login.fragment.RegistFragment;
import com.velviria.linghit.login.fragment.SendErrorFragment;
import com.velviria.linghit.login.http.TokenModel;
import com.velviria.linghit.login.ui.LoginDisplayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import login.util.LoginUtils;
import stubs.server.ApiServer;

/** Login (code and password), registration, the session and its provider, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Eleven digits starting with 1, the same form that validatePhone accepts in the CN case in
     * validationRules.
     */
    private static final String PHONE = "13800000001";

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        server = new ApiServer().startAndInstall();
        app = RuntimeEnvironment.getApplication();
        // Clears any session left by an earlier test so that isLoggedIn starts false.
        LoginMsgHandler.getInstance().clearLoginData(app);
    }

    @After
    public void tearDown() {
        LoginMsgHandler.getInstance().clearLoginData(app);
        server.stop();
    }

    /**
     * The fragment class passed to createIntent decides which page LoginDisplayActivity shows.
     */
    private Activity open(Class<?> page) {
        Activity activity = Robolectric.buildActivity(LoginDisplayActivity.class,
                LoginDisplayActivity.createIntent(app, page, null)).setup().get();
        // The login page waits for its region lookup behind a dialog.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // The wait also passes when no dialog was ever shown.
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Taps "get code" and waits until the server has answered and the countdown runs. */
    private void requestCode(Activity activity, String path, int count) {
        click(activity, R.id.linghit_login_virfy_number_btn);
        awaitCodeSent(activity, path, count);
    }

    private void awaitCodeSent(Activity activity, String path, int count) {
        View button = activity.findViewById(R.id.linghit_login_virfy_number_btn);
        // Both conditions are needed: the request count proves the server was reached, and the
        // disabled button shows that the countdown is running.
        TestSupport.await(() -> server.requestCount(path) == count && !button.isEnabled());
    }

    private Intent nextStarted() {
        // getNextStartedActivity consumes the intent, so a second call returns the following
        // start, or null if there is none.
        return shadowOf(app).getNextStartedActivity();
    }

    /** What the app does at start (BelreraApplication.onCreate) in a new process. */
    private void restart() {
        // With the instance set to null, getInstance builds a new handler, so no in-memory state
        // carries over.
        LoginMsgHandler.instance = null;
        app.onCreate();
    }

    @Test
    public void codeLoginNeedsTheAgreementThenSavesTheUserAndBroadcasts() {
        Activity page = open(LoginFragment.class);
        type(page, R.id.linghit_login_phone_number_et, PHONE);
        requestCode(page, "/auth/sms", 1);
        type(page, R.id.linghit_login_virfy_number_et, server.verificationCode(PHONE));
        click(page, R.id.linghit_login_confirm_btn);
        assertEquals("请同意《服务协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        // Without the agreement checkbox only a toast is shown, and no quick-login request is
        // sent.
        assertEquals(0, server.requestCount("/auth/user/quick"));

        click(page, R.id.linghit_quick_checkbox);
        click(page, R.id.linghit_login_confirm_btn);
        TestSupport.await(page::isFinishing);
        LoginMsgHandler handler = LoginMsgHandler.getInstance();
        assertTrue(handler.isLoggedIn());
        assertEquals(server.userIdFor(PHONE), handler.getUserId());
        assertEquals(PHONE, handler.getPhone());
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("mmc.linghit.login.action", broadcast.getAction());
        // The broadcast's type extra is 1 for a login; logout in
        // sessionIsRestoredAtStartUntilLogout sends 2.
        assertEquals(1, broadcast.getIntExtra("linghit_login_type", 0));
    }

    @Test
    public void fourthCodeAsksForThePictureCodeAndResendsWithIt() {
        Activity page = open(LoginFragment.class);
        type(page, R.id.linghit_login_phone_number_et, PHONE);
        // Three codes are requested, each followed by 61 idle seconds, which lets the countdown
        // end so that the button is enabled again.
        for (int i = 1; i <= 3; i++) {
            requestCode(page, "/auth/sms", i);
            ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        }
        assertTrue(page.findViewById(R.id.linghit_login_virfy_number_btn).isEnabled());

        click(page, R.id.linghit_login_virfy_number_btn);
        // The wait ends once the picture-code request has been made and the latest dialog is no
        // longer the ProgressDialog, that is, once the input dialog is up.
        TestSupport.await(() -> server.requestCount("/auth/verify/code") == 1
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String uuid = server.requests("/auth/verify/code").get(0).param("uuid");
        // Child 1 of the dialog's view is the code input; the code is the one the server issued
        // for that request's uuid.
        ViewGroup box = (ViewGroup) shadowOf((AlertDialog) dialog).getView();
        ((EditText) box.getChildAt(1)).setText(server.pictureCode(uuid));
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();

        // The count of five includes the resend, which is request index 4 and must carry the same
        // uuid.
        awaitCodeSent(page, "/auth/sms", 5);
        assertEquals(uuid, server.requests("/auth/sms").get(4).param("uuid"));
    }

    @Test
    public void regionOtherThanCnForcesAccountLoginAlsoFromTheCache() {
        // The page is opened twice, but only one position lookup is made, so the second open
        // relies on the cached region and must still hide the tab and the code layout.
        server.setRegion("US");
        for (int i = 0; i < 2; i++) {
            Activity page = open(LoginFragment.class);
            assertEquals(View.GONE, page.findViewById(R.id.linghit_login_tab).getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.linghit_login_password_layout).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.linghit_login_virfy_number_layout).getVisibility());
        }
        assertEquals(1, server.requestCount("/v3/position.json"));
    }

    @Test
    public void passwordLoginInTheAccountTab() {
        server.createUser("user@example.com", "abc123");
        Activity page = open(LoginFragment.class);
        // Switches to the account tab, where the same phone field takes an email and the password
        // field is shown.
        click(page, R.id.linghit_login_account_login_layout);
        type(page, R.id.linghit_login_phone_number_et, "user@example.com");
        type(page, R.id.linghit_login_password_et, "abc123");
        click(page, R.id.linghit_quick_checkbox);
        click(page, R.id.linghit_login_confirm_btn);
        TestSupport.await(page::isFinishing);
        assertEquals(server.userIdFor("user@example.com"), LoginMsgHandler.getInstance().getUserId());
        assertEquals("user@example.com", server.requests("/auth/user/password").get(0).param("account"));
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndDeletedAccountOpensTheErrorPage() {
        server.createUser("13900000000", "abc123");
        // createUser returns the handle that deleteUser takes.
        server.deleteUser(server.createUser("13900000001", "abc123"));
        Activity page = open(LoginFragment.class);
        click(page, R.id.linghit_login_account_login_layout);
        click(page, R.id.linghit_quick_checkbox);
        type(page, R.id.linghit_login_phone_number_et, "13900000000");
        type(page, R.id.linghit_login_password_et, "wrong1");
        click(page, R.id.linghit_login_confirm_btn);
        // The toast shows the server's error text, and the page stays open for a retry.
        TestSupport.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        type(page, R.id.linghit_login_phone_number_et, "13900000001");
        type(page, R.id.linghit_login_password_et, "abc123");
        click(page, R.id.linghit_login_confirm_btn);
        // A deleted account starts another LoginDisplayActivity showing SendErrorFragment and
        // leaves the user logged out.
        TestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(SendErrorFragment.class.getName(), nextStarted().getStringExtra(LoginDisplayActivity.EXTRA_FRAGMENT));
        assertFalse(LoginMsgHandler.getInstance().isLoggedIn());
    }

    @Test
    public void skipReturnsToTheMainPageOnce() {
        Activity page = open(LoginFragment.class);
        click(page, R.id.linghit_login_right_text_btn);
        assertTrue(page.isFinishing());
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity is started with CLEAR_TOP; the null on the next line proves that it is
        // started only once.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertNull(nextStarted());
    }

    /** The login page's register button opens the register page (goRegist) in place of the login page. */
    private Activity openRegister() {
        Activity login = open(LoginFragment.class);
        click(login, R.id.linghit_login_left_text_btn);
        assertTrue(login.isFinishing());
        Intent intent = nextStarted();
        assertEquals(RegistFragment.class.getName(), intent.getStringExtra(LoginDisplayActivity.EXTRA_FRAGMENT));
        // Robolectric records the start but does not launch it, so the register page is built from
        // the captured intent.
        return Robolectric.buildActivity(LoginDisplayActivity.class, intent).setup().get();
    }

    @Test
    public void registerByPhoneLogsInWithTheNewPassword() {
        Activity page = openRegister();
        type(page, R.id.linghit_login_phone_number_et, PHONE);
        requestCode(page, "/auth/sms", 1);
        type(page, R.id.linghit_login_virfy_number_et, server.verificationCode(PHONE));
        type(page, R.id.linghit_login_password_et, "pass123");
        click(page, R.id.linghit_login_confirm_btn);
        TestSupport.await(page::isFinishing);
        // The token saved after registering belongs to the new phone user, and the typed password
        // is sent with the quick request.
        assertEquals(server.userIdFor(PHONE), server.userIdForToken(LoginMsgHandler.getInstance().getAccessToken()));
        assertEquals("pass123", server.requests("/auth/user/quick").get(0).param("password"));
    }

    @Test
    public void registerByEmailCreatesTheAccountAndGoesToLogin() {
        Activity page = openRegister();
        type(page, R.id.linghit_login_phone_number_et, "new@example.com");
        // An email account uses the /auth/email code path in place of SMS.
        requestCode(page, "/auth/email", 1);
        type(page, R.id.linghit_login_virfy_number_et, server.verificationCode("new@example.com"));
        type(page, R.id.linghit_login_password_et, "pass123");
        click(page, R.id.linghit_login_confirm_btn);
        TestSupport.await(page::isFinishing);
        assertNotNull(server.userIdFor("new@example.com"));
        assertFalse(LoginMsgHandler.getInstance().isLoggedIn());
        // After an email registration the user stays logged out and the login page is started.
        assertEquals(LoginFragment.class.getName(), nextStarted().getStringExtra(LoginDisplayActivity.EXTRA_FRAGMENT));
    }

    @Test
    public void sessionIsRestoredAtStartUntilLogout() throws Exception {
        // TestSupport.logIn returns the user id of the session it creates.
        String userId = TestSupport.logIn(server, PHONE);
        String token = LoginMsgHandler.getInstance().getAccessToken();
        restart();
        LoginMsgHandler handler = LoginMsgHandler.getInstance();
        assertTrue(handler.isLoggedIn());
        assertEquals(token, handler.getAccessToken());
        assertEquals(userId, handler.getUserId());

        handler.logoutAndNotify(app);
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(2, broadcast.getIntExtra("linghit_login_type", 0));
        restart();
        // After logoutAndNotify a restart finds no session, so logout also clears what is stored.
        assertFalse(LoginMsgHandler.getInstance().isLoggedIn());
    }

    @Test
    public void providerAnswersTokenAndUserOnlyWhenLoggedIn() throws Exception {
        // Path /user/1 answers the token and /user/2 the user info, both as strings returned from
        // getType that LoginUtils parses.
        Uri token = Uri.parse("content://" + app.getPackageName() + ".login.user.provider/user/1");
        Uri user = Uri.parse("content://" + app.getPackageName() + ".login.user.provider/user/2");
        // While logged out, getType returns null.
        assertNull(app.getContentResolver().getType(token));
        String userId = TestSupport.logIn(server, PHONE);
        String type1 = app.getContentResolver().getType(token);
        assertEquals(LoginMsgHandler.getInstance().getAccessToken(), LoginUtils.parseToken(type1).getAccessToken());
        assertEquals(userId, LoginUtils.parseUserInfo(app.getContentResolver().getType(user)).getUserId());
    }

    @Test
    public void sessionEndsAnHourBeforeTheTokenDoes() {
        TokenModel token = new TokenModel();
        token.setExpireTime(7200);
        LoginMsgHandler handler = LoginMsgHandler.getInstance();
        handler.tokenModel = token;
        // A user id is set so that only the token's timing decides isLoggedIn.
        handler.userInfo = LoginUtils.parseUserInfo("{\"user_center_id\":\"1\"}");
        // With an expire time of 7200 the session ends 60 minutes after login: at 59 minutes it is
        // still live, and at 61 minutes it has ended.
        token.setLoginTime(System.currentTimeMillis() - 59 * 60 * 1000L);
        assertTrue(handler.isLoggedIn());
        token.setLoginTime(System.currentTimeMillis() - 61 * 60 * 1000L);
        assertFalse(handler.isLoggedIn());
    }

    @Test
    public void validationRules() {
        Context c = app;
        // With the CN flag true a phone must have 11 digits and start with 1, so the 10-digit
        // number fails.
        assertTrue(LoginUtils.validatePhone(c, true, "13800000000"));
        assertFalse(LoginUtils.validatePhone(c, true, "23800000000"));
        assertFalse(LoginUtils.validatePhone(c, true, "1380000000"));
        // Without the CN flag "0085212345678" passes, while "00" and "001234" fail.
        assertTrue(LoginUtils.validatePhone(c, false, "0085212345678"));
        assertFalse(LoginUtils.validatePhone(c, false, "00"));
        assertFalse(LoginUtils.validatePhone(c, false, "001234"));

        // Passwords of 6 to 18 letters or digits pass; 5 or 19 characters fail, as does "_". The
        // toast after the last call shows the rule.
        assertTrue(LoginUtils.validatePassword(c, "abc123"));
        assertTrue(LoginUtils.validatePassword(c, "abcdefghi123456789"));
        assertFalse(LoginUtils.validatePassword(c, "abc12"));
        assertFalse(LoginUtils.validatePassword(c, "abcdefghi1234567890"));
        assertFalse(LoginUtils.validatePassword(c, "abc_123"));
        assertEquals("密码须为6-18位字母或数字", ShadowToast.getTextOfLatestToast());

        // Quick input fails when empty, a match needs equal non-empty values, and validateAccount
        // accepts the email but rejects both an empty value and a phone number.
        assertFalse(LoginUtils.validateQuickInput(c, true, ""));
        assertTrue(LoginUtils.validateQuickInput(c, true, "123456"));
        assertFalse(LoginUtils.validatePasswordMatch(c, "abc123", ""));
        assertFalse(LoginUtils.validatePasswordMatch(c, "abc123", "abc124"));
        assertTrue(LoginUtils.validatePasswordMatch(c, "abc123", "abc123"));
        assertFalse(LoginUtils.validateAccount(c, ""));
        assertFalse(LoginUtils.validateAccount(c, "13800000000"));
        assertTrue(LoginUtils.validateAccount(c, "a@example.com"));
    }
}
