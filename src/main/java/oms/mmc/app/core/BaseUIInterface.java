package oms.mmc.app.core;

import android.app.Activity;

import java.util.HashMap;

import lib.base.app.BaseApplication;
import lib.base.version.VersionHelper;

/**
 * What every vendor base screen offers: its application and version lookups, itself, and event
 * statistics (an event id given as text or as a string resource id).
 */
public interface BaseUIInterface {
    BaseApplication getMMCApplication();

    VersionHelper getVersionHelper();

    Activity getActivity();

    void onEvent(Object resId);

    void onEvent(Object resId, HashMap<String, String> props);

    void onEvent(Object resId, String extra);
}
