/*
 * Checks how resuming an activity handles the stored token: setup runs VersionActivity through
 * onResume, and the test then polls preferences. A token the server knows is replaced by one whose
 * server record has userId 1 and the same token2 now saved locally. An unknown token ends with
 * both tokens emptied and LoginActivity started.
 */
package com.telbedex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.telbedex.TestSupport;
import com.telbedex.WulingApplication;
import com.telbedex.activity.LoginActivity;
import com.telbedex.activity.VersionActivity;
import com.telbedex.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Token refresh on BaseActivity.onResume. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest extends TestSupport {
    SharedPreferenceUtil prefs;

    @Before
    public void reset() {
        // A static field keeps its value from test to test in one JVM, so it is set to false
        // before each test.
        WulingApplication.isLocked = false;
        prefs = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.setString("token2", "tk-app");
    }

    @Test
    public void resumeStoresTheServersNewTokens() {
        prefs.setString("token", "tk-manager");
        Robolectric.buildActivity(VersionActivity.class).setup();
        assertTrue(waitFor(() -> !"tk-manager".equals(prefs.getString("token", "tk-manager"))));
        synchronized (server) {
            // Looks up the server's record under the token the app now holds, so the new token
            // must be one the server issued.
            JSONObject entry = server.data().getJSONObject("userTokens").getJSONObject(prefs.getString("token", ""));
            assertEquals("1", entry.getString("userId"));
            assertEquals(entry.getString("token2"), prefs.getString("token2", ""));
        }
    }

    @Test
    public void unknownTokenIsClearedAndLoginOpens() {
        prefs.setString("token", "tk-unknown");
        Robolectric.buildActivity(VersionActivity.class).setup();
        assertTrue(waitFor(() -> "".equals(prefs.getString("token", null))));
        assertEquals("", prefs.getString("token2", null));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
