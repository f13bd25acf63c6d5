// Stand-in for the shanyan one-key login SDK's login request (obfuscated com.chuanglan.shanyan_sdk.tool.h_2).
// With no carrier number on the device every login fails with g_2.NO_CARRIER, asynchronously on the main
// looper, through the callback set with a(a_2).
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;
import android.os.SystemClock;

public class h_2 {

    /** Login callbacks: a() on start, then failure a(code, result, message, processName, apiCode, processing,
     * startUptime, requestUptime, startWall) or success a(code, businessType, result, logicType,
     * startUptime, requestUptime, startWall). */
    public interface a_2 {
        void a();

        void a(int code, String result, String subMsg, int processName, String apiCode, String processing, long startUptime, long requestUptime, long startWall);

        void a(int code, String businessType, String result, String logicType, long startUptime, long requestUptime, long startWall);
    }

    /** Process name of the login step in the callbacks. */
    public static final int PROCESS_LOGIN = 3;

    private static final h_2 INSTANCE = new h_2();

    public static h_2 a() {
        return INSTANCE;
    }

    private a_2 callback;

    /** Sets the callback for the login requests that follow. */
    public void a(a_2 callback) {
        this.callback = callback;
    }

    /**
     * Asks the carrier for a login token with the pre-fetched operator data. config is the caller's
     * one-key configuration; the carrier would receive it.
     */
    public void a(Context context, Object config, String operatorType, String response, String businessType,
                  final long startTime, final long startWall) {
        final a_2 target = callback;
        final long requestUptime = SystemClock.uptimeMillis();
        g_2.post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                target.a();
                target.a(g_2.NO_CARRIER, "UNKNOWN", g_2.NO_CARRIER_MESSAGE, PROCESS_LOGIN,
                        String.valueOf(g_2.NO_CARRIER), "", startTime, requestUptime, startWall);
            }
        });
    }
}
