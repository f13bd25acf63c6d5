package app.auth.core.report;

import android.util.Log;

/**
 * Writes one log line per step result of the one-key login (init 1, pre-fetch 2, auth page 3,
 * one-key login 4, number check 11).
 */
public class LogReporter {

    public static final String TAG = "OneKeyLogin";

    public static LogReporter instance;

    public static synchronized LogReporter getInstance() {
        if (instance == null) {
            instance = new LogReporter();
        }
        return instance;
    }

    /**
     * @param code        the SDK's result code
     * @param result      operator or network type the step ran on
     * @param processName the step
     * @param status      status of the step as reported
     * @param success     "1" success, "0" failure
     * @param message     the SDK's message or result JSON
     * @param startTime   wall time (ms, as text) the step started
     * @param duration    ms the whole step took
     * @param requestTime ms the request itself took
     * @param apiCode     the SDK's inner code
     * @param processing  the SDK's inner message
     * @param isInit      the report comes from the init step
     * @param cache       the result came from the SDK's cache
     */
    public void report(int code, String result, int processName, String status, String success, String message,
                       String startTime, long duration, long requestTime, String apiCode, String processing,
                       boolean isInit, boolean cache) {
        Log.i(TAG, "step=" + processName + " code=" + code + " status=" + status + " success=" + success
                + " result=" + result + " message=" + message + " start=" + startTime + " duration=" + duration
                + " request=" + requestTime + " apiCode=" + apiCode + " processing=" + processing
                + " init=" + isInit + " cache=" + cache);
    }
}
