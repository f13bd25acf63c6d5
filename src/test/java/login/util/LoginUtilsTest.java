/*
 * Tests LoginUtils' static helpers by direct calls, with no screen involved except in the last
 * test. The groups are request signing and URL building, token and user parsing with the session
 * token, preferences, cache files, APK install, serialisation and JSON reading, update and table
 * checks, telephony facts, view and event helpers, and the customer-service chat. Every test
 * shares the Application, and logOut clears login data after each one because some tests open a
 * session through TestSupport.logIn. The checks compare against the independent HmacSigner,
 * Robolectric shadows and recorded SDK events rather than against LoginUtils itself.
 */
package login.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.telephony.TelephonyManager;

import androidx.core.content.FileProvider;

import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.analytics.MobclickAgent;
import com.velviria.belrera.TestSupport;
import com.velviria.belrera.activity.SplashActivity;
import com.velviria.core.share.util.LaunchMobEventUtil;
import com.velviria.linghit.login.R;
import com.velviria.linghit.login.core.LoginMsgHandler;
import com.velviria.linghit.login.fragment.SendErrorFragment;
import com.velviria.linghit.login.http.LinghitUserInFo;
import com.velviria.linghit.login.http.TokenModel;
import com.velviria.linghit.login.ui.LoginDisplayActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import d.j.apps.update.model.UpdateInfo;
import d.j.d.a.b;
import d.net.http.db.TableSchema;
import lib.common.app.util.AppUtils;
import okhttp3.Request;
import stubs.server.ApiServer;
import stubs.server.HmacSigner;

/** LoginUtils' public helpers that no screen calls yet, each group through its calls. */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        // Some tests log in; clearing here keeps the next test starting without a session.
        LoginMsgHandler.getInstance().clearLoginData(app);
    }

    @Test
    public void requestHelpersSignByTheServersRule() {
        HttpHeaders headers = LoginUtils.buildAuthHeaders(app, "api.example", "GET", "/auth/user/info", "user", "secret", "tok");
        Map<String, String> sent = headers.headersMap;
        // The signature covers the Date header the helper generated, so the expected value is
        // rebuilt from that header.
        String date = sent.get("Date");
        assertEquals(HmacSigner.authorization("user", HmacSigner.signature(date, "GET", "/auth/user/info", "secret")),
                sent.get("Authorization"));
        assertEquals("tok", sent.get("access-token"));
        assertEquals(AppUtils.getChannel(app), sent.get("mmc-channel"));
        assertEquals(AppUtils.getDeviceSn(app), sent.get("mmc-devicesn"));
        assertEquals("1.0.2", sent.get("mmc-code-tag"));
        assertEquals("1.0.2", sent.get("mmc-operate-tag"));
        // A null token leaves the access-token header out entirely.
        assertFalse(LoginUtils.buildAuthHeaders(app, "api.example", "GET", "/a", "user", "secret", null).headersMap.containsKey("access-token"));
        try {
            // An empty secret is refused with IllegalArgumentException instead of signing.
            LoginUtils.buildAuthHeaders(app, "api.example", "GET", "/a", "user", "", null);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        assertEquals("https://api.example/auth/sms", LoginUtils.buildApiUrl("/auth/sms"));
        // applyHeaders copies the built headers onto an OkHttp request.
        Request request = LoginUtils.applyHeaders(new Request.Builder().url("https://api.example/a"), headers).build();
        assertEquals(sent.get("Authorization"), request.header("Authorization"));
        Map<String, List<String>> params = new LinkedHashMap<>();
        params.put("k", Arrays.asList("1", "2"));
        // A key with two values becomes two pairs; a URL that already has a query gets the new
        // pairs appended after an ampersand.
        assertEquals("https://x.example/a?k=1&k=2", LoginUtils.appendParams("https://x.example/a", params));
        assertEquals("https://x.example/a?b=0&k=1&k=2", LoginUtils.appendParams("https://x.example/a?b=0", params));
    }

    @Test
    public void tokensAndUsersAreParsedAndTheSessionGivesTheToken() throws Exception {
        // addLoginTime stamps the JSON, and parseToken reads that stamp back as a login time
        // within the last minute.
        String stored = LoginUtils.addLoginTime("{\"access_token\":\"at\",\"expire_in\":7200,\"refresh_token\":\"rt\",\"scope\":[\"user\"]}");
        TokenModel token = LoginUtils.parseToken(stored);
        assertEquals("at", token.getAccessToken());
        assertEquals(7200, token.getExpireTime());
        assertTrue(System.currentTimeMillis() - token.getLoginTime() < 60_000);
        // JSON that never went through addLoginTime and has no scope parses to null.
        assertNull(LoginUtils.parseToken("{\"access_token\":\"at\",\"expire_in\":7200,\"refresh_token\":\"rt\"}"));
        assertNull(LoginUtils.addLoginTime(""));

        LinghitUserInFo user = LoginUtils.parseUserInfo("{\"user_center_id\":\"42\",\"nickname\":\"小明\",\"phone\":\"13800000000\","
                + "\"vip\":\"false\",\"extra\":{\"third\":[{\"bind_platform\":\"wechat\",\"unique_id\":\"u1\"}]}}");
        assertEquals("42", user.getUserId());
        assertEquals("小明", user.getNickName());
        // Without user_center_id the user does not parse.
        assertNull(LoginUtils.parseUserInfo("{\"nickname\":\"no id\"}"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String yesterday = format.format(new Date(System.currentTimeMillis() - 86_400_000L));
        String tomorrow = format.format(new Date(System.currentTimeMillis() + 86_400_000L));
        assertTrue(LoginUtils.isWithinDateRange(yesterday, tomorrow));
        assertFalse(LoginUtils.isWithinDateRange(tomorrow, tomorrow));
        // A start value lacking the time part does not match the yyyy-MM-dd HH:mm:ss pattern, so
        // the range check is false.
        assertFalse(LoginUtils.isWithinDateRange("2024-01-01", tomorrow));

        // No token before any login; afterwards the server maps the token to the new user.
        assertNull(LoginUtils.getLoginToken());
        ApiServer server = new ApiServer();
        String userId = TestSupport.logIn(server, "13800000004");
        assertEquals(userId, server.userIdForToken(LoginUtils.getLoginToken()));
    }

    @Test
    public void prefsGiveTheDefaultForANullContext() {
        LoginUtils.saveInt(app, "count", 3);
        // A null context always gives the default, here 7, even though 3 was saved under the key.
        assertEquals(7, LoginUtils.readInt(null, "count", 7));
    }

    @Test
    public void filesAreCreatedCopiedMeasuredAndCleared() throws Exception {
        File image = LoginUtils.createImageFile();
        assertEquals(LoginMsgHandler.getInstance().loginCacheDir, image.getParentFile());
        assertTrue(image.getName().endsWith(".jpg"));
        LoginUtils.copyStream(new ByteArrayInputStream("12345".getBytes("UTF-8")), image);
        assertEquals("12345", new String(Files.readAllBytes(image.toPath()), "UTF-8"));
        File sub = new File(image.getParentFile(), "sub");
        sub.mkdirs();
        LoginUtils.copyStream(new ByteArrayInputStream("123".getBytes("UTF-8")), new File(sub, "b"));
        // Five bytes in the image plus three in sub/b make 8, so the size counts subdirectories.
        assertEquals(8, LoginUtils.getDirSize(image.getParentFile()));
        LoginUtils.clearDirectory(image.getParentFile());
        assertFalse(image.exists());
        // With true the directory itself goes too, not only its files.
        LoginUtils.deleteFilesIn(sub.getPath(), true);
        assertFalse(sub.exists());
        assertTrue(LoginUtils.getCacheSizeText(app).startsWith("已有缓存"));

        // A slash becomes an underscore and a colon becomes an ampersand.
        assertEquals("a_b&c", LoginUtils.sanitizeName("a/b:c"));
        // The # in the name does not stop the png match, while an unknown extension falls back to
        // the generic stream type.
        assertEquals("image/png", LoginUtils.guessMediaType("a#.png").toString());
        assertSame(HttpParams.MEDIA_TYPE_STREAM, LoginUtils.guessMediaType("a.unknownext"));
    }

    @Test
    public void downloadedPackageReachesTheInstallerThroughTheFileProvider() throws Exception {
        // FileProvider keeps the folders of the first start it saw; each test here is a new start.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // Reflection empties the static root cache so this test's own cache directory is
        // registered.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File apk = new File(app.getCacheDir(), "update.apk");
        Files.write(apk.toPath(), "apk".getBytes("UTF-8"));
        LoginUtils.installApk(app, apk);
        Intent install = shadowOf(app).getNextStartedActivity();
        // The installer gets a content URI with read permission, and reading it back yields the
        // file's bytes.
        assertEquals("content", install.getData().getScheme());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertEquals("apk", new String(in.readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void serialisationAndJsonReading() throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("k", "v");
        assertEquals(map, LoginUtils.deserialize(LoginUtils.serialize(map)));
        // Bytes that are not serialised data give null instead of an exception.
        assertNull(LoginUtils.deserialize(new byte[]{1, 2, 3}));
        // An empty reader gives JsonNull, while truncated JSON throws JsonSyntaxException below.
        assertSame(JsonNull.INSTANCE, LoginUtils.parseJson(new JsonReader(new StringReader(""))));
        assertEquals(1, LoginUtils.parseJson(new JsonReader(new StringReader("{\"a\":1}"))).getAsJsonObject().get("a").getAsInt());
        try {
            LoginUtils.parseJson(new JsonReader(new StringReader("{\"a\":")));
            fail();
        } catch (JsonSyntaxException expected) {
        }
        StringBuilder text = new StringBuilder();
        // The writer appends into the given StringBuilder.
        LoginUtils.toWriter(text).write("written");
        assertEquals("written", text.toString());
    }

    @Test
    public void updateNeededOnlyForANewerOrMissingVersion() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.other";
        installed.versionCode = 21;
        shadowOf(app.getPackageManager()).installPackage(installed);
        UpdateInfo update = new UpdateInfo();
        update.packageName = "com.example.other";
        update.versionCode = 22;
        // Version 22 against an installed 21 needs an update, an equal code does not, and a
        // package that is not installed always does.
        assertTrue(LoginUtils.needsUpdate(app, update));
        update.versionCode = 21;
        assertFalse(LoginUtils.needsUpdate(app, update));
        update.packageName = "com.example.missing";
        assertTrue(LoginUtils.needsUpdate(app, update));
        // Sets the version name on this app's own package so getAppVersionName reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2.3";
        assertEquals("1.2.3", LoginUtils.getAppVersionName(app));
    }

    @Test
    public void tableRebuildNeededOnlyWhenTheColumnsDiffer() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        TableSchema schema = new TableSchema("cache").addColumn("key", "VARCHAR").addColumn("data", "BLOB");
        // With no table a rebuild is needed; after creating it, none is; adding a column makes the
        // schemas differ again.
        assertTrue(LoginUtils.needsTableRebuild(db, schema));
        db.execSQL(schema.buildCreateSql());
        assertFalse(LoginUtils.needsTableRebuild(db, schema));
        assertTrue(LoginUtils.needsTableRebuild(db, schema.addColumn("head", "TEXT")));
    }

    @Test
    public void deviceFactsFromTheTelephonyService() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("865000000000001");
        shadowOf(telephony).setSubscriberId("460011234567890");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        assertEquals("865000000000001", LoginUtils.getImei());
        shadowOf(telephony).setDeviceId(null);
        // The first id is still returned after the device id is cleared, so the value is kept once
        // read.
        assertEquals("865000000000001", LoginUtils.getImei());
        // The carrier name comes from the subscriber id set above.
        assertEquals("中国联通", LoginUtils.getCarrierName());
        // Both cached fields are reset so getRomVersion computes again; nothing to read in this
        // environment gives unknown.
        LoginUtils.romVersion = null;
        LoginUtils.romName = null;
        assertEquals("unknown", LoginUtils.getRomVersion());
    }

    @Test
    public void viewAndEventHelpers() throws Exception {
        Bitmap bitmap = LoginUtils.drawableToBitmap(new ColorDrawable(0xff00ff00));
        // A ColorDrawable has no intrinsic size, and the bitmap comes out 1 pixel wide.
        assertEquals(1, bitmap.getWidth());
        float scaled = app.getResources().getDisplayMetrics().scaledDensity;
        // Rounds half up: 10 sp at a scaled density of 1.0 gives 10.
        assertEquals((int) (10 * scaled + 0.5f), LoginUtils.spToPx(app, 10));
        assertEquals(app.getResources().getColor(R.color.linghit_login_accent), LoginUtils.getColorValue(app, R.color.linghit_login_accent));
        List<String> ran = new ArrayList<>();
        LoginUtils.runOnMainThread(() -> ran.add("main"));
        // runOnMainThread posts to the main looper, so the task runs only once the looper idles.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("main"), ran);
        LoginUtils.showGuideImage(() -> ran.add("guide"));
        // showGuideImage ran its task at once, with no idle in between.
        assertEquals(Arrays.asList("main", "guide"), ran);

        File apk = new File(app.getFilesDir(), "update.apk");
        Files.write(apk.toPath(), new byte[]{1});
        LoginUtils.installApk(app, apk);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        LoginUtils.installApk(app, new File(app.getFilesDir(), "missing.apk"));
        // A missing file starts no installer.
        assertNull(shadowOf(app).getNextStartedActivity());

        MobclickAgent.sentEvents.clear();
        LoginUtils.onLaunchEvent(app, LaunchMobEventUtil.Event.SHOW);
        assertEquals("mmc_launch_page:展示启动图", MobclickAgent.sentEvents.get(0).toString());
        b.getInstance().sentEvents.clear();
        // The recorded event carries the module name alongside the given key and value.
        LoginUtils.reportEvent("pay_result", "success");
        assertEquals("支付模块", b.getInstance().sentEvents.get(0).properties.get("$module"));
        assertEquals("success", b.getInstance().sentEvents.get(0).properties.get("pay_result"));
    }

    @Test
    public void customerServiceChatOpensForTheUserFromTheDeletedAccountPage() throws Exception {
        // A started server is needed here because the chat reads the logged-in user.
        ApiServer server = new ApiServer().startAndInstall();
        try {
            // The start-up work of the first screen sets up the customer-service SDK.
            Robolectric.buildActivity(SplashActivity.class).setup();
            String userId = TestSupport.logIn(server, "13800000005");
            Intent page = LoginDisplayActivity.createIntent(app, SendErrorFragment.class, null);
            Activity activity = Robolectric.buildActivity(LoginDisplayActivity.class, page).setup().get();
            // Counting first lets the new request be found by index whatever earlier tests opened.
            int before = Unicorn.openedRequests.size();
            activity.findViewById(R.id.linghit_login_send_error_service_btn).performClick();

            assertEquals(before + 1, Unicorn.openedRequests.size());
            Unicorn.ServiceRequest chat = Unicorn.openedRequests.get(before);
            assertEquals(AppUtils.getAppName(app) + "客服", chat.title);
            assertEquals(43049, chat.source.faqGroupId);
            assertEquals(userId, chat.userInfo.userId);
            JSONArray data = new JSONArray(chat.userInfo.data);
            // Index 1 of the user data array holds the logged-in phone number.
            assertEquals("13800000005", data.getJSONObject(1).getString("value"));

            LoginMsgHandler.getInstance().clearLoginData(app);
            activity.findViewById(R.id.linghit_login_send_error_service_btn).performClick();
            // After logout the chat identifies the visitor by the device serial number instead of
            // a user id.
            assertEquals(AppUtils.getDeviceSn(app), Unicorn.openedRequests.get(before + 1).userInfo.userId);
        } finally {
            server.stop();
        }
    }
}
