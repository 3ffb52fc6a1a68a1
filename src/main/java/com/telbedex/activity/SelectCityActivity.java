/*
 * Lets the user pick a city, either from a server list fetched for the stored tenant id or from
 * the city found by a device location fix. The pick is saved to shared preferences and handed back
 * to the caller as a JSON string. The list request starts in initView and the fix starts in
 * initData. Both paths fill the same five fields, and returnResult sends whatever those fields
 * hold when it runs. The city_name label also serves as state: onClick compares its text to the
 * in-progress and failure texts to decide whether to retry the fix or return.
 */
package com.telbedex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.telbedex.R;
import com.telbedex.base.BaseActivity;
import com.telbedex.http.v2.RequestListener;
import com.telbedex.http.v2.V2HttpUtil;
import com.telbedex.http.v2.bean.response.GetCityList1;
import com.telbedex.utils.LocationManager;
import com.telbedex.utils.LogUtil;
import com.telbedex.utils.UIUtils;

import java.util.List;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.city_name)
    TextView city_name;
    @BindView(R.id.listview)
    ListView listView;

    /**
     * Null until the city list request answers. The adapter reads it directly, so the adapter is
     * only attached inside that callback.
     */
    List<GetCityList1> list;

    /**
     * Written only by returnResult, with the JSON that was sent back.
     */
    String result = "";

    /**
     * These five fields are shared by the list click and the location lookup, and whichever wrote
     * last is what returnResult sends. They stay null until one of the two fills them.
     */
    private String cityName;
    private String cityId;
    private String pinyin;
    private String level;
    private String pid;

    LocationManager locationManager;

    @Override
    protected void initView() {
        head_title.setText("城市定位");
        head_back.setOnClickListener(this);
        head_back.setVisibility(View.GONE);
        city_name.setOnClickListener(this);
        String tenantId = sharedPreferenceUtil.getString("tenant_Id", "");
        V2HttpUtil.getCityList(tenantId, new RequestListener<List<GetCityList1>>() {
            @Override
            public void onRequestCallBack(List<GetCityList1> data) {
                list = data;
                // The adapter is created only here because getCount calls list.size(), which needs
                // the list to be set.
                CityAdapter adapter = new CityAdapter();
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        GetCityList1 cityInfo = list.get(position);
                        cityName = cityInfo.getCityName();
                        // Appending "" turns the id into a string for the JSON and the
                        // preferences, so an id of 310 is stored as "310".
                        cityId = cityInfo.getCityId() + "";
                        pinyin = cityInfo.getPinyin();
                        level = cityInfo.getLevel();
                        pid = cityInfo.getPid() + "";
                        // Choosing a row ends the screen at once with that city.
                        returnResult();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                // A failed list request is only logged, so the list view keeps no adapter and no
                // retry is offered.
                LogUtil.i("code:" + code + "message:" + message);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_select_city;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The fix runs alongside the city-list request from initView, and their callbacks may
        // arrive in either order.
        getLocation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                returnResult();
                break;
            case R.id.city_name:
                String text = UIUtils.getViewText(city_name);
                // While the label shows the in-progress text, a tap does nothing. The failure text
                // restarts the fix, and any other text returns the current choice.
                if (!text.equals("正在定位...")) {
                    if (text.equals("定位失败,请点击重试...")) {
                        city_name.setText("正在定位...");
                        getLocation();
                        // This break skips returnResult, so a retry does not close the screen
                        // before a city is known.
                        break;
                    }
                    // Reached for a located city name or any other label text. If no path has
                    // filled the fields yet, they go out as null.
                    returnResult();
                }
                break;
        }
    }


    /**
     * Puts the five shared fields into JSON and stores each one under its own select_city_
     * preference key. It then returns the JSON under "data" and closes the screen.
     */
    private void returnResult() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cityName", cityName);
        jsonObject.put("cityId", cityId);
        jsonObject.put("pinyin", pinyin);
        jsonObject.put("level", level);
        jsonObject.put("pid", pid);

        sharedPreferenceUtil.setString("select_city_name", cityName);
        sharedPreferenceUtil.setString("select_city_id", cityId);
        sharedPreferenceUtil.setString("select_city_pinyin", pinyin);
        sharedPreferenceUtil.setString("select_city_level", level);
        sharedPreferenceUtil.setString("select_city_pid", pid);

        result = jsonObject.toJSONString();
        Intent intent = new Intent();
        intent.putExtra("data", result);
        // A result code of 0 equals Activity.RESULT_CANCELED, so callers have to read the "data"
        // extra instead of checking for RESULT_OK.
        setResult(0, intent);
        finish();
    }

    /**
     * Shows one row per entry in list, and each row holds only the city name.
     */
    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(SelectCityActivity.this, R.layout.item_city_list, null);
                TextView tv = (TextView) UIUtils.findView(convertView, R.id.item_city_list_name);
                // The TextView itself is stored as the tag, so a recycled row skips the view
                // lookup.
                convertView.setTag(tv);
            }
            TextView tv = (TextView) convertView.getTag();
            tv.setText(list.get(position).getCityName());
            return convertView;
        }
    }


    /**
     * Gets a location fix, then looks its city name up on the server. Only the first match is
     * used. A failed fix or lookup shows the retry text that onClick watches for.
     */
    public void getLocation() {
        locationManager = LocationManager.getInstance();
        locationManager.startLocation(new LocationManager.GetLocationListener() {
            @Override
            public void onGetLocation(BDLocation location) {
                // Only the city name from the fix is sent to the server; the coordinates are not
                // used for the lookup.
                String city = location.getCity();
                V2HttpUtil.getCityInfoByName(city, new RequestListener<List<GetCityList1>>() {
                    @Override
                    public void onRequestCallBack(List<GetCityList1> data) {
                        // An empty or null answer leaves the previous choice unchanged and shows
                        // the retry text.
                        if (data != null && data.size() > 0) {
                            GetCityList1 cityInfo = data.get(0);
                            cityName = cityInfo.getCityName();
                            cityId = cityInfo.getCityId() + "";
                            pinyin = cityInfo.getPinyin();
                            level = cityInfo.getLevel();
                            pid = cityInfo.getPid() + "";
                            // Showing the found name here is what later lets a tap on the label
                            // return this city.
                            city_name.setText(cityName);
                        } else {
                            city_name.setText("定位失败,请点击重试...");
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        LogUtil.i("code:" + code + "message:" + message);
                        city_name.setText("定位失败,请点击重试...");
                    }
                });
            }

            @Override
            public void onError() {
                // A failed fix shows the same retry text, so a tap on the label starts a new fix.
                city_name.setText("定位失败,请点击重试...");
            }
        });
    }

}
