/*
 * Robolectric tests that drive the account-maintenance screens hosted by LoginDisplayActivity,
 * from opening each screen to checking what reached the server. Each test asks the handler's
 * msgClick to open a screen and turns the started intent into a running activity. It fills fields
 * and clicks buttons, then waits with TestSupport.await for a toast or for the screen to finish.
 * The ApiServer's recorded requests and stored user JSON confirm what was sent. setUp gives every
 * test a fresh server and a logged-out handler, and tearDown stops the server, so tests share no
 * state.
 */
package com.velviria.linghit.login.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velviria.belrera.TestSupport;
import com.velviria.linghit.login.R;
import com.velviria.linghit.login.core.ILoginMsgClick;
import com.velviria.linghit.login.core.LoginMsgHandler;
import com.velviria.linghit.login.ui.LoginDisplayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import d.j.d.a.b;
import d.j.d.a.event.core.Event;
import lib.app.analytics.core.profile.UserProfileEvent;
import stubs.server.ApiServer;

/** Password recovery by phone and email, password change, email binding, the profile page. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Default account: enterCode reads the verification code for this number when it is given no
     * account.
     */
    private static final String PHONE = "13800000002";
    private static final String EMAIL = "user@example.com";

    /**
     * Created per test; besides answering requests it records them and hands out the codes it
     * issued, which the assertions read back.
     */
    private ApiServer server;
    private Application app;
    /**
     * Read after clearLoginData; it is the navigation entry point each test uses to open a screen.
     */
    private ILoginMsgClick msgClick;

    @Before
    public void setUp() {
        // Started before any screen opens, because every flow sends requests that the tests later
        // read back from it.
        server = new ApiServer().startAndInstall();
        app = RuntimeEnvironment.getApplication();
        // Every test starts logged out; the tests that need a session call TestSupport.logIn
        // themselves.
        LoginMsgHandler.getInstance().clearLoginData(app);
        msgClick = LoginMsgHandler.getInstance().msgClick;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The login screen the app (or the given activity) started last. */
    private static Activity started(Activity from) {
        // Screens opened through msgClick with the application context are started from the
        // application, while bind-email and the post-registration profile page are started from an
        // activity. getNextStartedActivity consumes the intent, so a second call returns the one
        // started after it.
        Intent next = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        // setup() runs the create, start and resume steps, so the fragment's views exist before
        // the test looks them up.
        return Robolectric.buildActivity(LoginDisplayActivity.class, next).setup().get();
    }

    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    private static void type(Activity screen, int id, String text) {
        // Searching the decor view reaches an id anywhere in the window, not only in the content
        // view.
        type(screen.getWindow().getDecorView(), id, text);
    }

    /** Types the account (if any), asks for its code, waits for it and types it. */
    private void enterCode(Activity screen, String account) {
        // With null the phone field is left alone; the password-change screen hides it and already
        // knows the number.
        if (account != null) {
            type(screen, R.id.linghit_login_phone_number_et, account);
        }
        screen.findViewById(R.id.linghit_login_virfy_number_btn).performClick();
        // Waiting for the code-sent toast ensures the server has issued the code before
        // verificationCode reads it.
        TestSupport.await(() -> ShadowToast.showedToast(screen.getString(R.string.linghit_login_code_sent)));
        type(screen, R.id.linghit_login_virfy_number_et, server.verificationCode(account != null ? account : PHONE));
    }

    /**
     * Each layout holds its own password_et, so the id is looked up inside the given layout. The
     * forgot screen uses layouts 1 and 2 and the change screen layouts 2 and 3.
     */
    private static void typePasswords(Activity screen, int layout1, int layout2, String first, String second) {
        type(screen.findViewById(layout1), R.id.linghit_login_password_et, first);
        type(screen.findViewById(layout2), R.id.linghit_login_password_et, second);
    }

    @Test
    public void forgetByPhoneSetsTheNewPasswordAndLogsOut() throws Exception {
        // A session is opened first so that the logout after the reset can be asserted.
        TestSupport.logIn(server, PHONE);
        msgClick.goForgot(app);
        Activity screen = started(null);
        enterCode(screen, PHONE);
        typePasswords(screen, R.id.linghit_login_password_layout1, R.id.linghit_login_password_layout2, "new123", "new123");
        screen.findViewById(R.id.linghit_login_confirm_btn).performClick();

        // The screen closes only after the server accepts the reset.
        TestSupport.await(screen::isFinishing);
        assertFalse(LoginMsgHandler.getInstance().isLoggedIn());
        // get(0) is the single forget request; its type and password params show the phone path
        // and the new password were sent.
        assertEquals("phone", server.requests("/auth/user/password/forget").get(0).param("type"));
        assertEquals("new123", server.requests("/auth/user/password/forget").get(0).param("password"));
    }

    @Test
    public void mismatchedPasswordsAreRefusedBeforeAnyRequest() {
        msgClick.goForgot(app);
        Activity screen = started(null);
        enterCode(screen, PHONE);
        typePasswords(screen, R.id.linghit_login_password_layout1, R.id.linghit_login_password_layout2, "new123", "new124");
        screen.findViewById(R.id.linghit_login_confirm_btn).performClick();

        // Checked at once with no await: the mismatch is caught locally when confirm is clicked.
        assertEquals(screen.getString(R.string.linghit_login_hint_password_10), ShadowToast.getTextOfLatestToast());
        // No forget request reached the server, so the check ran before any network call.
        assertEquals(0, server.requestCount("/auth/user/password/forget"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void forgetByEmailCountsDownRefusesAWrongCodeThenResets() {
        server.createUser(EMAIL, "abc123");
        msgClick.goEmailForgot(app);
        Activity screen = started(null);
        type(screen, R.id.linghit_login_phone_number_et, EMAIL);
        TextView codeButton = screen.findViewById(R.id.linghit_login_virfy_number_btn);
        codeButton.performClick();
        TestSupport.await(() -> ShadowToast.showedToast(screen.getString(R.string.linghit_login_code_sent)));
        // Three simulated seconds advance the countdown; the button stays disabled and its label
        // now starts with 5.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(codeButton.isEnabled());
        assertTrue(codeButton.getText().toString().startsWith("5"));

        EditText password = screen.findViewById(R.id.linghit_login_password_et);
        password.setText("new123");
        // The eye icon switches the field to a visible-password input type, which is asserted
        // next.
        screen.findViewById(R.id.linghit_login_password_iv).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());

        // A code the server never issued, so it rejects the reset and the screen stays open.
        type(screen, R.id.linghit_login_virfy_number_et, "000000");
        screen.findViewById(R.id.linghit_login_confirm_btn).performClick();
        TestSupport.await(() -> ShadowToast.showedToast("验证码错误或已过期"));
        assertFalse(screen.isFinishing());

        // The second attempt uses the issued code; the first rejected attempt still reached the
        // server.
        type(screen, R.id.linghit_login_virfy_number_et, server.verificationCode(EMAIL));
        screen.findViewById(R.id.linghit_login_confirm_btn).performClick();
        TestSupport.await(() -> ShadowToast.showedToast("密码找回成功，请用新密码登录"));
        // Two seconds let the delayed close after the success toast run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        // Index 1 because the rejected attempt is request 0.
        assertEquals("email", server.requests("/auth/user/password/forget").get(1).param("type"));
    }

    @Test
    public void modifiedShowsTheKnownPhoneAndResetsThePassword() throws Exception {
        TestSupport.logIn(server, PHONE);
        msgClick.goModified(app);
        Activity screen = started(null);
        // The password-change screen hides the phone entry and shows the logged-in number in
        // tv_phone instead.
        assertEquals(View.GONE, screen.findViewById(R.id.linghit_login_phone_layout).getVisibility());
        assertTrue(((TextView) screen.findViewById(R.id.tv_phone)).getText().toString().endsWith(PHONE));

        enterCode(screen, null);
        // This screen's two password fields sit in layouts 2 and 3.
        typePasswords(screen, R.id.linghit_login_password_layout2, R.id.linghit_login_password_layout3, "new123", "new123");
        screen.findViewById(R.id.linghit_login_confirm_btn).performClick();

        TestSupport.await(screen::isFinishing);
        // Changing a password uses the reset endpoint, not forget.
        assertEquals("new123", server.requests("/auth/user/password/reset").get(0).param("password"));
    }

    @Test
    public void bindEmailBindsAndClosesWithResultOk() throws Exception {
        String userId = TestSupport.logIn(server, PHONE);
        // A plain host activity starts the bind screen, so started(host) reads the intent from it
        // and the result code can be checked.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        msgClick.goBindEmail(host);
        Activity screen = started(host);
        enterCode(screen, EMAIL);
        screen.findViewById(R.id.linghit_login_confirm_btn).performClick();

        TestSupport.await(() -> ShadowToast.showedToast("邮箱绑定成功"));
        // One second lets the delayed close run, which sets RESULT_OK.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The email is now stored on the logged-in user.
        assertTrue(server.userInfoJson(userId).contains("\"email\":\"" + EMAIL + "\""));
    }

    @Test
    public void leavingBeforeTheDelayedCloseAfterASuccessIsNoCrash() throws Exception {
        TestSupport.logIn(server, PHONE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        msgClick.goBindEmail(host);
        ActivityController<LoginDisplayActivity> bind =
                Robolectric.buildActivity(LoginDisplayActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        enterCode(bind.get(), EMAIL);
        bind.get().findViewById(R.id.linghit_login_confirm_btn).performClick();
        TestSupport.await(() -> ShadowToast.showedToast("邮箱绑定成功"));
        // The bind screen is destroyed while its delayed close is still pending.
        bind.pause().stop().destroy();

        // Cleared so the next code-sent await cannot match the toast from the bind screen.
        ShadowToast.reset();
        msgClick.goEmailForgot(app);
        ActivityController<LoginDisplayActivity> forget =
                Robolectric.buildActivity(LoginDisplayActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        enterCode(forget.get(), EMAIL);
        // The email-forget screen has one password field, typed directly by id.
        type(forget.get(), R.id.linghit_login_password_et, "new123");
        forget.get().findViewById(R.id.linghit_login_confirm_btn).performClick();
        TestSupport.await(() -> ShadowToast.showedToast("密码找回成功，请用新密码登录"));
        forget.pause().stop().destroy();

        // Idling past both delays runs the pending closes against destroyed screens; the test
        // passes as long as nothing throws.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Opens the profile page as a phone registration does (goProfile right after it). */
    private Activity profileAfterRegistration() {
        // Registers PHONE with password abc123; completedProfileIsNotOpenedAgainAtTheNextLogin
        // later logs in with the same pair.
        msgClick.goRegist(app);
        Activity regist = started(null);
        enterCode(regist, PHONE);
        type(regist, R.id.linghit_login_password_et, "abc123");
        regist.findViewById(R.id.linghit_login_confirm_btn).performClick();
        TestSupport.await(regist::isFinishing);
        // The registration screen starts the profile page, so the intent is read from it.
        Activity profile = started(regist);
        // userInfo is filled asynchronously after registration; profile tests read it.
        TestSupport.await(() -> LoginMsgHandler.getInstance().userInfo != null);
        return profile;
    }

    private static void chooseAvatarSource(Activity profile, int which) {
        profile.findViewById(R.id.linghit_profile_avatar_layout).performClick();
        // Item 0 leads to the camera capture and item 1 to the storage-permission request, as the
        // tests below show.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
    }

    @Test
    public void profileTakesAPhotoAndSavesTheNicknameAndReportsIt() {
        Activity profile = profileAfterRegistration();
        // Granted before choosing, so the capture intent starts directly without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        chooseAvatarSource(profile, 0);
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A 40 by 40 bitmap under the "data" extra, the thumbnail shape an ACTION_IMAGE_CAPTURE
        // result carries.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, photo);
        // Waits for the upload to set the avatar on userInfo before saving, so the save follows a
        // finished upload.
        TestSupport.await(() -> !LoginMsgHandler.getInstance().userInfo.getAvatar().isEmpty());

        type(profile, R.id.linghit_profile_nick_name_et, "Neo");
        // Cleared so index 0 below is the event the save produces.
        b.getInstance().sentEvents.clear();
        profile.findViewById(R.id.linghit_profile_save_btn).performClick();

        TestSupport.await(profile::isFinishing);
        String user = server.userInfoJson(server.userIdFor(PHONE));
        assertTrue(user.contains("\"nickname\":\"Neo\""));
        // The stored avatar path shows the uploaded photo was saved for the user.
        assertTrue(user.contains("/files/avatar/"));
        assertEquals("Neo", LoginMsgHandler.getInstance().userInfo.getNickName());
        Event reported = b.getInstance().sentEvents.get(0);
        assertEquals(UserProfileEvent.UPDATE, reported.name);
        assertEquals("Neo", reported.properties.get("$name"));
    }

    @Test
    public void completedProfileIsNotOpenedAgainAtTheNextLogin() {
        Activity profile = profileAfterRegistration();
        type(profile, R.id.linghit_profile_nick_name_et, "Neo");
        // Choosing female is asserted below as gender 0 on userInfo.
        profile.findViewById(R.id.linghit_profile_gender_female).performClick();
        profile.findViewById(R.id.linghit_profile_birthday_tv).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 5 is shown as 06 in the text below.
        picker.updateDate(1995, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued date-set callback so the birthday text is updated before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("1995-06-01", ((TextView) profile.findViewById(R.id.linghit_profile_birthday_tv)).getText().toString());
        profile.findViewById(R.id.linghit_profile_save_btn).performClick();
        TestSupport.await(profile::isFinishing);
        assertEquals(0, LoginMsgHandler.getInstance().userInfo.getGender());

        // Logs out and returns to the password login with the same account.
        LoginMsgHandler.getInstance().logoutAndNotify(app);
        msgClick.goOldLogin(app);
        Activity login = started(null);
        // A dialog shows while the login screen starts; typing waits until it is hidden.
        TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Switches to the account-and-password form.
        login.findViewById(R.id.linghit_login_account_login_layout).performClick();
        type(login, R.id.linghit_login_phone_number_et, PHONE);
        type(login, R.id.linghit_login_password_et, "abc123");
        // Ticks the agreement checkbox before submitting.
        login.findViewById(R.id.linghit_quick_checkbox).performClick();
        login.findViewById(R.id.linghit_login_confirm_btn).performClick();
        TestSupport.await(login::isFinishing);
        assertTrue(LoginMsgHandler.getInstance().isLoggedIn());
        // Neither the login screen nor the application started another screen, so the completed
        // profile is not reopened.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionOpensNoPicker() throws Exception {
        TestSupport.logIn(server, PHONE);
        // Opens the profile page directly for a logged-in user.
        msgClick.goProfile(app, true);
        Activity profile = started(null);
        chooseAvatarSource(profile, 1);
        ShadowActivity.PermissionsRequest request = shadowOf(profile).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // -1 is PackageManager.PERMISSION_DENIED.
        profile.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});

        assertEquals(profile.getString(R.string.linghit_profile_change_permission_text), ShadowToast.getTextOfLatestToast());
        // Drains every intent started for a result and checks none is a gallery pick.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(profile).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(Intent.ACTION_PICK, started.intent.getAction());
        }
        // No avatar upload was sent.
        assertEquals(0, server.requestCount("/auth/user/avatar"));
    }
}
