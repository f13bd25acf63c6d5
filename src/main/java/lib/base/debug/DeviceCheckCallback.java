package lib.base.debug;

import android.app.Activity;
import android.content.SharedPreferences;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

import lib.base.log.AppLog;
import okhttp3.ResponseBody;

/**
 * Takes the answer of the debug device check (GET .../api/check?device=…), shaped
 * {"code":200,"msg":"success","data":{"device":"…","isAdd":true,...}}. Once the server has added the
 * device, "isAdd" = true is stored in the given preferences so the check is not sent again.
 */
public class DeviceCheckCallback extends AbsCallback<Object> {
    private static final String TAG = "DeviceCheckCallback";

    private final Activity activity;
    private final SharedPreferences sp;

    public DeviceCheckCallback(Activity activity, SharedPreferences sp) {
        this.activity = activity;
        this.sp = sp;
    }

    @Override
    public Object convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }

    @Override
    public void onSuccess(Response<Object> response) {
        try {
            JSONObject data = new JSONObject(String.valueOf(response.body())).getJSONObject("data");
            if (data.optBoolean("isAdd")) {
                sp.edit().putBoolean("isAdd", true).apply();
                AppLog.log(TAG, "device added: " + data.optString("device") + " (" + activity.getLocalClassName() + ")", null);
            }
        } catch (Exception e) {
            AppLog.logError(TAG, "设备检测结果解析失败: " + response.body(), e);
        }
    }

    @Override
    public void onError(Response<Object> response) {
        AppLog.logError(TAG, "设备检测失败 " + response.code(), response.getException());
    }
}
