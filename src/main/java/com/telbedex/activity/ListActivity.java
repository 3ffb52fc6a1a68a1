/*
 * Shows a single-choice list and hands the chosen entry back to the caller. The int extra TYPE
 * picks the source: a string array for the two reason lists and the contract list, or a V2HttpUtil
 * server call for companies, cities and areas, which fills the list asynchronously. Each row is
 * pre-marked when it matches the caller's current value, by text, by contract code or by id
 * against "selectId". A tap keeps at most one row checked, records selectId and selectName, and
 * onBackPressed returns them as extras before finishing.
 */
package com.telbedex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.telbedex.R;
import com.telbedex.base.BaseActivity;
import com.telbedex.http.v2.RequestListener;
import com.telbedex.http.v2.V2HttpUtil;
import com.telbedex.http.v2.bean.response.GetAreaList1;
import com.telbedex.http.v2.bean.response.GetCityList1;
import com.telbedex.http.v2.bean.response.GetCompanyList1;
import com.telbedex.utils.LogUtil;
import com.telbedex.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @title 列表页面
 */

public class ListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Key of the int extra that picks the list source; when it is absent, 0 selects MODIFY_REASON.
     */
    public static final String TYPE = "type";
    public static final int MODIFY_REASON = 0;
    public static final int COOPERATE_CONTRACT = 1;
    public static final int COMPANY_LIST = 2;
    public static final int CITY_LIST = 3;
    /**
     * AREA_LIST also reads a "cityId" long extra for its server call.
     */
    public static final int AREA_LIST = 4;
    public static final int MODIFY_REASON_COMPANY = 5;
    @BindView(R.id.listview)
    ListView listview;
    /**
     * Created only once list is filled, at once for array types or inside a server callback; the
     * click listener is set right after, so onItemClick never runs with a null adapter.
     */
    MyAdapter adapter;

    /**
     * Backs the adapter; positions here are the ListView positions that onItemClick receives.
     */
    List<ListBean> list = new ArrayList<>();
    /**
     * 0 means nothing is selected. It starts from the caller's "selectId" extra. Backing out
     * without a tap returns no data, so the caller keeps its choice.
     */
    private long selectId;
    private String selectName;
    /**
     * Set only by onItemClick; tells onBackPressed whether to return a result.
     */
    private boolean picked;
    private String[] words;

    @Override
    protected void initView() {
        head_back.setOnClickListener(this);
        String title = getIntent().getStringExtra("title");
        head_title.setText(title);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        int type = getIntent().getIntExtra(TYPE, 0);
        selectId = getIntent().getLongExtra("selectId", 0);
        selectName = getIntent().getStringExtra("selectName");
        // Tenant id sent with each server list request below.
        String tenantId = sharedPreferenceUtil.getString("tenant_Id", "");

        LogUtil.i("selectId:" + selectId);

        switch (type) {
            case MODIFY_REASON:
                words = getResources().getStringArray(R.array.modify_reason);
                String reason1 = getIntent().getStringExtra("reason");
                // For array lists the row id is the array index, and a row is checked when its
                // text equals the "reason" extra; a null reason checks no row. E.g. a reason equal
                // to words[2] checks row 2, and a tap on it returns selectId 2.
                for (int i = 0; i < words.length; i++) {
                    ListBean listBean = new ListBean();
                    listBean.id = i;
                    listBean.name = words[i];
                    listBean.isChecked = reason1 != null && reason1.equals(words[i]);
                    list.add(listBean);
                }
                adapter = new MyAdapter();
                listview.setAdapter(adapter);
                listview.setOnItemClickListener(this);
                break;

            case MODIFY_REASON_COMPANY:
                words = getResources().getStringArray(R.array.modify_reason_company);
                String reason = getIntent().getStringExtra("reason");
                for (int i = 0; i < words.length; i++) {
                    ListBean listBean = new ListBean();
                    listBean.id = i;
                    listBean.name = words[i];
                    listBean.isChecked = reason != null && reason.equals(words[i]);
                    list.add(listBean);
                }
                adapter = new MyAdapter();
                listview.setAdapter(adapter);
                listview.setOnItemClickListener(this);
                break;
            case COOPERATE_CONTRACT:
                words = getResources().getStringArray(R.array.cooperate_contract);
                String contract = getIntent().getStringExtra("contract");
                for (int i = 0; i < words.length; i++) {
                    ListBean listBean = new ListBean();
                    listBean.id = i;
                    listBean.name = words[i];
                    // Only the first two entries map to contract codes, index 0 to "NO_SIGN" and
                    // index 1 to "SIGN"; any further entries stay unchecked, and the result
                    // carries the index, not the code.
                    if (i == 0) {
                        listBean.isChecked = "NO_SIGN".equals(contract);
                    } else if (i == 1) {
                        listBean.isChecked = "SIGN".equals(contract);
                    }
                    list.add(listBean);
                }
                adapter = new MyAdapter();
                listview.setAdapter(adapter);
                listview.setOnItemClickListener(this);
                break;

            case COMPANY_LIST:

                // The list stays empty, with no click listener, until this callback runs; onError
                // does nothing, so a failed request leaves the screen empty.
                V2HttpUtil.getCompanyList(tenantId, new RequestListener<GetCompanyList1>() {
                    @Override
                    public void onRequestCallBack(GetCompanyList1 data) {
                        List<GetCompanyList1.RecordsEntity> records = data.getRecords();
                        for (GetCompanyList1.RecordsEntity recordsEntity : records) {
                            ListBean listBean = new ListBean();
                            listBean.id = recordsEntity.getFirmId();
                            listBean.name = recordsEntity.getName();
                            // Pre-checks the company whose firm id equals the caller's selectId.
                            if (selectId == recordsEntity.getFirmId()) {
                                listBean.isChecked = true;
                            } else {
                                listBean.isChecked = false;
                            }
                            list.add(listBean);
                        }
                        adapter = new MyAdapter();
                        listview.setAdapter(adapter);
                        listview.setOnItemClickListener(ListActivity.this);
                    }

                    @Override
                    public void onError(int code, String errorMsg) {

                    }
                });


                break;

            case CITY_LIST:
                V2HttpUtil.getCityList(tenantId, new RequestListener<List<GetCityList1>>() {
                    @Override
                    public void onRequestCallBack(List<GetCityList1> data) {
                        for (GetCityList1 bean : data) {
                            // The int city id is widened to long for the comparison with selectId.
                            int cityId = bean.getCityId();
                            String cityName = bean.getCityName();
                            ListBean listBean = new ListBean();
                            listBean.id = cityId;
                            listBean.name = cityName;
                            if (selectId == cityId) {
                                listBean.isChecked = true;
                            } else {
                                listBean.isChecked = false;
                            }
                            list.add(listBean);
                        }
                        adapter = new MyAdapter();
                        listview.setAdapter(adapter);
                        listview.setOnItemClickListener(ListActivity.this);
                    }

                    @Override
                    public void onError(int code, String errorMsg) {

                    }
                });

                break;

            case AREA_LIST:
                long cityId = getIntent().getLongExtra("cityId", 0);
                V2HttpUtil.getAreaList(tenantId, cityId, new RequestListener<List<GetAreaList1>>() {
                    @Override
                    public void onRequestCallBack(List<GetAreaList1> data) {

                        for (GetAreaList1 bean : data) {
                            // Area rows take their id and name from the getCityId and getCityName
                            // accessors of each area record.
                            int areaId = bean.getCityId();
                            String areaName = bean.getCityName();
                            ListBean listBean = new ListBean();
                            listBean.id = areaId;
                            listBean.name = areaName;
                            if (selectId == areaId) {
                                listBean.isChecked = true;
                            } else {
                                listBean.isChecked = false;
                            }
                            list.add(listBean);
                        }

                        adapter = new MyAdapter();
                        listview.setAdapter(adapter);
                        listview.setOnItemClickListener(ListActivity.this);
                    }

                    @Override
                    public void onError(int code, String errorMsg) {

                    }
                });
                break;
        }
    }

    /**
     * Cached child views of one row, kept as the row's tag so a recycled row skips the lookups.
     */
    private class ViewHolder {
        TextView tv;
        ImageView iv;
    }

    private class MyAdapter extends BaseAdapter {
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
            // Returns the position, not the ListBean id, so the id passed to onItemClick equals
            // the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {

                convertView = View.inflate(ListActivity.this, R.layout.item_activity_list, null);

                holder = new ViewHolder();
                holder.tv = (TextView) UIUtils.findView(convertView, R.id.item_text);
                holder.iv = (ImageView) UIUtils.findView(convertView, R.id.item_image);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv.setText(list.get(position).name);

            // The checked row gets the theme color and shows its image; all other rows are black
            // with the image removed.
            holder.tv.setTextColor(list.get(position).isChecked ? getResources().getColor(R.color.theme_color) : getResources().getColor(R.color.black));

            holder.iv.setVisibility(list.get(position).isChecked ? View.VISIBLE : View.GONE);

            return convertView;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ListBean listBean = list.get(position);
        // Tapping the checked row unchecks it, which returns selectId 0 and an empty selectName;
        // tapping another row checks that one. E.g. with row 2 checked, a tap on row 2 clears the
        // choice.
        listBean.isChecked = !listBean.isChecked;

        // Unchecking every other row keeps at most one row checked.
        for (int i = 0; i < list.size(); i++) {
            if (i != position) {
                list.get(i).isChecked = false;
            }
        }

        if (listBean.isChecked) {
            selectId = listBean.id;
            selectName = listBean.name;
        } else {
            selectId = 0;
            selectName = "";
        }

        // Redraws the marks, although the screen closes right after.
        adapter.notifyDataSetChanged();

        // Any tap, even one that clears the choice, counts as a pick, so a result is always
        // returned from here.
        picked = true;
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The result code is always 0, which is Activity.RESULT_CANCELED, so the caller must read
        // the extras rather than test for RESULT_OK.
        if (!picked) {
            finish();
            return;
        }
        // selectId goes out as a long extra and selectName as a string, which is empty when the
        // tap cleared the choice.
        Intent intent = new Intent();
        intent.putExtra("selectId", selectId);
        intent.putExtra("selectName", selectName);
        setResult(0, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header back button goes through onBackPressed, so it returns the same result as
            // the system back key.
            case R.id.head_back:
                onBackPressed();
                break;
        }
    }


    private class ListBean {
        /**
         * Array index for the static lists, server id for company, city and area rows; copied into
         * selectId on a tap.
         */
        long id;
        boolean isChecked;
        String name;
    }


}
