// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener: how a platform reports the end of a
// sign-in and user-info request (showUser).
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    /** The request succeeded; res holds the platform's user data (keys as in PlatformDb). */
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
