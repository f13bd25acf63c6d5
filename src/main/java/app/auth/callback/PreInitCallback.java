/*
 * Receives pre-initialization results, stores flags and SIM details through LoginUtils, and
 * reports each result by processName: step 3, step 4 or any other step. On failure it clears
 * preInitBusy and may push a timeend deadline forward. On success at step 4 it passes stored
 * access codes to CtccAuthClient. At step 3, or when a pending preInitRetry is consumed, it
 * cancels the LoginUtils timer and calls h_2.a().a. The shared AuthState flags preInitRetry and
 * preInitBusy tie this class to the other callbacks in the package.
 */
package app.auth.callback;

import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.tool.m;

import app.auth.core.AuthState;
import app.auth.core.report.CtccAuthClient;
import app.auth.core.report.LogReporter;
import login.util.DeviceInfoUtils;
import login.util.LoginUtils;
import app.common.text.helper.EditTextHelper;

/**
 * 功能描述: 预初始化回调类
 */
public class PreInitCallback implements m.a_2 {
    public final AuthController controller;

    public PreInitCallback(AuthController owner) {
        this.controller = owner;
    }

    @Override
    public void a(int code, String result, String errorMsg, int processName, String operatorType, String response, long duration, long startUptime, long startWall, boolean cache) {
        LoginUtils.saveBoolean(controller.context, "preInitStatus", false);
        AuthState.preInitBusy.set(false);
        long elapsed = SystemClock.uptimeMillis() - startUptime;
        // preFailFlag defaults to 3, so by default timeend becomes the current time plus 3000 ms.
        // A stored value of 5 would give the current time plus 5000 ms.
        long preFailFlag = LoginUtils.readLong(controller.context, "preFailFlag", 3L);
        // Cached responses leave the existing timeend deadline unchanged.
        if (!"cache".equals(response)) {
            LoginUtils.saveLong(controller.context, "timeend", preFailFlag * 1000L + System.currentTimeMillis());
        }
        switch (processName) {
            case 3:
                // A step-3 failure drops any pending retry and reports a single event through
                // reportEvent.
                AuthState.preInitRetry.set(false);
                controller.reportEvent(code, result, 3, "2", "0", errorMsg, startWall + "", duration, elapsed, operatorType, response, false, cache);
                break;
            case 4:
                AuthController.reportLoginFailure(controller, code, errorMsg);
                LogReporter.getInstance().report(code, result, 4, "2", "0", errorMsg, EditTextHelper.format(startWall, ""), duration, elapsed, operatorType, response, false, cache);
                break;
            default:
                // For any other step, a pending retry is consumed by getAndSet and produces an
                // extra step-3 event carrying the same data.
                controller.reportEventWithResult(code, result, processName, "2", "0", errorMsg, EditTextHelper.format(startWall, ""), duration, elapsed, operatorType, response, false, cache);
                if (AuthState.preInitRetry.getAndSet(false)) {
                    controller.reportEvent(code, result, 3, "2", "0", errorMsg, startWall + "", duration, elapsed, operatorType, response, false, cache);
                }
                break;
        }

    }

    @Override
    public void a() {
    }

    @Override
    public void a(int code,
                  String result,
                  String jsonStr,
                  String temp1,
                  String businessType,
                  int processName,
                  long duration,
                  long startUptime,
                  long startWall,
                  boolean cache,
                  String operatorName,
                  String operatorType,
                  String response) {
        // preInitStatus is set to true here and to false in the failure method, so it holds the
        // latest outcome this callback received.
        LoginUtils.saveBoolean(controller.context, "preInitStatus", true);
        long elapsed = SystemClock.uptimeMillis() - startUptime;
        LoginUtils.saveBoolean(controller.context, "preResult", true);
        LoginUtils.saveString(controller.context, "SIMSerial", DeviceInfoUtils.getSimSerial(controller.context));
        LoginUtils.saveString(controller.context, "SIMOperator", DeviceInfoUtils.getSimOperator(controller.context));
        switch (processName) {
            case 4:
                String accessCode;
                String gwAuth;
                // Only a result of exactly "CTCC" reads the ctcc_ keys. Any other value, including
                // null, reads cucc_accessCode and uses an empty gwAuth. Missing entries come back
                // as empty strings.
                if ("CTCC".equals(result)) {
                    accessCode = LoginUtils.readString(controller.context, "ctcc_accessCode", "");
                    gwAuth = LoginUtils.readString(controller.context, "ctcc_gwAuth", "");
                } else {
                    accessCode = LoginUtils.readString(controller.context, "cucc_accessCode", "");
                    gwAuth = "";
                }
                LogReporter.getInstance().report(code, result, processName, "2", "1", jsonStr, EditTextHelper.format(startWall, ""), duration, elapsed, EditTextHelper.format(code, ""), operatorName, false, cache);
                CtccAuthClient.getInstance().authenticate(businessType, accessCode, gwAuth, controller.config, startUptime, startWall);
                break;
            case 3:
                AuthState.preInitRetry.set(false);
                // cancelTimer runs before h_2 is called, both in this branch and in the retry
                // branch below.
                LoginUtils.cancelTimer();
                com.chuanglan.shanyan_sdk.tool.h_2.a().a(controller.appContext, controller.config, operatorType, response, businessType, startUptime, startWall);
                // Inside case 3, processName is always 3, so the report is skipped only when
                // operatorName is "cache".
                if (!"cache".equals(operatorName) || 3 != processName) {
                    LogReporter.getInstance().report(code, result, processName, "2", "1", jsonStr, EditTextHelper.format(startWall, ""), duration, elapsed, EditTextHelper.format(code, ""), operatorName, false, cache);
                }

                break;
            default:
                // If a retry was pending, it is cleared and h_2 is called with the same arguments
                // as in step 3, and preInitBusy stays as it is. With no retry pending, preInitBusy
                // is cleared here instead.
                if (AuthState.preInitRetry.getAndSet(false)) {
                    LoginUtils.cancelTimer();
                    com.chuanglan.shanyan_sdk.tool.h_2.a().a(controller.appContext, controller.config, operatorType, response, businessType, startUptime, startWall);
                } else {
                    AuthState.preInitBusy.set(false);
                }
                controller.reportEventWithResult(code, result, processName, "2", "1", jsonStr, EditTextHelper.format(startWall, ""), duration, elapsed, EditTextHelper.format(code, ""), operatorName, false, cache);
                break;
        }
    }
}
