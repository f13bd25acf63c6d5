package com.velviria.belrera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velviria.linghit.login.core.LoginMsgHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import login.util.LoginUtils;
import stubs.server.ApiServer;

/** Shared test helpers: OkGo stand-in callbacks arrive on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Ends the app's process state as a new start would find it: the local broadcast receivers of
     * screens a test left open and the login held in memory.
     */
    public static void endProcess() {
        try {
            java.lang.reflect.Field instance = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        LoginMsgHandler.getInstance().clearLoginData(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds; fails after 5 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 5 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** Starts the activity that the given one started last, as Android would; fails when it started none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Creates an account on the server and keeps its session as a finished login does (token with
     * the device's login time, then the user record); returns the user id.
     */
    public static String logIn(ApiServer server, String phone) throws JSONException {
        Context context = RuntimeEnvironment.getApplication();
        String userId = server.createUser(phone, "abc123");
        LoginMsgHandler handler = LoginMsgHandler.getInstance();
        String token = LoginUtils.decodeData(new JSONObject(server.loginTokenJson(userId)).getString("data"));
        handler.saveToken(context, token, LoginUtils.parseToken(token));
        String user = server.userInfoJson(userId);
        handler.saveUserInfo(context, user, LoginUtils.parseUserInfo(user));
        return userId;
    }
}
