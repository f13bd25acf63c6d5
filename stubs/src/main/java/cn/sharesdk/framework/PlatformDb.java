// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the signed-in user's data kept for one platform
// (user id, token, name, icon, gender and any other value the platform returned, e.g. "unionid").
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

    public static final String KEY_USER_ID = "userID";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_USER_NAME = "nickname";
    public static final String KEY_USER_ICON = "icon";
    public static final String KEY_USER_GENDER = "gender";

    private final Map<String, String> values = new HashMap<>();

    public synchronized String get(String key) {
        return values.get(key);
    }

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    public String getUserId() {
        return get(KEY_USER_ID);
    }

    public String getToken() {
        return get(KEY_TOKEN);
    }

    public String getUserName() {
        return get(KEY_USER_NAME);
    }

    public String getUserIcon() {
        return get(KEY_USER_ICON);
    }

    /** "m", "f" or null, as the platform reported it. */
    public String getUserGender() {
        return get(KEY_USER_GENDER);
    }
}
