/*
 * Handles three SDK init callbacks. A status callback sets AuthState.initState to 1, the failure
 * path sets it to 0, and the success path first initializes CtAuth with stored credentials and
 * then sets it to 2. Both result paths branch on processName and on the AuthState retry flags
 * preInitRetry, loginRetry and switchRetry, consuming at most one of them. They then report
 * through the controller or LogReporter and clear initBusy at the end. On the success path, step
 * -1 returns early, before initBusy is cleared.
 */
package app.auth.callback;

import android.os.SystemClock;

import cn.com.chinatelecom.account.api.CtAuth;

import app.auth.core.AuthState;
import app.auth.core.report.LogReporter;
import login.util.DeviceInfoUtils;
import login.util.LoginUtils;
import app.common.text.helper.EditTextHelper;

/**
 * 功能描述: SDK初始化回调类
 */
public class SdkInitCallback implements com.chuanglan.shanyan_sdk.tool.g_2.a_2 {
    public final AuthController controller;
    public SdkInitCallback(AuthController owner) {
        this.controller = owner;
    }

    @Override
    public void a(int status) {
        // The initState values used in this class are 1 from this method, 0 on failure and 2 on
        // success.
        AuthState.initState.set(1);
    }

    @Override
    public void a(int code, int processName, String result, String operatorName, String operatorType, long duration, long startWall) {
        // In every report made by this method, the network type fills the second argument, which
        // other callbacks use for the result text.
        String networkType = DeviceInfoUtils.getNetworkType(controller.context);
        AuthState.initState.set(0);

        switch (processName) {
            case 2:
                AuthState.preInitBusy.set(false);
                // A step-2 failure clears preInitBusy. If a pre-init retry was pending, it also
                // adds a step-3 event with the same timing.
                controller.reportEventWithResult(code, networkType, processName, "1", "0", result, EditTextHelper.format(startWall, ""), duration, duration, operatorName, operatorType, true, true);
                if (AuthState.preInitRetry.getAndSet(false)) {
                    controller.reportEvent(code, networkType, 3, "1", "0", result, EditTextHelper.format(startWall, ""), duration, duration, operatorName, operatorType, true, false);
                }
                break;

            case 3:
                // Step 3 drops any pending retry instead of turning it into an extra event.
                AuthState.preInitRetry.set(false);
                AuthState.preInitBusy.set(false);
                controller.reportEvent(code, networkType, processName, "1", "0", result, EditTextHelper.format(startWall, ""), duration, duration, operatorName, operatorType, true, false);
                break;

            case 11:
                // Step 11 measures from loginStartUptime, not the SDK's duration, so the
                // reported duration covers the whole check; for example, 1500 minus 1200 gives 300
                // ms.
                duration = SystemClock.uptimeMillis() - AuthState.loginStartUptime;
                AuthController.handleInitFailure(controller, code, result);
                LogReporter.getInstance().report(code, networkType, processName, "1", "0", result, EditTextHelper.format(startWall, ""), duration, duration, operatorName, operatorType, true, false);
                break;

            default:
                // The retry flags are checked in the order preInitRetry, loginRetry, switchRetry.
                // Only the first one that is set gets consumed; the others stay pending for a
                // later callback.
                AuthController.reportInitFailure(controller, code, result);

                if (AuthState.preInitRetry.getAndSet(false)) {
                    controller.reportEvent(code, networkType, 3, "1", "0", result, EditTextHelper.format(startWall, ""), duration, duration, operatorName, operatorType, true, false);
                } else if (AuthState.loginRetry.getAndSet(false)) {
                    AuthState.preInitBusy.set(false);
                    // A pending login retry is always reported as step 2, whatever processName
                    // was.
                    controller.reportEventWithResult(code, networkType, 2, "1", "0", result, EditTextHelper.format(startWall, ""), duration, duration, operatorName, operatorType, true, true);
                } else if (AuthState.switchRetry.getAndSet(false)) {
                    AuthController.handleInitFailure(controller, code, result);
                    // The switch retry is timed from startUptime, unlike the other branches, which
                    // pass the SDK duration through.
                    duration = SystemClock.uptimeMillis() - AuthState.startUptime;
                    LogReporter.getInstance().report(code, networkType, 11, "1", "0", result, EditTextHelper.format(startWall, ""), duration, duration, operatorName, operatorType, true, false);
                } else {
                    // With no retry pending, the report keeps the original processName.
                    LogReporter.getInstance().report(code, networkType, processName, "1", "0", result, EditTextHelper.format(startWall, ""), duration, duration, operatorName, operatorType, true, true);
                }
                break;
        }

        // initBusy is cleared after every processName branch of this method.
        AuthState.initBusy.set(false);
    }

    @Override
    public void a(int code, int processName, String result, String operatorName, boolean cache, long duration, long startWall) {
        // Missing credentials become empty strings. Any exception from CtAuth init is printed and
        // ignored, so initState still becomes 2.
        String ctccAppid = LoginUtils.readString(controller.context, "ctccAppid", "");
        String ctccAppkey = LoginUtils.readString(controller.context, "ctccAppkey", "");
        try {
            CtAuth.getInstance().init(controller.context, ctccAppid, ctccAppkey, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AuthState.initState.set(2);
        switch (processName) {
            // Step -1 reports an init failure and returns before the network type is read.
            case -1:
                AuthController.reportInitFailure(controller, code, result);
                return;
            default:
                String networkType = DeviceInfoUtils.getNetworkType(controller.context);
                switch (processName) {
                    case 2:
                        // Steps 2 and 3 both call m.b().a with their own processName and the
                        // current uptime and wall time.
                        com.chuanglan.shanyan_sdk.tool.m.b().a(processName, null, SystemClock.uptimeMillis(), System.currentTimeMillis());
                        LogReporter.getInstance().report(code, networkType, processName, "1", "1", result, EditTextHelper.format(startWall, ""), duration, duration, EditTextHelper.formatInto(new StringBuilder(), code, ""), operatorName, true, cache);
                        break;

                    case 3:
                        com.chuanglan.shanyan_sdk.tool.m.b().a(processName, null, SystemClock.uptimeMillis(), System.currentTimeMillis());
                        LogReporter.getInstance().report(code, networkType, processName, "1", "1", result, EditTextHelper.format(startWall, ""), duration, duration, EditTextHelper.formatInto(new StringBuilder(), code, ""), operatorName, true, cache);
                        break;

                    case 11:
                        // Step 11 replaces duration with the time since loginStartUptime before
                        // calling a_2.a().a. For example, an uptime of 2000 with a start of 1400
                        // gives 600 ms.
                        duration = SystemClock.uptimeMillis() - AuthState.loginStartUptime;
                        com.chuanglan.shanyan_sdk.tool.a_2.a().a(controller.appContext);
                        LogReporter.getInstance().report(code, networkType, processName, "1", "1", result, EditTextHelper.format(startWall, ""), duration, duration, EditTextHelper.format(code, ""), operatorName, true, cache);
                        break;

                    default:
                        AuthController.reportInitFailure(controller, code, result);

                        // Here preInitRetry is only read with get, so unlike loginRetry and
                        // switchRetry it is still set after this call.
                        if (AuthState.preInitRetry.get()) {
                            com.chuanglan.shanyan_sdk.tool.m.b().a(3, null, SystemClock.uptimeMillis(), System.currentTimeMillis());
                        } else if (AuthState.loginRetry.getAndSet(false)) {
                            com.chuanglan.shanyan_sdk.tool.m.b().a(2, null, SystemClock.uptimeMillis(), System.currentTimeMillis());
                        } else if (AuthState.switchRetry.getAndSet(false)) {
                            com.chuanglan.shanyan_sdk.tool.a_2.a().a(controller.appContext);
                        }

                        // The default branch reports with the original processName, even after one
                        // of the retry calls above.
                        LogReporter.getInstance().report(code, networkType, processName, "1", "1", result, EditTextHelper.format(startWall, ""), duration, duration, EditTextHelper.format(code, ""), operatorName, true, cache);
                        break;
                }
                break;
        }

        // Every processName except -1 reaches this line.
        AuthState.initBusy.set(false);
    }
}
