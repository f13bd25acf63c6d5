package app.auth.core;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide state of the one-key login shared by AuthController and its callbacks.
 */
public class AuthState {

    /** A pre-fetch or login request is in flight. */
    public static final AtomicBoolean preInitBusy = new AtomicBoolean(false);
    /** The last auth-page request failed. */
    public static final AtomicBoolean loginFailed = new AtomicBoolean(false);
    /** An auth-page request (step 3) waits for init or pre-fetch to finish. */
    public static final AtomicBoolean preInitRetry = new AtomicBoolean(false);
    /** A pre-fetch request (step 2) waits for init to finish. */
    public static final AtomicBoolean loginRetry = new AtomicBoolean(false);
    /** A local-number check (step 11) waits for init to finish. */
    public static final AtomicBoolean switchRetry = new AtomicBoolean(false);
    /** An init is in flight. */
    public static final AtomicBoolean initBusy = new AtomicBoolean(false);
    /** 0 init failed, 1 init running, 2 init done; -1 before any init. */
    public static final AtomicInteger initState = new AtomicInteger(-1);

    /** True while a one-key login (step 4) runs, from the button press to its result. */
    public static volatile boolean oneKeyLogin;
    public static volatile long oneKeyStartUptime;
    public static volatile long oneKeyStartWall;
    public static volatile long oneKeyRequestUptime;
    /** Uptime when the local-number check started. */
    public static volatile long startUptime;
    public static volatile long loginStartUptime;
}
