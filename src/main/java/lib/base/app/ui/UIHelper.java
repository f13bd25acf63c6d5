package lib.base.app.ui;

import android.app.Activity;
import android.app.Application;

import com.umeng.analytics.MobclickAgent;

import lib.base.app.BaseApplication;
import lib.base.version.VersionHelper;

/**
 * What the vendor base activities share: app and version lookups for {@link #activity}, and its
 * page and session statistics (umeng).
 */
public class UIHelper {
    public Activity activity;

    /**
     * The activity's application when it is a BaseApplication, else null.
     */
    public BaseApplication getMMCApplication() {
        Application application = activity == null ? null : activity.getApplication();
        return application instanceof BaseApplication ? (BaseApplication) application : null;
    }

    public VersionHelper getVersionHelper() {
        BaseApplication application = getMMCApplication();
        return application != null ? application.getVersionHelper() : new VersionHelper(activity);
    }

    public void onPause() {
        MobclickAgent.onPause(activity);
    }

    public void onResume() {
        MobclickAgent.onResume(activity);
    }

    public void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }
}
