// Stand-in for the ad SDK's launch images, com.velviria.core.share.MMCLaunchImageTools: there is no ad
// server, so the only image a slot has is the one the app set for it; a slot without one loads nothing
// and tells no listener.
package com.velviria.core.share;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.velviria.core.share.util.LaunchMobEventUtil;

import login.util.LoginUtils;

/**
 * Launch images (ads) by slot.
 */
public class MMCLaunchImageTools {
    private static final MMCLaunchImageTools INSTANCE = new MMCLaunchImageTools();

    private final SparseArray<String> images = new SparseArray<>();
    private final SparseBooleanArray shown = new SparseBooleanArray();

    public static MMCLaunchImageTools b() {
        return INSTANCE;
    }

    /**
     * Sets the launch image (its address) of slot {@code type}; null or empty leaves the slot empty.
     */
    public synchronized void a(Activity activity, int type, String launch) {
        if (TextUtils.isEmpty(launch)) {
            images.remove(type);
        } else {
            images.put(type, launch);
        }
    }

    /**
     * Shows the launch image of slot {@code type} through the listener, once per process unless
     * {@code force}; reports the show event.
     */
    public void a(Activity activity, int type, boolean force, OnDownloadLinstener listener) {
        synchronized (this) {
            if (getImage(type) == null || listener == null || (shown.get(type) && !force)) {
                return;
            }
            shown.put(type, true);
        }
        LoginUtils.onLaunchEvent(activity, LaunchMobEventUtil.Event.SHOW);
        listener.showGuide();
    }

    /**
     * The launch image address of slot {@code type}, or null.
     */
    public synchronized String getImage(int type) {
        return images.get(type);
    }

    public interface OnDownloadLinstener {
        /**
         * Shows the slot's launch image (getImage).
         */
        void showGuide();
    }
}
