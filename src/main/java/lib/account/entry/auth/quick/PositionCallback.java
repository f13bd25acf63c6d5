package lib.account.entry.auth.quick;

import android.app.ProgressDialog;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.velviria.linghit.login.fragment.LoginFragment;

import org.json.JSONObject;

import login.util.LoginUtils;

/**
 * Answer of the region lookup (GET .../v3/position.json, {"data":{"country_code":"CN"}}): saves the
 * region and lets the login screen pick its login modes. The wait dialog closes on every outcome,
 * a cached answer included (it arrives through onSuccess too).
 */
public class PositionCallback extends StringCallback {
    public final LoginFragment fragment;
    public final ProgressDialog progressDialog;

    public PositionCallback(LoginFragment fragment, ProgressDialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSuccess(Response<String> response) {
        dismiss();
        if (fragment.getActivity() == null) {
            return;
        }
        String regionCode = null;
        try {
            JSONObject data = new JSONObject(response.body()).getJSONObject("data");
            regionCode = data.getString("country_code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (regionCode != null) {
            LoginUtils.saveLocation(fragment.getActivity(), regionCode, System.currentTimeMillis());
        }
        fragment.handleRegionCode(regionCode);
    }

    @Override
    public void onError(Response<String> response) {
        // Without an answer the screen keeps its default modes.
        dismiss();
    }

    public void dismiss() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
