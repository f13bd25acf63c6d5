/*
 * Robolectric tests of the start-up work that runs when the splash screen opens, against a local
 * ApiServer that records the requests it gets. setUp starts the server and clears
 * OnlineData.requested, so each test begins like a fresh process; tearDown turns debug logging
 * off, stops the server and calls TestSupport.endProcess. The tests cover a logged-in start's VIP
 * flag, push token, online parameters and clipboard code, then the parameter cache across starts,
 * the single device check in debug mode, and a start without app parameters that sends nothing.
 */
package com.velviria.base.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.app.config.AppConfig;
import com.umeng.message.PushAgent;
import com.velviria.belrera.TestSupport;
import com.velviria.belrera.activity.SearchResultActivity;
import com.velviria.belrera.activity.SplashActivity;
import com.velviria.linghit.login.core.LoginMsgHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import app.blur.AppPrefs;
import lib.base.log.AppLog;
import oms.mmc.tools.OnlineData;
import stubs.server.ApiServer;

/** The start-up work every screen runs (BaseBelreRaActivity.onCreate). */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        // Started before any activity is built, so requests made during start-up can reach it.
        server = new ApiServer().startAndInstall();
        app = RuntimeEnvironment.getApplication();
        // A new process has not requested the online parameters yet.
        OnlineData.getInstance().requested = false;
    }

    @After
    public void tearDown() {
        AppLog.debug = false;
        server.stop();
        TestSupport.endProcess();
    }

    private static Activity start() {
        // setup drives the splash activity through create, start and resume in one call, which
        // runs the start-up work.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Gives a request that should not be sent the time to reach the server. */
    private static void settle() throws InterruptedException {
        // A check that something did not happen cannot wait for a condition, so this fixed 300 ms
        // pause is what gives a stray request time to be recorded before the counts are asserted.
        Thread.sleep(300);
        TestSupport.await(() -> true);
    }

    @Test
    public void loggedInStartUploadsPushTokenKeepsOrdersAndSendsClipboardCode() throws Exception {
        String userId = TestSupport.logIn(server, "13800000001");
        // The user has a paid order before the start, and the wait below expects the start to set
        // the isVip flag from it.
        server.markPaid(server.createOrder(userId, "vip_month"));
        String code = server.issuePromoCode("search", "早安");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The code sits inside surrounding text, and the assertion below expects exactly the code,
        // not the whole clip, to reach /password/analysis.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "复制口令" + code + "打开应用"));

        Activity splash = start();
        // Waits for both the VIP flag and exactly one stored push token, so a duplicated upload
        // would make the wait fail.
        TestSupport.await(() -> AppPrefs.getBoolean("isVip", false) && server.pushTokens(userId).size() == 1);
        List<String> pushTokens = server.pushTokens(userId);
        assertTrue(pushTokens.get(0).contains(PushAgent.getInstance(app).getRegistrationId()));
        assertEquals("true", OnlineData.getInstance().getValue(app, "login_goProfile", null));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());

        // The answer's callback empties the clipboard, so the code is used once.
        TestSupport.await(() -> "".contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText()));
        assertEquals(code, server.requests("/password/analysis").get(0).param("code"));
        Intent search = null;
        // Drains every queued started activity and keeps the last SearchResultActivity intent,
        // since other starts may be queued as well.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (SearchResultActivity.class.getName().equals(next.getComponent().getClassName())) {
                search = next;
            }
        }
        assertEquals("早安", search.getStringExtra("data"));
    }

    @Test
    public void secondStartInsideTheCacheTimeSendsNoSecondParameterRequest() {
        start();
        // The first start must have stored the parameters before the next start runs, or the next
        // one could still request them.
        TestSupport.await(() -> "true".equals(OnlineData.getInstance().getValue(app, "login_goProfile", null)));
        start();
        // A new process inside the 2 h: the parameters come from the cache, not the server.
        OnlineData.getInstance().requested = false;
        // Emptying the stored values means login_goProfile can only reappear if it is refilled,
        // while the request count below shows that no second trip to the server was made.
        OnlineData.getInstance().update(app, Collections.emptyMap());
        start();
        TestSupport.await(() -> "true".equals(OnlineData.getInstance().getValue(app, "login_goProfile", null)));
        assertEquals(1, server.requestCount("/app/parameter"));
    }

    @Test
    public void debugStartChecksTheDeviceOnce() throws Exception {
        AppLog.debug = true;
        start();
        // The "isAdd" flag in the device preferences marks the check as done; the second start
        // must see it and skip /api/check.
        TestSupport.await(() -> app.getSharedPreferences("device", Context.MODE_PRIVATE).getBoolean("isAdd", false));
        start();
        settle();
        assertEquals(1, server.requestCount("/api/check"));
    }

    @Test
    public void startWithoutParamsShowsTheToastAndSendsNothing() throws Exception {
        // With the app parameters cleared, the start must show the toast and the server must
        // record no request at all.
        AppConfig.Holder.INSTANCE.getInstance().setMParams(null);
        start();
        settle();
        assertEquals("请设置应用参数", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests().size());
    }
}
