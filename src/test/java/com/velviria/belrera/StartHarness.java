/*
 * Walks the app's start flow screen by screen. It resolves the launcher activity from the
 * manifest, builds it, lets the main looper run, saves a PNG of its window, then follows the next
 * started activity. The loop ends when a screen starts nothing or after ten screens, and the
 * finally block stops the server even when a step throws.
 */
package com.velviria.belrera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubs.server.ApiServer;

/**
 * Starts the app the way the launcher does (the manifest's MAIN/LAUNCHER intent) against the
 * stand-in server, follows each activity it starts and writes a PNG of every screen into
 * target/screens/. Not a test: the README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartHarness {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer().startAndInstall();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Resolves the MAIN/LAUNCHER filter restricted to this package, so renaming the
            // launcher activity needs no change here.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
            Intent next = launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            File dir = new File("target/screens");
            dir.mkdirs();
            // The cap of ten steps keeps screens that keep starting one another from looping
            // forever.
            for (int step = 1; next != null && step <= 10; step++) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                // Twenty rounds of a 50 ms sleep plus a looper idle, about one second in all, let
                // replies from background work post to the main thread before the capture.
                for (int i = 0; i < 20; i++) {
                    Thread.sleep(50);
                    ShadowLooper.idleMainLooper();
                }
                // Each name carries the step number and the activity's simple name, so the same
                // class reached twice still gets distinct files.
                File png = new File(dir, step + "-" + type.getSimpleName() + ".png");
                screenshot(activity, png);
                System.out.println("screen " + png);
                next = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    private static void screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1 by 1, since createBitmap rejects a zero width or
        // height, as for a window not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
