// Stand-in for the shanyan one-key login SDK's local-number check (obfuscated com.chuanglan.shanyan_sdk.tool.a_2).
// With no carrier number on the device every check fails with g_2.NO_CARRIER, asynchronously on the main
// looper, through the callback set with a(a_3).
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;

public class a_2 {

    /** Check callbacks: a() on start, then failure a(code, result, message, processName, apiCode, processing,
     * startWall) or success a(code, result, message, apiCode, startWall). */
    public interface a_3 {
        void a(int code, String result, String subMsg, int processName, String apiCode, String processing, long timestamp);

        void a(int code, String result, String subMsg, String apiCode, long timestamp);

        void a();
    }

    /** Process name of the local-number check in the callbacks. */
    public static final int PROCESS_CHECK = 11;

    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    private a_3 callback;

    /** Sets the callback for the checks that follow. */
    public void a(a_3 callback) {
        this.callback = callback;
    }

    /** Checks that the number being logged in is this device's own. */
    public void a(Context context) {
        final a_3 target = callback;
        final long startWall = System.currentTimeMillis();
        g_2.post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                target.a();
                target.a(g_2.NO_CARRIER, "UNKNOWN", g_2.NO_CARRIER_MESSAGE, PROCESS_CHECK,
                        String.valueOf(g_2.NO_CARRIER), "", startWall);
            }
        });
    }
}
