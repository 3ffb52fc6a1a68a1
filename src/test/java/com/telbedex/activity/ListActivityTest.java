/*
 * Drives ListActivity under Robolectric for each kind of list. open signs in through the
 * application's static flags and shared preferences, builds the activity from an intent that
 * carries the list type and the preselection extras, and waits until the adapter has rows. rows
 * renders each row as its text, with a * in front when the row's check image is visible. tap
 * clicks a row and then reads the finishing activity's result intent as selectId|selectName. The
 * tests compare these strings for the company, reason, contract, city and area pickers.
 */
package com.telbedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telbedex.R;
import com.telbedex.TestSupport;
import com.telbedex.WulingApplication;
import com.telbedex.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking from a list. */
@RunWith(RobolectricTestRunner.class)
public class ListActivityTest extends TestSupport {

    /** Signs in the attaché as a login would. */
    public static void signIn() {
        // These flags are static, so they carry over between tests in the same process and must be
        // set again before each activity starts.
        WulingApplication.isLocked = false;
        WulingApplication.isNotifycationDialogClose = true;
        // Stores the session that a login leaves: both tokens and tenant id 1.
        SharedPreferenceUtil p = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        p.setString("token", "tk-attache");
        p.setString("token2", "tk-app");
        p.setString("tenant_Id", "1");
        // Grants the storage permissions before setup, so the activity is built while already
        // holding them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static ListActivity open(Intent i) {
        signIn();
        ListActivity a = Robolectric.buildActivity(ListActivity.class, i).setup().get();
        // Server-backed lists fill in asynchronously, so the caller gets the activity only once at
        // least one row has arrived.
        waitFor(() -> a.listview.getAdapter() != null && a.listview.getAdapter().getCount() > 0);
        return a;
    }

    static Intent list(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("type", type);
    }

    /** The row names, a row checked marked with a *. */
    public static String rows(ListActivity a) {
        StringBuilder s = new StringBuilder();
        ListView l = a.listview;
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            // Passing a null convertView inflates a fresh row each time, so the check image
            // reflects the adapter's state for position i alone.
            View row = l.getAdapter().getView(i, null, l);
            s.append(i == 0 ? "" : ",").append(row.findViewById(R.id.item_image).getVisibility() == View.VISIBLE ? "*" : "")
                    .append(((TextView) row.findViewById(R.id.item_text)).getText());
        }
        return s.toString();
    }

    /** Taps a row: the page closes with the choice, read as "selectId|selectName". */
    static String tap(ListActivity a, int position) {
        // Passes the position as both the position and the id, so a handler that reads either one
        // sees the same index.
        a.listview.performItemClick(a.listview.getAdapter().getView(position, null, a.listview), position, position);
        return result(a);
    }

    static String result(ListActivity a) {
        assertTrue(a.isFinishing());
        Intent r = shadowOf(a).getResultIntent();
        // A missing selectId reads as -1. For example, tapping row 2 of the company list gives 3
        // followed by that firm's name.
        return r.getLongExtra("selectId", -1) + "|" + r.getStringExtra("selectName");
    }

    @Test
    public void companyPickerListsServerFirmsAndReturnsTheTappedOne() {
        // selectId 2 preselects the firm in the middle row, which is why that row carries the *.
        ListActivity a = open(list(ListActivity.COMPANY_LIST).putExtra("selectId", 2L));
        assertEquals("柳州恒通房产经纪有限公司,*南宁安居置业顾问有限公司,广州城建地产代理有限公司", rows(a));
        assertEquals("3|广州城建地产代理有限公司", tap(a, 2));
    }

    @Test
    public void arrayListsCheckTheGivenReasonOrContract() {
        assertEquals("门店信息有误,*门店地址变更,店长变更,门店照片更新,其他原因", rows(open(list(ListActivity.MODIFY_REASON)
                .putExtra("reason", "门店地址变更"))));
        assertEquals("公司信息有误,公司地址变更,负责人变更,签约状态变更,*其他原因", rows(open(list(ListActivity.MODIFY_REASON_COMPANY)
                .putExtra("reason", "其他原因"))));
        // The contract codes NO_SIGN and SIGN check the first row and the second row respectively.
        assertEquals("*未签约,已签约", rows(open(list(ListActivity.COOPERATE_CONTRACT).putExtra("contract", "NO_SIGN"))));
        assertEquals("未签约,*已签约", rows(open(list(ListActivity.COOPERATE_CONTRACT).putExtra("contract", "SIGN"))));
    }

    @Test
    public void serverListsCheckTheChoiceATapOnItClearsItBackKeepsIt() {
        ListActivity cities = open(list(ListActivity.CITY_LIST).putExtra("selectId", 450100L).putExtra("selectName", "南宁市"));
        assertEquals("柳州市,*南宁市,广州市", rows(cities));
        // Tapping the city that is already checked clears the choice: selectId comes back as 0 and
        // selectName as an empty string.
        assertEquals("0|", tap(cities, 1));
        ListActivity areas = open(list(ListActivity.AREA_LIST).putExtra("cityId", 450200L).putExtra("selectId", 450203L)
                .putExtra("selectName", "鱼峰区"));
        assertEquals("城中区,*鱼峰区", rows(areas));
        areas.findViewById(R.id.head_back).performClick();
        assertTrue(areas.isFinishing());
        // Back from the header finishes without setting a result, so the caller keeps its earlier
        // choice.
        assertNull(shadowOf(areas).getResultIntent());
    }
}
