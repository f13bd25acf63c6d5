/*
 * Plain-Activity version of the same base: UIHelper lookups, MobclickAgent events through
 * StatHelper, and page start and end reporting on every resume and pause. It has no
 * isCustomPageStat switch, so the local class name is always reported. onCreate stores the
 * activity in helper.activity, which onEvent needs before it can send anything.
 */
package oms.mmc.app;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

import lib.base.app.BaseApplication;
import lib.base.app.ui.UIHelper;
import lib.base.stat.StatHelper;
import lib.base.version.VersionHelper;

import java.util.HashMap;

import oms.mmc.app.core.BaseUIInterface;

public class BaseActivity extends Activity implements BaseUIInterface {
    /**
     * helper.activity is null until onCreate.
     */
    public UIHelper helper = new UIHelper();

    @Override
    public BaseApplication getMMCApplication() {
        return helper.getMMCApplication();
    }

    @Override
    public VersionHelper getVersionHelper() {
        return helper.getVersionHelper();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper.activity = this;
        StatHelper.onActivityCreate(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onEvent(Object resId) {
        MobclickAgent.onEvent(helper.activity, StatHelper.getEventId(resId));
    }

    @Override
    public void onEvent(Object resId, HashMap<String, String> props) {
        MobclickAgent.onEvent(helper.activity, StatHelper.getEventId(resId), props);
    }

    @Override
    public void onEvent(Object resId, String extra) {
        MobclickAgent.onEvent(helper.activity, StatHelper.getEventId(resId), extra);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page end is sent before helper.onPause, and the page start before helper.onResume,
        // so each visible period is bracketed.
        helper.onPageEnd(getLocalClassName());
        helper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        helper.onPageStart(getLocalClassName());
        helper.onResume();
    }
}
