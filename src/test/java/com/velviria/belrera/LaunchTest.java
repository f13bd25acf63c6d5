/*
 * Robolectric tests of launch routing and the welcome screen. The tests expect SplashActivity to
 * compare the stored "firstInstall" value with the current channel: a missing or different value
 * opens WelcomeActivity, and a match opens MainActivity. WelcomeActivity stores the channel and
 * pages through three pages with dot indicators, and its buttons and privacy link start the main,
 * login or web screens. nextStarted takes one queued started activity per call, so repeated calls
 * walk through several starts.
 */
package com.velviria.belrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager2.widget.ViewPager2;

import com.velviria.belrera.activity.MainActivity;
import com.velviria.belrera.activity.SplashActivity;
import com.velviria.belrera.activity.WebViewActivity;
import com.velviria.belrera.activity.WelcomeActivity;
import com.velviria.linghit.login.ui.LoginDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.blur.AppPrefs;
import lib.common.app.util.AppUtils;

/** Launch routing (SplashActivity) and onboarding (WelcomeActivity). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Returns null when nothing is left in the queue, so a test can tell "no start" apart from a
     * wrong class.
     */
    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Read from the app itself, so the tests follow whatever channel the test build reports
     * instead of fixing one.
     */
    private static String channel() {
        return AppUtils.getChannel(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstStartOpensWelcome() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedChannelOpensMain() {
        // commit writes synchronously, so the splash built next already reads the stored channel.
        AppPrefs.prefs.edit().putString("firstInstall", channel()).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
    }

    @Test
    public void changedChannelOpensWelcomeAgain() {
        // Any value other than the current channel, here the channel plus "-old", counts as a
        // changed install.
        AppPrefs.prefs.edit().putString("firstInstall", channel() + "-old").commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(), nextStarted(splash));
    }

    @Test
    public void welcomeShowsThreePagesWithDotsAndStoresChannel() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Building the welcome screen alone is enough to store the channel.
        assertEquals(channel(), AppPrefs.prefs.getString("firstInstall", ""));
        ViewPager2 pager = welcome.findViewById(R.id.vWelComeVp);
        assertEquals(3, pager.getAdapter().getItemCount());
        // Jumps to the third page, index 2, without animation; idling the main looper then lets
        // queued main-thread work run before the dots are read.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.unselect_circle, drawableId(welcome, R.id.vFirstIv));
        assertEquals(R.drawable.select_circle, drawableId(welcome, R.id.vThirdIv));
    }

    private static int drawableId(Activity activity, int viewId) {
        Drawable drawable = ((ImageView) activity.findViewById(viewId)).getDrawable();
        // Compares resource ids rather than drawable objects, since the shadow records which
        // resource a drawable was created from.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void noLoginOpensMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.vNoLogin).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(welcome));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void loginOpensMainAndTheLoginScreen() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // One click must start both the login screen and the main screen and finish the welcome
        // screen.
        welcome.findViewById(R.id.vWeChatLogin).performClick();
        // Robolectric hands the started activities back newest first.
        assertEquals(LoginDisplayActivity.class.getName(), nextStarted(welcome));
        assertEquals(MainActivity.class.getName(), nextStarted(welcome));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void privacyLinkOpensThePrivacyPage() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.vPrivateContactTv).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The page address arrives inside the WebIntentParams parcelable under its extra key, so
        // the test unwraps it instead of reading a plain URL extra.
        oms.mmc.web.WebIntentParams params = next.getParcelableExtra("com_velviria_web_intent_params");
        assertEquals(welcome.getString(R.string.belrera_privacy_url), params.getUrl());
    }
}
