/*
 * Covers VersionActivity, TestActivity and BaseFragmentActivity. BaseFragmentActivity shows, in
 * R.id.base_fragment, the fragment whose class name arrives in the "fragment_clazz" extra; without
 * the extra it shows nothing. The static initFragment and changeFragment act on the host being
 * shown. changeFragment adds to the back stack, so back returns to the earlier fragment instead of
 * finishing. The last test shows that a second host, created and destroyed while the first was
 * stopped, leaves the first as the one acted on, and that a recreate keeps the fragment it shows.
 */
package com.telbedex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.telbedex.activity.TestActivity;
import com.telbedex.activity.VersionActivity;
import com.telbedex.base.BaseFragmentActivity;
import com.telbedex.fragment.FragmentReport;
import com.telbedex.fragment.FragmentTarget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The small screens: version, test, and the fragment host. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest extends TestSupport {

    @Before
    public void unlocked() {
        // The static lock flag outlives a test, so each test starts from unlocked.
        WulingApplication.isLocked = false;
    }

    static Fragment shown(BaseFragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.base_fragment);
    }

    @Test
    public void smallScreensShowAndClose() throws Exception {
        VersionActivity v = Robolectric.buildActivity(VersionActivity.class).setup().get();
        assertEquals("版本号 2.0.0", ((TextView) v.findViewById(R.id.version_info)).getText().toString());
        v.findViewById(R.id.top_left).performClick();
        assertTrue(v.isFinishing());

        TestActivity t = Robolectric.buildActivity(TestActivity.class).setup().get();
        t.findViewById(R.id.close).performClick();
        assertTrue(t.isFinishing());
        // Closing TestActivity sets RESULT_OK before it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());

        Intent i = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class)
                .putExtra("fragment_clazz", FragmentReport.class.getName());
        BaseFragmentActivity b = Robolectric.buildActivity(BaseFragmentActivity.class, i).setup().get();
        assertEquals(FragmentReport.class, shown(b).getClass());
        // The fragment named in the extra is added by class name and is visible after setup().
        assertTrue(shown(b).isVisible());
    }

    @Test
    public void fragmentHostEmptyWithoutClassAndChangeFragmentStacks() {
        BaseFragmentActivity b = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        assertNull(shown(b));
        BaseFragmentActivity.initFragment(new FragmentReport());
        idle();
        // changeFragment adds to the back stack, so the back press below pops to FragmentReport
        // and the host stays open.
        BaseFragmentActivity.changeFragment(new FragmentTarget());
        idle();
        assertEquals(FragmentTarget.class, shown(b).getClass());
        b.onBackPressed();
        idle();
        assertEquals(FragmentReport.class, shown(b).getClass());
        assertFalse(b.isFinishing());
    }

    @Test
    public void fragmentHostActsOnTheShownInstanceAndKeepsItsPageOnRecreate() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class)
                .putExtra("fragment_clazz", FragmentReport.class.getName());
        ActivityController<BaseFragmentActivity> first = Robolectric.buildActivity(BaseFragmentActivity.class, i).setup();
        first.pause().stop();
        // A second host is set up and destroyed while the first is stopped. After the first
        // resumes, the static calls act on it, not on the destroyed one.
        Robolectric.buildActivity(BaseFragmentActivity.class).setup().pause().stop().destroy();
        first.restart().resume();
        BaseFragmentActivity.changeFragment(new FragmentTarget());
        idle();
        assertEquals(FragmentTarget.class, shown(first.get()).getClass());
        // On recreate, the fragment manager restores FragmentTarget, not the FragmentReport named
        // in the starting intent.
        first.recreate();
        assertEquals(FragmentTarget.class, shown(first.get()).getClass());
    }
}
