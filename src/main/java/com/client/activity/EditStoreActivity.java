/*
 * Edits an existing store record: it loads the record by tenant, firm and shop id, fills a form,
 * and lets the user change the reason, city, area, map location and photo through other screens
 * started for a result. Data moves through member fields: initData's response fills them and
 * refreshView copies them to the views; onClick starts pickers with request codes 0 to 3 and
 * REQUEST_CODE; onActivityResult writes each answer back into a field and its label. Saving reads
 * the text boxes into the same fields, checkData validates them in a fixed order, and commitData
 * sends them as JSON in a PUT. The city must be chosen before the area, and changing the city
 * clears the area.
 */
package com.client.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.telbedex.R;
import com.telbedex.activity.ListActivity;
import com.telbedex.activity.SelectLocationActivity;
import com.telbedex.base.BaseActivity;
import com.telbedex.http.v2.RequestListener;
import com.telbedex.http.v2.V2HttpConfig;
import com.telbedex.http.v2.V2HttpUtil;
import com.telbedex.http.v2.V2RequestListener;
import com.telbedex.http.v2.bean.request.EditStore;
import com.telbedex.http.v2.bean.response.GetStoreInfo1;
import com.telbedex.http.v2.bean.response.UpLoadPic1;
import com.telbedex.utils.LogUtil;
import com.telbedex.utils.ToastUtils;
import com.telbedex.utils.UIUtils;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.util.List;

public class EditStoreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the image picker. onActivityResult takes the picked photo under this case.
     */
    private static final int REQUEST_CODE = 10;
    /**
     * Permission answers arrive through onRequestPermissionsResult, not onActivityResult, so this
     * 0 does not clash with the city picker's request code 0.
     */
    private static final int REQUEST_PERMISSION_CODE = 0;
    private String imagePath;
    private File imageFile;
    @BindView(R.id.user_header)
    ImageView user_header;

    @BindView(R.id.rl_select_reason)
    RelativeLayout rl_select_reason;
    @BindView(R.id.rl_select_city)
    RelativeLayout rl_select_city;
    @BindView(R.id.rl_select_region)
    RelativeLayout rl_select_region;
    @BindView(R.id.rl_select_position)
    RelativeLayout rl_select_position;
    @BindView(R.id.tv_selected_location)
    TextView tv_selected_location;
    @BindView(R.id.et_store_name)
    EditText et_store_name;
    @BindView(R.id.et_store_tel)
    EditText et_store_tel;
    @BindView(R.id.et_store_address)
    EditText et_store_address;
    @BindView(R.id.et_leader_name)
    EditText et_leader_name;
    @BindView(R.id.et_leader_phone)
    EditText et_leader_phone;
    @BindView(R.id.gender_male)
    RadioButton gender_male;
    @BindView(R.id.gender_female)
    RadioButton gender_female;
    @BindView(R.id.reason_select)
    TextView reason_select;
    @BindView(R.id.city_select)
    TextView city_select;
    @BindView(R.id.area_select)
    TextView area_select;

    /**
     * Server URL of the store photo. It comes from the loaded record or from a finished upload,
     * and checkData refuses to save while it is empty.
     */
    private String imageUrl;
    private String store_name,store_tel,store_address,leader_name,leader_phone;
    /**
     * 0 means nothing is chosen. checkData rejects 0 for either id, and onClick refuses to open
     * the area list while city_id is 0.
     */
    private long city_id,area_id;
    /**
     * Set only by the map picker's result. It is passed back to that picker as the starting point
     * on the next open.
     */
    LatLng mLatLng;
    /**
     * Coordinates are kept as strings for the request bean. An empty latitude counts as no
     * location chosen.
     */
    private String latitude="";
    private String longitude="";
    /**
     * Holds "MAN" or "WOMAN". refreshView checks a radio button only on an exact match, and saving
     * rewrites this from the male button.
     */
    private String leader_gender="MAN";
    private String reason="";
    /**
     * These ids come from the intent extras. They fill the placeholders of the PUT URL, and firmId
     * is also sent in the body.
     */
    private String firmId="";
    private String shopId="";
    private String cityName="";
    private String areaName="";

    /**
     * The image picker draws its images through this loader, which hands each path to Glide.
     */
    private ImageLoader loader = new ImageLoader(){
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };

    /**
     * The header text acts as the save button. The header and each row route their taps to
     * onClick, which switches on the view id.
     */
    @Override
    protected void initView() {
        head_title.setText("编辑经纪门店");
        head_text.setVisibility(View.VISIBLE);
        head_text.setText("保存");
        head_text.setOnClickListener(this);
        rl_select_city.setOnClickListener(this);
        rl_select_region.setOnClickListener(this);
        rl_select_position.setOnClickListener(this);
        rl_select_reason.setOnClickListener(this);
        user_header.setOnClickListener(this);

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_edit_store;
    }

    /**
     * Nothing is fetched without extras, so the form stays empty and the ids stay "". The tenant
     * id is read from shared preferences with "" as the default.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            firmId=bundle.getString("firmId");
            shopId=bundle.getString("shopId");
            V2HttpUtil.getStoreInfo(sharedPreferenceUtil.getString("tenant_Id",""),firmId, shopId,new RequestListener<GetStoreInfo1>() {
                @Override
                public void onRequestCallBack(GetStoreInfo1 data) {
                    store_name=data.getName();
                    store_address=data.getAddress();
                    store_tel=data.getShopTel();
                    city_id=data.getCityId();
                    cityName=data.getCityName();
                    area_id=data.getAreaId();
                    areaName=data.getAreaName();
                    latitude=data.getLatitude();
                    longitude=data.getLongitude();
                    leader_gender=data.getOwnerSex();
                    leader_name=data.getOwnerName();
                    leader_phone=data.getOwnerPhone();
                    imageUrl=data.getShopImg();
                    refreshView();
                }
                @Override
                public void onError(int code, String message) {
                    LogUtil.i("code:"+code+"message:"+message);
                    ToastUtils.showToast(message);
                }
            });
        }
    }

    /**
     * A null leader_gender, a record without the owner's sex, checks neither button.
     */
    private void refreshView(){
        // Glide loads the photo URL asynchronously into the header image.
        Glide.with(this).load(imageUrl).into(user_header);
        et_store_name.setText(store_name);
        et_store_tel.setText(store_tel);
        et_store_address.setText(store_address);
        city_select.setText(cityName);
        area_select.setText(areaName);
        et_leader_name.setText(leader_name);
        et_leader_phone.setText(leader_phone);
        gender_male.setChecked("MAN".equals(leader_gender));
        gender_female.setChecked("WOMAN".equals(leader_gender));
    }


    @Override
    public void onClick(View v) {
        // Request codes map to onActivityResult cases: 3 is the reason, 0 the city, 1 the area, 2
        // the map location. The photo picker uses REQUEST_CODE.
        switch (v.getId()) {
            case R.id.rl_select_reason:
                Intent reasonIntent=new Intent(this,ListActivity.class);
                reasonIntent.putExtra("type", ListActivity.MODIFY_REASON);
                // The current value goes along as an extra, as selectId does for the city and area
                // lists.
                reasonIntent.putExtra("reason",reason);
                reasonIntent.putExtra("title","修改原因");
                startActivityForResult(reasonIntent,3);
                break;
            case R.id.rl_select_city:
                Intent city=new Intent(this,ListActivity.class);
                city.putExtra("type", ListActivity.CITY_LIST);
                city.putExtra("selectId",city_id);
                city.putExtra("title","所属城市");
                startActivityForResult(city,0);
                break;
            case R.id.rl_select_region:
                // The area list is asked for by cityId, so it is refused until a city id is set,
                // either from the loaded record or from the city picker.
                if (city_id==0){
                    ToastUtils.showToast("请先选择所属城市");
                    return;
                }
                Intent region=new Intent(this,ListActivity.class);
                region.putExtra("type", ListActivity.AREA_LIST);
                region.putExtra("title","所属区域");
                region.putExtra("cityId",city_id);
                region.putExtra("selectId",area_id);
                startActivityForResult(region,1);
                break;
            case R.id.rl_select_position:
                Intent location=new Intent(this, SelectLocationActivity.class);
                // A starting location is sent only once one has been picked on this screen. The
                // loaded coordinates are not passed.
                if (mLatLng!=null){
                    location.putExtra("location",mLatLng);
                }
                startActivityForResult(location,2);
                break;
            case R.id.user_header:
                requestGallaryPermission();
                break;

            case R.id.head_text:
                // Gender depends on the male button alone: if neither button is checked, the
                // result is "WOMAN".
                leader_gender=gender_male.isChecked()?"MAN":"WOMAN";
                // The text boxes are read into the fields only here, because checkData and
                // commitData read the fields, not the views.
                store_name=UIUtils.getViewText(et_store_name);
                store_tel=UIUtils.getViewText(et_store_tel);
                store_address=UIUtils.getViewText(et_store_address);
                leader_name=UIUtils.getViewText(et_leader_name);
                leader_phone=UIUtils.getViewText(et_leader_phone);
                if(checkData()){
                    commitData();
                }
                break;
        }
    }

    /**
     * Built during field initialisation, which runs in source order, so loader above is already
     * set. It asks for one image, cropped square at 1:1 to 200 by 200, with the camera offered.
     */
    ImgSelConfig config = new ImgSelConfig.Builder(loader)
            .multiSelect(false)
            .btnBgColor(Color.GRAY)
            .btnTextColor(Color.BLUE)
            .statusBarColor(Color.parseColor("#3F51B5"))
            .backResId(R.drawable.arrow_back)
            .title("选择图片")
            .titleColor(Color.WHITE)
            .titleBgColor(Color.parseColor("#3F51B5"))
            .cropSize(1, 1, 200, 200)
            .needCrop(true)
            .needCamera(true)
            .maxNum(9)
            .build();

    /**
     * With read access granted, the picker opens at once. Otherwise, on Android M and above, it
     * asks for storage and camera access; below M, nothing happens.
     */
    private void requestGallaryPermission(){
        if (ContextCompat.checkSelfPermission(EditStoreActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED){
            selectPic();
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},REQUEST_PERMISSION_CODE);
            }
        }
    }

    private void selectPic(){
        ImgSelActivity.startActivity(EditStoreActivity.this, config, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cases 0 to 3 act whenever data is non-null and do not look at resultCode.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case 0:
                if (data!=null){
                    // Another city drops the area, which belongs to the old one.
                    if (city_id!=data.getLongExtra("selectId",0)){
                        area_id=0;
                        area_select.setText("请选择");
                    }
                    // getLongExtra falls back to 0, so an answer without an id leaves the city
                    // unset, and checkData will then reject it.
                    city_id=data.getLongExtra("selectId",0);
                    String city_name=data.getStringExtra("selectName");
                    city_select.setText(city_name);
                }
                break;
            case 1:
                if (data!=null){
                    area_id=data.getLongExtra("selectId",0);
                    String area_name=data.getStringExtra("selectName");
                    area_select.setText(area_name);
                }
                break;
            case 2:
                if (data!=null){
                    // The chosen point is kept for the next picker launch, and its coordinates are
                    // turned into strings by concatenation, e.g. 31.23 becomes "31.23".
                    mLatLng =data.getParcelableExtra("location");
                    String address=data.getStringExtra("address");
                    longitude=mLatLng.longitude+"";
                    latitude=mLatLng.latitude+"";
                    tv_selected_location.setText(address);
                }

                break;
            case 3:
                if (data!=null){
                    reason=data.getStringExtra("selectName");
                    reason_select.setText(reason);
                }
                break;
            case REQUEST_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    // Only the first returned path is used. It is uploaded under the name
                    // "image.jpg", and imageUrl changes only when the upload succeeds, so a save
                    // made earlier still sends the previous photo URL.
                    List<String> pathList = data.getStringArrayListExtra("result");
                    if (pathList.size()>=1){
                        String path=pathList.get(0);
                        File file=new File(path);
                        V2HttpUtil.upLoadPic("image.jpg",file,new RequestListener<UpLoadPic1>() {
                            @Override
                            public void onRequestCallBack(UpLoadPic1 data) {
                                String fileUrl=data.getFileURL();
                                LogUtil.i("UpLoadPic1:"+data);
                                imageUrl=fileUrl;
                                Glide.with(EditStoreActivity.this).load(imageUrl).into(user_header);
                            }

                            @Override
                            public void onError(int code, String message) {
                                ToastUtils.showToast(message);
                            }
                        });
                        // This break leaves the switch just as the outer one does.
                        break;
                    }
                }
                break;
        }
    }

    /**
     * shopId is not set on the bean; it travels only in the URL path. For tenant "t1", firm "f2"
     * and shop "s3" the URL becomes HOST + "/v2/tenants/t1/firms/f2/shops/s3".
     */
    private void commitData(){
        EditStore bean=new EditStore();
        bean.setShopImg(imageUrl);
        bean.setName(store_name);
        bean.setShopTel(store_tel);
        bean.setCityId(city_id);
        bean.setAreaId(area_id);
        bean.setAddress(store_address);
        bean.setLatitude(latitude);
        bean.setLongitude(longitude);
        bean.setOwnerName(leader_name);
        bean.setOwnerSex(leader_gender);
        bean.setOwnerPhone(leader_phone);
        bean.setReason(reason);
        bean.setFirmId(firmId);
        String tenantId=sharedPreferenceUtil.getString("tenant_Id","");
        String url=V2HttpConfig.HOST+"/v2/tenants/{tenantId}/firms/{firmId}/shops/{shopId}";
        url=url.replace("{tenantId}",tenantId).replace("{firmId}",firmId+"").replace("{shopId}",shopId);
        String json=JSON.toJSONString(bean);
        V2HttpUtil.put(url,json,new V2RequestListener() {
            @Override
            public void onRequestCallBack(String data, String errorMsg) {
                // Posts to the UI thread so the toast and finish run there, whatever thread
                // delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty errorMsg means the update failed; the screen stays open with
                        // its entries so the user can save again.
                        if (!TextUtils.isEmpty(errorMsg)){
                            ToastUtils.showToast(errorMsg);
                            return;
                        }
                        ToastUtils.showToast("编辑经纪门店成功!");
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Checks run in order, and only the first failing one shows its message. For example, an empty
     * name and an empty phone show only the name message. Of the coordinates, only latitude is
     * checked.
     */
    private boolean checkData(){
        boolean pass=false;
        if (TextUtils.isEmpty(store_name)) {
            ToastUtils.showToast("门店名称不能为空");
        } else if (TextUtils.isEmpty(store_tel)) {
            ToastUtils.showToast("门店电话不能为空");
        } else if (TextUtils.isEmpty(store_address)) {
            ToastUtils.showToast("门店地址不能为空");
        } else if (TextUtils.isEmpty(leader_name)) {
            ToastUtils.showToast("店长姓名不能为空");
        } else if (TextUtils.isEmpty(leader_phone)) {
            ToastUtils.showToast("店长手机号码不能为空");
        } else if (TextUtils.isEmpty(imageUrl)){
            ToastUtils.showToast("请选择门店照片");
        } else if (TextUtils.isEmpty(latitude)){
            ToastUtils.showToast("请选择在地图上选择门店位置");
        } else if (0==city_id){
            ToastUtils.showToast("请选择所属城市");
        }else if (0==area_id){
            ToastUtils.showToast("请选择所属区域");
        }else if (TextUtils.isEmpty(reason+"")){
            ToastUtils.showToast("请选择修改原因");
        }else {
            pass=true;
        }
        return pass;
    }

}
