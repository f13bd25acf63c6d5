package app.auth.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.tool.a_2;
import com.chuanglan.shanyan_sdk.tool.g_2;
import com.chuanglan.shanyan_sdk.tool.h_2;
import com.chuanglan.shanyan_sdk.tool.m;

import java.util.Timer;
import java.util.TimerTask;

import app.auth.core.AuthState;
import app.auth.core.report.LogReporter;
import login.util.LoginUtils;
import login.util.TimerLock;

/**
 * 功能描述: 一键登录的总控：初始化、预取号、拉起授权页、一键登录和本机号校验
 * <p>
 * Steps (the callbacks' processName): 1 init, 2 pre-fetch, 3 auth page, 4 one-key login, 11 number
 * check. A step asked for before init has finished waits in its AuthState retry flag and is started
 * by SdkInitCallback once init is done (or failed with its result). Results reach the listeners on
 * the main thread: (code, message); the auth page and the one-key login succeed with CODE_SUCCESS,
 * the one-key login's message then being the token JSON ({"token": ...}).
 */
public class AuthController {

    public static final int CODE_SUCCESS = 1000;
    /** How long a step-3 request waits for a running pre-fetch before it starts its own. */
    public static final long PRE_FETCH_WAIT_MS = 4000L;

    public interface ResultListener {
        void onResult(int code, String result);
    }

    public static AuthController instance;

    public static synchronized AuthController getInstance() {
        if (instance == null) {
            instance = new AuthController();
        }
        return instance;
    }

    public InitListener initListener;
    public Context context;
    public Context appContext;
    /** The one-key configuration handed to the carrier requests (the app id). */
    public Object config;
    public String startTimeText;
    public String appId;

    public ResultListener phoneInfoListener;
    public ResultListener openAuthListener;
    public ResultListener oneKeyListener;
    public ResultListener numberListener;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final SdkInitCallback initCallback = new SdkInitCallback(this);
    public final PreInitCallback preInitCallback = new PreInitCallback(this);
    public final LoginCallback loginCallback = new LoginCallback(this);
    public final NumberVerifyCallback numberVerifyCallback = new NumberVerifyCallback(this);

    public AuthController() {
        m.b().a(preInitCallback);
        h_2.a().a(loginCallback);
        a_2.a().a(numberVerifyCallback);
    }

    /**
     * Starts the SDK init for appId unless it has already succeeded; listener gets the init result
     * once.
     */
    public void init(Context context, String appId, InitListener listener) {
        this.context = context;
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        this.config = appId;
        this.initListener = listener;
        if (AuthState.initState.get() != 2) {
            startInit();
        }
    }

    public void startInit() {
        if (AuthState.initBusy.getAndSet(true)) {
            return;
        }
        AuthState.startUptime = SystemClock.uptimeMillis();
        g_2.a().a(appContext, appId, initCallback);
    }

    /** Step 2: pre-fetches the device's number. */
    public void getPhoneInfo(ResultListener listener) {
        phoneInfoListener = listener;
        if (AuthState.initState.get() != 2) {
            AuthState.loginRetry.set(true);
            startInit();
            return;
        }
        AuthState.preInitBusy.set(true);
        m.b().a(2, null, SystemClock.uptimeMillis(), System.currentTimeMillis());
    }

    /**
     * Step 3: pre-fetches for the auth page and asks for it. While a step-2 pre-fetch runs, its
     * success goes on to the auth page; the timer starts an own pre-fetch if it takes too long.
     */
    public void openLoginAuth(ResultListener listener) {
        openAuthListener = listener;
        AuthState.oneKeyLogin = false;
        AuthState.loginFailed.set(false);
        AuthState.preInitRetry.set(true);
        if (AuthState.initState.get() != 2) {
            startInit();
            return;
        }
        if (AuthState.preInitBusy.getAndSet(true)) {
            LoginUtils.cancelTimer();
            synchronized (TimerLock.class) {
                LoginUtils.timer = new Timer();
                LoginUtils.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // One-shot: the timer is done once it has fired.
                                LoginUtils.cancelTimer();
                                if (AuthState.preInitRetry.get()) {
                                    m.b().a(3, null, SystemClock.uptimeMillis(), System.currentTimeMillis());
                                }
                            }
                        });
                    }
                }, PRE_FETCH_WAIT_MS);
            }
            return;
        }
        m.b().a(3, null, SystemClock.uptimeMillis(), System.currentTimeMillis());
    }

    /** Step 4: the one-key login; a success carries the login token. */
    public void oneKeyLogin(ResultListener listener) {
        oneKeyListener = listener;
        AuthState.oneKeyLogin = true;
        AuthState.oneKeyStartUptime = SystemClock.uptimeMillis();
        AuthState.oneKeyStartWall = System.currentTimeMillis();
        AuthState.oneKeyRequestUptime = AuthState.oneKeyStartUptime;
        AuthState.preInitBusy.set(true);
        m.b().a(4, null, AuthState.oneKeyStartUptime, AuthState.oneKeyStartWall);
    }

    /** Step 11: checks that the number in use is this device's own. */
    public void verifyNumber(ResultListener listener) {
        numberListener = listener;
        AuthState.loginStartUptime = SystemClock.uptimeMillis();
        if (AuthState.initState.get() != 2) {
            AuthState.switchRetry.set(true);
            startInit();
            return;
        }
        a_2.a().a(appContext);
    }

    /** The final result of a one-key login (step 4). */
    public static void reportLoginFailure(AuthController controller, int code, String result) {
        AuthState.oneKeyLogin = false;
        deliver(controller.oneKeyListener, code, result);
    }

    /** The result of a number check (step 11). */
    public static void handleInitFailure(AuthController controller, int code, String result) {
        deliver(controller.numberListener, code, result);
    }

    /** The init result, for the init listener. */
    public static void reportInitFailure(AuthController controller, int code, String result) {
        controller.mainHandler.post(new InitStatusNotifier(controller, code, result));
    }

    /** Reports a step-3 result and hands it to the auth-page listener. */
    public void reportEvent(int code, String result, int processName, String status, String success, String message,
                            String startTime, long duration, long requestTime, String apiCode, String processing,
                            boolean isInit, boolean cache) {
        LogReporter.getInstance().report(code, result, processName, status, success, message, startTime, duration,
                requestTime, apiCode, processing, isInit, cache);
        deliver(openAuthListener, code, message);
    }

    /** Reports a pre-fetch (step 2) result and hands it to the pre-fetch listener. */
    public void reportEventWithResult(int code, String result, int processName, String status, String success,
                                      String message, String startTime, long duration, long requestTime,
                                      String apiCode, String processing, boolean isInit, boolean cache) {
        LogReporter.getInstance().report(code, result, processName, status, success, message, startTime, duration,
                requestTime, apiCode, processing, isInit, cache);
        deliver(phoneInfoListener, code, message);
    }

    public static void deliver(final ResultListener listener, final int code, final String result) {
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onResult(code, result);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(code, result);
                }
            });
        }
    }
}
