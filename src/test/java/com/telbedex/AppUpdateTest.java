/*
 * Tests the update flow: a newer APK in the server's vendor data makes the config fetch report an
 * update. A resumed VersionActivity then shows the update dialog, and OK downloads the APK with
 * progress and starts an installer intent. Helpers reset the app statics and the DownloadUtils
 * singleton, edit the server data under its lock, and find the dialog by its fragment tag. Other
 * tests cover mandatory updates, the ignore flag set by cancel, denied storage and the Me rows'
 * up-to-date toast.
 */
package com.telbedex;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.client.fragment.FragmentClientMe;
import com.manager.fragment.FragmentManagerMe;
import com.telbedex.activity.VersionActivity;
import com.telbedex.base.BaseFragmentActivity;
import com.telbedex.fragment.FragmentMe;
import com.telbedex.fragment.dialog.UpdateDailog;
import com.telbedex.utils.DownloadUtils;
import com.telbedex.utils.SharedPreferenceUtil;
import com.telbedex.utils.WulingManager;

import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

/** App update. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends TestSupport {
    /**
     * JUnit builds a new instance for each test, so each test gets its own intent.
     */
    Intent version = new Intent(RuntimeEnvironment.getApplication(), VersionActivity.class);

    @Before
    public void reset() throws Exception {
        signedIn();
        // Also sets isNotifycationDialogClose to true, which signedIn leaves alone.
        WulingApplication.isNotifycationDialogClose = true;
    }

    /** Signed in, storage granted, app statics set back. */
    static void signedIn() throws Exception {
        WulingApplication.isLocked = false;
        WulingApplication.setIngoreUpdate(false);
        // Statics outlive a test, so the lock and ignore-update flags are reset and the
        // DownloadUtils singleton is cleared by reflection, giving each test a new one.
        setStatic(DownloadUtils.class, "instance", null);
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.setString("token", "tk-manager");
        prefs.setString("token2", "tk-app");
        // Storage is granted up front; the denied-storage test revokes it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
    }

    /** Optionally a newer APK on the server; fetches the update config as the splash does. */
    void fetchUpdateConfig(boolean newer, boolean mandatory) {
        // Edits are made while holding the server object's monitor.
        synchronized (server) {
            JSONObject v = server.data().getJSONObject("vendor");
            // Appends an APK entry with versionCode 2016110101 and versionName 2.1.0; the entry
            // stays for the rest of the test, so a later call with newer false still lists it.
            if (newer) v.getJSONArray("apks").add(JSONObject.parseObject("{versionCode:2016110101,versionName:'2.1.0',description:'新版本'}"));
            // mandatory_update is stored as the string "1" or "0".
            v.getJSONObject("config").put("mandatory_update", mandatory ? "1" : "0");
        }
        // Clearing the config first makes the wait see the refreshed one, not one left from start.
        WulingApplication.setConfigBean(null);
        WulingManager.getUpdateConfig();
        assertTrue(waitFor(() -> WulingApplication.getConfigBean() != null));
    }

    static UpdateDailog dialog(FragmentActivity a) {
        // Idles so the dialog's fragment transaction commits; returns null when no fragment is
        // tagged "update".
        idle();
        return (UpdateDailog) a.getSupportFragmentManager().findFragmentByTag("update");
    }

    static BaseFragmentActivity me(Class<?> fragment) throws Exception {
        // Hosts the given Me fragment class through the fragment_clazz extra.
        return launch(new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class).putExtra("fragment_clazz", fragment.getName()));
    }

    @Test
    public void resumeOffersUpdateThenOkDownloadsWithProgressAndAsksToInstall() throws Exception {
        fetchUpdateConfig(true, false);
        // Resuming the version page with a newer APK listed shows the dialog with that APK's
        // description.
        UpdateDailog d = dialog(launch(version));
        assertEquals("新版本", ((TextView) d.getView().findViewById(R.id.txtContent)).getText().toString());
        d.getView().findViewById(R.id.btnOK).performClick();
        Intent[] install = new Intent[1];
        // Polls until the download ends and an intent is started.
        assertTrue(waitFor(() -> (install[0] = nextStarted()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded file is a zip whose version.txt names 2.1.0 and its code, so it is the
        // APK the server listed.
        try (ZipFile apk = new ZipFile(install[0].getData().getPath())) {
            assertEquals("2.1.0 (2016110101)\n", new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes()));
        }
        // Progress ends at 100, and the dialog is dismissed afterwards.
        assertEquals(100, ((ProgressBar) d.getView().findViewById(R.id.update_progress)).getProgress());
        assertTrue(waitFor(() -> !d.isAdded()));
    }

    @Test
    public void mandatoryHasNoCancelAndCancelIgnoresUntilManualCheck() throws Exception {
        fetchUpdateConfig(true, true);
        assertEquals(View.GONE, dialog(launch(version)).getView().findViewById(R.id.btnCancel).getVisibility());
        // Clears the DownloadUtils singleton again before the second offer, as signedIn does at
        // the start of each test.
        setStatic(DownloadUtils.class, "instance", null);
        // newer false adds nothing, but the APK added above is still listed, so a non-mandatory
        // offer with a cancel button appears.
        fetchUpdateConfig(false, false);
        dialog(launch(version)).getView().findViewById(R.id.btnCancel).performClick();
        // Cancel sets the app-wide ignore flag.
        assertTrue(WulingApplication.isIngoreUpdate());
        BaseFragmentActivity host = me(FragmentManagerMe.class);
        // While ignored, opening the manager Me screen shows no dialog, but clicking its update
        // row checks by hand and shows it.
        assertNull(dialog(host));
        host.findViewById(R.id.rl_update).performClick();
        assertNotNull(dialog(host));
    }

    @Test
    public void deniedStorageIsNotAskedAgainOnResume() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        ActivityController<VersionActivity> page = Robolectric.buildActivity(VersionActivity.class, version).setup();
        PermissionsRequest asked = shadowOf(page.get()).getLastRequestedPermission();
        // The request made at setup is answered with two denials.
        page.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        page.pause().resume();
        // The same request object means resuming made no new request.
        assertSame(asked, shadowOf(page.get()).getLastRequestedPermission());
    }

    @Test
    public void meRowsToastWhenThereIsNoUpdate() throws Exception {
        fetchUpdateConfig(false, false);
        // Each row pairs a Me fragment class with the id of its update row; FragmentMe uses
        // layout_update.
        Object[][] rows = {{FragmentManagerMe.class, R.id.rl_update}, {FragmentClientMe.class, R.id.rl_update}, {FragmentMe.class, R.id.layout_update}};
        for (Object[] row : rows) {
            // Resets the toast record, so each check sees the toast from its own row.
            ShadowToast.reset();
            me((Class<?>) row[0]).findViewById((Integer) row[1]).performClick();
            assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        }
    }
}
