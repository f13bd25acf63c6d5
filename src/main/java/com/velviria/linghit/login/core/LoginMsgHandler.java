/*
 * Keeps the current login session as a process-wide singleton: an in-memory token model and user
 * info that init loads from a private SharedPreferences file, that saveToken and saveUserInfo
 * replace, and that clearLoginData or logoutAndNotify wipe. isLoggedIn, getPhone and getUserId
 * read only the in-memory fields, so init must run before they reflect stored data. Until then
 * both fields are null and every check reports logged out. The same instance also carries the host
 * callbacks in msgClick and a cache directory that init empties.
 */
package com.velviria.linghit.login.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velviria.linghit.login.http.LinghitUserInFo;
import com.velviria.linghit.login.http.TokenModel;

import app.account.analytics.sdk.SdkManager;
import app.account.analytics.sdk.session.SessionTask;
import app.account.login.ui.state.LoginState;
import login.util.LoginUtils;

import java.io.File;

/**
 * 数据保存
 */
public class LoginMsgHandler {
    public TokenModel tokenModel;
    public LinghitUserInFo userInfo;

    public File loginCacheDir;

    public ILoginMsgClick msgClick;

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    public static volatile LoginMsgHandler instance;

    public static LoginMsgHandler getInstance() {
        if (instance == null) {
            synchronized (LoginMsgHandler.class) {
                if (instance == null) {
                    instance = new LoginMsgHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 获取接口令牌token
     */
    public String getLoginKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("linghit_login_db_we_new", Context.MODE_PRIVATE);
        return sharedPreferences.getString("linghit_login_login_key", "");
    }

    /**
     * 获取登录用户信息令牌
     */
    public String getLoginUserKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("linghit_login_db_we_new", Context.MODE_PRIVATE);
        return sharedPreferences.getString("linghit_login_login_user_key", "");
    }

    public void init(Context context) {
        LoginState.initialized = false;
        String token = getLoginKey(context);
        if (!TextUtils.isEmpty(token)) {
            tokenModel = LoginUtils.parseToken(token);
        }

        String userInfoEncrypt = getLoginUserKey(context);
        if (!TextUtils.isEmpty(userInfoEncrypt)) {
            userInfo = LoginUtils.parseUserInfo(userInfoEncrypt);
        }

        // The cache folder sits under the app-specific external files directory. When it already
        // exists its direct entries are deleted, so it starts empty on every init.
        File externalFilesDir = context.getExternalFilesDir(null);
        loginCacheDir = new File(externalFilesDir, "linghit_login");
        if (!loginCacheDir.exists()) {
            loginCacheDir.mkdirs();
        } else {
            File[] files = loginCacheDir.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }
    public void logoutAndNotify(Context context) {
        // Reads through the singleton rather than this. The broadcast and session-close upload
        // happen only when an access token is held, but the stored data is cleared either way.
        boolean isLogined = !TextUtils.isEmpty(LoginMsgHandler.getInstance().getAccessToken());
        if (isLogined) {
            Intent intent = new Intent();
            intent.setAction("mmc.linghit.login.action");
            intent.putExtra("linghit_login_pkg", context.getPackageName());
            intent.putExtra("linghit_login_type", 2);
            context.sendBroadcast(intent);

            // 上传关闭session
            if (!LoginUtils.isSdkClassMissing()) {
                SessionTask.Config config = SdkManager.getInstance().getSession();
                SessionTask task = new SessionTask(config.url, null);
                task.execute();
            }

        }

        LoginMsgHandler.getInstance().clearLoginData(context);
    }
    /**
     * 存储token信息
     */
    public synchronized void saveToken(Context context, String tokenEncrypt, TokenModel token) {
        if (token != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("linghit_login_db_we_new", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("linghit_login_login_key", tokenEncrypt).commit();
            tokenModel = token;
        }
    }

    public String getAccessToken() {
        return tokenModel != null ? tokenModel.getAccessToken() : null;
    }

    public synchronized void saveUserInfo(Context context, String userEncrypt, LinghitUserInFo userInFo) {
        if (userInFo != null) {
            LoginUtils.saveLoginUser(context, userEncrypt);
            userInfo = userInFo;
        }
    }

    /**
     * 清楚登录信息
     */
    public void clearLoginData(Context context) {
        tokenModel = null;
        userInfo = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences("linghit_login_db_we_new", Context.MODE_PRIVATE);
        // Clearing the whole preferences file removes both keys read by getLoginKey and
        // getLoginUserKey, along with anything else stored there.
        sharedPreferences.edit().clear().commit();
    }

    public String getPhone() {
        boolean isLogin = isLoggedIn();
        if (isLogin) {
            String phone = userInfo.getPhone();
            if (!LoginUtils.isEmptyOrZero(phone)) {
                return phone;
            }
        }
        return null;
    }

    public boolean isLoggedIn() {
        boolean isLogin = (tokenModel != null && userInfo != null);

        // token 在过期前一小时内视为未登录
        if (isLogin && tokenModel != null) {
            // getExpireTime is scaled by 1000 into milliseconds, while getLoginTime is compared to
            // currentTimeMillis directly. Example: an expire value of 7200 gives 7,200,000 ms;
            // minus the 3,600,000 ms margin, the session counts as logged in only for the first
            // hour after loginTime.
            long expireTime = tokenModel.getExpireTime() * 1000L;
            long loginTime = tokenModel.getLoginTime();
            // 检查是否需要重新登录
            isLogin = (System.currentTimeMillis() - loginTime <= expireTime - 3600000);
        }

        return isLogin;
    }

    public String getUserId() {
        return isLoggedIn() ? userInfo.getUserId() : null;
    }

    public interface IRefresh {
        void onRefreshFinish(boolean isLogin);
    }

}
