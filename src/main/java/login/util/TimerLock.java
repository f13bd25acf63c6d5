package login.util;

/**
 * Monitor guarding LoginUtils.timer.
 */
public final class TimerLock {

    private TimerLock() {
    }
}
