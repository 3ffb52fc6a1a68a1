/*
 * Drives the app lock under Robolectric. A static lock flag on the application is set by
 * broadcasts (app start, screen off, home key) once the stored delay passes. A verify screen,
 * started when a page resumes while locked, clears the flag when the stored pattern is drawn. Each
 * test begins from the same signed-in preferences with the pattern on, and advances the looper
 * clock to cross the lock delays. It borrows the settings test's draw and started helpers to touch
 * the pad and pick the next started activity. Too many wrong patterns, or the forgot link, clear
 * the session and open login instead.
 */
package com.other;

import static com.other.GestureSettingTest.draw;
import static com.other.GestureSettingTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TabHost;

import com.client.activity.MainClientActivity;
import com.telbedex.R;
import com.telbedex.TestSupport;
import com.telbedex.WulingApplication;
import com.telbedex.activity.LoginActivity;
import com.telbedex.activity.LoginActivityTest;
import com.telbedex.activity.VersionActivity;
import com.telbedex.utils.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Gesture lock. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest extends TestSupport {
    Application app;
    SharedPreferenceUtil prefs;

    /** The pattern is on before the app's own start broadcast is delivered. */
    @Before
    public void patternOn() {
        // The lock flag is static and outlives a single test, so it is cleared here and again
        // after each test; otherwise one test's lock would leak into the next.
        WulingApplication.setLocked(false);
        app = RuntimeEnvironment.getApplication();
        prefs = SharedPreferenceUtil.getInstance(app);
        prefs.setString("token", "tk-attache");
        prefs.setString("tenant_Id", "1");
        prefs.setString("userName", "attache");
        // The pattern is stored twice, under gestureVerify and under "1attache", as pad point
        // digits in draw order, so "1236" is the top row then the middle-right point.
        prefs.setBoolean("isGesture", true);
        prefs.setString("gestureVerify", "1236");
        prefs.setString("1attache", "1236");
        // gestureTime 1 gives the one-minute delay that the home-key checks below bracket between
        // 50000 and 70000 ms.
        prefs.setInt("gestureTime", 1);
    }

    @After
    public void unlock() {
        WulingApplication.setLocked(false);
    }

    GestureVerifyActivity verifyOnResume() throws Exception {
        // Resuming a VersionActivity while locked is what starts the verify screen, which started
        // then picks out of the queue.
        buildActivity(VersionActivity.class).setup();
        GestureVerifyActivity verify = launch(started(GestureVerifyActivity.class));
        // the resume's token refresh answers before the pattern is drawn
        assertTrue(waitFor(() -> !"tk-attache".equals(prefs.getString("token", ""))));
        return verify;
    }

    @Test
    public void appStartLocksAndTheRightPatternUnlocks() throws Exception {
        // Delivers the pending app-start broadcast; with the pattern on it locks without any clock
        // advance.
        idle();
        assertTrue(WulingApplication.isLocked());
        // Resuming the login screen while locked starts no verify screen, unlike VersionActivity.
        buildActivity(LoginActivity.class).setup();
        assertNull(started(GestureVerifyActivity.class));
        GestureVerifyActivity verify = verifyOnResume();
        // 1-2-3-5 differs from the stored 1236 in its last point, so the lock stays; 1-2-3-6
        // matches and clears it.
        draw(verify, 1, 2, 3, 5);
        assertTrue(WulingApplication.isLocked());
        draw(verify, 1, 2, 3, 6);
        assertFalse(WulingApplication.isLocked());
        assertTrue(verify.isFinishing());
        // The verify screen finishes with CLOSE_GESTURE as its result code.
        assertEquals(GestureVerifyActivity.CLOSE_GESTURE, shadowOf(verify).getResultCode());
        // Once unlocked, resuming again starts no verify screen.
        buildActivity(VersionActivity.class).setup();
        assertNull(started(GestureVerifyActivity.class));
    }

    /** Unlocks, sends the broadcast (a home key when reason is set), then says whether the app is locked after ms. */
    boolean lockedAfter(String action, String reason, long ms) {
        // Clearing first makes each call measure its own broadcast, but a lock timer still pending
        // from an earlier broadcast can fire during the wait, and the tests below rely on that.
        WulingApplication.setLocked(false);
        app.sendBroadcast(new Intent(action).putExtra("reason", reason));
        idleFor(ms);
        return WulingApplication.isLocked();
    }

    @Test
    public void screenOffAndHomeKeyLockAfterTheirDelays() {
        String off = Intent.ACTION_SCREEN_OFF, home = Intent.ACTION_CLOSE_SYSTEM_DIALOGS;
        prefs.setBoolean("isGesture", false);
        // With the pattern off, none of the three broadcasts locks even after long waits; the
        // chain short-circuits, so the first lock seen stops the calls and fails the assertion.
        assertFalse(lockedAfter("com.wulin.free.start", null, 0) || lockedAfter(off, null, 60000) || lockedAfter(home, "homekey", 600000));

        prefs.setBoolean("isGesture", true);
        prefs.setInt("gestureTime", 3);
        // With gestureTime 3 the delay is three minutes: 170000 ms is too early, and another 20000
        // ms (190000 in all) is enough, as checked below.
        assertFalse(lockedAfter(off, null, 170000));
        // Screen on cancels the pending screen-off lock: the timer set by the line above never
        // fires, even after 600000 ms.
        assertFalse(lockedAfter(Intent.ACTION_SCREEN_ON, null, 600000));
        assertFalse(lockedAfter(off, null, 170000));
        // The second screen-off was 170000 ms in, so its three-minute timer fires within these
        // 20000 ms.
        idleFor(20000);
        assertTrue(WulingApplication.isLocked());

        prefs.setInt("gestureTime", 1);
        // Reason recentapps never locks; reason homekey with gestureTime 1 has not locked after
        // 50000 ms but has after 70000 ms.
        assertFalse(lockedAfter(home, "recentapps", 600000) || lockedAfter(home, "homekey", 50000));
        idleFor(20000);
        assertTrue(WulingApplication.isLocked());
        prefs.setInt("gestureTime", 0);
        // gestureTime 0 locks with no clock advance at all.
        assertTrue(lockedAfter(home, "homekey", 0));
    }

    @Test
    public void homeKeyLocksAfterTheStoredMinutes() {
        // The start broadcast locks first; each lockedAfter call clears that before its home key.
        idle();
        String home = Intent.ACTION_CLOSE_SYSTEM_DIALOGS;
        prefs.setInt("gestureTime", 3);
        // Delays scale with the stored minutes: 3 locks between 170000 and 190000 ms, and 5
        // between 290000 and 310000 ms.
        assertFalse(lockedAfter(home, "homekey", 170000));
        idleFor(20000);
        assertTrue(WulingApplication.isLocked());
        prefs.setInt("gestureTime", 5);
        assertFalse(lockedAfter(home, "homekey", 290000));
        idleFor(20000);
        assertTrue(WulingApplication.isLocked());
    }

    @Test
    public void sixthWrongPatternOrForgotEndsTheSessionAndOpensLogin() throws Exception {
        idle();
        GestureVerifyActivity verify = verifyOnResume();
        // Five wrong patterns leave the screen open and the token in place; only the sixth ends
        // the session.
        for (int k = 0; k < 5; k++) draw(verify, 7, 8, 9, 6);
        assertFalse(verify.isFinishing());
        assertTrue(prefs.getString("token", "").length() > 0);
        draw(verify, 7, 8, 9, 6);
        assertTrue(verify.isFinishing());
        assertEquals("错误次数过多，请重新登录", GestureSettingTest.text(verify, R.id.text_login_tip));
        // Passes only if the token key is gone, so its default "none" comes back, and the
        // "1attache" copy is empty or gone; an empty stored token would give "" instead.
        assertEquals("none", prefs.getString("token", "none") + prefs.getString("1attache", ""));
        assertFalse(WulingApplication.isLocked() || prefs.getBoolean("isGesture", false));
        assertNotNull(started(LoginActivity.class));

        // Re-arms the prefs by hand; no start broadcast follows, so the lock is set directly.
        patternOn();
        WulingApplication.setLocked(true);
        verify = verifyOnResume();
        // The forgot link ends the session the same way, with no wrong patterns drawn.
        verify.findViewById(R.id.text_forget_gesture).performClick();
        assertTrue(verify.isFinishing());
        assertEquals("none", prefs.getString("token", "none") + prefs.getString("1attache", ""));
        assertNotNull(started(LoginActivity.class));
    }

    @Test
    public void afterForgotANewLoginOpensTheHomeWithThePatternOff() throws Exception {
        idle();
        // The forgot link clears the session, then the login helper signs in again.
        verifyOnResume().findViewById(R.id.text_forget_gesture).performClick();
        LoginActivity login = launch(started(LoginActivity.class));
        LoginActivityTest.login(login, "attache", "123456", "00966");
        assertTrue(waitFor(login::isFinishing));
        // The new session opens the home screen with no verify screen, since the pattern flag was
        // cleared.
        MainClientActivity home = launch(started(MainClientActivity.class));
        assertNull(started(GestureVerifyActivity.class));
        ((TabHost) home.findViewById(R.id.tabhost)).setCurrentTab(4);
        idle();
        assertEquals("关闭", GestureSettingTest.text(home, R.id.tv_gesture_status));
    }
}
