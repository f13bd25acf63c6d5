/*
 * checkUpdate reads the installed versionCode, sends it with the app id, and in the callback turns
 * the answer's data object into an UpdateInfo. LoginUtils.needsUpdate decides whether that version
 * is newer; if so showUpdateDialog offers it, and its confirm button opens info.url in the
 * browser. The single instance keeps no state; everything a check needs is captured by its
 * callback.
 */
package lib.app.update.check;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import org.json.JSONObject;

import d.j.apps.update.model.UpdateInfo;
import lib.base.log.AppLog;
import lib.common.app.util.AppUtils;
import login.util.LoginUtils;

/**
 * Asks the server for the newest version of the app and offers it in a dialog when it is newer than
 * the installed one. The answer of GET {@link #UPDATE_URL}?appid=…&version_code=… is
 * {"code":200,"msg":"success","data":{"version_code":2,"version_name":"1.1","content":"…","url":"…",...}}.
 */
public class UpdateChecker {
    private static final String TAG = "UpdateChecker";
    public static final String UPDATE_URL = "https://generalapi.fortune.example/app/update";

    private static final UpdateChecker INSTANCE = new UpdateChecker();

    public static UpdateChecker getInstance() {
        return INSTANCE;
    }

    /**
     * @param silent true for a check the user did not ask for: only a newer version is told then,
     *               not "up to date" or a failure
     */
    public void checkUpdate(final Activity activity, String appId, final boolean silent) {
        // Stays 0 when the package info cannot be read, and 0 is then sent as the installed
        // version.
        int versionCode = 0;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logError(TAG, "getPackageInfo", e);
        }
        new GetRequest<String>(UPDATE_URL)
                .params("appid", appId)
                .params("version_code", versionCode)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        UpdateInfo info;
                        try {
                            // getJSONObject and getInt throw when data or version_code is missing,
                            // which counts as a failed check; the other fields use optString and
                            // so are never null.
                            JSONObject data = new JSONObject(response.body()).getJSONObject("data");
                            info = new UpdateInfo();
                            info.packageName = activity.getPackageName();
                            info.versionCode = data.getInt("version_code");
                            info.versionName = data.optString("version_name");
                            info.content = data.optString("content");
                            info.url = data.optString("url");
                        } catch (Exception e) {
                            AppLog.logError(TAG, "版本信息解析失败: " + response.body(), e);
                            // A parse failure reuses onError, so a silent check stays quiet and a
                            // requested one shows the failure toast.
                            onError(response);
                            return;
                        }
                        // Checked after parsing so no dialog or toast is raised on a screen that
                        // is closing; onError makes the same check.
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (LoginUtils.needsUpdate(activity, info)) {
                            showUpdateDialog(activity, info);
                        } else if (!silent) {
                            Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (!silent && !activity.isFinishing()) {
                            Toast.makeText(activity, "检查更新失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The negative button has no listener, so it only closes the dialog, and the offer comes back
     * on the next check while the server version is still newer.
     */
    private void showUpdateDialog(final Activity activity, final UpdateInfo info) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + info.versionName)
                .setMessage(info.content)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.openInBrowser(activity, info.url);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
