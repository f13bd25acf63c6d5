package com.velviria.belrera;

import android.content.Context;

import com.velviria.linghit.login.core.LoginMsgHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import login.util.LoginUtils;
import stubs.server.ApiServer;

/** Shared test helpers: OkGo stand-in callbacks arrive on the main looper. */
public final class TestSupport {

    private TestSupport() {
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
