// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: hands out the sign-in platforms by name (one
// instance each) and holds the test hook signedInUsers (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    /**
     * Test hook: platform name → the user data a sign-in on that platform completes with (keys as in
     * PlatformDb, e.g. "userID", "token", "nickname", "icon", "gender", "unionid"). Empty by default.
     */
    public static final Map<String, Map<String, Object>> signedInUsers = new ConcurrentHashMap<>();

    private static final Map<String, Platform> platforms = new HashMap<>();

    /** The platform with that NAME, or null for a platform this app does not carry. */
    public static synchronized Platform getPlatform(String name) {
        Context context = applicationContext();
        Platform platform = platforms.get(name);
        // A platform is kept per name for as long as the same application runs.
        if (platform == null || platform.context != context) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat(context);
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ(context);
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo(context);
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
