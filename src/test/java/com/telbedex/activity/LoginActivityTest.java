/*
 * Exercises LoginActivity end to end. start builds the activity and drains the intents its resume
 * fires. login fills the name, password and tenant-code fields and clicks the button.
 * homeAfterLogin waits for the page to finish and returns the class of the next activity it
 * started. The tests check the stored session against the server's token table, the validation
 * toasts, the maintenance switch carried over from the splash screen, the double-back exit, and
 * the forgot-password dialog that offers a call to customer service, both with and without the
 * call permission.
 */
package com.telbedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.client.activity.MainClientActivity;
import com.manager.activity.MainManagerActivity;
import com.telbedex.R;
import com.telbedex.TestSupport;
import com.telbedex.fragment.dialog.HttpResultDialog;
import com.telbedex.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in, and calling customer service. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestSupport {
    /**
     * Preferences instance for the application, used to read the session values a login stores.
     */
    final SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());

    /** Lets go of what the resume started (the storage permission request). */
    static LoginActivity drained(LoginActivity a) {
        while (nextStarted() != null) ;
        // The loop above has an empty body and pops started intents until none is left, so later
        // nextStarted calls report only what the test itself triggers.
        return a;
    }

    static LoginActivity start() {
        return drained(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    public static void login(LoginActivity a, String name, String pass, String tenant) {
        ((TextView) a.findViewById(R.id.et_name)).setText(name);
        ((TextView) a.findViewById(R.id.et_passd)).setText(pass);
        ((TextView) a.findViewById(R.id.et_manager)).setText(tenant);
        // Validation runs on the click. Each empty field is therefore caught before any request is
        // made, and which field is left empty decides which toast appears.
        a.findViewById(R.id.bt_login).performClick();
    }

    String homeAfterLogin(String user) {
        LoginActivity a = start();
        login(a, user, "123456", "00966");
        // The login request completes asynchronously, so the test waits for the page to finish
        // before reading what it started.
        assertTrue(waitFor(a::isFinishing));
        // The role returned by the login picks the home screen: manager, attache and admin each
        // open a different activity in the test below.
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void goodLoginStoresTheSessionAndOpensTheRolesHome() {
        assertEquals(MainManagerActivity.class.getName(), homeAfterLogin("manager"));
        // Reads the server's data while holding the server object's monitor. The stored token is
        // the key, and its entry must hold the token2 the app saved.
        synchronized (server) {
            assertEquals(prefs.getString("token2", ""), server.data().getJSONObject("userTokens")
                    .getJSONObject(prefs.getString("token", "")).getString("token2"));
        }
        // The manager login stores user id 1, tenant id 1, the role broker_service_manager and the
        // typed tenant code 00966.
        assertEquals("1 1 broker_service_manager 00966", prefs.getString("user_id", "") + " " + prefs.getString("tenant_Id", "")
                + " " + prefs.getString("role_type", "") + " " + prefs.getString("tenant_code", ""));
        // No password is kept in preferences after the login.
        assertNull(prefs.getString("password", null));
        assertEquals(MainClientActivity.class.getName(), homeAfterLogin("attache"));
        assertEquals(MainActivity.class.getName(), homeAfterLogin("admin"));
    }

    @Test
    public void refusedLoginsToastAndStay() {
        LoginActivity a = start();
        login(a, "", "123456", "00966");
        // Each empty field produces its own toast, checked in the order name, password, then
        // tenant code.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        login(a, "manager", "", "00966");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        login(a, "manager", "123456", "");
        assertEquals("请输入企业编码", ShadowToast.getTextOfLatestToast());
        login(a, "manager", "wrong", "00966");
        // A wrong password is only refused after a round trip to the server, so the test waits for
        // the error toast instead of reading it at once.
        assertTrue(waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(a.isFinishing());
        // A refused login starts no other screen.
        assertNull(nextStarted());
    }

    @Test
    public void maintenanceSwitchFromSplashStopsLogin() throws Exception {
        synchronized (server) {
            // Turns on disable_app in the server's vendor config before the splash screen runs.
            server.data().getJSONObject("vendor").getJSONObject("config").put("disable_app", "1");
        }
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The splash screen copies the switch into preferences. Advancing the clock by 1000 ms
        // then lets it start the login page.
        assertTrue(waitFor(() -> "1".equals(prefs.getString("disable_app", ""))));
        idleFor(1000);
        LoginActivity a = drained(launch(nextStarted()));
        login(a, "manager", "123456", "00966");
        // With the switch stored, the login is stopped with a maintenance toast before anything is
        // sent, so no home screen starts.
        assertEquals("系统维护中,请稍后再试", ShadowToast.getTextOfLatestToast());
        idle();
        assertNull(nextStarted());
    }

    @Test
    public void backTwiceLeaves() {
        LoginActivity a = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the prompt toast. The second one starts an intent in the
        // home category.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
    }

    static HttpResultDialog dialog(LoginActivity a) {
        idle();
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(HttpResultDialog.class.getName());
        // The looper is idled first so pending fragment transactions commit. Only a fragment that
        // is found by its class-name tag and is still added counts, so a dismissed dialog reads as
        // null.
        return f != null && f.isAdded() ? (HttpResultDialog) f : null;
    }

    static TextView view(HttpResultDialog d, int id) {
        return d.getView().findViewById(id);
    }

    @Test
    public void forgotWithCallPermissionCallsCustomerService() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        LoginActivity a = start();
        a.findViewById(R.id.tv_forget).performClick();
        HttpResultDialog d = dialog(a);
        assertEquals(a.getString(R.string.customer_service_phone_message), view(d, R.id.message).getText().toString());
        // In this dialog the cancel view carries the call label, which is why the click below on
        // http_result_cancel is the one that places the call.
        assertEquals("呼叫 取消", view(d, R.id.http_result_cancel).getText() + " " + view(d, R.id.http_result_ok).getText());
        assertTrue(shadowOf(d.getDialog()).isCancelableOnTouchOutside());
        view(d, R.id.http_result_cancel).performClick();
        Intent call = nextStarted();
        // ACTION_CALL dials directly rather than opening the dialer, which is why the CALL_PHONE
        // permission gates it.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + a.getString(R.string.customer_service_phone), call.getDataString());
        view(d, R.id.http_result_ok).performClick();
        assertNull(dialog(a));
    }

    @Test
    public void forgotWithoutCallPermissionAsksAndRefusalToasts() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        LoginActivity a = start();
        a.findViewById(R.id.tv_forget).performClick();
        // Without the permission, the dialog waits for the answer to the permission request.
        assertNull(dialog(a));
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CALL_PHONE, asked[0]);
        int code = shadowOf(a).getLastRequestedPermission().requestCode;
        // Feeds the request code back as the system would: a denial shows a toast and no dialog,
        // and a later grant shows the dialog.
        a.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请开启打电话权限后再试", ShadowToast.getTextOfLatestToast());
        assertNull(dialog(a));
        a.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(dialog(a));
    }

    @Test
    public void dialogAskedToStayOnOutsideTouchStays() {
        LoginActivity a = start();
        HttpResultDialog d = new HttpResultDialog();
        // The choice to stay open on an outside touch, made before showDialog, must carry through
        // to the dialog that is shown.
        d.setCanceledOnTouchOutside(false);
        a.showDialog(new Bundle(), d);
        assertFalse(shadowOf(dialog(a).getDialog()).isCancelableOnTouchOutside());
        assertTrue(d.getDialog().isShowing());
    }
}
