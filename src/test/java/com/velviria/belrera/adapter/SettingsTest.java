/*
 * Drives SettingActivity, the in-app web pages, the WeChat entry activity and the vendor base
 * activities in Robolectric, each test with its own ApiServer and a login that tearDown clears.
 * Pages are built from the intents that the code under test started. Launchers called with the
 * application context are read from the application's started-activity queue, and the others are
 * read from the starting activity. The analytics tests compare the page and event lists that
 * MobclickAgent records, in call order.
 */
package com.velviria.belrera.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.umeng.analytics.MobclickAgent;
import com.velviria.belrera.R;
import com.velviria.belrera.TestSupport;
import com.velviria.belrera.activity.MainActivity;
import com.velviria.belrera.activity.SplashActivity;
import com.velviria.belrera.activity.WXEntryActivity;
import com.velviria.belrera.activity.WebViewActivity;
import com.velviria.linghit.login.core.LoginMsgHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import app.account.analytics.sdk.session.SessionTask;
import login.util.LoginUtils;
import oms.mmc.app.BaseActionBarActivity;
import oms.mmc.app.BaseActivity;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.web.WebIntentParams;
import stubs.server.ApiServer;

/** Settings, in-app web pages, the WeChat entry and the vendor base activities' statistics. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Only compared with the URL that a WebView was asked to load and with intent extras.
     */
    private static final String PAGE = "https://api.example/agreement.html";

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        server = new ApiServer().startAndInstall();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        LoginMsgHandler.getInstance().clearLoginData(app);
        server.stop();
    }

    /**
     * A null intent opens the page without extras, which the missing-parameter test relies on.
     */
    private <T extends Activity> T open(Class<T> page, Intent intent) {
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private Intent nextStarted() {
        // Launchers given the application context start activities on the application, so those
        // intents are queued here rather than on an activity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void mainOpensSettingsShowingTheCacheOnceAndClearingEmptiesIt() throws Exception {
        // A 1 MiB file in the cache directory. The screen shows 1.0 followed by one more digit of
        // MB, because the main screen adds a little data of its own.
        File cached = new File(app.getCacheDir(), "page.bin");
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            file.setLength(1024 * 1024);
        }
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.vMainSetting).performClick();
        SettingActivity settings = open(SettingActivity.class, shadowOf(main).getNextStartedActivity());
        TextView cache = settings.findViewById(R.id.vSettingCache);
        // The size (the file, and what the main screen stored) under the prefix once.
        assertTrue(cache.getText().toString(), cache.getText().toString().matches("已有缓存1\\.0\\dMB"));
        // Clearing deletes the file, and the label shows 0.0MB.
        settings.findViewById(R.id.vSettingCacheCons).performClick();
        assertEquals("已有缓存0.0MB", cache.getText().toString());
        assertFalse(cached.exists());
        settings.findViewById(R.id.vSettingBack).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logoutNotifiesClosesTheSessionAndHidesTheButton() throws Exception {
        // logIn stores a session, so settings opens with the logout button shown.
        TestSupport.logIn(server, "13800000007");
        SettingActivity settings = open(SettingActivity.class, null);
        View logout = settings.findViewById(R.id.vSettingLoginOut);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        assertEquals(View.GONE, logout.getVisibility());
        assertFalse(LoginUtils.isLoggedIn());
        // Logout sends the login action with linghit_login_type 2 and the SessionTask event.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent notice = broadcasts.get(broadcasts.size() - 1);
        assertEquals("mmc.linghit.login.action", notice.getAction());
        assertEquals(2, notice.getIntExtra("linghit_login_type", 0));
        List<d.j.d.a.event.core.Event> events = d.j.d.a.b.getInstance().sentEvents;
        assertEquals(SessionTask.NAME, events.get(events.size() - 1).name);
        // Logged out, settings offer no logout.
        assertEquals(View.GONE, open(SettingActivity.class, null).findViewById(R.id.vSettingLoginOut).getVisibility());
    }

    @Test
    public void updateCheckOffersANewerVersionElseSaysUpToDate() {
        SettingActivity settings = open(SettingActivity.class, null);
        settings.findViewById(R.id.vCheckCons).performClick();
        // The server offers version 1.1, which is newer than the installed one, so the check shows
        // an alert titled with that version.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1", shadowOf(offer).getTitle().toString());

        // Installed: the server's newest version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 110;
        ShadowAlertDialog.reset();
        settings.findViewById(R.id.vCheckCons).performClick();
        TestSupport.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void webViewShowsTheUrlUnderTheAppNameAndAnEmptyUrlLaunchesNothing() {
        // Both launchers start nothing when given an empty URL.
        WebViewActivity.WebViewLauncher.launch(app, "");
        WebBrowserActivity.start(app, "", "o1", "p1");
        assertNull(nextStarted());

        WebViewActivity.WebViewLauncher.launch(app, PAGE);
        WebViewActivity page = open(WebViewActivity.class, nextStarted());
        // The title bar shows the app name, not the page title or URL.
        assertEquals(app.getString(R.string.app_name), ((TextView) page.findViewById(R.id.vWebViewTitle)).getText().toString());
        assertEquals(PAGE, shadowOf((WebView) page.browserFragment.getView()).getLastLoadedUrl());
        page.findViewById(R.id.vWebViewBack).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void backGoesBackInHistoryBeforeClosingAndRefreshReloads() {
        WebBrowserActivity.start(app, PAGE, "o1", "p1");
        WebBrowserActivity browser = open(WebBrowserActivity.class, nextStarted());
        WebView view = (WebView) browser.browserFragment.getView();
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
        // The refresh button reloads the WebView once.
        browser.findViewById(oms.mmc.R.id.com_velviria_top_bar_refresh).performClick();
        assertEquals(1, shadowOf(view).getReloadInvocations());

        // The page, then a link followed in it.
        shadowOf(view).pushEntryToHistory(PAGE);
        shadowOf(view).pushEntryToHistory("https://api.example/privacy.html");
        browser.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void missingParamsFinishAndThePayActivityFollowsThePayType() {
        // Without an intent, both web pages finish at once.
        assertTrue(open(WebViewActivity.class, null).isFinishing());
        assertTrue(open(WebBrowserActivity.class, null).isFinishing());

        WebBrowserActivity.start(app, PAGE, "o1", "p1");
        WebBrowserActivity browser = open(WebBrowserActivity.class, nextStarted());
        // With the default payType the page uses com.linghit.pay.PayActivity, and with payType 1
        // it uses MMCPayActivity.
        assertEquals(com.linghit.pay.PayActivity.class, browser.getPayActClass());
        browser.payType = 1;
        assertEquals(MMCPayActivity.class, browser.getPayActClass());
    }

    private static Intent fromWeChat(int command, WXMediaMessage message) {
        // Builds the intent that WeChat sends: the message is written into the extras by
        // Req.toBundle, and the command type goes under "_wxapi_command_type".
        Bundle extras = new Bundle();
        if (message != null) {
            ShowMessageFromWX.Req request = new ShowMessageFromWX.Req();
            request.message = message;
            request.toBundle(extras);
        }
        extras.putInt("_wxapi_command_type", command);
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras);
    }

    @Test
    public void weChatGetMessageRelaunchesTheAppAndShowMessageHandsOnItsExtInfo() {
        // GETMESSAGE starts the app again from SplashActivity.
        Activity entry = open(WXEntryActivity.class, fromWeChat(ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX, null));
        assertEquals(SplashActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        // SHOWMESSAGE with a URL as extInfo opens WebBrowserActivity for that URL; with other
        // text, the text is shown as a toast.
        entry = open(WXEntryActivity.class, fromWeChat(ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX,
                new WXMediaMessage(new WXAppExtendObject(PAGE, (String) null))));
        Intent page = shadowOf(entry).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGE, ((WebIntentParams) page.getParcelableExtra("com_velviria_web_intent_params")).getUrl());

        open(WXEntryActivity.class, fromWeChat(ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX,
                new WXMediaMessage(new WXAppExtendObject("邀请码 A1B2", (String) null))));
        assertEquals("邀请码 A1B2", ShadowToast.getTextOfLatestToast());
    }

    /** Vendor base pages as an app's own would extend them: a plain one, and one reporting its pages itself. */
    public static class PlainPage extends BaseActivity {
    }

    /**
     * Returning true leaves page reporting to the subclass, so the base records only resume and
     * pause.
     */
    public static class CustomStatPage extends BaseActionBarActivity {
        @Override
        public boolean isCustomPageStat() {
            return true;
        }
    }

    @Test
    public void basePagesReportPagesAndEventsUnlessCustom() {
        WebBrowserActivity.start(app, PAGE, "o1", "p1");
        MobclickAgent.pageEvents.clear();
        // The browser is built before the list is read, and the list is cleared first, so only the
        // events of this test's pages are compared.
        ActivityController<WebBrowserActivity> browser = Robolectric.buildActivity(WebBrowserActivity.class, nextStarted()).setup();
        // onEvent sends an event that joins the string resource's text and the label with a colon.
        browser.get().onEvent(R.string.app_name, "label");
        browser.pause();
        String name = browser.get().getLocalClassName();
        String plain = Robolectric.buildActivity(PlainPage.class).setup().pause().get().getLocalClassName();
        // Each page records page_start before resume and page_end before pause, using its local
        // class name for the page events.
        assertEquals(List.of("page_start:" + name, "resume:WebBrowserActivity", "page_end:" + name, "pause:WebBrowserActivity",
                "page_start:" + plain, "resume:PlainPage", "page_end:" + plain, "pause:PlainPage"), MobclickAgent.pageEvents);
        MobclickAgent.Event event = MobclickAgent.sentEvents.get(MobclickAgent.sentEvents.size() - 1);
        assertEquals(app.getString(R.string.app_name) + ":label", event.toString());

        MobclickAgent.pageEvents.clear();
        Robolectric.buildActivity(CustomStatPage.class).setup().pause();
        assertEquals(List.of("resume:CustomStatPage", "pause:CustomStatPage"), MobclickAgent.pageEvents);
    }
}
