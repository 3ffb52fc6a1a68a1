/*
 * Covers the remote config GetConfigService fetches and how a resumed screen acts on it.
 * serviceFetches() changes the server's vendor config, runs the service the app started, and waits
 * until the new value shows in the preferences. VersionActivity is used as an ordinary screen. On
 * resume it shows the disable_message notice until the notice is closed, and disable_app sends it
 * to LoginActivity. The service starts once per time in the foreground. A close-system-dialogs
 * broadcast stops it, and the next resume starts it again.
 */
package com.telbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.telbedex.activity.LoginActivity;
import com.telbedex.activity.VersionActivity;
import com.telbedex.fragment.dialog.NotifycationDialog;
import com.telbedex.service.GetConfigService;
import com.telbedex.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Remote config, notice and kill switch. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest extends TestSupport {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(app);
    ComponentName service = new ComponentName(app, GetConfigService.class);

    @Before
    public void reset() throws Exception {
        AppUpdateTest.signedIn();
        WulingApplication.isNotifycationDialogClose = false;
    }

    /** Changes the vendor config, runs the service the app started as Android would, waits for the value. */
    void serviceFetches(String key, String value) {
        synchronized (server) {
            server.data().getJSONObject("vendor").getJSONObject("config").put(key, value);
        }
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(service, started.getComponent());
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent and given one start command (flags 0, startId 1).
        Robolectric.buildService(GetConfigService.class, started).create().startCommand(0, 1);
        // The fetch answers on a worker thread, so the test polls until the preference holds the
        // new value.
        assertTrue(waitFor(() -> value.equals(prefs.getString(key, null))));
    }

    /**
     * Idles first so that a pending fragment commit is seen. Returns null when no notice is
     * showing.
     */
    static NotifycationDialog notice(VersionActivity a) {
        idle();
        return (NotifycationDialog) a.getSupportFragmentManager().findFragmentByTag("notifycation");
    }

    @Test
    public void resumeRefreshesConfigAndShowsNoticeOnceUntilClosed() {
        prefs.setString("disable_message", " ");
        ActivityController<VersionActivity> c = Robolectric.buildActivity(VersionActivity.class).setup();
        idle();
        serviceFetches("disable_message", "系统维护中");
        // A fetched message does not show by itself. It shows at the next resume.
        assertNull(notice(c.get()));
        c.pause().resume();
        NotifycationDialog d = notice(c.get());
        assertTrue(d.getDialog().isShowing());
        // Back does not dismiss the notice; only its close view does.
        d.getDialog().onBackPressed();
        assertTrue(d.getDialog().isShowing());
        d.getDialog().findViewById(R.id.close).performClick();
        assertNull(notice(c.get()));
        // Once the notice is closed, later resumes do not show it again. The flag behind this is
        // reset in reset().
        c.pause().resume();
        assertNull(notice(c.get()));
    }

    @Test
    public void disableAppSendsScreensButLoginToLoginWithTokenCleared() {
        ActivityController<VersionActivity> c = Robolectric.buildActivity(VersionActivity.class).setup();
        idle();
        serviceFetches("disable_app", "1");
        // On resume with disable_app at "1", the screen opens LoginActivity, finishes and empties
        // the token.
        c.pause().resume();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(c.get().isFinishing());
        assertEquals("", prefs.getString("token", null));
        // LoginActivity is exempt: it neither finishes nor starts anything.
        assertFalse(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void configServiceStartsOncePerForegroundSpell() {
        ActivityController<VersionActivity> c = Robolectric.buildActivity(VersionActivity.class).setup();
        idle();
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent());
        // A pause and resume while the app stays in the foreground does not start the service
        // again.
        c.pause().resume();
        idle();
        assertNull(shadowOf(app).getNextStartedService());
        // This broadcast ends the foreground period: the service is stopped, and the next resume
        // starts it once more.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle();
        assertEquals(service, shadowOf(app).getNextStoppedService().getComponent());
        c.pause().resume();
        idle();
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent());
    }
}
