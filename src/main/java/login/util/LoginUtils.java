/*
 * Static helpers for a login module. They parse server JSON into error, token and user objects,
 * check form input and show a toast when it fails, and read device, ROM and carrier details. They
 * also wrap SharedPreferences, delete and measure files, and build request URLs and HMAC-signed
 * headers. Token data follows one path: addLoginTime (or decodeData) stamps the answer JSON with
 * login_time, and parseToken later requires that field. Some state is shared across calls through
 * static fields: one reused Toast, one Timer guarded by the TimerLock monitor, and the cached ROM
 * name and version.
 */
package login.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.velviria.core.action.messagehandle.IMessageHandlerBiz;
import com.velviria.core.share.MMCLaunchImageTools;
import com.velviria.core.share.util.LaunchMobEventUtil;
import com.velviria.linghit.login.R;
import com.velviria.linghit.login.core.LoginMsgHandler;
import com.velviria.linghit.login.http.LinghitUserInFo;
import com.velviria.linghit.login.http.TokenModel;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.umeng.analytics.MobclickAgent;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.internal.Streams;
import com.google.gson.internal.bind.TypeAdapters;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.text.helper.EditTextHelper;
import d.security.hmac.util.HmacUtils;
import d.net.http.core.thread.MainThread;
import d.net.http.db.TableSchema;
import lib.http.core.model.HttpResponse;
import lib.http.core.error.ErrorInfo;
import d.j.apps.update.model.UpdateInfo;
import d.j.apps.update.file.FileOps;
import d.j.d.a.b;
import d.j.d.a.event.core.EventBuilder;
import d.j.d.a.global.app.context.AppContext;
import d.j.d.a.device.DeviceStore;
import lib.app.login.core.toast.ErrorToast;
import base.lib.codec.Base64Utils;
import lib.common.app.util.AppUtils;
import lib.base.log.AppLog;
import app.blur.AppPrefs;

public class LoginUtils {

    /**
     * Single Toast reused by both showToast overloads, so a new message replaces the one on screen
     * instead of queueing behind it. It keeps the context of whichever call created it.
     */
    public static Toast toast;
    /**
     * Cache filled by getRomVersion. While it is non-null, later calls return it without running
     * getprop again.
     */
    public static String romVersion;
    /**
     * Vendor label set by getRomVersion next to romVersion, taken from the first property probe
     * that matched.
     */
    public static String romName;

    /**
     * Passes the runtime simple class name and toString() to EditTextHelper.pair. A null object
     * throws NullPointerException at getClass().
     */
    public static String describeObject(Object object) {
        String objectName = object.getClass().getSimpleName();
        return EditTextHelper.pair(objectName, object.toString());
    }

    /**
     * Same result as describeObject for the same object.
     */
    public static String describeInstance(Object object) {
        String objectName = object.getClass().getSimpleName();
        return EditTextHelper.pair(objectName, object.toString());
    }

    /**
     * Timer cleared by cancelTimer. The cancel and the reset to null happen under the TimerLock
     * class monitor.
     */
    public static Timer timer;
    public static IMessageHandlerBiz messageHandler;

    /**
     * Parses data as a JSON object and adds or overwrites "login_time" with the device clock in
     * milliseconds. For example, {"access_token":"x"} comes back as
     * {"access_token":"x","login_time":<now>}. Empty input, invalid JSON or a top-level array all
     * return null.
     */
    public static String addLoginTime(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(data);
            root.put("login_time", System.currentTimeMillis());
            return root.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String appendParams(String url, Map<String, List<String>> params) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            // '?' is used only when the url has neither '&' nor '?' after its first character;
            // otherwise the pairs continue the existing query with '&'.
            if (url.indexOf('&') <= 0 && url.indexOf('?') <= 0) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                List<String> values = entry.getValue();
                for (String value : values) {
                    sb.append(entry.getKey()).append("=").append(value).append("&");
                }
            }
            // Removes the last character: the trailing '&' of the final pair, or the lone '?' or
            // '&' when params is empty. An empty map therefore returns the url unchanged.
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Copies the OkHttp-utils header map onto an OkHttp request builder and returns the same
     * builder for chaining.
     */
    public static Request.Builder applyHeaders(Request.Builder builder, HttpHeaders headers) {
        // An empty map leaves any headers already on the builder untouched.
        if (headers.headersMap.isEmpty()) {
            return builder;
        }
        Headers.Builder headerBuilder = new Headers.Builder();
        try {
            for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Request.Builder.headers replaces every header set earlier on the builder. If an add
        // above threw on an invalid name or value, only the entries added before that failure are
        // applied.
        builder.headers(headerBuilder.build());
        return builder;
    }

    /**
     * Treats "", null, "0" and the literal text "null" as empty. Callers can use it for server
     * fields that come back as a zero id or the string "null".
     */
    public static boolean isEmptyOrZero(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        if ("0".equals(str)) {
            return true;
        }
        if ("null".equals(str)) {
            return true;
        }
        return false;
    }

    /**
     * Turns an error answer into an ErrorInfo. The result starts as code -1 with a generic
     * network-error message, and each field is replaced only if the body supplies one.
     */
    public static ErrorInfo parseApiResponse(HttpResponse response) {
        ErrorInfo info = new ErrorInfo();
        info.code = -1;
        info.message = "网络错误，请稍后重试";
        try {
            // string() reads and consumes the OkHttp body. A body that is not a JSON object
            // throws, is caught below, and leaves the default -1 and message in place.
            final JSONObject root = new JSONObject(response.response.body().string());
            // optInt returns 0 when "code" is missing or not numeric. A body without a code
            // therefore reports code 0, not -1.
            final int errCode = root.optInt("code");
            if (errCode != -1) {
                info.code = errCode;
            }
            // Message precedence is "tips", then "msg", then "message". The first non-empty one
            // wins and the rest are not read.
            String errMsg = root.optString("tips");
            if (!TextUtils.isEmpty(errMsg)) {
                info.message = errMsg;
                return info;
            }
            errMsg = root.optString("msg");
            if (!TextUtils.isEmpty(errMsg)) {
                info.message = errMsg;
                return info;
            }
            errMsg = root.optString("message");
            if (!TextUtils.isEmpty(errMsg)) {
                info.message = errMsg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * The token answer ("data" of a login answer) as it is stored and read by parseToken: the same
     * JSON with the device's login_time (ms) added, from which the expiry is counted.
     */
    public static String decodeData(String data) {
        return addLoginTime(data);
    }

    /**
     * Returns the access token from LoginMsgHandler only while isLoggedIn() is true; otherwise
     * null, even if a token is still held.
     */
    public static String getLoginToken() {
        if (isLoggedIn()) {
            return LoginMsgHandler.getInstance().getAccessToken();
        }
        return null;
    }

    /**
     * Checks by reflection whether the class named d.j.d.a.b is on the classpath. reportEvent uses
     * it to skip analytics when that class is absent.
     */
    public static boolean isSdkMissing() {
        try {
            Class.forName("d.j.d.a.b");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Gives the same answer as isSdkMissing, using the same class lookup.
     */
    public static boolean isSdkClassMissing() {
        try {
            Class.forName("d.j.d.a.b");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Detects the vendor ROM from system properties; caches name and version.
     */
    public static String getRomVersion() {
        // Detection runs only while romVersion is still null. Once it is set, every later call
        // returns the cached value directly.
        if (romVersion == null) {
            String name = romName;
            if (name == null) {
                // Each branch assigns romVersion from a getprop probe, and the first non-empty
                // result fixes both fields. A device answering the MIUI property never reaches the
                // EMUI probe, and so on down the list.
                if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.miui.ui.version.name"))) {
                    romName = "MIUI";
                } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.emui"))) {
                    romName = "EMUI";
                } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.opporom"))) {
                    romName = "OPPO";
                } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.vivo.os.version"))) {
                    romName = "VIVO";
                } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.smartisan.version"))) {
                    romName = "SMARTISAN";
                } else {
                    // When no vendor property is set, the build display string is checked for
                    // "FLYME" in any case, and that string becomes the version.
                    romVersion = Build.DISPLAY;
                    if (romVersion.toUpperCase().contains("FLYME")) {
                        romName = "FLYME";
                    } else {
                        // For unrecognised ROMs the version is the literal "unknown" and the name
                        // is the upper-cased manufacturer.
                        romVersion = "unknown";
                        romName = Build.MANUFACTURER.toUpperCase();
                    }
                }
                name = romName;
            }
            name.equals("");
        }
        return romVersion;
    }

    /**
     * Reads a system property through the getprop command; null on I/O failure.
     */
    public static String getSystemProperty(String key) {
        InputStream inputStream = null;
        InputStreamReader streamReader = null;
        BufferedReader reader = null;
        try {
            // Runs "getprop <key>" as a child process; the key is concatenated into the command
            // unchanged.
            inputStream = Runtime.getRuntime().exec("getprop " + key).getInputStream();
            streamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(streamReader, 1024);
            // Only the first line of output is returned. An unset property usually prints an empty
            // line, so callers test with TextUtils.isEmpty rather than for null.
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            // Closes the readers from outermost to innermost. Each close has its own try so that
            // one failure does not skip the rest.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Switches the field between visible text and masked password input and sets the matching eye
     * icon on imageView.
     */
    public static void togglePasswordVisible(EditText editText, ImageView imageView, boolean isVisible) {
        int state;
        if (isVisible) {
            state = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            imageView.setImageResource(R.drawable.linghit_login_pass_visible);
        } else {
            state = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            imageView.setImageResource(R.drawable.linghit_login_pass_novisible);
        }
        editText.setInputType(state);
        // setInputType can move the cursor, so it is put back at the end of the current text.
        CharSequence charSequence = editText.getText().toString();
        int length = charSequence.length();
        editText.setSelection(length);
    }

    /**
     * Returns false and shows a hint toast when the phone number fails; chinaType selects the
     * stricter mainland rule.
     */
    public static boolean validatePhone(Context context, boolean chinaType, String phone) {
        ErrorToast toast = ErrorToast.getInstance();
        // For the mainland rule only emptiness is rejected here. For the other rule, the bare
        // value "00" is also treated as missing.
        if (chinaType ? TextUtils.isEmpty(phone) : TextUtils.isEmpty(phone) || "00".equals(phone)) {
            toast.show(context, R.string.linghit_login_hint_phone);
            return false;
        }
        // The general rule needs 8 to 17 digits only. With chinaType the number must be exactly 11
        // digits starting with 1, so "13800000000" passes and "23800000000" fails.
        String pattern = "^[0-9]{8,17}$";
        if (chinaType) {
            pattern = "^1[0-9]{10}$";
        }
        if (!phone.matches(pattern)) {
            toast.show(context, R.string.linghit_login_hint_phone_3);
            return false;
        }
        return true;
    }

    /**
     * Empty input gets the empty-password toast. Anything else must be 6 to 18 ASCII letters or
     * digits, so "abc12" (5 chars) or any symbol gets the format toast.
     */
    public static boolean validatePassword(Context context, String password) {
        String pattern = "^[a-zA-Z0-9]{6,18}$";
        ErrorToast toast = ErrorToast.getInstance();
        if (TextUtils.isEmpty(password)) {
            toast.show(context, R.string.linghit_login_hint_password_1);
            return false;
        }
        if (!password.matches(pattern)) {
            toast.show(context, R.string.linghit_login_hint_password_9);
            return false;
        }
        return true;
    }

    /**
     * Checks emptiness only. isQuickNumber picks whether the toast asks for the quick-login number
     * or the password.
     */
    public static boolean validateQuickInput(Context context, boolean isQuickNumber, String text) {
        ErrorToast toast = ErrorToast.getInstance();
        if (TextUtils.isEmpty(text)) {
            if (!isQuickNumber) {
                toast.show(context, R.string.linghit_login_hint_password_1);
            } else {
                toast.show(context, R.string.linghit_login_hint_quick_number);
            }
            return false;
        }
        return true;
    }

    /**
     * The empty check comes first, so an empty confirmation reports as missing rather than
     * mismatched. A null oldPwd never equals a non-empty confirmation.
     */
    public static boolean validatePasswordMatch(Context context, String oldPwd, String confirmPwd) {
        ErrorToast toast = ErrorToast.getInstance();
        if (TextUtils.isEmpty(confirmPwd)) {
            toast.show(context, R.string.linghit_login_hint_password_4);
            return false;
        }
        if (!confirmPwd.equals(oldPwd)) {
            toast.show(context, R.string.linghit_login_hint_password_10);
            return false;
        }
        return true;
    }

    /**
     * An account counts as valid as soon as it is non-empty and contains '@'; no further address
     * syntax is checked.
     */
    public static boolean validateAccount(Context context, String account) {
        ErrorToast toast = ErrorToast.getInstance();
        if (TextUtils.isEmpty(account)) {
            toast.show(context, R.string.linghit_login_hint_phone1);
            return false;
        }
        if (!account.contains("@")) {
            toast.show(context, R.string.linghit_login_hint_phone_13);
            return false;
        }
        return true;
    }

    /**
     * Reads the "isVip" flag through AppPrefs with false as the default, and returns it as a boxed
     * Boolean.
     */
    public static Boolean isVipUser() {
        return AppPrefs.getBoolean("isVip", false);
    }

    public static Boolean isLoggedIn() {
        return LoginMsgHandler.getInstance().isLoggedIn();
    }

    /**
     * Returns the device id, or "" when it is unavailable or the disabled flag on b's instance is
     * set.
     */
    public static String getImei() {
        String imei = "";
        if (b.getInstance().disabled) {
            return imei;
        }
        Context mainContext = AppContext.get();
        // A previously stored id in DeviceStore's preferences is returned first, so the telephony
        // service is asked only until one non-empty value has been saved.
        imei = DeviceStore.getInstance().prefs.getString("imei", "");
        if (TextUtils.isEmpty(imei)) {
            TelephonyManager tm = (TelephonyManager) mainContext.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // getDeviceId can throw, for example a SecurityException without the phone-state
                // permission. That is mapped to null and then to "".
                imei = tm.getDeviceId();
            } catch (Exception e) {
                imei = null;
            }

            // Only a non-empty id is persisted, so a failed lookup is retried on the next call.
            if (TextUtils.isEmpty(imei)) {
                imei = "";
            } else {
                EditTextHelper.persistString(DeviceStore.getInstance().prefs, "imei", imei);
            }
        }

        return imei;
    }

    /**
     * Maps the subscriber id prefix to one of three carrier labels, or to the fallback label for
     * anything else.
     */
    public static String getCarrierName() {
        try {
            Context mainContext = AppContext.get();
            TelephonyManager tm = (TelephonyManager) mainContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = "";
            // Without READ_PHONE_STATE, or with no telephony service, imsi stays "" and matches no
            // prefix, so the fallback label is returned.
            if (hasPermission(mainContext, Manifest.permission.READ_PHONE_STATE) && tm != null) {
                imsi = tm.getSubscriberId();
            }
            // A null subscriber id makes startsWith throw. The catch below turns that into the
            // same fallback label.
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46004") || imsi.startsWith("46007")) {
                return "中国移动";
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
                return "中国联通";
            } else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
                return "中国电信";
            } else {
                return "其他";
            }
        } catch (Exception ignored) {
        }
        return "其他";
    }

    /**
     * Asks the package manager whether this app's own package holds the permission. The result
     * covers granted state only and does not request anything.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static String buildApiUrl(String path) {
        return EditTextHelper.join("https://", "api.example", path);
    }

    /**
     * Handler.post always queues the runnable, even when called on the main thread, so it runs
     * after the current message finishes.
     */
    public static void runOnMainThread(Runnable runnable) {
        MainThread.mainHandler.post(runnable);
    }

    public static int getColorValue(Context context, int resId) {
        return context.getResources().getColor(resId);
    }

    public static String getDataDir(Context context) {
        return context.getFilesDir().getParent();
    }

    /**
     * A BitmapDrawable hands back its own bitmap with no drawing. Any other drawable is rendered
     * into a new ARGB_8888 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawables with no intrinsic size, such as a plain color (which reports -1), are clamped
        // to 1 pixel so createBitmap does not reject the size.
        width = width > 0 ? width : 1;
        height = height > 0 ? height : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static File createImageFile() {
        // Only builds the path; no file is created on disk. Two calls in the same millisecond
        // produce the same name.
        return new File(LoginMsgHandler.getInstance().loginCacheDir, System.currentTimeMillis() + ".jpg");
    }

    /**
     * Copies inputStream into targetFile in 1 KB chunks, overwriting the file. On success the
     * caller's input stream is also closed here; errors are printed, not thrown.
     */
    public static void copyStream(InputStream inputStream, File targetFile) {
        try {
            FileOutputStream outputStream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream. The loop also stops on 0, which a blocking stream
            // returns only for an empty buffer.
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void installApk(Context context, File file) {
        // Missing, empty or non-regular files return without any intent being sent.
        if (file == null || file.length() <= 0 || !file.exists() || !file.isFile()) {
          return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("file://" + file.getAbsolutePath());
            // From Android 7 a file URI may not leave the app: the installer reads the package
            // through the app's FileProvider instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".fileprovider" and must match a
                // FileProvider declared with that authority, or getUriForFile throws. The empty
                // catch below drops that failure silently.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is required when context is not an Activity, such as an application or
            // service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Incomplete means no nickname, a birthday of 0 or a gender of 2. parseUserInfo uses 0 and 2
     * as the defaults when those fields are missing, so an unset profile always counts as
     * incomplete.
     */
    public static boolean isProfileIncomplete(LinghitUserInFo infoIn) {
        return TextUtils.isEmpty(infoIn.getNickName()) || infoIn.getBirthday() == 0 || infoIn.getGender() == 2;
    }

    /**
     * Opens the customer-service chat through the Unicorn SDK with a title and source built from
     * the app name and version. Nothing happens if the SDK reports the service unavailable.
     */
    public static void openSupportChat(Context context, LinghitUserInFo user, long faq) {
        String title = AppUtils.getAppName(context) + "客服";
        String source = AppUtils.getAppName(context) + "_v" + AppUtils.getVersionName(context);
        ConsultSource conSource = new ConsultSource("", source, "点击了");
        // A faq of 0 means the caller gave no group, so the fixed default group id is used
        // instead.
        if (faq != 0) {
            conSource.faqGroupId = faq;
        } else {
            conSource.faqGroupId = 43049;
        }
        if (Unicorn.isServiceAvailable()) {
            YSFUserInfo userInfo = new YSFUserInfo();
            // Guests are identified by device serial; logged-in users by their user id as text.
            if (user == null) {
                userInfo.userId = AppUtils.getDeviceSn(context);
            } else {
                userInfo.userId = user.getUserId() + "";
            }
            // The Unicorn user data is a JSON array of key/value objects. Entries with "index" and
            // "label" are shown in that order: name 0, uid 1, device 2 for users, and device 0 for
            // guests.
            JSONArray data = new JSONArray();
            try {
                String deviceSn = AppUtils.getDeviceSn(context);
                String nickName;
                String phone;
                String email;
                String uid;
                if (user != null) {
                    String value = user.getUserId();
                    nickName = user.getNickName();
                    phone = user.getPhone();
                    email = user.getEmail();
                    uid = user.getUserId() + "";
                    // The "real_name" entry takes the user id value. The phone, email, nickname,
                    // uid and device entries are each added only when non-empty.
                    if (!TextUtils.isEmpty(value)) {
                        JSONObject realNameJson = new JSONObject();
                        realNameJson.put("key", "real_name");
                        realNameJson.put("value", value);
                        data.put(realNameJson);
                    }
                    if (!TextUtils.isEmpty(phone)) {
                        JSONObject mobilePhoneJson = new JSONObject();
                        mobilePhoneJson.put("key", "mobile_phone");
                        mobilePhoneJson.put("value", phone);
                        data.put(mobilePhoneJson);
                    }
                    if (!TextUtils.isEmpty(email)) {
                        JSONObject emailJson = new JSONObject();
                        emailJson.put("key", "email");
                        emailJson.put("value", email);
                        data.put(emailJson);
                    }
                    if (!TextUtils.isEmpty(nickName)) {
                        JSONObject nameJson = new JSONObject();
                        nameJson.put("index", 0);
                        nameJson.put("key", "name");
                        nameJson.put("label", "昵称");
                        nameJson.put("value", nickName);
                        data.put(nameJson);
                    }
                    if (!TextUtils.isEmpty(uid)) {
                        JSONObject uidJson = new JSONObject();
                        uidJson.put("index", 1);
                        uidJson.put("key", "uid");
                        uidJson.put("label", "UserId");
                        uidJson.put("value", uid);
                        data.put(uidJson);
                    }
                    if (!TextUtils.isEmpty(deviceSn)) {
                        JSONObject deviceJson = new JSONObject();
                        deviceJson.put("index", 2);
                        deviceJson.put("key", "device");
                        deviceJson.put("label", "设备号");
                        deviceJson.put("value", deviceSn);
                        data.put(deviceJson);
                    }
                } else {
                    // A guest has no user fields, so the device serial fills both the "real_name"
                    // entry and the indexed device entry.
                    if (!TextUtils.isEmpty(deviceSn)) {
                        JSONObject realNameJson = new JSONObject();
                        realNameJson.put("key", "real_name");
                        realNameJson.put("value", deviceSn);
                        data.put(realNameJson);
                    }
                    if (!TextUtils.isEmpty(deviceSn)) {
                        JSONObject deviceJson = new JSONObject();
                        deviceJson.put("index", 0);
                        deviceJson.put("key", "device");
                        deviceJson.put("label", "设备号");
                        deviceJson.put("value", deviceSn);
                        data.put(deviceJson);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If a JSON put threw partway, the entries added before the failure are still sent.
            userInfo.data = data.toString();
            Unicorn.setUserInfo(userInfo);
            Unicorn.openServiceActivity(context, title, conSource);
        }
    }

    /**
     * Builds a LinghitUserInFo from a user-info JSON object and returns null if parsing fails
     * anywhere.
     */
    public static LinghitUserInFo parseUserInfo(String json) {
        try {
            JSONObject root = new JSONObject(json);
            String avatar = root.optString("avatar", "");
            String nickname = root.optString("nickname", "");
            long birthday = root.optLong("birthday", 0);
            // A missing birth_timezone defaults to 13. That lies outside the -12..12 range
            // formatTimestamp accepts, so such a user's dates are formatted in the device zone.
            int birthTimezone = root.optInt("birth_timezone", 13);
            // Defaults of 2 for gender and 3 for marriage act as the unset values;
            // isProfileIncomplete tests gender against 2.
            int gender = root.optInt("gender", 2);
            int job = root.optInt("job", 0);
            String work_status = root.optString("work_status");
            int marriage = root.optInt("marriage", 3);
            String phone = root.optString("phone", "");
            // getString throws on a missing "user_center_id". That aborts the whole parse, so the
            // method returns null.
            String uid = root.getString("user_center_id");
            // For the one app id matched here, the user id comes from "id" instead. That key is
            // then required, and its absence also makes the method return null.
            if ("YOUR_SPECIAL_APP_ID".equals(LoginMsgHandler.getInstance().msgClick.getAppid())) {
                uid = root.getString("id");
            }
            int password_status = root.optInt("password_status");
            JSONObject extra_json = root.optJSONObject("extra");
            LinghitUserInFo.Extra extra = null;
            if (extra_json != null) {
                extra = new LinghitUserInFo.Extra();
                String uuid = extra_json.optString("uuid");
                if(!TextUtils.isEmpty(uuid)){
                    extra.setUuid(uuid);
                }
                List<LinghitUserInFo.Third> thirds = null;
                // The third-party binding list is set on extra only when the array is non-empty.
                // Non-object items are skipped.
                JSONArray jsonArray = extra_json.optJSONArray("third");
                if (jsonArray != null && jsonArray.length() > 0) {
                    thirds = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        if (item != null) {
                            LinghitUserInFo.Third third = new LinghitUserInFo.Third();
                            third.setPlatform(item.optString("bind_platform"));
                            third.setUniqueid(item.optString("unique_id"));
                            thirds.add(third);
                        }
                    }
                }
                if (thirds != null) {
                    extra.setThird(thirds);
                }
            }
            LinghitUserInFo userInFo = new LinghitUserInFo(avatar, nickname, birthday, gender, job, marriage, phone, uid);
            userInFo.setWorkExtra(work_status);
            if (extra != null)
                userInFo.setExtra(extra);
            // The user-center id is stored separately from uid, so it keeps the "user_center_id"
            // value even when uid came from "id".
            userInFo.setUserCenterId(root.optString("user_center_id"));

            userInFo.setTimezone(birthTimezone); //timezone
            userInFo.setPasswordState(password_status); //passwordState
            userInFo.setGold(root.optString("gold")); //gold
            userInFo.setAccount(root.optString("account")); //account
            userInFo.setScore(root.optInt("score")); //score
            userInFo.setExp(root.optInt("exp")); //exp
            userInFo.setLevel(root.optInt("level")); //level
            userInFo.setBirthHourStatus(root.optInt("birth_hour_status")); //birth_hour_status
            userInFo.setEmail(root.optString("email")); //email
            userInFo.setUuid(root.optString("uuid")); //uuid
            userInFo.setProvince(root.optString("province")); //province
            userInFo.setCity(root.optString("city")); //city
            userInFo.setArea(root.optString("area")); //area
            userInFo.setBirthProvince(root.optString("birth_province")); //birth_province
            userInFo.setBirthCity(root.optString("birth_city")); //birth_city
            userInFo.setBirthArea(root.optString("birth_area")); //birth_area
            userInFo.setRegisterTime(root.optLong("register_time")); //register_time
            userInFo.setRegion(root.optString("region")); //region

            // "vip" arrives as text: "false", empty, or anything shorter than 5 characters means
            // not VIP; anything else must hold a JSON object.
            String vip = root.optString("vip");
            String startDate = "";
            String endDate = "";
            if ("false".equals(vip) || TextUtils.isEmpty(vip) || vip.length() < 5) {
                userInFo.setVip(false);
            } else {
                // A vip value that is not valid JSON throws here, and the whole parse returns null
                // rather than a user without VIP.
                JSONObject vipJson = new JSONObject(vip);
                startDate = vipJson.optString("startDate");
                endDate = vipJson.optString("endDate");
                // VIP needs both dates present and the current time strictly between them, as
                // checked by isWithinDateRange.
                if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate) && isWithinDateRange(startDate, endDate)) {
                    userInFo.setVip(true);
                } else {
                    userInFo.setVip(false);
                }
                // The dates are stored whenever both are present, even if the range has already
                // ended, so callers can show an expired period.
                if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                    userInFo.setVipStartDate(startDate);
                    userInFo.setVipEndDate(endDate);
                }
            }
            return userInFo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns obj unchanged, or throws a NullPointerException without a message when it is null.
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    public static <T> T requireNonNullWithMessage(T obj, String message) {
        if (obj == null)
            throw new NullPointerException(message);
        return obj;
    }

    /**
     * Throws a message-less IllegalArgumentException when pass is false; otherwise does nothing.
     */
    public static void checkArgument(boolean pass) {
        if (!pass) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Sends the event message as the value of the "mmc_launch_page" analytics event. The
     * application context is used so that an Activity is not kept.
     */
    public static void onLaunchEvent(Context context, LaunchMobEventUtil.Event event) {
        MobclickAgent.onEvent(context.getApplicationContext(), "mmc_launch_page", event.getMsg());
    }

    /**
     * Adds all fragments to one container in a single transaction and makes only the one at
     * showIndex visible and resumable.
     */
    public static final void loadFragments(FragmentActivity activity, @IdRes int containerId, int showIndex,
                                           ArrayList<Fragment> fragments) {
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        // The size check runs after the manager is fetched but before any transaction is started,
        // so an empty list changes nothing.
        if (fragments.isEmpty()) {
            throw new IllegalStateException("fragments must not empty");
        }
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        int size = fragments.size();
        for (int index = 0; index < size; index++) {
            Fragment fragment = fragments.get(index);
            // Each fragment is tagged with its class name. Two fragments of the same class share a
            // tag, and a lookup by tag then finds only one of them.
            transaction.add(containerId, fragment, fragment.getClass().getName());
            // A showIndex outside 0..size-1 matches no fragment, so every fragment ends up hidden
            // and capped at STARTED.
            if (showIndex == index) {
                transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            } else {
                // Hidden fragments are capped at STARTED, so they never reach onResume until a
                // later transaction raises their limit.
                transaction.hide(fragment);
                transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
            }
        }
        // commit is asynchronous and throws IllegalStateException if the activity has already
        // saved its state.
        transaction.commit();
    }

    /**
     * Parses the next JSON value; an input that is empty from the start yields the JSON null element.
     */
    public static JsonElement parseJson(JsonReader reader) {
        // isEmpty turns false only after peek succeeds. An EOF after that point means a value was
        // cut short, which is reported as a syntax error rather than null.
        boolean isEmpty = true;
        try {
            reader.peek();
            isEmpty = false;
            return TypeAdapters.JSON_ELEMENT.read(reader);
        } catch (EOFException e) {
            // On end of input before any token, isEmpty is still true, so the empty input becomes
            // JsonNull.
            if (!isEmpty) {
                throw new JsonSyntaxException(e);
            }
            return JsonNull.INSTANCE;
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    /**
     * True only when now lies strictly after start and strictly before end. An empty argument or
     * any parse failure returns false.
     */
    public static boolean isWithinDateRange(String startDateStr, String endDateStr) {
        if (startDateStr.equals("") || endDateStr.equals("")) {
            return false;
        }

        Date currentDate = new Date();

        Date startDate = null;
        Date endDate = null;
        try {
            // Both strings must match "yyyy-MM-dd HH:mm:ss" and are read in the device's default
            // time zone. For example, a start one hour ago and an end tomorrow give true, while an
            // end equal to now to the millisecond gives false.
            startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startDateStr);
            endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        long sinceStart = currentDate.getTime() - startDate.getTime();//开始时间差
        long untilEnd = endDate.getTime() - currentDate.getTime();//结束时间差

        if (sinceStart > 0 && untilEnd > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null context is a no-op. The write goes through PrefsAccessor and PrefsCommitter, and any
     * exception is printed instead of thrown.
     */
    public static void saveString(Context context, String key, String str) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = PrefsAccessor.of(context).writer();
            PrefsCommitter.commit(editor.putString(key, str));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same flow as saveString, but a failure is logged through EditTextHelper.logError with the
     * key and value.
     */
    public static void saveInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = PrefsAccessor.of(context).writer();
            PrefsCommitter.commit(editor.putInt(key, value));
        } catch (Exception e) {
            EditTextHelper.logError(e, new StringBuilder().append("putInt--Exception__key=").append(key).append("__value=").append(value).append("__e=="));
        }

    }

    /**
     * Same flow as saveString, but any exception is dropped without a log.
     */
    public static void saveLong(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = PrefsAccessor.of(context).writer();
            PrefsCommitter.commit(editor.putLong(key, value));
        } catch (Exception e) {
        }

    }

    /**
     * Same flow as saveInt; a failure is logged with the key and value.
     */
    public static void saveBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = PrefsAccessor.of(context).writer();
            PrefsCommitter.commit(editor.putBoolean(key, value));
        } catch (Exception e) {
            EditTextHelper.logError(e, new StringBuilder().append("putBoolean--Exception__key=").append(key).append("__value=").append(value).append("__e=="));
        }

    }

    /**
     * Returns defaultValue for a null context or any failure. Reading a key stored as another type
     * throws ClassCastException inside SharedPreferences, so it also yields the default.
     */
    public static String readString(Context context, String key, String defaultValue) {
        String result = defaultValue;
        if (context == null) {
            return result;
        }
        try {
            result = PrefsAccessor.of(context).reader().getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same fallback rules as readString, for a long value.
     */
    public static long readLong(Context context, String key, long defaultValue) {
        long result = defaultValue;
        if (context == null) {
            return result;
        }
        try {
            result = PrefsAccessor.of(context).reader().getLong(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same fallback rules as readString, for an int value.
     */
    public static int readInt(Context context, String key, int defaultValue) {
        int result = defaultValue;
        if (context == null) {
            return result;
        }
        try {
            result = PrefsAccessor.of(context).reader().getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same fallback rules as readString, for a boolean value.
     */
    public static boolean readBoolean(Context context, String key, boolean defaultValue) {
        boolean result = defaultValue;
        if (context == null) {
            return result;
        }
        try {
            result = PrefsAccessor.of(context).reader().getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Looks up the MIME type from the file name through the JDK's file-name map. For example, a
     * ".jpg" path usually maps to image/jpeg.
     */
    public static MediaType guessMediaType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        // '#' is removed before the lookup, so a fragment-like suffix does not hide the extension.
        path = path.replace("#", "");
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        // Unknown extensions fall back to OkHttp-utils' generic stream media type rather than
        // returning null.
        if (contentTypeFor == null) {
            return HttpParams.MEDIA_TYPE_STREAM;
        }
        return MediaType.parse(contentTypeFor);
    }

    public static String sanitizeName(String path) {
        return path.replace("/", "_").replace(":", "&");
    }

    /**
     * Walks cacheDir depth-first. Every file and subdirectory below it is removed, while cacheDir
     * itself is removed only when isDelDir is true.
     */
    public static void deleteFilesIn(String cacheDir, boolean isDelDir) {
        if (!TextUtils.isEmpty(cacheDir)) {
            try {
                final File dir = new File(cacheDir);
                if (dir.isDirectory()) {
                    final File[] childFiles = dir.listFiles();
                    for (int i = 0; i < childFiles.length; i++) {
                        // Children are always visited with true, so nested directories are deleted
                        // once their own contents are gone.
                        deleteFilesIn(childFiles[i].getAbsolutePath(), true);
                    }
                }
                // A directory is deleted only if it is empty after the children pass. A plain file
                // path is deleted whenever isDelDir is true.
                if (isDelDir) {
                    if (!dir.isDirectory()) {
                        dir.delete();
                    } else {
                        if (dir.listFiles().length == 0) {
                            dir.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes file and, for a directory, everything under it, children first, because File.delete
     * fails on a non-empty directory. Always returns true, whatever was actually deleted.
     */
    public static boolean deleteRecursively(File file) {
        if (file != null && file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        deleteRecursively(f);
                    }
                }
                file.delete();
            }
        }
        return true;
    }

    /**
     * Sums file lengths recursively in bytes. A null dir or unreadable listing throws inside the
     * try, so the total summed so far is returned, which is 0 for the top level.
     */
    public static long getDirSize(File dir) {
        long size = 0L;
        try {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                size += files[i].isDirectory() ? getDirSize(files[i]) : files[i].length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Totals four locations: internal cache, external cache (only when storage is mounted), the
     * files directory, and the app_webview directory beside it. It returns the size label through
     * EditTextHelper.pair.
     */
    public static String getCacheSizeText(Context context) {
        long cacheSize = getDirSize(context.getCacheDir());
        long externalCacheSize = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? getDirSize(context.getExternalCacheDir()) : 0L;
        long filesSize = getDirSize(context.getFilesDir());
        String webViewDir = context.getFilesDir().getParent() + "/app_webview";
        double total = cacheSize + externalCacheSize + filesSize + getDirSize(new File(webViewDir));
        // Units step by 1024, and the result is rounded half-up to two decimals. For example,
        // 3,145,728 bytes gives 3.0 MB, shown as "3.00MB"; a total of 1.5 GB in bytes becomes
        // "1.50GB".
        double megaBytes = total / 1024.0 / 1024.0;
        double gigaBytes = megaBytes / 1024.0;
        String sizeText;
        if (gigaBytes < 1.0) {
            sizeText = new BigDecimal(Double.toString(megaBytes)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        } else {
            // The terabyte branch is reached only at 1024 GB or more.
            double teraBytes = gigaBytes / 1024.0;
            sizeText = teraBytes < 1.0
                    ? new BigDecimal(Double.toString(gigaBytes)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
                    : new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
        }
        return EditTextHelper.pair("已有缓存", sizeText);
    }

    /**
     * Reads one Java-serialized object from bytes. Null input, a truncated stream or an unknown
     * class all return null.
     */
    public static Object deserialize(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        Object result = null;
        ObjectInputStream ois = null;
        ByteArrayInputStream bis = null;
        try {
            bis = new ByteArrayInputStream(bytes);
            ois = new ObjectInputStream(bis);
            result = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(ois);
            closeQuietly(bis);
        }
        return result;
    }

    /**
     * Writes object with Java serialization and returns the bytes. A non-Serializable object
     * raises NotSerializableException, an IOException, so the result is null.
     */
    public static byte[] serialize(Object object) {
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        byte[] result = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.flush();
            result = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(oos);
            closeQuietly(bos);
        }
        return result;
    }

    /**
     * Closes the stream if non-null; any close failure is printed rather than thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the package is not installed at all or its installed versionCode is lower than the
     * offered one. For example, installed 10 against offered 12 gives true, and 12 against 12
     * gives false.
     */
    public static boolean needsUpdate(Context context, UpdateInfo updateInfo) {
        final PackageManager packageManager = context.getPackageManager();
        int versionCode = 0;
        try {
            versionCode = packageManager.getPackageInfo(updateInfo.packageName, PackageManager.GET_ACTIVITIES).versionCode; // 去系统检测已安装应用的版本号
        } catch (Exception e) { // 版本不存在 下载安装
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is treated as needing a fresh download.
            AppLog.log("actionTestLog", "手机上面不存在这个软件，需要下载安装!", null);
            return true;
        }
        if (versionCode < updateInfo.versionCode) { // 升级版本
            return true;
        }
        return false;
    }

    /**
     * timestamp is in seconds, and 0 means unset and yields "". Example: a timestamp with timezone
     * 8 is formatted at a raw offset of 28,800,000 ms.
     */
    public static String formatTimestamp(long timestamp, int timezone, String format) {
        if (timestamp == 0) {
            return "";
        }
        final SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        // Only whole-hour zones from -12 to 12 are applied. Any other value, such as
        // parseUserInfo's default of 13, leaves the device's default zone.
        if (timezone >= -12 && timezone <= 12) {
            final TimeZone zone = TimeZone.getDefault();
            zone.setRawOffset(timezone * 60 * 60 * 1000);
            formatter.setTimeZone(zone);
        }
        final Date time = new Date(timestamp * 1000);
        return formatter.format(time);
    }

    public static TokenModel parseToken(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            final TokenModel token = new TokenModel();
            final JSONObject root = new JSONObject(data);
            // access_token, expire_in, refresh_token and login_time are all required through
            // getString and getLong. A missing one returns null, so data must have passed through
            // addLoginTime first.
            token.setAccessToken(root.getString("access_token"));
            token.setExpireTime(root.getLong("expire_in"));
            token.setRefreshToken(root.getString("refresh_token"));
            token.setLoginTime(root.getLong("login_time"));
            // scope is optional; a missing or empty array leaves the token's scope unset rather
            // than an empty list.
            final JSONArray scope = root.optJSONArray("scope");
            if (scope != null && scope.length() > 0) {
                List<String> scopes = new ArrayList<>();
                for (int i = 0; i < scope.length(); i++) {
                    scopes.add(scope.getString(i).toString());
                }
                token.setScope(scopes);
            }
            return token;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the location and its time together in one synchronous commit, so both values are
     * stored or neither.
     */
    public static void saveLocation(Context context, String location, long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("linghit_login_db_we_new", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("linghit_login_user_location_key", location);
        editor.putLong("linghit_login_user_location_time_key", time);
        editor.commit();
    }

    /**
     * Uses the same preferences file as saveLocation, under its own key, with a synchronous
     * commit.
     */
    public static void saveLoginUser(Context context, String loginUser) {
        context.getSharedPreferences("linghit_login_db_we_new", Context.MODE_PRIVATE)
                .edit()
                .putString("linghit_login_login_user_key", loginUser).commit();
    }

    /**
     * Returns "" when the version name is missing or empty, and logs any lookup exception instead
     * of throwing.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * Catches only NameNotFoundException and can return null when the package declares no version
     * name. buildAuthHeaders uses it for two headers.
     */
    public static String getVersionNameSafe(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getDeviceSn() {
        return AppUtils.getDeviceSn(AppContext.get());
    }

    /**
     * Adding 0.5 before the int cast rounds positive results half-up. For example, 10 dp at
     * density 2.75 gives 27.5 + 0.5, which truncates to 28 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same rounding as dpToPx, but with scaledDensity so the user's font-size setting is included.
     */
    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * After the first call the shared Toast is updated in place, and the context passed in later
     * calls is not used.
     */
    public static void showToast(Context context, int stringId) {
        if (toast != null) {
            toast.setText(stringId);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast = Toast.makeText(context, stringId, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void showToast(Context context, String text) {
        if (toast != null) {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * A second call finds the field null and does nothing.
     */
    public static void cancelTimer() {
        synchronized (TimerLock.class) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Deletes only the direct children of targetDir, under the FileOps class monitor. Non-empty
     * subdirectories stay, because File.delete fails on them.
     */
    public static void clearDirectory(File targetDir) {
        synchronized (FileOps.class) {
            if (targetDir == null || !targetDir.exists() || !targetDir.isDirectory()) {
                return;
            }
            String[] children = targetDir.list();
            if ((children != null && children.length > 0)) {
                for (String name : children) {
                    new File(targetDir, name).delete();
                }
            }
        }
    }

    /**
     * Logs that remote launch data was empty or failed, then asks the callback, if any, to show
     * its local guide.
     */
    public static void showGuideImage(MMCLaunchImageTools.OnDownloadLinstener callback) {
        AppLog.log("LoadLocalNetData", "请求到的数据为空，或者网络访问失败", null);
        if (callback != null) {
            AppLog.info("显示图片");
            callback.showGuide();
        }
    }

    /**
     * Sends an analytics event with a fixed module label and one moduleName → type parameter. It
     * is skipped when the SDK class is absent, and send errors are ignored.
     */
    public static void reportEvent(String moduleName, String type) {
        if (isSdkMissing()) {
            return;
        }
        try {
            EventBuilder builder = b.getInstance().newEvent();
            builder.params.put("$module", "支付模块");
            builder.params.put(moduleName, type);
            builder.build().send();
        } catch (Exception e) {

        }
    }

    /**
     * Builds the request headers with an HMAC Authorization header over the date and request line,
     * plus app, device, channel and version identification.
     */
    public static HttpHeaders buildAuthHeaders(Context context, String host, String method, String path,
                                               String hmacUserName, String hmacSecret, String accessToken) {
        final HttpHeaders headers = new HttpHeaders();
        String hmacString = null;
        // Both HMAC values must be set; otherwise it throws before any header is added.
        if (TextUtils.isEmpty(hmacUserName) || TextUtils.isEmpty(hmacSecret)) {
            throw new IllegalArgumentException("请设置hmac的相关信息");
        }
        headers.put("Host", host);
        // The same date string is used for the Date header and inside the signed text, so both
        // come from this one call.
        final String date = HmacUtils.currentDate();
        headers.put("Date", date);

        // The signed text is "date: <date>", a newline, then "<METHOD> <path> HTTP/1.1". Its order
        // matches the headers="date request-line" list in the Authorization value.
        String headerString = String.format("date: %1$s\n%2$s %3$s %4$s", date, method, path, "HTTP/1.1");
        AppLog.log("Header", "EncryptHeader===>" + headerString, null);

        try {
            // The signature is the Base64 of HmacUtils.sign over the signed text, labelled
            // hmac-sha1. If signing throws, hmacString stays null and that null is what gets put
            // as Authorization.
            hmacString = String.format("hmac username=\"%1$s\",algorithm=\"%2$s\",headers=\"%3$s\",signature=\"%4$s\"",
                    hmacUserName, "hmac-sha1", "date request-line", Base64Utils.encode(HmacUtils.sign(headerString, hmacSecret)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        headers.put("Authorization", hmacString);
        AppLog.log("Header", "Header Host===>" + host, null);
        AppLog.log("Header", "Header Date===>" + date, null);
        // Only a mask or null is logged for Authorization, so the signature never reaches the log.
        AppLog.log("Header", "Header Authorization===>" + (hmacString == null ? null : "***"), null);
        headers.put("mmc-appid", "YOUR_APP_ID");
        headers.put("mmc-package", context.getPackageName());
        headers.put("mmc-devicesn", AppUtils.getDeviceSn(context));
        // access-token is sent only for a non-empty token, so anonymous requests carry the
        // signature alone.
        if (!TextUtils.isEmpty(accessToken)) {
            headers.put("access-token", accessToken);
        }

        headers.put("mmc-platform", "Android");
        // The channel is URL-encoded with the platform default charset before it goes into the
        // header.
        headers.put("mmc-channel", URLEncoder.encode(AppUtils.getChannel(context)));
        headers.put("mmc-code-tag", getVersionNameSafe(context));
        headers.put("mmc-operate-tag", getVersionNameSafe(context));
        headers.put("mmc_lang", "zh-cn");
        return headers;
    }

    /**
     * Returns a Writer as is; any other Appendable is wrapped by Gson's Streams adapter.
     */
    public static Writer toWriter(Appendable appendable) {
        return appendable instanceof Writer ? (Writer) appendable : Streams.writerForAppendable(appendable);
    }

    /**
     * True when the table is missing, has a different column count, or has any column name not in
     * the schema. A same-named set in any order counts as a match, and column types are not
     * compared.
     */
    public static boolean needsTableRebuild(SQLiteDatabase db, TableSchema tableSchema) {
        final String tableName = tableSchema.name;
        int count = 0;
        // A null or closed database or a null table name leaves count at 0, which reports that a
        // rebuild is needed.
        if (tableName != null && db != null && db.isOpen()) {
            Cursor c = null;
            try {
                c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", tableName});
                if (c.moveToFirst()) {
                    count = c.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        if (count <= 0) {
            return true;
        }
        // A select with no rows still exposes the table's column names, so the query itself serves
        // as the schema probe.
        Cursor c = db.rawQuery(EditTextHelper.startBuilder("select * from ").append(tableSchema.name).toString(), null);
        if (c == null) {
            return false;
        }
        try {
            // Example: a schema of [id, name] against a table with [id, title] passes the count
            // check, but "title" is not found below, so the result is true.
            final int defCount = tableSchema.columns.size();
            final int columnCount = c.getColumnCount();
            if (defCount != columnCount) {
                return true;
            }
            for (int i = 0; i < defCount; i++) {
                final String name = c.getColumnName(i);
                int findIndex = -1;
                for (int j = 0, length = tableSchema.columns.size(); j < length; j++) {
                    if (tableSchema.columns.get(j).name.equals(name)) {
                        findIndex = j;
                        break;
                    }
                }
                // current column is not finded in tableSchema columns list exit.
                if (findIndex == -1) {
                    return true;
                }
            }
            // Every table column was found and the counts are equal, so the schema matches; the
            // cursor is closed in finally on every path.
            return false;
        } finally {
            c.close();
        }
    }
}
