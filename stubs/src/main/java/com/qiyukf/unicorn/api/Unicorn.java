// Stand-in for the qiyukf customer-service SDK (com.qiyukf.unicorn.api.Unicorn): a plain customer-service
// entry. The service is available only after init with an app key; openServiceActivity records the request
// (openedRequests) instead of opening a chat, and nothing is sent anywhere.
package com.qiyukf.unicorn.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Unicorn {

    /** One chat request: the window title, its source and the user set at that time (may be null). */
    public static class ServiceRequest {
        public final String title;
        public final ConsultSource source;
        public final YSFUserInfo userInfo;

        public ServiceRequest(String title, ConsultSource source, YSFUserInfo userInfo) {
            this.title = title;
            this.source = source;
            this.userInfo = userInfo;
        }
    }

    /** Every chat request made since the process started, oldest first. */
    public static final List<ServiceRequest> openedRequests = Collections.synchronizedList(new ArrayList<ServiceRequest>());

    private static String appKey;
    private static YSFUserInfo userInfo;

    /** Initialises the service for appKey; an empty key leaves it unavailable. */
    public static synchronized void init(Context context, String key) {
        appKey = key == null || key.length() == 0 ? null : key;
    }

    public static synchronized boolean isServiceAvailable() {
        return appKey != null;
    }

    /** Sets the user the next chats are for; ignored while the service is unavailable. */
    public static synchronized void setUserInfo(YSFUserInfo info) {
        if (appKey != null) {
            userInfo = info;
        }
    }

    public static synchronized void openServiceActivity(Context context, String title, ConsultSource source) {
        if (appKey == null) {
            return;
        }
        openedRequests.add(new ServiceRequest(title, source, userInfo));
    }
}
