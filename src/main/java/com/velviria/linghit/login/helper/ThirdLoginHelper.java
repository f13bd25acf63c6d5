/*
 * login stores the activity, looks up the ShareSDK platform by its name, registers a
 * ResultListener that wraps the caller's listener and then asks the platform for the user. Each
 * platform callback, and the unknown-name branch in login, ends in deliver, which runs the
 * caller's loginComplete on the main thread. The activity field is shared by all attempts: deliver
 * posts through it, or through a main-looper Handler when it is null, and each login call
 * overwrites it.
 */
package com.velviria.linghit.login.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.velviria.linghit.login.http.ThirdUserInFo;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * WeChat, QQ and Weibo sign-in through ShareSDK. The signed-in account goes to the listener as a
 * ThirdUserInFo (platform 1 WeChat, 2 QQ, 3 Weibo) on the UI thread; a cancel or an error gives
 * null.
 */
public class ThirdLoginHelper {

    /**
     * Gets the built account, or null after a cancel, after an error, or when no platform exists
     * for the name.
     */
    public interface IThirdLoginListener {
        void loginComplete(ThirdUserInFo data);
    }

    /**
     * Set anew by every login call, so a ResultListener left from an earlier attempt delivers
     * through the latest activity.
     */
    public Activity activity;

    public void login(Activity activity, String platformName, IThirdLoginListener listener) {
        this.activity = activity;
        Platform platform = ShareSDK.getPlatform(platformName);
        // With no platform for the name the attempt ends at once with a null result, still
        // delivered on the main thread.
        if (platform == null) {
            deliver(listener, null);
            return;
        }
        // The listener goes on before showUser, because only its callbacks carry the outcome back.
        platform.setPlatformActionListener(new ResultListener(listener));
        // showUser signs in first when needed and then fetches the user's data.
        platform.showUser(null);
    }

    public void loginWeibo(Activity activity, IThirdLoginListener listener) {
        login(activity, SinaWeibo.NAME, listener);
    }

    /**
     * Builds the account from the platform's user data; WeChat also carries its unionid. Gender is
     * sent as 1 male, 0 female, 2 unknown.
     */
    public static ThirdUserInFo toThirdUserInfo(Platform platform) {
        PlatformDb db = platform.getDb();
        ThirdUserInFo info = new ThirdUserInFo();
        String name = platform.getName();
        // Any name besides WeChat and QQ becomes platform 3, so a platform outside the three would
        // be reported as Weibo.
        if (Wechat.NAME.equals(name)) {
            info.setPlatform(1);
            info.setUnionid(db.get("unionid"));
        } else if (QQ.NAME.equals(name)) {
            info.setPlatform(2);
        } else {
            info.setPlatform(3);
        }
        info.setOpenid(db.getUserId());
        info.setToken(db.getToken());
        info.setNickName(db.getUserName());
        info.setAvatar(db.getUserIcon());
        String gender = db.getUserGender();
        // For example "m" gives "1" and "f" gives "0"; null or any other value gives "2".
        if ("m".equals(gender)) {
            info.setGender("1");
        } else if ("f".equals(gender)) {
            info.setGender("0");
        } else {
            info.setGender("2");
        }
        return info;
    }

    /**
     * Wraps the call in a Runnable so loginComplete runs on the main thread whichever thread the
     * SDK called back on.
     */
    public final void deliver(final IThirdLoginListener listener, final ThirdUserInFo info) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                listener.loginComplete(info);
            }
        };
        if (activity != null) {
            activity.runOnUiThread(task);
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    public class ResultListener implements PlatformActionListener {
        public final IThirdLoginListener listener;

        public ResultListener(IThirdLoginListener listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            // The res map is not read; every field comes from the platform's PlatformDb through
            // toThirdUserInfo.
            deliver(listener, toThirdUserInfo(platform));
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            throwable.printStackTrace();
            deliver(listener, null);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            deliver(listener, null);
        }
    }
}
