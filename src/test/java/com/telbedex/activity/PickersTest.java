/*
 * Covers SelectLocationActivity and SelectCityActivity, opened from the store form, from a page's
 * bridge call and directly. deviceAt sets or clears the last known GPS location the pickers start
 * from. shown renders the first two places, with * on the selected one, followed by the map's
 * centre and the position of its single marker. Map taps, list taps and searches must keep the
 * list, centre and marker in step. The city picker stores its choice under select_city_ preference
 * keys, returns it as JSON, and keeps its fix for HttpUtil's url parameters.
 */
package com.telbedex.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.*;

import com.baidu.mapapi.map.*;
import com.baidu.mapapi.model.LatLng;
import com.client.activity.*;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.telbedex.R;
import com.telbedex.TestSupport;
import com.telbedex.http.v1.HttpUtil;
import com.telbedex.utils.SharedPreferenceUtil;

import java.lang.reflect.Method;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Picking a map point and a city, on the Baidu stand-in; the location fix kept for the v1 requests. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest extends TestSupport {

    @Before
    public void signIn() throws Exception {
        // Reuses another test's sign-in so these screens run under the same session.
        new EditFromPageTest().signIn();
    }

    public static void deviceAt(double... p) {
        // Called with no arguments, this clears the last fix with null. Otherwise p[0] is the
        // latitude and p[1] the longitude.
        Location l = p.length == 0 ? null : new Location(LocationManager.GPS_PROVIDER);
        if (l != null) {
            l.setLatitude(p[0]);
            l.setLongitude(p[1]);
        }
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    static String shown(SelectLocationActivity a) {
        StringBuilder b = new StringBuilder();
        // At most two rows are read. A shorter list shows only the rows it has, and an empty one
        // shows only the two points.
        for (int i = 0; i < Math.min(2, a.listView.getAdapter().getCount()); i++) {
            View v = a.listView.getAdapter().getView(i, null, a.listView);
            b.append(((TextView) v.findViewById(R.id.name)).getText()).append(v.findViewById(R.id.selected).getVisibility() == View.VISIBLE ? "*|" : "|");
        }
        BaiduMap map = a.mapView.getMap();
        // Exactly one overlay means each new point replaces the old marker rather than adding
        // another.
        assertEquals(1, map.getOverlays().size());
        return b + point(map.getMapStatus().target) + "|" + point(((MarkerOptions) map.getOverlays().get(0)).getPosition());
    }

    static String point(LatLng p) {
        return p.latitude + "," + p.longitude;
    }

    @Test
    public void mapPointFromAddStoreForm() throws Exception {
        deviceAt(24.3260, 109.4155);
        AddStoreActivity add = Robolectric.buildActivity(AddStoreActivity.class).setup().get();
        add.findViewById(R.id.rl_select_position).performClick();
        IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        SelectLocationActivity a = launch(started.intent);
        idle();
        // The device fix sets both the centre and the marker. 24.3260 prints as 24.326 because a
        // double drops trailing zeros.
        assertEquals("柳州人民广场*|五星商业步行街|24.326,109.4155|24.326,109.4155", shown(a));
        a.mapView.getMap().performMapClick(new LatLng(24.3111, 109.4258));
        idle();
        assertEquals("鱼峰公园*|柳州市工人医院|24.3111,109.4258|24.3111,109.4258", shown(a));
        shadowOf(a.listView).performItemClick(1);
        // Tapping a place moves the selection mark, the centre and the marker to that place.
        assertEquals("鱼峰公园|柳州市工人医院*|24.3027,109.4247|24.3027,109.4247", shown(a));
        ((SearchView) a.findViewById(R.id.head_search)).setQuery("广场", true);
        idle();
        assertEquals("柳州人民广场*|柳州万达广场|24.3257,109.415|24.3257,109.415", shown(a));
        // An empty query is refused with a toast and returns false.
        assertFalse(a.onQueryTextSubmit(""));
        assertEquals("关键字不能为空!", ShadowToast.getTextOfLatestToast());
        a.onBackPressed();
        // Back returns the selected place as the result. The form shows its name and passes its
        // location as the starting point of the next pick.
        shadowOf(add).receiveResult(started.intent, 0, shadowOf(a).getResultIntent());
        assertEquals("柳州人民广场", ((TextView) add.findViewById(R.id.tv_selected_location)).getText().toString());
        add.findViewById(R.id.rl_select_position).performClick();
        assertEquals("24.3257,109.415", point(shadowOf(add).getNextStartedActivityForResult().intent.getParcelableExtra("location")));
    }

    @Test
    public void aSecondPickSearchesInItsPointsCity() throws Exception {
        deviceAt();
        AddStoreActivity add = Robolectric.buildActivity(AddStoreActivity.class).setup().get();
        add.findViewById(R.id.rl_select_position).performClick();
        // Feeds the form a first pick in another city, without any device fix.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, 0,
                new Intent().putExtra("location", new LatLng(22.8266, 108.3135)).putExtra("address", "南宁火车站"));
        add.findViewById(R.id.rl_select_position).performClick();
        SelectLocationActivity a = launch(shadowOf(add).getNextStartedActivityForResult().intent);
        idle();
        ((SearchView) a.findViewById(R.id.head_search)).setQuery("公园", true);
        idle();
        // The search runs in the city of the previously picked point rather than the device's
        // city.
        assertEquals("南湖公园*|南宁人民公园|22.808,108.3442|22.808,108.3442", shown(a));
    }

    @Test
    public void placesListFollowsQuickTapsAndPointsWithoutPlaces() throws Exception {
        deviceAt(24.42, 109.41); // in the city, no place within the lookup's reach
        SelectLocationActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), SelectLocationActivity.class));
        idle();
        ((SearchView) a.findViewById(R.id.head_search)).setQuery("广场", true);
        idle();
        assertEquals("柳州人民广场*|柳州万达广场|24.3257,109.415|24.3257,109.415", shown(a));
        a.mapView.getMap().performMapClick(new LatLng(24.3111, 109.4258));
        // Two quick taps: the list must follow the last tap, whichever lookup finishes first.
        a.mapView.getMap().performMapClick(new LatLng(24.3260, 109.4155));
        idle();
        assertEquals("柳州人民广场*|五星商业步行街|24.326,109.4155|24.326,109.4155", shown(a));
        a.mapView.getMap().performMapClick(new LatLng(24.42, 109.41));
        idle();
        // With no place near the tap, the list is empty and shown prints only the centre and the
        // marker. Scrolling the empty list must not fail.
        a.listView.scrollListBy(100);
        assertEquals("24.42,109.41|24.42,109.41", shown(a));
    }

    static String located(SelectCityActivity a) {
        return ((TextView) a.findViewById(R.id.city_name)).getText().toString();
    }

    static String prefs(String... keys) {
        StringBuilder b = new StringBuilder();
        // Each key is read with the select_city_ prefix. A missing key adds an empty field
        // followed by the separator.
        for (String k : keys) b.append(SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getString("select_city_" + k, "")).append("|");
        return b.toString();
    }

    @Test
    public void cityFromStorePage() throws Exception {
        deviceAt(24.3260, 109.4155);
        MainClientActivity home = Robolectric.buildActivity(MainClientActivity.class).setup().get();
        // The store page calls nativeSelectCity with callback id cb7, which starts the city picker
        // for a result.
        BridgeWebView web = EditFromPageTest.callHandler(home, 0, "nativeSelectCity", "{}", "cb7");
        IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        SelectCityActivity a = launch(started.intent);
        // Both the location lookup and the city list load asynchronously, so the test waits for
        // both.
        assertTrue(waitFor(() -> located(a).equals("柳州市") && a.listView.getAdapter() != null));
        assertEquals(3, a.listView.getAdapter().getCount());
        shadowOf(a.listView).performItemClick(1);
        // Tapping row 1 stores the city's name, id, pinyin, level and parent id.
        assertEquals("南宁市|450100|nanning|2|450000|", prefs("name", "id", "pinyin", "level", "pid"));
        String data = shadowOf(a).getResultIntent().getStringExtra("data");
        assertTrue(data.contains("\"cityName\":\"南宁市\""));
        shadowOf(home).receiveResult(started.intent, 0, shadowOf(a).getResultIntent());
        // The picked city goes back to the page as a bridgeCallback call with the same id and the
        // returned JSON.
        assertEquals("javascript:window.bridgeCallback(\"cb7\"," + data + ")", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void noFixShowsRetryThenTheLocatedCityIsChosenAndKept() throws Exception {
        deviceAt();
        SelectCityActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class));
        idle();
        // Without a fix, the header invites a retry by tapping it.
        assertEquals("定位失败,请点击重试...", located(a));
        deviceAt(23.1291, 113.2644);
        a.findViewById(R.id.city_name).performClick();
        // A second tap while locating changes nothing: the picker keeps locating and stays open.
        a.findViewById(R.id.city_name).performClick();
        assertEquals("正在定位...", located(a));
        assertFalse(a.isFinishing());
        assertTrue(waitFor(() -> located(a).equals("广州市")));
        // Tapping the located city chooses it and closes the picker.
        a.findViewById(R.id.city_name).performClick();
        assertTrue(a.isFinishing());
        assertEquals("广州市|440100|", prefs("name", "id"));
        // the last fix is kept for the v1 requests
        Method params = HttpUtil.class.getDeclaredMethod("getURLParameter");
        params.setAccessible(true);
        Map<?, ?> p = (Map<?, ?>) params.invoke(null);
        assertEquals("23.1291,113.2644", p.get("latitude") + "," + p.get("longitude"));
    }
}
