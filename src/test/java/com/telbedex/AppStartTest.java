/*
 * Covers the application start: a local HTTP server on port 9091 serving bundled pages, and the
 * splash screen. With no user token, the splash fetches an app token and the config, then routes
 * to login. The get helper turns any connection or read failure into null, so polling can retry
 * until the server is up.
 */
package com.telbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telbedex.activity.LoginActivity;
import com.telbedex.activity.WelcomeActivity;
import com.telbedex.utils.SharedPreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App start and the local H5 server; splash and routing. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends TestSupport {

    static String get(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Two-second limits keep a single poll from stalling the wait loop.
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            // getInputStream throws for error statuses, so a non-null result means a successful
            // response; the body is decoded as UTF-8.
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void startServesTheBundledPagesOn9091() {
        // A one-element array lets the lambda keep the last body it fetched.
        String[] index = new String[1];
        assertTrue(waitFor(() -> (index[0] = get("http://127.0.0.1:9091/")) != null && index[0].contains("<html")));
        assertTrue(index[0].contains("app.js"));
        assertTrue(get("http://127.0.0.1:9091/default.html").contains("<html"));
        // A path climbing above the served root gets a successful but empty response, neither null
        // nor the file.
        assertEquals("", get("http://127.0.0.1:9091/../../../../etc/hostname"));
    }

    @Test
    public void splashWithoutTokenStoresAppTokenAndOpensLogin() throws Exception {
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // With no user token stored, the splash stores token2, loads the config and stores
        // disable_app "0"; it also stores tenant_Id "1".
        assertTrue(waitFor(() -> !prefs.getString("token2", "").isEmpty() && WulingApplication.getConfigBean() != null
                && "0".equals(prefs.getString("disable_app", ""))));
        assertEquals("1", prefs.getString("tenant_Id", ""));
        // Advances the clock one second, so routing scheduled within that time has run before the
        // next started intent is read.
        idleFor(1000);
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
