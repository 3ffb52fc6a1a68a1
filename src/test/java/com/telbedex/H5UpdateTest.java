package com.telbedex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.client.activity.MainClientActivity;
import com.manager.activity.MainManagerActivity;
import com.telbedex.fragment.dialog.UpdateDailog;
import com.telbedex.utils.WulingManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** H5 package update. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHostShadows.CallThroughTabHost.class, RealTabHostShadows.CallThroughTabSpec.class})
public class H5UpdateTest extends TestSupport {
    Application app = RuntimeEnvironment.getApplication();
    // Unpacked packages live here in one folder per version number, as the checks on "2" and "1"
    // below show.
    File root = new File(app.getExternalFilesDir(null), "wuling/File/ROOT");

    @Before
    public void reset() throws Exception {
        AppUpdateTest.signedIn();
        WulingApplication.isNotifycationDialogClose = true;
        // Static fields outlive a test in the same JVM, so WulingManager's upload flag and base
        // file are put back to their starting values.
        setStatic(WulingManager.class, "isDisUpload", false);
        setStatic(WulingManager.class, "baseFile", null);
        File h5 = Files.createTempDirectory("h5").toFile(); // the server's package, told apart by its page
        Files.write(new File(h5, "index.html").toPath(), "<html>package 2</html>".getBytes());
        // The server TestSupport started has no package folder, so it is stopped and started again
        // while the property names the temporary folder. The property is cleared at once, so
        // servers started later run without it.
        server.stop();
        System.setProperty("stubserver.h5", h5.getPath());
        server = StubServer.start(80, seed());
        System.clearProperty("stubserver.h5");
        // the app's start has unpacked the bundled package and started its local server
        assertTrue(waitFor(() -> AppStartTest.get("http://127.0.0.1:9091/") != null));
    }

    // Polls until the home has added the fragment tagged "update". If it never comes within
    // waitFor's 10 s, the assertion fails the test rather than a null being returned.
    static UpdateDailog offer(FragmentActivity home) {
        assertTrue(waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("update") != null));
        return (UpdateDailog) home.getSupportFragmentManager().findFragmentByTag("update");
    }

    @Test
    public void newerPackageIsDownloadedUnpackedAndServedThenHomeRecreates() throws Exception {
        MainManagerActivity home = launch(new Intent(app, MainManagerActivity.class));
        offer(home).getView().findViewById(R.id.btnOK).performClick();
        // String.valueOf turns a null answer, which comes while the local server is down during
        // the swap, into "null", so polling goes on instead of throwing.
        assertTrue(waitFor(() -> String.valueOf(AppStartTest.get("http://127.0.0.1:9091/")).contains("package 2")));
        assertTrue(new File(root, "2/index.html").exists());
        assertFalse(new File(root, "1").exists());
        // The home is destroyed only after the worker finishes, so this is waited for rather than
        // checked at once.
        assertTrue(waitFor(home::isDestroyed));
    }

    @Test
    public void badMd5ReportsFailureAndServerIsUpAgain() throws Exception {
        // The stub server answers while holding this same monitor, so a request can't read the
        // vendor data half edited.
        synchronized (server) {
            // This digest does not match the served package, so the downloaded file fails its
            // check.
            server.data().getJSONObject("vendor").getJSONArray("h5").getJSONObject(0).put("md5", "0123456789abcdef0123456789abcdef");
        }
        MainClientActivity home = launch(new Intent(app, MainClientActivity.class));
        UpdateDailog d = offer(home);
        d.getView().findViewById(R.id.btnOK).performClick();
        TextView text = d.getView().findViewById(R.id.txtContent);
        assertTrue(waitFor(() -> app.getString(R.string.dialog_update_error).equals(text.getText().toString())));
        // After the failure the local server answers again on 9091, serving the old package.
        assertNotNull(AppStartTest.get("http://127.0.0.1:9091/"));
        assertFalse(new File(root, "2").exists());
        // The home is destroyed on failure as well as on success.
        assertTrue(waitFor(home::isDestroyed));
    }
}
