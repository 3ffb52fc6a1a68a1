/*
 * Exercises the gesture-pattern settings: turning the pattern on from the Me row through a
 * two-draw editor, turning it off through the verify screen's result, changing it after checking
 * the old one, and choosing the lock delay. It also holds the static helpers the lock tests
 * import: draw turns pad point numbers into a touch stroke, started scans the started-intent queue
 * for one activity class, and text and timeRow read labels. Each test begins signed in with the
 * pattern off and sets the pattern prefs itself when needed. It then launches the started intents
 * and asserts on tip texts and stored preferences.
 */
package com.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.client.fragment.FragmentClientMe;
import com.telbedex.R;
import com.telbedex.TestSupport;
import com.telbedex.WulingApplication;
import com.telbedex.activity.GesturePasswdSettingActivity;
import com.telbedex.activity.GesturePasswdTimeActivity;
import com.telbedex.activity.LoginActivity;
import com.telbedex.base.BaseFragmentActivity;
import com.telbedex.common.Constant;
import com.telbedex.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Gesture password settings. */
@RunWith(RobolectricTestRunner.class)
public class GestureSettingTest extends TestSupport {
    SharedPreferenceUtil prefs;

    @Before
    public void signedIn() {
        // The lock flag is static, so it is cleared before anything else; then only tenant and
        // user are stored, with no token or pattern.
        WulingApplication.setLocked(false);
        prefs = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.setString("tenant_Id", "1");
        prefs.setString("userName", "attache");
        idle(); // the app's start broadcast, with the pattern still off
    }

    /** Draws through the pad's points as a finger would. */
    static void draw(Activity a, int... points) {
        // The pad is the first child of gesture_container and must already be laid out, since a
        // zero width makes cell 0 and puts every event at the origin.
        View pad = ((ViewGroup) a.findViewById(R.id.gesture_container)).getChildAt(0);
        int cell = pad.getWidth() / 3;
        // Every event carries this one time as both down and event time.
        long t = SystemClock.uptimeMillis();
        // Sends one event more than there are points: DOWN on the first, MOVE on each next one and
        // UP on the last again, so 1, 2, 3, 6 gives DOWN 1, MOVE 2, MOVE 3, MOVE 6, UP 6; an empty
        // list fails on index -1.
        for (int k = 0; k <= points.length; k++) {
            // Math.min clamps the final pass to the last point, so the UP lands where the last
            // MOVE did.
            int i = points[Math.min(k, points.length - 1)];
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Points are numbered 1 to 9 row by row: point i is in column (i - 1) % 3 and row (i -
            // 1) / 3, touched at the cell centre; with a 900-pixel pad, cell is 300 and point 6 is
            // touched at (750, 450).
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (i - 1) % 3 * cell + cell / 2, (i - 1) / 3 * cell + cell / 2, 0));
        }
        // Runs whatever the pad posted in response before the caller asserts on tips or prefs.
        idle();
    }

    /** The next started intent of that class, skipping others (permission requests). */
    static Intent started(Class<?> c) {
        // Each intent read is removed from the queue, so non-matching ones are lost to later
        // calls; intents without a component are skipped, and null comes back once the queue is
        // empty.
        for (Intent i; (i = nextStarted()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String timeRow(Activity a) {
        // Reads the value label inside the layout_time row, which shows the chosen delay.
        return ((TextView) a.findViewById(R.id.layout_time).findViewById(R.id.arrow_item)).getText().toString();
    }

    /**
     * Same pattern as the lock tests, 1236 in both keys, but with gestureTime 5.
     */
    void patternOn() {
        prefs.setBoolean("isGesture", true);
        prefs.setString("gestureVerify", "1236");
        prefs.setString("1attache", "1236");
        prefs.setInt("gestureTime", 5);
    }

    @Test
    public void meRowSwitchOnDrawsPatternTwiceAndTurnsItOn() throws Exception {
        Intent me = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class);
        // Hosts the client Me fragment in BaseFragmentActivity by naming its class in the
        // FRAGMENT_CLAZZ extra.
        Activity home = buildActivity(BaseFragmentActivity.class, me.putExtra(Constant.FRAGMENT_CLAZZ, FragmentClientMe.class.getName())).setup().get();
        idle();
        home.findViewById(R.id.rl_gesture).performClick();
        ActivityController<GesturePasswdSettingActivity> page = buildActivity(GesturePasswdSettingActivity.class, started(GesturePasswdSettingActivity.class)).setup();
        // While the pattern is off, the time row is hidden.
        assertEquals(View.GONE, page.get().findViewById(R.id.layout_time).getVisibility());
        page.get().findViewById(R.id.tb_switch).performClick();
        GestureEditActivity edit = launch(started(GestureEditActivity.class));
        idle();
        // Three points are too few and are rejected without counting as a first draw.
        draw(edit, 1, 2, 3);
        assertEquals("最少连接4个点, 请重新输入", text(edit, R.id.text_tip));
        // The first valid draw is held and a second is asked for; a different second draw
        // (1-2-3-5) drops it, and nothing is saved yet.
        draw(edit, 1, 2, 3, 6);
        assertEquals("再次绘制以确认", text(edit, R.id.text_tip));
        draw(edit, 1, 2, 3, 5);
        assertEquals("密码不一致，请重新绘制", text(edit, R.id.text_tip));
        assertFalse(prefs.getBoolean("isGesture", false));
        // The mismatch started over, so the pattern is drawn twice more: once to set, once to
        // confirm.
        draw(edit, 1, 2, 3, 6);
        draw(edit, 1, 2, 3, 6);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertTrue(prefs.getBoolean("isGesture", false));
        assertEquals("1236", prefs.getString("gestureVerify", ""));
        assertEquals("1236", prefs.getString("1attache", ""));
        // No delay was stored before, so saving sets 5 as the default.
        assertEquals(5, prefs.getInt("gestureTime", 0));
        // Pausing and resuming makes the settings page reread the prefs and show the change row
        // and the time label.
        page.pause().resume();
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.layout_fix).getVisibility());
        assertEquals("5分钟", timeRow(page.get()));
    }

    @Test
    public void leavingTheEditorUnsavedLeavesTheSwitchOff() throws Exception {
        ActivityController<GesturePasswdSettingActivity> page = buildActivity(GesturePasswdSettingActivity.class).setup();
        page.get().findViewById(R.id.tb_switch).performClick();
        // The editor is started but never launched, so it saves nothing.
        assertNotNull(started(GestureEditActivity.class));
        // On resume the page starts no verify screen and stays open, and the switch shows off
        // because nothing was stored.
        page.pause().resume();
        assertNull(started(GestureVerifyActivity.class));
        assertFalse(page.get().isFinishing());
        assertFalse(((CompoundButton) page.get().findViewById(R.id.tb_switch)).isChecked());
    }

    @Test
    public void switchingOffNeedsTheRightPattern() throws Exception {
        patternOn();
        GesturePasswdSettingActivity page = buildActivity(GesturePasswdSettingActivity.class).setup().get();
        // With the pattern on, the switch asks for the current pattern through the verify screen
        // instead of the editor.
        page.findViewById(R.id.tb_switch).performClick();
        Intent i = started(GestureVerifyActivity.class);
        GestureVerifyActivity verify = launch(i);
        idle();
        // A wrong pattern keeps the verify screen open.
        draw(verify, 1, 2, 3, 5);
        assertFalse(verify.isFinishing());
        // A cancelled result finishes the settings page and leaves the pattern on.
        shadowOf(page).receiveResult(i, Activity.RESULT_CANCELED, null);
        assertTrue(page.isFinishing());
        assertTrue(prefs.getBoolean("isGesture", false));
        // The right pattern finishes verify; its result code, delivered with the same request
        // intent to a fresh settings page, turns the pattern off.
        draw(verify, 1, 2, 3, 6);
        assertTrue(verify.isFinishing());
        page = buildActivity(GesturePasswdSettingActivity.class).setup().get();
        shadowOf(page).receiveResult(i, shadowOf(verify).getResultCode(), null);
        assertFalse(prefs.getBoolean("isGesture", true));
        // The default here is null, so the pattern is stored as an empty string rather than
        // removed.
        assertEquals("", prefs.getString("gestureVerify", null));
    }

    @Test
    public void changeChecksTheOldPatternThenSetsANewOneTwice() throws Exception {
        patternOn();
        GesturePasswdSettingActivity page = buildActivity(GesturePasswdSettingActivity.class).setup().get();
        // The change row opens the editor asking for the old pattern first.
        page.findViewById(R.id.layout_fix).performClick();
        GestureEditActivity edit = launch(started(GestureEditActivity.class));
        idle();
        assertEquals("请绘制原手势密码", text(edit, R.id.text_tip));
        // A wrong old pattern (7896 against 1236) shows a tip and the editor waits for another
        // try.
        draw(edit, 7, 8, 9, 6);
        assertEquals("原密码错误，请重新绘制", text(edit, R.id.text_tip));
        // The right old pattern, then the new 7-8-9-6 as the first draw.
        draw(edit, 1, 2, 3, 6);
        draw(edit, 7, 8, 9, 6);
        assertEquals("再次绘制以确认", text(edit, R.id.text_tip));
        // A three-point draw during confirmation is rejected without dropping the first draw, so
        // the next 7-8-9-6 confirms and saves it.
        draw(edit, 7, 8, 9);
        draw(edit, 7, 8, 9, 6);
        assertTrue(edit.isFinishing());
        assertEquals("7896", prefs.getString("gestureVerify", ""));
        assertEquals("7896", prefs.getString("1attache", ""));

        // five wrong old patterns end the session
        prefs.setString("token", "tk-attache");
        // A plain intent, with the pattern now 7896, opens the editor asking for the old pattern,
        // so 1-2-3-6 is now wrong.
        edit = launch(new Intent(page, GestureEditActivity.class));
        // the resume's token refresh answers before the patterns are drawn
        assertTrue(waitFor(() -> !"tk-attache".equals(prefs.getString("token", ""))));
        // Five wrong old patterns end the session here, against six on the verify screen.
        for (int k = 0; k < 5; k++) draw(edit, 1, 2, 3, 6);
        assertTrue(edit.isFinishing());
        assertEquals("none", prefs.getString("token", "none") + prefs.getString("1attache", ""));
        assertNotNull(started(LoginActivity.class));
        // The default "" here means a removed pattern key also passes.
        assertFalse(prefs.getBoolean("isGesture", false) || !prefs.getString("gestureVerify", "").isEmpty());

        // so does forgot
        patternOn();
        // The forgot link in the editor ends the session the same way.
        launch(new Intent(page, GestureEditActivity.class)).findViewById(R.id.text_forget).performClick();
        assertNotNull(started(LoginActivity.class));
        assertFalse(prefs.getBoolean("isGesture", false) || !prefs.getString("gestureVerify", "").isEmpty());
    }

    @Test
    public void timeRowStoresMinutesAndTheSettingsRowShowsThem() throws Exception {
        patternOn();
        ActivityController<GesturePasswdSettingActivity> page = buildActivity(GesturePasswdSettingActivity.class).setup();
        // Rows, minutes and labels line up by index: clicking layout_three stores 3, and the
        // settings row then shows the third label.
        int[] rows = {R.id.layout_now, R.id.layout_one, R.id.layout_three, R.id.layout_five}, minutes = {0, 1, 3, 5};
        String[] labels = {"立刻", "1分钟", "3分钟", "5分钟"};
        for (int k = 0; k < 4; k++) {
            page.get().findViewById(R.id.layout_time).performClick();
            // The time page is reopened from the settings page on each pass, and started consumes
            // its intent.
            GesturePasswdTimeActivity time = launch(started(GesturePasswdTimeActivity.class));
            time.findViewById(rows[k]).performClick();
            // The choice is stored at the click, before the settings page resumes.
            assertEquals(minutes[k], prefs.getInt("gestureTime", -1));
            // Resuming rereads the stored minutes into the label.
            page.pause().resume();
            assertEquals(labels[k], timeRow(page.get()));
        }
    }
}
