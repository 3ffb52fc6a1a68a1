/*
 * Runs the app under Robolectric as a command-line program. main() runs this class through
 * JUnitCore, prints the trace of each failure and exits with 0 or 1. The test resolves the
 * launcher activity from the manifest and sets it up. It waits until the splash has stored its
 * session values and the update config, and prints them. It then polls for the next activity the
 * splash starts, launches that one and draws it into target/screen.png.
 */
package com.telbedex;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.telbedex.utils.SharedPreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): WulingApplication, then the manifest's MAIN/LAUNCHER activity,
 * hosted by Robolectric against the servers already running; the splash runs, then the screen it
 * reaches is printed and drawn into a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    public static void main(String[] args) {
        // Robolectric needs its JUnit runner to build the sandbox, so even a plain main() goes
        // through JUnitCore.
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Takes the first activity matching MAIN plus LAUNCHER in this package and names it in the
        // intent, so the splash receives the intent a device launcher would send.
        main.setClassName(app, found.get(0).activityInfo.name);
        // asSubclass throws if the resolved class is not an Activity.
        Activity splash = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName())
                .asSubclass(Activity.class), main).setup().get();
        System.out.println("launcher activity: " + splash.getClass().getName());

        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(app);
        // The test waits for the token2 and disable_app preferences and the update config. waitFor
        // gives up after 10 s, and the values below are printed in either case.
        TestSupport.waitFor(() -> !prefs.getString("token2", "").isEmpty()
                && !prefs.getString("disable_app", "").isEmpty() && WulingApplication.getConfigBean() != null);
        System.out.println("stored token2: " + prefs.getString("token2", "") + ", tenant_Id: " + prefs.getString("tenant_Id", ""));
        for (String key : new String[] {"disable_app", "disable_message", "start_image", "mandatory_update"}) {
            System.out.println("config " + key + ": \"" + prefs.getString(key, "") + "\"");
        }
        System.out.println("update config: " + JSON.toJSONString(WulingApplication.getConfigBean()));

        Intent next = null;
        // Advances the looper clock in 100 ms steps, at most 100 steps or 10 s in total, and stops
        // as soon as the splash has started a screen.
        for (int i = 0; i < 100 && next == null; i++) {
            TestSupport.idleFor(100);
            next = TestSupport.nextStarted();
        }
        assertNotNull("the splash opened no screen", next);
        Activity screen = TestSupport.launch(next);
        TestSupport.idle();
        System.out.println("screen reached: " + screen.getClass().getName());

        View decor = screen.getWindow().getDecorView();
        // The bitmap matches the decor view's size. With NATIVE graphics mode, draw() writes real
        // pixels into it.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File("target/screen.png").getAbsoluteFile();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out);
    }
}
