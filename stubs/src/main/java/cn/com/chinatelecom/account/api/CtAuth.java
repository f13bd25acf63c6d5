// Stand-in for China Telecom's CtAuth SDK (cn.com.chinatelecom.account.api.CtAuth): init, as on a device with
// no China Telecom number, finds no carrier login possible (told to the logger); nothing is sent anywhere.
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CtAuth {

    private static final CtAuth INSTANCE = new CtAuth();

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appId, String appSecret, TraceLogger logger) {
        if (logger != null) {
            logger.info("CtAuth", "init " + appId + ": no China Telecom number on this device");
        }
    }

    /**
     * Asks for the login token of the number pre-fetched under accessCode (gwAuth: the gateway's proof, may be
     * empty). The answer, JSON {"result": int (0 = success), "msg": String, "data": {"token": String}}, comes
     * to listener on the main looper; here there is no China Telecom number, so it is always a failure.
     */
    public void requestLogin(String accessCode, String gwAuth, final ResultListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult("{\"result\":-8001,\"msg\":\"no China Telecom number on this device\"}");
                }
            }
        });
    }
}
