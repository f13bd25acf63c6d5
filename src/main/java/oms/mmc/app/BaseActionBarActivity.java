/*
 * Base AppCompat activity that hands application and version lookups to a UIHelper, and sends
 * analytics events and page start and end through StatHelper and MobclickAgent. onCreate must run
 * before any onEvent call, because it stores this activity in helper.activity and every event is
 * sent with that reference. On resume and pause, the page name is reported unless a subclass
 * overrides isCustomPageStat to return true. helper.onResume and helper.onPause run in both cases.
 */
package oms.mmc.app;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

import lib.base.app.BaseApplication;
import lib.base.app.ui.UIHelper;
import lib.base.stat.StatHelper;
import lib.base.version.VersionHelper;

import java.util.HashMap;

import oms.mmc.app.core.BaseUIInterface;

public class BaseActionBarActivity extends AppCompatActivity implements BaseUIInterface {
    /**
     * helper.activity stays null until onCreate runs.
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

    /**
     * When true, the page name is not reported on resume/pause.
     */
    public boolean isCustomPageStat() {
        return false;
    }

    @Override
    public void onEvent(Object resId) {
        // StatHelper.getEventId turns the resource id or object into the event id before it is
        // sent.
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
        if (isCustomPageStat()) {
            helper.onPause();
        } else {
            // The page end is reported before helper.onPause, the reverse of the order used in
            // onResume.
            helper.onPageEnd(getLocalClassName());
            helper.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCustomPageStat()) {
            helper.onResume();
        } else {
            // The page start is reported before helper.onResume, so the start and end calls pair
            // up around each visible period.
            helper.onPageStart(getLocalClassName());
            helper.onResume();
        }
    }
}
