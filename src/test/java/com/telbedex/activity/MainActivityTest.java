/*
 * Runs MainActivity with real tab-host behaviour for a broker_admin session that is stored before
 * each test. tab switches the FragmentTabHost and returns the fragment now in the content area.
 * The first three tabs are web pages loaded with the user's token, and the fourth is a profile
 * page filled from a server request. The tests cover the page urls and logout, the offline state
 * and retry, back navigation inside the pages, release of the pages' static web views once the
 * activity is destroyed, and where each profile row leads. network sets connectivity by
 * overwriting the network info for mobile and wifi.
 */
package com.telbedex.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;

import com.telbedex.R;
import com.telbedex.RealTabHostShadows;
import com.telbedex.TestSupport;
import com.telbedex.WulingApplication;
import com.telbedex.fragment.FragmentAgent;
import com.telbedex.fragment.FragmentMe;
import com.telbedex.fragment.FragmentReport;
import com.telbedex.fragment.FragmentTarget;
import com.telbedex.fragment.dialog.CommonDialog;
import com.telbedex.utils.SharedPreferenceUtil;
import com.telbedex.utils.WulingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The old home (MainActivity) for roles other than the two broker roles. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHostShadows.CallThroughTabHost.class, RealTabHostShadows.CallThroughTabSpec.class})
public class MainActivityTest extends TestSupport {
    // Base url that the tab pages and the profile rows build their page names on.
    static final String WLT = "http://api-first.example/wlt/";
    SharedPreferenceUtil prefs;

    @Before
    public void session() throws Exception {
        // The application's static state outlives a single test, so it is reset here. Clearing the
        // config bean makes the update check depend on a fresh fetch.
        WulingApplication.isLocked = false;
        WulingApplication.setConfigBean(null);
        prefs = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.setString("token", "tk-admin");
        prefs.setString("token2", "tk-app");
        prefs.setString("role_type", "broker_admin");
    }

    MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Fragment tab(MainActivity a, int i) {
        ((FragmentTabHost) a.findViewById(R.id.tabhost)).setCurrentTab(i);
        // Tab switches commit their fragment through the main looper, so the looper is idled
        // before the container is read.
        idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.realTabContent);
    }

    static String url(Fragment f) {
        return shadowOf((WebView) f.getView().findViewById(R.id.web)).getLastLoadedUrl();
    }

    /** The page with the user's token (the stored one or the one it was refreshed to meanwhile). */
    void assertPage(String page, String url) {
        // The token follows "?token=", which is 7 characters long, hence the substring at
        // page.length() + 7.
        assertTrue(url, url.startsWith(page + "?token="));
        synchronized (server) {
            // Looking the token up in the server's token table must give user 3, so a token
            // refreshed in the meantime passes as well.
            assertEquals("3", server.data().getJSONObject("userTokens").getJSONObject(url.substring(page.length() + 7)).getString("userId"));
        }
    }

    static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
    }

    static String started() {
        return nextStarted().getComponent().getClassName();
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    static void network(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo.State s = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Both networks get the same state, so no check can fall back on the other one. The
            // detailed state is picked by name: CONNECTED maps to CONNECTED and DISCONNECTED to
            // DISCONNECTED.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(s.name()), type, 0, true, s));
        }
    }

    @Test
    public void homeShowsTabsWithTokenPagesAndMeLogsOut() throws Exception {
        MainActivity a = home();
        Class<?>[] frags = {FragmentReport.class, FragmentTarget.class, FragmentAgent.class, FragmentMe.class};
        String[] pages = {"index", "quota", "agent"};
        for (int i = 0; i < 4; i++) {
            Fragment f = tab(a, i);
            assertEquals(frags[i], f.getClass());
            // The fourth tab is the profile page and has no web view to check.
            if (i < 3) assertPage(WLT + pages[i], url(f));
        }
        Fragment me = tab(a, 3);
        // The profile fields arrive by request, so the test waits for the name first. After that
        // the title and the three counts are already filled.
        assertTrue(waitFor(() -> text(me, R.id.tv_name).equals("王管理员")));
        assertEquals("经纪管理员", text(me, R.id.tv_title));
        assertEquals("项目 1", text(me, R.id.tv_project_num));
        assertEquals("经纪人 1", text(me, R.id.tv_jinjiren_num));
        assertEquals("顾问 1", text(me, R.id.tv_guwen_num));

        click(me, R.id.confirm_btn);
        idle();
        // The logout confirmation dialog is added under an empty tag.
        CommonDialog d = (CommonDialog) a.getSupportFragmentManager().findFragmentByTag("");
        assertEquals("确定要退出吗?", ((TextView) d.getDialog().findViewById(R.id.content)).getText().toString());
        d.getDialog().findViewById(R.id.ok).performClick();
        idle();
        // After logout the stored token is the empty string rather than missing (the default "x"
        // would show that), the login page starts and the home finishes.
        assertEquals("", prefs.getString("token", "x"));
        assertEquals(LoginActivity.class.getName(), started());
        assertTrue(a.isFinishing());
    }

    @Test
    public void offlineShowsRetryTextAndTapRetries() {
        network(false);
        MainActivity a = home();
        Fragment f = tab(a, 0);
        View web = f.getView().findViewById(R.id.web), ex = f.getView().findViewById(R.id.tv_ex);
        // While offline, the page hides its web view and shows the retry text in its place.
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, ex.getVisibility());
        ex.performClick();
        // A retry while still offline only shows a toast and leaves the retry text in place.
        assertEquals("重新加载失败，请检查您的网络设置", ShadowToast.getTextOfLatestToast());
        network(true);
        ex.performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, ex.getVisibility());
        assertPage(WLT + "index", url(f));
        network(false);
        // The profile's setting row checks the network before opening anything.
        click(tab(a, 3), R.id.layout_setting);
        assertEquals("当前网络不可用，请确定你的网络连接是否正常..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesBackInThePageElseAsksASecondPress() {
        MainActivity a = home();
        for (int i = 0; i < 3; i++) {
            WebView web = tab(a, i).getView().findViewById(R.id.web);
            // When the page has history, back is consumed by it: exactly one goBack, and no exit
            // toast.
            shadowOf(web).setCanGoBack(true);
            assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(1, shadowOf(web).getGoBackInvocations());
            assertNull(ShadowToast.getTextOfLatestToast());
            // Resets the history flag so this web view no longer reports a page to go back to.
            shadowOf(web).setCanGoBack(false);
        }
        // only the first press: the second calls System.exit
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    static boolean asking() {
        // A request counts as in flight while any thread's stack holds a frame from the async-http
        // library's request class.
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(f -> f.getClassName().startsWith("com.loopj.android.http.AsyncHttpRequest"));
    }

    @Test
    public void closedHomeLetsGoOfItsPagesAndALateMeAnswerIsDropped() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 3; i++) tab(c.get(), i);
        synchronized (server) { // "me" asks for its data; the answer comes once the home is gone
            tab(c.get(), 3);
            // Waits until the profile request is actually running, so that the destroy below
            // happens while it is still pending.
            assertTrue(waitFor(MainActivityTest::asking));
            c.pause().stop().destroy();
        }
        // Once the monitor is released the request completes. Idling then runs its callback, which
        // must not break on the destroyed page.
        assertTrue(waitFor(() -> !asking()));
        idle();
        for (Class<?> f : new Class<?>[]{FragmentReport.class, FragmentTarget.class, FragmentAgent.class}) {
            // Each web tab keeps its WebView in a static mWebView field. Destroying the home must
            // null that field so no view outlives its activity.
            Field web = f.getDeclaredField("mWebView");
            web.setAccessible(true);
            assertNull(f.getSimpleName(), web.get(null));
        }
    }

    @Test
    public void meRowsOpenPagesScreensAndUpdateCheck() throws Exception {
        MainActivity a = home();
        Fragment me = tab(a, 3);
        int[] rows = {R.id.tv_project_num, R.id.tv_guwen_num, R.id.layout_tongji, R.id.layout_setting, R.id.layout_fankui};
        String[] urls = {"project", "adviser", "financial", "myquota", "feedback"};
        // Each of these rows opens WebviewActivity with its matching page. For example, row 0 (the
        // project count) opens WLT + "project".
        for (int i = 0; i < rows.length; i++) {
            click(me, rows[i]);
            Intent next = nextStarted();
            assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(WLT + urls[i], next.getStringExtra("url"));
        }
        click(me, R.id.layout_passwd);
        assertEquals(GesturePasswdSettingActivity.class.getName(), started());
        click(me, R.id.layout_version);
        assertEquals(VersionActivity.class.getName(), started());

        click(me, R.id.tv_jinjiren_num);
        idle();
        // This count switches the home to the agents tab in place instead of starting a new
        // screen.
        assertEquals(FragmentAgent.class, a.getSupportFragmentManager().findFragmentById(R.id.realTabContent).getClass());

        Fragment me2 = tab(a, 3);
        // Fetches the update config directly and waits for the config bean, so the update row has
        // server data to compare against. Here the answer reports no newer version.
        WulingManager.getUpdateConfig();
        assertTrue(waitFor(() -> WulingApplication.getConfigBean() != null));
        click(me2, R.id.layout_update);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
