/*
 * Builds WelcomeActivity under Robolectric after writing values through SharedPreferenceUtil, then
 * checks which activity it starts or what it shows. Routing is checked for each role_type, a back
 * press during the splash must start nothing, and a start_image set in the server's vendor config
 * must be saved to preferences on one launch and drawn on the next.
 */
package com.telbedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.client.activity.MainClientActivity;
import com.manager.activity.MainManagerActivity;
import com.telbedex.R;
import com.telbedex.TestSupport;
import com.telbedex.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The splash: routing by the stored token and role, and the start image. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends TestSupport {
    /**
     * All tests in the class share this; values are written before the activity is built, so they
     * are already stored when setup runs its lifecycle.
     */
    final SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());

    String routeFor(String role) {
        prefs.setString("token", "tk-x");
        prefs.setString("token2", "tk-app");
        prefs.setString("role_type", role);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Lets 1000 ms pass before reading the next started intent, so a start that is scheduled
        // for later has come due.
        idleFor(1000);
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void signedInSplashOpensTheRolesHome() {
        // Each call builds a new splash with the same token and token2, so only role_type differs
        // among the three checks.
        assertEquals(MainManagerActivity.class.getName(), routeFor("broker_service_manager"));
        assertEquals(MainClientActivity.class.getName(), routeFor("broker_service_attache"));
        assertEquals(MainActivity.class.getName(), routeFor("broker_admin"));
    }

    @Test
    public void backDuringTheSplashOpensNoScreen() {
        prefs.setString("token2", "tk-app");
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Waits 3000 ms, three times what the routing test allows, so any start queued before back
        // was pressed would be due by now.
        idleFor(3000);
        assertNull(nextStarted());
    }

    @Test
    public void startImageFromConfigIsShownOnTheNextStart() {
        synchronized (server) {
            server.data().getJSONObject("vendor").getJSONObject("config")
                    .put("start_image", "http://api-first.example/files/shop1.png");
        }
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The first launch only has to store the URL; waitFor polls until the saved start_image
        // ends with shop1.png.
        assertTrue(waitFor(() -> prefs.getString("start_image", "").endsWith("shop1.png")));
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idleFor(1000);
        // On the second launch the stored image must hide img_hi and give the background ImageView
        // a bitmap.
        assertTrue(waitFor(() -> second.findViewById(R.id.img_hi).getVisibility() == View.GONE));
        assertNotNull(((BitmapDrawable) ((ImageView) second.findViewById(R.id.background)).getDrawable()).getBitmap());
    }
}
