/*
 * Drives both role homes through their tabs, web pages, bottom bar, back key, recreate broadcast
 * and "me" tab. open() writes the session a login would store and sets up the activity, which
 * fills the shared fields controller, home, tabs and prefs. Every other helper reads those fields.
 * tab() switches tabs and returns the shown fragment. press(), touch() and started() turn input
 * into events and report which screen was started. barBackAndRecreate() and me() are scripts
 * shared by the manager and client tests, which differ only in ids, tab indexes and expected urls.
 * Tests change the stub server's data under its lock before open(), so the first requests already
 * see the change.
 */
package com.telbedex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.client.activity.MainClientActivity;
import com.client.fragment.FragmentClientMe;
import com.manager.activity.MainManagerActivity;
import com.manager.fragment.FragmentManagerMe;
import com.telbedex.http.v2.V2HttpUtil;
import com.telbedex.utils.DownloadUtils;
import com.telbedex.utils.SharedPreferenceUtil;
import com.telbedex.utils.WulingManager;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The manager home and its "me" tab, the client home and its "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class HomesTest extends TestSupport {
    /**
     * EXIT is the toast the first back press shows when there is nothing to go back to. H5 is the
     * local server that the web tabs load their pages from.
     */
    static final String EXIT = "再按一次退出", H5 = "http://127.0.0.1:9091/";
    /**
     * Kept so barBackAndRecreate can reach the new activity after a recreate: controller.get()
     * then returns the recreated instance.
     */
    ActivityController<? extends FragmentActivity> controller;
    FragmentActivity home;
    TabHost tabs;
    SharedPreferenceUtil prefs;

    @Before
    public void reset() throws Exception {
        // These statics outlive a test, so each one is reset, and a config from an earlier test
        // can't leak in.
        WulingApplication.isLocked = false;
        WulingApplication.isNotifycationDialogClose = false;
        WulingApplication.setConfigBean(null);
        WulingApplication.setIngoreUpdate(false);
        // Drops the DownloadUtils singleton so a download begun in an earlier test can't affect
        // this one.
        setStatic(DownloadUtils.class, "instance", null);
        synchronized (server) { // no H5 package update on offer
            server.data().getJSONObject("vendor").getJSONArray("h5").getJSONObject(0).put("versionCode", 1);
        }
        // Both external storage permissions are granted, so the homes' permission checks pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A session as a login stores it, then the role's home. */
    void open(Class<? extends FragmentActivity> c, String token, String role, String userId) throws Exception {
        prefs = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        String[] session = {"token", token, "token2", "tk-app", "tenant_Id", "1", "role_type", role, "user_id", userId};
        // The array holds key and value pairs, so i steps by two: at i = 0, "token" gets the token
        // argument; at i = 8, "user_id" gets userId.
        for (int i = 0; i < session.length; i += 2) prefs.setString(session[i], session[i + 1]);
        // setup() runs create, start, postCreate, resume and makes the activity visible, so the
        // tabs exist for the lookup below.
        controller = Robolectric.buildActivity(c).setup();
        home = controller.get();
        tabs = home.findViewById(R.id.tabhost);
    }

    Fragment tab(int index) {
        // The tab switch commits its fragment on the main looper, so idle() must run before the
        // fragment is looked up by the current tab's tag.
        tabs.setCurrentTab(index);
        idle();
        return home.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
    }

    /** The page a web tab loads (its reload view loads it again). */
    String page(int index) {
        // Reading the last loaded url right after the reload click ties the answer to this tab's
        // own page.
        tab(index).getView().findViewById(R.id.reload).performClick();
        return shadowOf(web(index)).getLastLoadedUrl();
    }

    WebView web(int index) {
        return tab(index).getView().findViewById(R.id.bridgewebView);
    }

    /** A key press as the device delivers it: down, then up, through the activity. */
    void press(int keyCode) {
        // Both the down and the up event are sent, so the home sees a whole press whichever of the
        // two it handles. idle() then runs what the press posted.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    void back() {
        press(KeyEvent.KEYCODE_BACK);
    }

    /** A finger tap at the middle of the view's place on the screen. */
    void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Adds half the view's size to its window position. A view at (100, 200) sized 80 by 40 is
        // tapped at (140, 220).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, so the pair reads as one tap.
        // Metastate is 0.
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The screen a click (none for id 0) started, with its url extra; one started for a result returns OK. */
    String started(View v, int id) {
        // An id of 0 means the caller has already done whatever starts the screen.
        if (id != 0) v.findViewById(id).performClick();
        Intent i = nextStarted();
        ShadowActivity.IntentForResult r = shadowOf(home).getNextStartedActivityForResult();
        // filterEquals compares action, data, type, component and categories but not extras. That
        // is enough to tell this is the same start, and the OK result lets the home run its result
        // handling.
        if (r != null && r.intent.filterEquals(i)) shadowOf(home).receiveResult(i, Activity.RESULT_OK, null);
        idle();
        // The greedy ".*\\." removes everything up to the last dot, so
        // ".client.activity.AddStoreActivity" becomes "AddStoreActivity". A missing url extra
        // prints as "null".
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra("url");
    }

    String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Visibility of the bar's views, then the content's bottom margin. */
    String bar(int content, int... views) {
        String s = "";
        for (int id : views) s += home.findViewById(id).getVisibility() + " ";
        // Produces each view's visibility code followed by the margin. Two visible views and no
        // margin give "0 0 0".
        return s + ((ViewGroup.MarginLayoutParams) home.findViewById(content).getLayoutParams()).bottomMargin;
    }

    /** The page hides and shows the bar; back goes back in it, then asks, then exits; the broadcast recreates. */
    void barBackAndRecreate(WebView web, int content, int... views) throws Exception {
        // The web view's "NativeBridge" object is reached through the Robolectric shadow, and
        // callHandler is called by reflection with a handler name, JSON data and callback id, just
        // as the page's script calls it.
        Object bridge = shadowOf(web).getJavascriptInterface("NativeBridge");
        Method call = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "nativeSetTabbarStatus", "{\"hidden\":\"true\"}", "cb1");
        idle();
        // Hiding the bar sets each listed view to GONE (8) and the margin to 0, so two views give
        // "8 8 0".
        assertEquals((View.GONE + " ").repeat(views.length) + 0, bar(content, views));
        call.invoke(bridge, "nativeSetTabbarStatus", "{\"hidden\":\"false\"}", "cb2");
        idle();
        // Fifty dp in pixels. At density 1.0 this is 50, so showing the bar puts back a 50 dp
        // bottom margin under the content.
        int dp50 = Math.round(50 * home.getResources().getDisplayMetrics().density);
        assertEquals((View.VISIBLE + " ").repeat(views.length) + dp50, bar(content, views));

        shadowOf(web).setCanGoBack(true);
        press(KeyEvent.KEYCODE_VOLUME_UP);
        back();
        // While the page has history, back goes back once inside the web view, shows no toast and
        // keeps the home.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        shadowOf(web).setCanGoBack(false);
        // With no history left, the first back only shows EXIT, and the next back within the
        // window finishes the home.
        back();
        assertEquals(EXIT, ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back();
        assertTrue(home.isFinishing());

        for (int i = 0; i < 2; i++) { // each new one listens in its turn
            Activity before = controller.get();
            // This broadcast makes the home recreate. The loop runs twice to show that the new
            // instance registered its own receiver.
            before.sendBroadcast(new Intent("com.gold.telbedex.notifycation"));
            idle();
            assertTrue(before.isDestroyed());
            assertNotSame(before, controller.get());
        }
    }

    /** Name, role and counts (2 firms, 3 shops, 1 agent) from the server; rows; update; logout. */
    void me(int index, String name, String role, Object... rows) throws Exception {
        WulingManager.getUpdateConfig(); // as the splash does
        // The me tab reads the update config, so the test waits until the worker has stored it.
        assertTrue(waitFor(() -> WulingApplication.getConfigBean() != null));
        View v = tab(index).getView();
        // The user's name comes from the server on a worker thread, so it is polled for.
        assertTrue(waitFor(() -> name.equals(text(v, R.id.username))));
        assertEquals(role, text(v, R.id.userpost));
        assertEquals("2 3 1", text(v, R.id.company_count) + " " + text(v, R.id.store_count) + " " + text(v, R.id.broker_count));
        // The rows come in pairs of a view id and the expected "screen url" string from started().
        for (int i = 0; i < rows.length; i += 2) assertEquals(rows[i + 1], started(v, (Integer) rows[i]));
        assertEquals("GesturePasswdSettingActivity null", started(v, R.id.rl_gesture));
        assertEquals("WebviewActivity http://api-first.example/wlt/feedback", started(v, R.id.rl_feedback));
        assertEquals("VersionActivity null", started(v, R.id.rl_version));
        v.findViewById(R.id.rl_update).performClick();
        // With no newer APK on offer, the update row shows this toast instead of the update
        // dialog.
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        v.findViewById(R.id.logout).performClick();
        idle();
        // Confirming the logout dialog empties the token, starts LoginActivity without a url and
        // finishes the home, as the next three checks show.
        dialogButton(R.id.ok);
        assertEquals("", prefs.getString("token", null));
        assertEquals("LoginActivity null", started(v, 0));
        assertTrue(home.isFinishing());
    }

    /**
     * The logout confirmation is a DialogFragment added with an empty tag, and its buttons sit in
     * its Dialog's view.
     */
    void dialogButton(int id) {
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("")).getDialog().findViewById(id).performClick();
        idle();
    }

    @Test
    public void managerHomeShowsItsTabsAndPages() throws Exception {
        open(MainManagerActivity.class, "tk-manager", "broker_service_manager", "1");
        assertEquals(3, tabs.getTabWidget().getTabCount());
        assertEquals(H5 + "default.html#/manager", page(0));
        assertEquals(H5 + "default.html#/manager/achievement", page(1));
        assertTrue(tab(2) instanceof FragmentManagerMe);
        // The manager home lays its content out in realTabContent. The bar consists of the tabhost
        // and the creditcard_line view.
        barBackAndRecreate(web(0), R.id.realTabContent, R.id.tabhost, R.id.creditcard_line);
    }

    @Test
    public void managerMeShowsTheUserAndOpensItsRows() throws Exception {
        synchronized (server) {
            // Assigning these rows to user 1 makes the server's counts for this user match the
            // counts me() expects.
            server.data().getJSONArray("firms").getJSONObject(0).put("userId", "1");
            server.data().getJSONArray("shops").getJSONObject(0).put("userId", "1");
            server.data().getJSONArray("shops").getJSONObject(1).put("userId", "1");
        }
        open(MainManagerActivity.class, "tk-manager", "broker_service_manager", "1");
        String p = "WulingWebViewActivity " + H5 + "default.html#/";
        me(2, "张经理", "经纪服务经理", R.id.manager_company, p + "manager/my/sign/company",
                R.id.manager_store, p + "manager/my/sign/shops", R.id.manager_broker, p + "manager/my/reg/agent",
                R.id.rl_verify, p + "my/audit", R.id.target_setting, p + "manager/my/target", R.id.city_rank, p + "my/ranking");
    }

    @Test
    public void clientHomeShowsItsTabsAndAddActions() throws Exception {
        open(MainClientActivity.class, "tk-attache", "broker_service_attache", "2");
        // Index 2 is never opened as a page here. The web tabs are 0, 1 and 3, and 4 is the me
        // tab.
        assertEquals(5, tabs.getTabWidget().getTabCount());
        assertEquals(H5 + "#/store", page(0));
        assertEquals(H5 + "#/company", page(1));
        assertEquals(H5 + "#/orders", page(3));
        assertTrue(tab(4) instanceof FragmentClientMe);
        View actions = home.findViewById(R.id.rl_buttons), add = home.findViewById(R.id.add_button);
        String[] expected = {"AddStoreActivity null", "AddCompanyActivity null", "WulingWebViewActivity " + H5 + "#/store/visit"};
        int[] ids = {R.id.add_store, R.id.add_company, R.id.add_visit};
        // Each action first opens the menu with add_button, then opens its own screen and hides
        // the menu again. Returning from the store or company screen selects tab 0 or 1.
        for (int i = 0; i < 3; i++) {
            touch(add);
            assertEquals(View.VISIBLE, actions.getVisibility());
            touch(home.findViewById(ids[i]));
            assertEquals(expected[i], started(home.getWindow().getDecorView(), 0));
            assertEquals(View.INVISIBLE, actions.getVisibility());
            if (i < 2) assertEquals(i, tabs.getCurrentTab()); // the return selects store, company
        }
        // Two taps on the add button open the menu and close it again.
        touch(add);
        touch(add);
        assertEquals(View.INVISIBLE, actions.getVisibility());
        // The client home uses main_frame for its content, and its bar also includes the add
        // button.
        barBackAndRecreate(web(1), R.id.main_frame, R.id.tabhost, R.id.creditcard_line, R.id.add_button);
    }

    @Test
    public void clientMeShowsTheUserAndOpensItsRows() throws Exception {
        synchronized (server) {
            // These changes give user 2 the counts that me() checks for.
            server.data().getJSONArray("firms").getJSONObject(1).put("signStatus", "SIGN");
            server.data().getJSONArray("shops").getJSONObject(2).put("userId", "2");
        }
        open(MainClientActivity.class, "tk-attache", "broker_service_attache", "2");
        String p = "WulingWebViewActivity " + H5 + "#/my-";
        me(4, "李专员", "经纪服务专员", R.id.client_company, p + "sign-company", R.id.client_store, p + "sign-shops",
                R.id.client_broker, p + "reg-agent", R.id.rl_verify, p + "audit", R.id.rl_target, p + "target",
                R.id.rl_grade, p + "achievement");
    }

    @Test
    public void leavingTheMeTabBeforeTheUserAnswersKeepsTheHome() throws Exception {
        // Both homes are opened with the same attache session. The me tab is the last tab in each.
        for (Class<? extends FragmentActivity> c : java.util.List.of(MainClientActivity.class, MainManagerActivity.class)) {
            open(c, "tk-attache", "broker_service_attache", "2");
            int me = tabs.getTabWidget().getTabCount() - 1;
            // Holding the server's monitor means the request the me tab sends can't be answered
            // until tab 0 is shown again.
            synchronized (server) { // the answer waits until the tab is left
                tab(me);
                tab(0);
            }
            // Waits until no thread runs code of V2HttpUtil's nested classes, which means the
            // request has been answered. idle() then delivers its callback.
            assertTrue(waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(java.util.Arrays::stream)
                    .noneMatch(f -> f.getClassName().startsWith(V2HttpUtil.class.getName() + "$")))); // answered
            idle();
            View v = tab(me).getView();
            // The late answer still fills the name once the tab is shown again, so leaving early
            // does not break the home.
            assertTrue(waitFor(() -> "李专员".equals(text(v, R.id.username))));
        }
    }

    @Test
    public void backOnTheMeTabOrAfterTwoSecondsOnlyAsksAgain() throws Exception {
        open(MainManagerActivity.class, "tk-manager", "broker_service_manager", "1");
        WebView web = web(0);
        shadowOf(web).setCanGoBack(true);
        tab(2);
        // On the me tab, back does not go back in tab 0's web view even though that view has
        // history. It only asks, with the EXIT toast.
        back();
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        assertEquals(EXIT, ShadowToast.getTextOfLatestToast());
        // A clock advanced by Robolectric would not be seen, so a real 2.1 s pass is needed to get
        // past the app's 2 s window.
        Thread.sleep(2100); // the app reads the wall clock
        ShadowToast.reset();
        // More than two seconds after the first press, back asks again instead of exiting, and the
        // home stays open.
        back();
        assertEquals(EXIT, ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void updateRowOffersANewerApkButWaitsWhileAnH5UpdateRuns() throws Exception {
        synchronized (server) {
            // This APK's version code is higher than the app's, so an APK update is on offer.
            server.data().getJSONObject("vendor").getJSONArray("apks").add(JSON.parseObject(
                    "{\"versionCode\":2016111101,\"versionName\":\"2.1.0\",\"description\":\"新\"}"));
        }
        open(MainManagerActivity.class, "tk-manager", "broker_service_manager", "1");
        WulingManager.getUpdateConfig();
        assertTrue(waitFor(() -> WulingApplication.getConfigBean() != null));
        View row = tab(2).getView().findViewById(R.id.rl_update);
        // With update_version at 2, which the test name ties to an H5 update being in progress,
        // the row holds back the update dialog. At 0 it offers the dialog.
        prefs.setInt("update_version", 2);
        row.performClick();
        idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("update"));
        prefs.setInt("update_version", 0);
        row.performClick();
        idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("update"));
        // When the dialog is offered, the row shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void meShowsTheGestureStateAndCancelKeepsTheSession() throws Exception {
        open(MainClientActivity.class, "tk-attache", "broker_service_attache", "2");
        // The flag is set before the me tab is first opened, so the tab shows the gesture state as
        // on.
        prefs.setBoolean("isGesture", true);
        View v = tab(4).getView();
        assertEquals("打开", text(v, R.id.tv_gesture_status));
        v.findViewById(R.id.logout).performClick();
        idle();
        // Cancel dismisses the dialog and leaves the token, the gesture flag and the home as they
        // were.
        dialogButton(R.id.cancel);
        assertNull(home.getSupportFragmentManager().findFragmentByTag(""));
        assertFalse(prefs.getString("token", "").isEmpty());
        assertTrue(prefs.getBoolean("isGesture", false));
        assertFalse(home.isFinishing());
    }
}
