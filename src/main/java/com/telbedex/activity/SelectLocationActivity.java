/*
 * Lets the user pick a point on a Baidu map and hands its coordinates and a place name back when
 * the screen is left with back. The point kept in mLatLng can come from the caller's "location"
 * extra, a device fix, a map tap, a keyword search or a list tap, and each of these redraws the
 * marker through moveMap. The extra, the fix and map taps then run reverseGeoSearch. Reverse
 * geocoding and keyword search both rebuild addressList, mark its first place as chosen and move
 * mLatLng to it. cityName carries the city from a fix or a geocode into the scope of later
 * searches.
 */
package com.telbedex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.telbedex.R;
import com.telbedex.base.BaseActivity;
import com.telbedex.utils.LocationManager;
import com.telbedex.utils.LogUtil;
import com.telbedex.utils.ToastUtils;
import com.telbedex.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图选点界面
 */
public class SelectLocationActivity extends BaseActivity implements View.OnClickListener, SearchView.OnQueryTextListener {
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.locate)
    ImageView locate;
    /**
     * The current chosen point, read by moveMap and reverseGeoSearch and returned by
     * onBackPressed. It is null until one of the sources sets it.
     */
    private LatLng mLatLng;
    private BaiduMap map;
    private BitmapDescriptor bitmap;
    private OverlayOptions option;
    /**
     * Holds the geocoder from the latest reverseGeoSearch call. Each call makes a new one.
     */
    private GeoCoder mGeoCoder;
    /**
     * Shared by the adapter and both search callbacks. After a rebuild or a list tap, exactly one
     * entry has isSelected set.
     */
    private List<AddressBean> addressList = new ArrayList<>();
    /**
     * Null until the first refreshList, which builds the adapter through initList.
     */
    private AddressAdapter adapter;
    private PoiSearch mPoiSearch;
    /**
     * Search scope until a location fix or the lookup of a point replaces it.
     */
    private String cityName = "上海";
    /**
     * Name of the chosen place. It stays empty until a list entry is chosen, and back returns it
     * as it is.
     */
    private String selectedAddress = "";

    @Override
    protected void initView() {
        head_title.setText("地图选点");
        locate.setOnClickListener(this);
        head_search.setVisibility(View.VISIBLE);
        head_search.setOnQueryTextListener(this);
        head_search.setBackgroundColor(getResources().getColor(R.color.theme_color));
        map = mapView.getMap();
        //设置普通地图
        map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //设置地图最大和最小的缩放级别
        map.setMaxAndMinZoomLevel(19f, 3f);
        //开启定位图层
        map.setMyLocationEnabled(true);
        // Both tap handlers take the same steps: set the point, redraw the marker, then look up
        // the places around it.
        BaiduMap.OnMapClickListener onMapClickListener = new BaiduMap.OnMapClickListener() {
            //点击地图空白位置
            @Override
            public void onMapClick(LatLng latLng) {
                LogUtil.i("onMapClick");
                mLatLng = latLng;
                moveMap();
                reverseGeoSearch();
            }

            //点击地图上的兴趣点
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                mLatLng = mapPoi.getPosition();
                moveMap();
                reverseGeoSearch();
                LogUtil.i("onMapPoiClick");
                return true;
            }
        };
        map.setOnMapClickListener(onMapClickListener);
        // A caller may pass a starting point as a LatLng under "location". Without one, the screen
        // starts a device fix instead.
        LatLng intentLocation = getIntent().getParcelableExtra("location");
        LogUtil.i("收到的mLatLng:" + intentLocation);
        if (intentLocation == null) {
            locate();
        } else {
            mLatLng = intentLocation;
            moveMap();
            reverseGeoSearch();
        }
    }

    private void locate() {
        LocationManager locationManager = LocationManager.getInstance();
        locationManager.startLocation(new LocationManager.GetLocationListener() {
            @Override
            public void onGetLocation(BDLocation bdLocation) {
                // A successful fix replaces the search city as well as the point.
                cityName = bdLocation.getCity();
                double latitude = bdLocation.getLatitude();
                double longitude = bdLocation.getLongitude();
                mLatLng = new LatLng(latitude, longitude);
                moveMap();
                reverseGeoSearch();
            }

            @Override
            public void onError() {

            }
        });
    }


    //移动到某个地点
    public void moveMap() {
        //设置地图的中心点和缩放等级
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(mLatLng)
                .zoom(15)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        map.setMapStatus(mMapStatusUpdate);
        // Clearing before addOverlay leaves one marker on the map, because each move drops the
        // previous one.
        map.clear();
        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_marker);
        option = new MarkerOptions().position(mLatLng).icon(bitmap);
        map.addOverlay(option);
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_select_location;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    //反向地理编码
    public void reverseGeoSearch() {
        // A new GeoCoder is made per call. The final local lets the callback destroy the instance
        // it belongs to, even if a later call has already replaced mGeoCoder.
        final GeoCoder geoCoder = mGeoCoder = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                if (geoCodeResult != null && geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {

                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {

                }
                // A null answer gives a null list, so the list below is only cleared.
                List<PoiInfo> poiList = reverseGeoCodeResult == null ? null : reverseGeoCodeResult.getPoiList();
                // Clearing and refreshing before the answer is checked means an answer with no
                // places leaves the list blank. The first refresh also creates the adapter.
                addressList.clear();
                refreshList();
                if (poiList != null && poiList.size() > 0) {
                    // The city is taken only when places came back, and it becomes the scope of
                    // later keyword searches.
                    cityName = reverseGeoCodeResult.getAddressDetail().city;
                    for (int i = 0; i < poiList.size(); i++) {
                        PoiInfo poiInfo = poiList.get(i);
                        AddressBean addressBean = new AddressBean();
                        addressBean.name = poiInfo.name;
                        addressBean.address = poiInfo.address;
                        addressBean.latLng = poiInfo.location;
                        // With places A, B and C, A gets the check mark, mLatLng becomes A's
                        // position and selectedAddress becomes A's name. The marker is not redrawn
                        // here, so it stays where moveMap last put it.
                        if (i == 0) {
                            mLatLng = poiInfo.location;
                            selectedAddress = poiInfo.name;
                            addressBean.isSelected = true;
                        } else {
                            addressBean.isSelected = false;
                        }
                        addressList.add(addressBean);
                        // The adapter reads addressList live, so refreshing after each add shows
                        // the list as it grows.
                        refreshList();
                    }
                }
                // The geocoder is destroyed once its answer has been handled.
                geoCoder.destroy();
            }
        };
        mGeoCoder.setOnGetGeoCodeResultListener(listener);
        ReverseGeoCodeOption option = new ReverseGeoCodeOption().location(mLatLng);
        mGeoCoder.reverseGeoCode(option);
    }

    //列表项的控件
    class AddressHolder {
        /**
         * Row views cached in each row's tag, so getView finds them in one step.
         */
        TextView name, address;
        ImageView selected;
    }

    //地图搜索结果
    class AddressBean {
        String name;
        String address;
        boolean isSelected;
        LatLng latLng;
    }

    //地区搜索
    public void poiSearch(String keyword) {
        final PoiSearch poiSearch = mPoiSearch = PoiSearch.newInstance();
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // A null or empty answer leaves the old list and point untouched. Reverse
                // geocoding differs here, because it clears the list first.
                List<PoiInfo> poiInfoList = poiResult.getAllPoi();
                if (poiInfoList != null && poiInfoList.size() > 0) {
                    addressList.clear();
                    for (int i = 0; i < poiInfoList.size(); i++) {
                        PoiInfo poiInfo = poiInfoList.get(i);
                        AddressBean addressBean = new AddressBean();
                        addressBean.name = poiInfo.name;
                        addressBean.address = poiInfo.address;
                        addressBean.latLng = poiInfo.location;
                        if (i == 0) {
                            addressBean.isSelected = true;
                            selectedAddress = poiInfo.name;
                            // moveMap runs on every pass, but mLatLng changes only when i is 0, so
                            // the marker ends up on the first result.
                            mLatLng = addressBean.latLng;
                        } else {
                            addressBean.isSelected = false;
                        }
                        addressList.add(addressBean);
                        refreshList();
                        moveMap();
                    }
                }
                poiSearch.destroy();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                LogUtil.i("PoiDetailResult:" + poiDetailResult);
            }
        };

        //搜索
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        //参数介绍:搜索省份城市，关键字，页码，每页多少条数据
        PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
        // Results are limited to cityName: the default, or the city from the last fix or geocode.
        poiCitySearchOption.city(cityName);
        poiCitySearchOption.keyword(keyword);
        // Asks for the first page with up to 10 places.
        poiCitySearchOption.pageNum(0);
        poiCitySearchOption.pageCapacity(10);
        mPoiSearch.searchInCity(poiCitySearchOption);
    }

    /**
     * The first call builds and attaches the adapter; later calls only tell it the list changed.
     */
    public void refreshList() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
        else
            initList();
    }

    //显示地名列表
    public void initList() {
        adapter = new AddressAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every other flag is cleared, so only the tapped row shows the check mark.
                for (int i = 0; i < addressList.size(); i++) {
                    AddressBean bean = addressList.get(i);
                    if (i == position) {
                        bean.isSelected = true;
                    } else {
                        bean.isSelected = false;
                    }
                }
                adapter.notifyDataSetChanged();
                AddressBean selectBean = addressList.get(position);
                mLatLng = selectBean.latLng;
                selectedAddress = selectBean.name;
                // A list tap moves the marker but runs no geocode, so the list stays as it is.
                moveMap();
            }
        });

    }

    //地区列表适配器
    class AddressAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public Object getItem(int position) {
            return addressList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(SelectLocationActivity.this, R.layout.item_address, null);
                AddressHolder holder = new AddressHolder();
                holder.name = (TextView) UIUtils.findView(convertView, R.id.name);
                holder.address = (TextView) UIUtils.findView(convertView, R.id.address);
                holder.selected = (ImageView) UIUtils.findView(convertView, R.id.selected);
                convertView.setTag(holder);
            }
            AddressHolder holder = (AddressHolder) convertView.getTag();
            AddressBean bean = addressList.get(position);
            holder.name.setText(bean.name);
            holder.address.setText(bean.address);
            // The check icon shows only on the row whose isSelected flag is set.
            holder.selected.setVisibility(bean.isSelected ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts a new fix. On success it resets the point, the marker and the list.
            case R.id.locate:
                locate();
                break;
        }

    }

    /**
     * Leaving with back hands the current point and place name to the caller. The point can be
     * null if no source ever set it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("location", mLatLng);
        intent.putExtra("address", selectedAddress);
        LogUtil.i("确认的mLatLng:" + mLatLng);
        // A result code of 0 equals RESULT_CANCELED, so the caller has to read the extras.
        setResult(0, intent);
        // setResult comes before super.onBackPressed, because the result must be set before the
        // activity finishes.
        super.onBackPressed();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // An empty query only shows a toast and returns false. A real query starts a search, then
        // collapses the search view.
        if (TextUtils.isEmpty(query)) {
            ToastUtils.showToast("关键字不能为空!");
        } else {
            poiSearch(query);
            head_search.clearFocus();
            head_search.onActionViewCollapsed();
            return true;
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing starts no search; only a submit does.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView is told of each lifecycle step the activity goes through here and in
        // onResume and onPause.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }
}
