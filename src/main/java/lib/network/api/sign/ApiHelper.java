package lib.network.api.sign;

import android.content.Context;

import com.lzy.okgo.model.HttpHeaders;
import com.velviria.linghit.login.R;

import app.blur.AppPrefs;
import login.util.LoginUtils;

/**
 * URLs and signed headers of the login API. The host and the hmac user and secret are the app's
 * settings in res/values/login_settings.xml; the url itself comes from LoginUtils.buildApiUrl.
 */
public class ApiHelper {

    public static String getUrl(String path) {
        return LoginUtils.buildApiUrl(path);
    }

    /**
     * The hmac secret the headers are signed with.
     */
    public static String getSignKey() {
        return AppPrefs.context.getString(R.string.linghit_login_hmac_secret);
    }

    /**
     * Host, Date and hmac Authorization over "date request-line" for this method and path, plus
     * the app's mmc-* headers. The caller adds access_token itself where a request needs it.
     */
    public static HttpHeaders getHeaders(String key, String method, String path) {
        Context context = AppPrefs.context;
        return LoginUtils.buildAuthHeaders(context, context.getString(R.string.linghit_login_api_host), method, path,
                context.getString(R.string.linghit_login_hmac_user), key, null);
    }
}
