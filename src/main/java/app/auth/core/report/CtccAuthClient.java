package app.auth.core.report;

import android.os.SystemClock;

import org.json.JSONObject;

import app.auth.callback.AuthController;
import app.auth.core.AuthState;
import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.ResultListener;

/**
 * The token request of a one-key login (step 4): exchanges the access code saved by the pre-fetch
 * for a login token through CtAuth and hands the answer to the controller's login callback.
 */
public class CtccAuthClient {

    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_FAILURE = 1023;

    public static CtccAuthClient instance;

    public static synchronized CtccAuthClient getInstance() {
        if (instance == null) {
            instance = new CtccAuthClient();
        }
        return instance;
    }

    /**
     * @param businessType the pre-fetch's business type, handed on with the result
     * @param accessCode   the access code of the pre-fetched number
     * @param gwAuth       the gateway proof ("" outside China Telecom)
     * @param config       the one-key configuration
     * @param startTime    uptime the step started
     * @param startWall    wall time the step started
     */
    public void authenticate(final String businessType, String accessCode, String gwAuth, Object config,
                             final long startTime, final long startWall) {
        AuthState.oneKeyRequestUptime = SystemClock.uptimeMillis();
        final long requestUptime = AuthState.oneKeyRequestUptime;
        final AuthController controller = AuthController.getInstance();
        controller.loginCallback.a();
        CtAuth.getInstance().requestLogin(accessCode, gwAuth, new ResultListener() {
            @Override
            public void onResult(String result) {
                JSONObject json;
                try {
                    json = new JSONObject(result);
                } catch (Exception e) {
                    json = new JSONObject();
                }
                int resultCode = json.optInt("result", -1);
                JSONObject data = json.optJSONObject("data");
                if (resultCode == 0 && data != null) {
                    controller.loginCallback.a(CODE_SUCCESS, businessType, data.toString(), "1",
                            startTime, requestUptime, startWall);
                } else {
                    controller.loginCallback.a(CODE_FAILURE, businessType, json.optString("msg", result), 4,
                            String.valueOf(resultCode), result, startTime, requestUptime, startWall);
                }
            }
        });
    }
}
