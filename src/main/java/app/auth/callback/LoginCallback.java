/*
 * Turns the results of an SDK login step into status reports, first clearing the shared
 * preInitBusy flag. When AuthState.oneKeyLogin is set, results go to LogReporter as step 4, timed
 * from the one-key start fields in AuthState. Otherwise they are reported as step 3, timed from
 * the uptimes the caller passes in.
 */
package app.auth.callback;

import android.os.SystemClock;

import app.auth.core.AuthState;
import app.auth.core.report.LogReporter;
import login.util.LoginUtils;
import app.common.text.helper.EditTextHelper;

/**
 * 功能描述: 登录授权回调
 */
public class LoginCallback implements com.chuanglan.shanyan_sdk.tool.h_2.a_2 {

    public final AuthController controller;
    public LoginCallback(AuthController owner) {
        this.controller = owner;
    }

    @Override
    public void a() {

    }

    @Override
    public void a(int code, String result, String subMsg, int processName, String apiCode, String processing, long startUptime, long requestUptime, long startWall) {
        AuthState.preInitBusy.set(false);
        // Code 1031 skips all failure handling and keeps this default status of 3; code 1023
        // changes it to 2.
        int loginStatus = 3;
        if (code != 1031) {
            if (AuthState.oneKeyLogin) {
                long duration = SystemClock.uptimeMillis() - AuthState.oneKeyStartUptime;
                int oneKeyStatus;
                // One-key status: code 1011 gives 0 and forces duration to 0, code 1023 gives 2,
                // and any other code gives 4. For example, code 1023 reports status 2 with its
                // measured duration.
                if (code != 1011) {
                    oneKeyStatus = code != 1023 ? 4 : 2;
                } else {
                    duration = 0L;
                    oneKeyStatus = 0;
                }
                AuthController.reportLoginFailure(controller, code, subMsg);
                LogReporter.getInstance().report(code, result, 4, EditTextHelper.format(oneKeyStatus, ""), "0", subMsg, "" + AuthState.oneKeyStartWall, duration, SystemClock.uptimeMillis() - AuthState.oneKeyRequestUptime, apiCode, processing, false, false);
                // Returning here stops the one-key path from also setting loginFailed or sending
                // the step-3 event below.
                return;
            }
            AuthState.loginFailed.set(true);
            if (code == 1023) {
                loginStatus = 2;
            }
        }
        // Reached for code 1031, or when one-key login is off; durations are measured from the
        // startUptime and requestUptime the caller supplies.
        controller.reportEvent(code, result, 3, EditTextHelper.format(loginStatus, ""), "0", subMsg, EditTextHelper.format(startWall, ""), SystemClock.uptimeMillis() - startUptime, SystemClock.uptimeMillis() - requestUptime, apiCode, processing, false, false);
    }

    @Override
    public void a(int code, String businessType, String result, String logicType, long startUptime, long requestUptime, long startWall) {
        String message = result;
        AuthState.preInitBusy.set(false);
        // preResult is stored as true on every call of this method, before any branching.
        LoginUtils.saveBoolean(controller.context, "preResult", true);
        if (AuthState.oneKeyLogin) {
            long duration = SystemClock.uptimeMillis() - AuthState.oneKeyStartUptime;
            String loginStatus;
            // With one-key login, code 1022 reports status 2 and keeps the given result as its
            // message. Any other code also calls reportLoginFailure and reports status 4, with the
            // message replaced by a fixed success text.
            if (code != 1022) {
                AuthController.reportLoginFailure(controller, code, result);
                loginStatus = "4";
                message = "一键登录成功";
            } else {
                loginStatus = "2";
            }
            LogReporter.getInstance().report(code, businessType, 4, loginStatus, "1", message, "" + AuthState.oneKeyStartWall, duration, SystemClock.uptimeMillis() - AuthState.oneKeyRequestUptime, EditTextHelper.format(code, ""), message, false, false);
        } else {
            // Without one-key login, code 1022 goes straight to LogReporter with status 2 and
            // bypasses controller.reportEvent. Other codes report status 3 through the controller.
            if (code == 1022) {
                LogReporter.getInstance().report(code, businessType, 3, "2", "1", result, EditTextHelper.format(startWall, ""), SystemClock.uptimeMillis() - startUptime, SystemClock.uptimeMillis() - requestUptime, EditTextHelper.format(code, ""), result, false, false);
            } else {
                controller.reportEvent(code, businessType, 3, "3", "1", result, EditTextHelper.format(startWall, ""), SystemClock.uptimeMillis() - startUptime, SystemClock.uptimeMillis() - requestUptime, EditTextHelper.format(code, ""), "拉起授权页成功", false, false);
            }
        }
    }
}
