/*
 * Robolectric tests for the store and company edit screens, opened both from the H5 pages through
 * the bridge and directly. A bridge handler is invoked by reflection on the web view's
 * NativeBridge interface, and the edit screen that the home started for a result is then launched.
 * Each test checks the fields loaded from the server's seed records, drives the pickers and saves.
 * It then compares the server's record and, when the screen came from a page, the page function
 * the web view runs after the result. The validation tests blank the text fields and expect each
 * save to toast the first missing one.
 */
package com.client.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v4.app.FragmentTabHost;
import android.widget.*;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.telbedex.*;
import com.telbedex.activity.ListActivity;
import com.telbedex.activity.PickersTest;
import com.telbedex.utils.SharedPreferenceUtil;

import java.lang.reflect.Method;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Editing a store and a company from the H5 pages' nativeEditStore / nativeEditCompany. */
@RunWith(RobolectricTestRunner.class)
public class EditFromPageTest extends TestSupport {

    /**
     * Runs before each test: it clears the app's lock and notification-dialog flags, resets the
     * location singleton so no earlier fix carries over, stores the tokens and tenant id that
     * nativeGetToken reads, and grants the storage and location permissions.
     */
    @Before
    public void signIn() throws Exception {
        WulingApplication.isLocked = false;
        WulingApplication.isNotifycationDialogClose = false;
        setStatic(com.telbedex.utils.LocationManager.class, "instance", null);
        SharedPreferenceUtil p = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        p.setString("token", "tk-attache");
        p.setString("token2", "tk-app");
        p.setString("tenant_Id", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Tab 0 picks the store page and any other value the company page; the tab's fragment is found
     * by its tab string tag, and the bridge's callHandler is called with the handler name, data
     * and callback id, without running any JavaScript.
     */
    public static BridgeWebView callHandler(MainClientActivity home, int tab, String name, String json, String id) throws Exception {
        ((FragmentTabHost) home.findViewById(R.id.tabhost)).setCurrentTab(tab);
        idle();
        BridgeWebView web = (BridgeWebView) home.getSupportFragmentManager().findFragmentByTag(home.getString(
                tab == 0 ? R.string.tab_store : R.string.tab_company)).getView().findViewById(R.id.bridgewebView);
        Object bridge = shadowOf(web).getJavascriptInterface("NativeBridge");
        Method m = bridge.getClass().getDeclaredMethod("callHandler", String.class, String.class, String.class);
        // setAccessible allows the call even when the method or its class is not public.
        m.setAccessible(true);
        m.invoke(bridge, name, json, id);
        idle();
        return web;
    }

    /**
     * Clicks a row, launches the activity it started for a result, waits until the list holds more
     * than n rows (n counts from zero), clicks row n, and returns the picker's result intent with
     * code 0; a picker the click did not finish is backed out first, so a result is always
     * delivered.
     */
    static Intent pick(Activity from, View rowView, int n) throws Exception {
        rowView.performClick();
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        Activity picker = launch(started.intent);
        ListView list = (ListView) picker.findViewById(R.id.listview);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > n));
        shadowOf(list).performItemClick(n);
        if (!picker.isFinishing()) picker.onBackPressed();
        // The code 0 is RESULT_CANCELED, so these tests rely on the forms reading the intent's
        // data whatever the code is.
        shadowOf(from).receiveResult(started.intent, 0, shadowOf(picker).getResultIntent());
        return started.intent;
    }

    static String text(TextView... views) {
        StringBuilder b = new StringBuilder();
        // Each text is followed by '|', so two views give "A|B|" and the result always ends in
        // '|'.
        for (TextView v : views) b.append(v.getText()).append("|");
        return b.toString();
    }

    String stored(String kind, int i, String... keys) {
        StringBuilder b = new StringBuilder();
        synchronized (server) {
            for (String k : keys) b.append(server.data().getJSONArray(kind).getJSONObject(i).getString(k)).append("|");
        }
        return b.toString();
    }

    static void save(Activity a) {
        a.findViewById(R.id.head_text).performClick();
    }

    static void checksInOrder(Activity a, TextView[] fields, String... messages) {
        // kept holds the loaded values in field order before the fields are blanked.
        String[] kept = text(fields).split("\\|");
        for (TextView f : fields) f.setText("");
        // Before save i, fields 0 to i-1 already have their values back, so save i toasts field
        // i's message; saves beyond the field count, such as the reason message, restore nothing.
        for (int i = 0; i < messages.length; i++) {
            save(a);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            if (i < fields.length) fields[i].setText(kept[i]);
        }
    }

    MainClientActivity home;
    BridgeWebView web;
    IntentForResult edit;

    <T extends Activity> T fromPage(int tab, String handler, String json) throws Exception {
        // A new home is built on each call, so the intent it starts for a result belongs to this
        // test.
        home = Robolectric.buildActivity(MainClientActivity.class).setup().get();
        web = callHandler(home, tab, handler, json, "");
        edit = shadowOf(home).getNextStartedActivityForResult();
        return launch(edit.intent);
    }

    void backToPage(String function) {
        // The edit result arrives as RESULT_CANCELED with no data, and the test then expects the
        // web view's last loaded URL to call window.<function>().
        shadowOf(home).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("window." + function + "()"));
    }

    @Test
    public void editStoreFromStorePage() throws Exception {
        // The ids are JSON numbers here; the handler reads them with getString, so the screen
        // receives "1".
        EditStoreActivity a = fromPage(0, "nativeEditStore", "{\"firmId\":1,\"shopId\":1}");
        // The header counts as loaded once its drawable's class name shows it came from Glide.
        assertTrue(waitFor(() -> String.valueOf(a.user_header.getDrawable()).startsWith("com.bumptech.glide")));
        // The text fields must equal the first seeded shop, followed by the city and area names
        // the screen shows.
        assertEquals(stored("shops", 0, "name", "shopTel", "address", "ownerName", "ownerPhone") + "柳州市|城中区|", text(a.et_store_name,
                a.et_store_tel, a.et_store_address, a.et_leader_name, a.et_leader_phone, a.city_select, a.area_select));
        assertTrue(a.gender_male.isChecked() && !a.gender_female.isChecked());
        assertEquals(ListActivity.MODIFY_REASON, pick(a, a.rl_select_reason, 1).getIntExtra("type", -1));
        a.et_store_address.setText("柳州市城中区五一路20号");
        save(a);
        assertTrue(waitFor(a::isFinishing));
        assertEquals("编辑经纪门店成功!", ShadowToast.getTextOfLatestToast());
        // The saved address, the chosen reason's text and the unchanged name must all reach the
        // first shop.
        assertEquals(text(a.et_store_address, a.reason_select, a.et_store_name), stored("shops", 0, "address", "reason", "name"));
        backToPage("updateStore");
    }

    @Test
    public void storeFormChecksAndPickers() throws Exception {
        // The device location is fixed so that the position picker's rows are predictable.
        PickersTest.deviceAt(24.3120, 109.4300);
        EditStoreActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), EditStoreActivity.class)
                .putExtra("firmId", "2").putExtra("shopId", "2"));
        // The second seeded shop has a female owner, so female is checked once loading ends.
        assertTrue(waitFor(() -> a.gender_female.isChecked() && !a.gender_male.isChecked()));
        checksInOrder(a, new TextView[]{a.et_store_name, a.et_store_tel, a.et_store_address, a.et_leader_name, a.et_leader_phone},
                "门店名称不能为空", "门店电话不能为空", "门店地址不能为空", "店长姓名不能为空", "店长手机号码不能为空", "请选择修改原因");
        // Row 4 of the reason list clears the last message that checksInOrder left.
        pick(a, a.rl_select_reason, 4);
        // tapping the checked city clears it: areas are refused until a city is chosen
        pick(a, a.rl_select_city, 1);
        a.rl_select_region.performClick();
        assertEquals("请先选择所属城市", ShadowToast.getTextOfLatestToast());
        // Without a city, no area picker is started.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        pick(a, a.rl_select_city, 0);
        save(a); // another city drops the old area
        // The save stops at the area, and the area row shows its placeholder again.
        assertEquals("请选择所属区域|请选择|", ShadowToast.getTextOfLatestToast() + "|" + text(a.area_select));
        pick(a, a.rl_select_region, 1);
        pick(a, a.rl_select_position, 1);
        assertEquals("柳州市工人医院|", text(a.tv_selected_location));
        save(a);
        assertTrue(waitFor(a::isFinishing));
        // The ids come from the city and area rows picked above, and the coordinates from the
        // position picker's row 1, not from the device location.
        assertEquals("450200|450203|24.3027|109.4247|", stored("shops", 1, "cityId", "areaId", "latitude", "longitude"));
    }

    @Test
    public void editCompanyFromCompanyPage() throws Exception {
        EditCompanyActivity a = fromPage(1, "nativeEditCompany", "{\"firmId\":2}");
        assertTrue(waitFor(() -> a.gender_female.isChecked() && !a.gender_male.isChecked()));
        // The text fields must equal the second seeded firm, followed by its city name and
        // unsigned contract status.
        assertEquals(stored("firms", 1, "name", "telphone", "address", "ownerName", "ownerPhone") + "南宁市|未签约|", text(a.et_company_name,
                a.et_company_phone, a.et_company_address, a.et_leader_name, a.et_leader_phone, a.city_select, a.contract_select));
        checksInOrder(a, new TextView[]{a.et_company_name, a.et_company_address, a.et_company_phone, a.et_leader_name, a.et_leader_phone},
                "公司名称不能为空", "公司地址不能为空", "公司电话不能为空", "负责人姓名不能为空", "负责人手机号码不能为空", "请选择修改原因");
        // Row 1 of the contract list signs the firm, which is stored below as SIGN.
        assertEquals(ListActivity.COOPERATE_CONTRACT, pick(a, a.rl_select_contract, 1).getIntExtra("type", -1));
        assertEquals(ListActivity.MODIFY_REASON_COMPANY, pick(a, a.rl_select_reason, 3).getIntExtra("type", -1));
        a.et_company_phone.setText("0771-5609999");
        save(a);
        assertTrue(waitFor(a::isFinishing));
        assertEquals("修改经纪公司成功!", ShadowToast.getTextOfLatestToast());
        // The reason stored is the text the reason row shows.
        assertEquals("0771-5609999|SIGN|" + text(a.reason_select), stored("firms", 1, "telphone", "signStatus", "reason"));
        backToPage("updateFirm");
    }

    @Test
    public void aRecordWithoutOwnerSexLoadsWithNeitherSexChecked() throws Exception {
        // The seed records are changed under the server's lock before the screens load them.
        synchronized (server) {
            server.data().getJSONArray("firms").getJSONObject(0).remove("ownerSex");
            server.data().getJSONArray("shops").getJSONObject(0).remove("ownerSex");
        }
        EditCompanyActivity c = launch(new Intent(RuntimeEnvironment.getApplication(), EditCompanyActivity.class).putExtra("firmId", "1"));
        // The contract text marks the end of the load, so the sex buttons are checked only after
        // it.
        assertTrue(waitFor(() -> "已签约".equals(c.contract_select.getText().toString())));
        assertFalse(c.gender_male.isChecked() || c.gender_female.isChecked());
        EditStoreActivity s = launch(new Intent(RuntimeEnvironment.getApplication(), EditStoreActivity.class)
                .putExtra("firmId", "1").putExtra("shopId", "1"));
        // The area text marks the end of the store load in the same way.
        assertTrue(waitFor(() -> "城中区".equals(s.area_select.getText().toString())));
        assertFalse(s.gender_male.isChecked() || s.gender_female.isChecked());
    }

    @Test
    public void backingOutOfTheContractPickerKeepsASignedFirmSigned() throws Exception {
        EditCompanyActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), EditCompanyActivity.class).putExtra("firmId", "1"));
        assertTrue(waitFor(() -> "已签约".equals(a.contract_select.getText().toString())));
        a.rl_select_contract.performClick();
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        Activity picker = launch(started.intent);
        // The picker is left with back, without choosing a row, and the form's contract text must
        // stay as it was.
        picker.onBackPressed();
        shadowOf(a).receiveResult(started.intent, 0, shadowOf(picker).getResultIntent());
        assertEquals("已签约|", text(a.contract_select));
        pick(a, a.rl_select_reason, 3);
        save(a);
        assertTrue(waitFor(a::isFinishing));
        // The first firm is still stored as SIGN after the save.
        assertEquals("SIGN|", stored("firms", 0, "signStatus"));
    }
}
