/*
 * Text answers are parsed into a local map first, and OnlineData is updated only after the whole
 * params object has been read. The callback is then notified in that order: update first, then
 * onFinish.
 */
package lib.base.online;

import android.app.Activity;
import android.content.Context;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lib.base.log.AppLog;
import oms.mmc.tools.OnlineData;
import okhttp3.ResponseBody;

/**
 * Takes the answer of GET .../app/parameter?appid=…, shaped
 * {"code":200,"msg":"success","data":{"appid":"…","params":{"key":"value",...}}}, stores its params in
 * OnlineData and then tells OnlineData's callback. A failed request leaves the stored parameters as
 * they were.
 */
public class ParameterCallback extends AbsCallback<Object> {
    private static final String TAG = "ParameterCallback";

    private final OnlineData onlineData;
    private final Context context;

    public ParameterCallback(OnlineData onlineData, Activity activity) {
        this.onlineData = onlineData;
        // Only the application context is kept, so a pending request does not hold on to the
        // activity.
        this.context = activity.getApplicationContext();
    }

    @Override
    public Object convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        // A missing body becomes null, which String.valueOf in onSuccess turns into "null"; that
        // fails the JSONObject parse and ends in the error log.
        return body == null ? null : body.string();
    }

    @Override
    public void onSuccess(Response<Object> response) {
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject data = new JSONObject(String.valueOf(response.body())).getJSONObject("data");
            JSONObject values = data.getJSONObject("params");
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString gives non-string values as their JSON text; for example, the number 5
                // is stored as "5".
                params.put(key, values.getString(key));
            }
        } catch (Exception e) {
            AppLog.logError(TAG, "在线参数解析失败: " + response.body(), e);
            // Returning here skips both update and onFinish, so a malformed answer changes nothing
            // and the callback does not fire.
            return;
        }
        onlineData.update(context, params);
        // onFinish is called only when a callback has been set on OnlineData.
        if (onlineData.callback != null) {
            onlineData.callback.onFinish();
        }
    }

    @Override
    public void onError(Response<Object> response) {
        AppLog.logError(TAG, "在线参数获取失败 " + response.code(), response.getException());
    }
}
