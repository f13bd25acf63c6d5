/*
 * Handles the reply to a picture verification-code request, using the PicVerifyCodeRequest holder
 * for context, loading helper, toast and result callback. Errors show the server message. On
 * success it reads data.image, decodes the Base64 text after the first comma into a Bitmap, and
 * passes the Bitmap with the token to holder.callback.
 */
package quicklogin.thirdparty;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.velviria.linghit.login.R;
import com.velviria.linghit.login.helper.LoginUIHelper;

import lib.http.core.callback.HttpCallback;
import lib.http.core.error.ErrorInfo;
import lib.http.core.model.HttpResponse;
import login.util.LoginUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PicVerifyCallback extends HttpCallback {

    public final LoginUIHelper.PicVerifyCodeRequest holder;
    public final String token;

    public PicVerifyCallback(LoginUIHelper.PicVerifyCodeRequest holder, String token) {
        this.holder = holder;
        this.token = token;
    }

    @Override
    public void onError(HttpResponse<String> response) {
        // A reply that arrives after the context became invalid is dropped before any UI work.
        if (LoginUIHelper.isContextInvalid(holder.context)) {
            return;
        }
        holder.helper.dismissLoading();
        ErrorInfo errorInfo = LoginUtils.parseApiResponse(response);
        holder.toast.showText(holder.context, errorInfo.message);
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        if (LoginUIHelper.isContextInvalid(holder.context)) {
            return;
        }
        holder.helper.dismissLoading();
        try {
            JSONObject json = new JSONObject(response.body);
            // data is read as a string and then parsed again, so it must be a JSON object or a
            // string that holds one.
            String data = json.getString("data");
            JSONObject jsonObject = new JSONObject(data);
            String img = jsonObject.getString("image");
            // For example "header,payload" splits into two parts and only "payload" is decoded.
            // With no comma nothing happens and no hint is shown.
            String[] results = img.split(",");
            if (results.length > 1) {
                byte[] decodedBytes = Base64.decode(results[1], Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                // An undecodable image gives a null bitmap, and a null holder.callback means no
                // receiver; either way the result is dropped without a message.
                if (bitmap != null && holder.callback != null) {
                    holder.callback.getPicVerifyCode(bitmap, token);
                }
            }
        } catch (JSONException e) {
            // A body without data.image gets the network-failure hint.
            e.printStackTrace();
            holder.toast.showRes(holder.context, R.string.linghit_login_hint_net_fail);
        }
    }
}
