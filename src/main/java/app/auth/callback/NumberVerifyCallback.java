/*
 * Reports the outcome of the local number check as step 11 to LogReporter, after passing the code
 * to AuthController.handleInitFailure. Both result methods use AuthState.startUptime as the start
 * text and the time since AuthState.loginStartUptime as the elapsed value.
 */
package app.auth.callback;

import android.os.SystemClock;

import app.auth.core.AuthState;
import app.auth.core.report.LogReporter;
import app.common.text.helper.EditTextHelper;

public class NumberVerifyCallback implements com.chuanglan.shanyan_sdk.tool.a_2.a_3 {

    public final AuthController controller;
    public NumberVerifyCallback(AuthController owner) {
        this.controller = owner;
    }

    @Override
    public void a(int code, String result, String subMsg, int processName, String apiCode, String processing, long timestamp) {
        controller.startTimeText = AuthState.startUptime + "";
        long elapsed = SystemClock.uptimeMillis() - AuthState.loginStartUptime;
        AuthController.handleInitFailure(controller, code, subMsg);
        LogReporter.getInstance().report(code, result, 11, EditTextHelper.format(processName, ""), "0", subMsg, controller.startTimeText, timestamp, elapsed, EditTextHelper.format(code, ""), processing, false, false);
    }

    @Override
    public void a(int code, String result, String subMsg, String apiCode, long timestamp) {
        controller.startTimeText = AuthState.startUptime + "";
        long elapsed = SystemClock.uptimeMillis() - AuthState.loginStartUptime;
        AuthController.handleInitFailure(controller, code, subMsg);
        // Unlike the other result method, this one always reports status "11" with a fixed success
        // text instead of subMsg.
        LogReporter.getInstance().report(code, result, 11, "11", "1", "本机号校验成功", controller.startTimeText, timestamp, elapsed, EditTextHelper.format(code, ""), "本机号校验成功", false, false);
    }

    @Override
    public void a() {
        // This wall-clock value lasts only until a result method runs, because both result methods
        // overwrite startTimeText with AuthState.startUptime.
        controller.startTimeText = System.currentTimeMillis() + "";
    }
}
