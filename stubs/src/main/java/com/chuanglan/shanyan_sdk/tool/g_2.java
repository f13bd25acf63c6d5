// Stand-in for the shanyan one-key login SDK's initialisation (obfuscated com.chuanglan.shanyan_sdk.tool.g_2).
// It answers as a device with no carrier number would: a()'s a(Context, appId, callback) reports the start
// (a_2.a(int)) and then an init failure with NO_CARRIER, both asynchronously on the main looper. Shared by
// m, h_2 and a_2, which fail the same way.
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class g_2 {

    /** Result code of every carrier request here: no SIM card / no carrier network to ask. */
    public static final int NO_CARRIER = 1023;
    public static final String NO_CARRIER_MESSAGE = "未检测到SIM卡或移动网络，无法使用一键登录";
    /** Process name of the initialisation step in the callbacks. */
    public static final int PROCESS_INIT = 1;

    /** Init callbacks: a(int) on start, then failure a(code, processName, result, operatorName,
     * operatorType, durationMs, startWallMs) or success a(code, processName, result, operatorName, cache,
     * durationMs, startWallMs). */
    public interface a_2 {
        void a(int status);

        void a(int code, int processName, String result, String operatorName, String operatorType, long duration, long startWall);

        void a(int code, int processName, String result, String operatorName, boolean cache, long duration, long startWall);
    }

    private static final g_2 INSTANCE = new g_2();

    public static g_2 a() {
        return INSTANCE;
    }

    /** Runs r later on the main looper, as the SDK delivers every result. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Starts the initialisation for appId; the outcome goes to callback. */
    public void a(Context context, String appId, final a_2 callback) {
        final long startUptime = SystemClock.uptimeMillis();
        final long startWall = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                callback.a(PROCESS_INIT);
                callback.a(NO_CARRIER, PROCESS_INIT, NO_CARRIER_MESSAGE, "", "UNKNOWN",
                        SystemClock.uptimeMillis() - startUptime, startWall);
            }
        });
    }
}
