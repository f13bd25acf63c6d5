// Stand-in for OkGo 3's internals (here under d.net.http): the handler that delivers callbacks on the main looper.
package d.net.http.core.thread;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MainThread() {
    }

    /** Runs at once when already on the main thread, else posts to it. */
    public static void run(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
