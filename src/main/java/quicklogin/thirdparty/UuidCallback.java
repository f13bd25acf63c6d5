/*
 * Handles the reply that should carry a uuid and passes that uuid to the PicVerifyListener. Errors
 * show the parsed server message through the ErrorToast. A success whose data.uuid is missing or
 * empty shows the network-failure hint instead of calling the listener.
 */
package quicklogin.thirdparty;

import android.content.Context;
import android.text.TextUtils;

import lib.common.http.callback.PicVerifyListener;
import com.velviria.linghit.login.R;
import com.velviria.linghit.login.helper.LoginUIHelper;

import lib.http.core.callback.HttpCallback;
import lib.http.core.error.ErrorInfo;
import lib.http.core.model.HttpResponse;
import login.util.LoginUtils;
import lib.app.login.core.toast.ErrorToast;

import org.json.JSONException;
import org.json.JSONObject;

public class UuidCallback extends HttpCallback {
    public final LoginUIHelper helper;
    public final Context context;
    public final ErrorToast hint;
    public final PicVerifyListener listener;

    public UuidCallback(LoginUIHelper helper, Context context, ErrorToast hint, PicVerifyListener listener) {

        this.helper = helper;
        this.context = context;
        this.hint = hint;
        this.listener = listener;
    }

    @Override
    public void onError(HttpResponse<String> response) {
        // A reply that arrives after the context became invalid is dropped, leaving the loading
        // view as it was.
        if (LoginUIHelper.isContextInvalid(context)) {
            return;
        }
        helper.dismissLoading();
        ErrorInfo errorInfo = LoginUtils.parseApiResponse(response);
        hint.showText(context, errorInfo.message);
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        if (LoginUIHelper.isContextInvalid(context)) {
            return;
        }
        helper.dismissLoading();
        try {
            // A body that is not JSON or lacks "data" throws JSONException, which gets the same
            // network-failure hint as a missing uuid.
            String data = new JSONObject(response.body).getString("data");
            String uuid = null;
            // An empty data skips parsing and leaves uuid null.
            if (!TextUtils.isEmpty(data)) {
                try {
                    // Any inner failure, such as data that is not a JSON object or has no uuid, is
                    // caught here and leaves uuid null, so it falls through to the hint below.
                    uuid = new JSONObject(data).getString("uuid");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // The listener is called only with a non-empty uuid.
            if (TextUtils.isEmpty(uuid)) {
                hint.showRes(context, R.string.linghit_login_hint_net_fail);
            } else {
                listener.onSuccess(uuid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            hint.showRes(context, R.string.linghit_login_hint_net_fail);
        }
    }
}
