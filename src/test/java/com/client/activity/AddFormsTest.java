/*
 * Robolectric tests that drive the add-store and add-company screens end to end against the test
 * server. Each test signs in, opens a screen directly or through the client home's add menu, fills
 * fields one by one, taps save, and then reads both the toast and the newest record the server
 * stored. The row helpers take the next started activity, check its class and feed a result back;
 * only the image picker actually runs. The validation tests pass a check that saves before every
 * step, so each step must clear exactly the message the screen shows next.
 */
package com.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.model.LatLng;
import com.telbedex.R;
import com.telbedex.TestSupport;
import com.telbedex.activity.ListActivity;
import com.telbedex.activity.ListActivityTest;
import com.telbedex.activity.SelectLocationActivity;
import com.yuyh.library.imgsel.ImgSelActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Function;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Adding a store and a company: from the client home's add actions to the server's record. */
@RunWith(RobolectricTestRunner.class)
public class AddFormsTest extends TestSupport {
    /**
     * The screen under test, set by open and used by every helper below.
     */
    Activity a;

    /** Opens the screen from the client home's add action (0: directly); puts an image in Pictures. */
    void open(Class<?> screen, int homeAction) throws Exception {
        ListActivityTest.signIn();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A 300x200 PNG in the public Pictures folder gives the image picker a file to show as row
        // 0.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "shop.png"));
        if (homeAction == 0) {
            a = launch(new Intent(RuntimeEnvironment.getApplication(), screen));
            return;
        }
        // The home is fully set up, then its add button and the chosen menu item are clicked;
        // launching the started intent gives the screen the extras the app really sends.
        Activity home = Robolectric.buildActivity(MainClientActivity.class).setup().get();
        home.findViewById(R.id.add_button).performClick();
        home.findViewById(homeAction).performClick();
        a = launch(shadowOf(home).getNextStartedActivity());
    }

    /** Taps a row, checks the screen it starts, feeds back the answer that screen gives. */
    Intent pick(int row, Class<?> screen, Function<Intent, Intent> answer) {
        a.findViewById(row).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The answer is delivered as RESULT_OK, and it is built from the started intent, so it can
        // read that intent's extras.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, answer.apply(started));
        return started;
    }

    Intent list(int row, int type, long id, String name) {
        // The list screen answers with selectId and selectName; the type extra shows which list
        // the row asked for, for example CITY_LIST for the city row.
        Intent started = pick(row, ListActivity.class, i -> new Intent().putExtra("selectId", id).putExtra("selectName", name));
        assertEquals(type, started.getIntExtra("type", -1));
        return started;
    }

    /** The picker stand-in, started as the app starts it, its row tapped. */
    Intent imgSel(Intent started) {
        Activity picker = Robolectric.buildActivity(ImgSelActivity.class, started).setup().get();
        ListView l = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Row 0 is the PNG written by open; the picker must finish with RESULT_OK, and its result
        // intent becomes the form's answer.
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    Runnable type(int id, String text) {
        return () -> ((TextView) a.findViewById(id)).setText(text);
    }

    String text(int... ids) {
        StringBuilder s = new StringBuilder();
        // The texts are joined with '|' so one assertion covers several fields: two views give
        // "A|B".
        for (int id : ids) s.append(s.length() == 0 ? "" : "|").append(((TextView) a.findViewById(id)).getText());
        return s.toString();
    }

    String save() {
        a.findViewById(R.id.head_text).performClick();
        // Pending work is run before the newest toast is read, so the toast belongs to this save.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The named fields of the server's newest record of a kind. */
    String stored(String kind, String... fields) {
        StringBuilder s = new StringBuilder();
        // The data is read while holding the server object's lock, as the other helpers do.
        synchronized (server) {
            JSONArray l = server.data().getJSONArray(kind);
            // The last element of the kind's array is the newest record, so stored("shops",
            // "name") gives the name of the shop just added.
            for (String f : fields) s.append(s.length() == 0 ? "" : "|").append(l.getJSONObject(l.size() - 1).getString(f));
        }
        return s.toString();
    }

    /** Runs the steps (fields in checkData's order), check before each. */
    static void fill(Runnable check, Runnable... steps) {
        // The check runs before each step, so with n steps it runs n times, each time seeing that
        // step's field and all later ones still missing.
        for (Runnable s : steps) {
            check.run();
            s.run();
        }
    }

    void fillStore(Runnable check) {
        fill(check, () -> {
            pick(R.id.user_header, ImgSelActivity.class, this::imgSel);
            // The upload runs in the background, so saving is retried until the photo message
            // stops; each retry is a real save and toasts the next missing field.
            assertTrue(waitFor(() -> !"请选择门店照片".equals(save()))); // uploaded
        }, type(R.id.et_store_name, "Shop 2"), type(R.id.et_store_tel, "0772-1"),
                () -> list(R.id.rl_select_company, ListActivity.COMPANY_LIST, 1, "柳州恒通房产经纪有限公司"),
                () -> list(R.id.rl_select_city, ListActivity.CITY_LIST, 450200, "柳州市"),
                () -> assertEquals(450200L, list(R.id.rl_select_region, ListActivity.AREA_LIST, 450203, "鱼峰区").getLongExtra("cityId", 0)),
                type(R.id.et_store_address, "Wenhui 9"), () -> pick(R.id.rl_select_position, SelectLocationActivity.class,
                        i -> new Intent().putExtra("location", new LatLng(24.3, 109.4)).putExtra("address", "文惠路")),
                type(R.id.et_leader_name, "Zhao"), type(R.id.et_leader_phone, "138001"),
                type(R.id.et_admin_account, "zhao"), type(R.id.et_admin_name, "Zhao Admin"), type(R.id.et_admin_phone, "138002"));
        // The sex button is set after the loop, so no check waits on it; the store message list
        // ends with the admin phone.
        a.findViewById(R.id.gender_female).performClick();
    }

    void fillCompany(Runnable check) {
        fill(check, type(R.id.et_company_name, "Xinju Realty"), type(R.id.et_company_address, "Xingning 1"),
                type(R.id.et_company_phone, "0771-1"), type(R.id.et_leader_name, "Zhou"),
                type(R.id.et_leader_phone, "139009"), () -> list(R.id.rl_select_city, ListActivity.CITY_LIST, 450100, "南宁市"),
                () -> list(R.id.rl_select_contract, ListActivity.COOPERATE_CONTRACT, 1, "已签约"));
        // As with the store form, the 7 steps match the 7 messages, and the sex button comes last,
        // unchecked by any check.
        a.findViewById(R.id.gender_female).performClick();
    }

    @Test
    public void addStoreFromClientHomeIsStoredByTheServer() throws Exception {
        open(AddStoreActivity.class, R.id.add_store);
        fillStore(() -> { });
        // The rows show the names from the list answers, and the position row shows the address
        // that came back from the location screen.
        assertEquals("柳州恒通房产经纪有限公司|柳州市|鱼峰区|文惠路", text(R.id.company_select, R.id.city_select, R.id.area_select,
                R.id.tv_selected_location));
        save();
        assertTrue(waitFor(a::isFinishing));
        assertEquals("新增门店成功", ShadowToast.getTextOfLatestToast());
        // The shop image must be the files URL plus the newest uploaded file's name, which ties
        // the upload to the saved shop.
        assertEquals("http://api-first.example/files/" + stored("files", "fileName"), stored("shops", "shopImg"));
        // Every value traces back to fillStore: the ids 1, 450200 and 450203 come from the list
        // answers, the coordinates from the LatLng answer, and WOMAN from the female button.
        assertEquals("Shop 2|0772-1|Wenhui 9|Zhao|138001|WOMAN|zhao|Zhao Admin|138002|1|450200|450203|24.3|109.4", stored("shops",
                "name", "shopTel", "address", "ownerName", "ownerPhone", "ownerSex", "manager", "managerName", "managerPhone",
                "firmId", "cityId", "areaId", "latitude", "longitude"));
    }

    @Test
    public void storeRefusesTheFirstMissingFieldThenTheServersError() throws Exception {
        open(AddStoreActivity.class, 0);
        // Choosing a region before a city is refused with a toast, and no screen is started.
        a.findViewById(R.id.rl_select_region).performClick();
        assertEquals("请先选择所属城市", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        String[] messages = {"请选择门店照片", "门店名称不能为空", "门店电话不能为空", "请选择经纪公司", "请选择所属城市", "请选择所属区域",
                "门店地址不能为空", "请选择在地图上选择门店位置", "店长姓名不能为空", "店长手机号码不能为空", "管理员账号不能为空",
                "管理员姓名不能为空", "管理员手机号码不能为空"};
        int[] step = {0};
        // The step counter is shared with the check, and the assertion after the loop proves every
        // message was seen, in order.
        fillStore(() -> assertEquals(messages[step[0]++], save()));
        assertEquals(messages.length, step[0]);
        list(R.id.rl_select_city, ListActivity.CITY_LIST, 450100, "南宁市"); // another city drops Liuzhou's area
        // The save now stops at the area, and the area row is back to its placeholder.
        assertEquals("请选择所属区域|请选择", save() + "|" + text(R.id.area_select));
        list(R.id.rl_select_region, ListActivity.AREA_LIST, 450203, "鱼峰区"); // an area the server does not place in Nanning
        save();
        // This error comes from the server, so the test waits for its toast.
        assertTrue(waitFor(() -> "所属区域不属于所属城市".equals(ShadowToast.getTextOfLatestToast())));
        // The refused save keeps the screen open and keeps the typed fields.
        assertFalse(a.isFinishing());
        assertEquals("Shop 2", text(R.id.et_store_name));
        assertEquals("3", stored("shops", "shopId"));
    }

    @Test
    public void addCompanyFromClientHomeIsStoredAndListed() throws Exception {
        open(AddCompanyActivity.class, R.id.add_company);
        fillCompany(() -> { });
        assertEquals("南宁市|已签约", text(R.id.city_select, R.id.contract_select));
        save();
        assertTrue(waitFor(a::isFinishing));
        assertEquals("新增经纪公司成功", ShadowToast.getTextOfLatestToast());
        // signStatus SIGN comes from the contract row with id 1, and cityId 450100 from the city
        // answer.
        assertEquals("Xinju Realty|Xingning 1|0771-1|Zhou|139009|WOMAN|450100|SIGN|1", stored("firms", "name", "address",
                "telphone", "ownerName", "ownerPhone", "ownerSex", "cityId", "signStatus", "tenantId"));
        Intent firms = new Intent(a, ListActivity.class).putExtra("type", ListActivity.COMPANY_LIST);
        // A freshly opened company list ends with the new firm, after the existing rows.
        assertTrue(ListActivityTest.rows(ListActivityTest.open(firms)).endsWith(",Xinju Realty"));
    }

    @Test
    public void companySaveToastsTheFirstMissingField() throws Exception {
        open(AddCompanyActivity.class, 0);
        String[] messages = {"公司名称不能为空", "公司地址不能为空", "公司电话不能为空", "负责人姓名不能为空", "负责人手机号码不能为空",
                "请选择所属城市", "请选择战略合作协议"};
        int[] step = {0};
        fillCompany(() -> assertEquals(messages[step[0]++], save()));
        assertEquals(messages.length, step[0]);
        // No save succeeded, so the screen is still open.
        assertFalse(a.isFinishing());
    }
}
