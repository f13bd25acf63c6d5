// Stand-in for the shanyan one-key login SDK's number pre-fetch (obfuscated com.chuanglan.shanyan_sdk.tool.m).
// With no carrier number on the device every pre-fetch fails with g_2.NO_CARRIER, asynchronously on the
// main looper.
package com.chuanglan.shanyan_sdk.tool;

import android.os.SystemClock;

public class m {

    /** Pre-fetch callbacks: a() on start, then failure a(code, result, message, processName, operatorType,
     * response, durationMs, startUptime, startWall, cache) or success (13 arguments). */
    public interface a_2 {
        void a(int code, String result, String errorMsg, int processName, String operatorType, String response, long duration, long startUptime, long startWall, boolean cache);

        void a();

        void a(int code, String result, String jsonStr, String temp1, String businessType, int processName, long duration, long startUptime, long startWall, boolean cache, String operatorName, String operatorType, String response);
    }

    private static final m INSTANCE = new m();

    public static m b() {
        return INSTANCE;
    }

    private a_2 callback;

    /** Sets the callback for the pre-fetches that follow (also those started with a null callback). */
    public void a(a_2 callback) {
        this.callback = callback;
    }

    /**
     * Pre-fetches the device's number for step processName. A non-null callback replaces the one kept
     * from earlier calls; null reuses it.
     */
    public void a(final int processName, a_2 callback, final long startUptime, final long startWall) {
        if (callback != null) {
            this.callback = callback;
        }
        final a_2 target = this.callback;
        g_2.post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                target.a();
                target.a(g_2.NO_CARRIER, "UNKNOWN", g_2.NO_CARRIER_MESSAGE, processName, "UNKNOWN", "",
                        SystemClock.uptimeMillis() - startUptime, startUptime, startWall, false);
            }
        });
    }
}
