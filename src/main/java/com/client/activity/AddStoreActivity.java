/*
 * Collects the details of a new store in a form and posts them to the server. Each selectable row
 * starts a picker screen for a result under its own request code: 1 company, 2 area, 3 city, 4 map
 * position, 10 photo. onActivityResult copies the returned id, name or coordinates into fields and
 * labels. A picked photo is uploaded at once and only its returned URL is kept. Pressing save
 * copies the text inputs into fields, checkData validates them in a fixed order, and commitData
 * serializes them with fastjson to a URL carrying the tenant and company ids.
 */
package com.client.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.telbedex.WulingApplication;
import com.telbedex.activity.ListActivity;
import com.telbedex.activity.SelectLocationActivity;
import com.telbedex.base.BaseActivity;
import com.telbedex.http.v2.RequestListener;
import com.telbedex.http.v2.V2HttpConfig;
import com.telbedex.http.v2.V2HttpUtil;
import com.telbedex.http.v2.V2RequestListener;
import com.telbedex.http.v2.bean.request.AddStore;
import com.telbedex.http.v2.bean.response.UpLoadPic1;
import com.telbedex.utils.LogUtil;
import com.telbedex.utils.ToastUtils;
import com.telbedex.utils.UIUtils;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AddStoreActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.user_header)
    ImageView user_header;
    @BindView(R.id.rl_select_company)
    RelativeLayout rl_select_company;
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
    @BindView(R.id.et_admin_account)
    EditText et_admin_account;
    @BindView(R.id.et_admin_name)
    EditText et_admin_name;
    @BindView(R.id.et_admin_phone)
    EditText et_admin_phone;
    @BindView(R.id.gender_male)
    RadioButton gender_male;
    @BindView(R.id.company_select)
    TextView company_select;
    @BindView(R.id.city_select)
    TextView city_select;
    @BindView(R.id.area_select)
    TextView area_select;
    /**
     * imagePath and imageFile are assigned only inside uploadPic.
     */
    private String imagePath;
    private File imageFile;
    /**
     * Server URL of the uploaded store photo. It stays null until an upload succeeds, and
     * checkData treats an empty value as no photo chosen.
     */
    private String imageUrl;
    private static final int REQUEST_PERMISSION_CODE = 0;
    /**
     * The image selector hands thumbnail drawing to this loader, which loads each path into the
     * given view with Glide.
     */
    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };
    /**
     * Single-picture selection with camera access and a square 1:1 crop. Built once per activity
     * instance and reused on every launch of the selector.
     */
    ImgSelConfig config = new ImgSelConfig.Builder(loader)
            // 是否多选
            .multiSelect(false)
            // 确定按钮背景色
            .btnBgColor(Color.GRAY)
            // 确定按钮文字颜色
            .btnTextColor(Color.BLUE)
            // 状态栏颜色
            .statusBarColor(Color.parseColor("#3F51B5"))
            // 返回图标ResId
            .backResId(R.drawable.arrow_back)
            .title("图片")
            .titleColor(Color.WHITE)
            .titleBgColor(Color.parseColor("#3F51B5"))
            .cropSize(1, 1, 200, 200) // 剪裁大小，1:1比例
            .needCrop(true)
            .needCamera(true)
            .maxNum(9)// 最大选择图片数量
            .build();
    /**
     * Request code for the image selector; onActivityResult reads the chosen paths from its
     * "result" string list.
     */
    private static final int REQUEST_CODE = 10;

    @Override
    protected void initView() {
        // The header's text view is relabelled as the save button, and its clicks reach onClick
        // under R.id.head_text.
        head_title.setText("新增经纪门店");
        head_text.setVisibility(View.VISIBLE);
        head_text.setText("保存");
        head_text.setOnClickListener(this);
        user_header.setOnClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_add_store;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        rl_select_company.setOnClickListener(this);
        rl_select_city.setOnClickListener(this);
        rl_select_region.setOnClickListener(this);
        rl_select_position.setOnClickListener(this);
    }

    /**
     * If read access is already granted, the selector opens directly. Otherwise, on API 23 and
     * later, storage read, storage write and camera are requested together, and the picker is
     * opened from onRequestPermissionsResult once the grant arrives.
     */
    private void requestGallaryPermission() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            selectPic();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    REQUEST_PERMISSION_CODE);
        }
    }

    private void selectPic() {
        ImgSelActivity.startActivity(this, config, REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        // Each picker launch passes the current id and, unless the label is empty or still shows
        // the placeholder, the current name, so the list screen can mark the existing choice.
        switch (v.getId()) {
            case R.id.user_header:
                requestGallaryPermission();
                break;
            case R.id.rl_select_company://经纪公司
                Intent companyIntent = new Intent(this, ListActivity.class);
                companyIntent.putExtra("type", ListActivity.COMPANY_LIST);
                companyIntent.putExtra("title", "经纪公司");
                companyIntent.putExtra("selectId", firm_id);
                String companyName = UIUtils.getViewText(company_select);
                if (!"请选择".equals(companyName) && !TextUtils.isEmpty(companyName)) {
                    companyIntent.putExtra("selectName", companyName);
                }
                startActivityForResult(companyIntent, 1);
                break;
            case R.id.rl_select_city://所属城市
                Intent cityIntent = new Intent(this, ListActivity.class);
                cityIntent.putExtra("type", ListActivity.CITY_LIST);
                cityIntent.putExtra("selectId", city_id);
                String cityName = UIUtils.getViewText(city_select);
                if (!"请选择".equals(cityName) && !TextUtils.isEmpty(cityName)) {
                    cityIntent.putExtra("selectName", cityName);
                }
                cityIntent.putExtra("title", "所属城市");
                startActivityForResult(cityIntent, 3);
                break;
            case R.id.rl_select_region://所属区域
                // Areas are listed per city, so with no city chosen (id 0) the area screen is not
                // opened and a toast asks for the city first.
                if (city_id == 0) {
                    ToastUtils.showToast("请先选择所属城市");
                    return;
                }
                Intent regionIntent = new Intent(this, ListActivity.class);
                regionIntent.putExtra("type", ListActivity.AREA_LIST);
                regionIntent.putExtra("title", "所属区域");
                regionIntent.putExtra("cityId", city_id);
                regionIntent.putExtra("selectId", area_id);
                String areaName = UIUtils.getViewText(area_select);
                if (!"请选择".equals(areaName) && !TextUtils.isEmpty(areaName)) {
                    regionIntent.putExtra("selectName", areaName);
                }
                startActivityForResult(regionIntent, 2);
                break;
            case R.id.rl_select_position://所属位置
                Intent locationIntent = new Intent(this, SelectLocationActivity.class);
                LogUtil.i("发送的mLatLng:" + mLatLng);
                // A previously chosen point is sent so the map screen can start from it; on the
                // first visit no location extra is attached.
                if (mLatLng != null) {
                    locationIntent.putExtra("location", mLatLng);
                }
                startActivityForResult(locationIntent, 4);
                break;
            case R.id.head_text://保存
                // Gender comes from a single radio button: checked gives MAN, unchecked gives
                // WOMAN. All inputs are copied into fields before validation because checkData and
                // commitData read the fields, not the views.
                leader_gender = gender_male.isChecked() ? "MAN" : "WOMAN";
                store_name = UIUtils.getViewText(et_store_name);
                store_tel = UIUtils.getViewText(et_store_tel);
                store_address = UIUtils.getViewText(et_store_address);
                leader_name = UIUtils.getViewText(et_leader_name);
                leader_phone = UIUtils.getViewText(et_leader_phone);
                admin_account = UIUtils.getViewText(et_admin_account);
                admin_name = UIUtils.getViewText(et_admin_name);
                admin_phone = UIUtils.getViewText(et_admin_phone);
                if (checkData()) {
                    commitData();
                }
                break;
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to image/image.jpg under the app's external files
     * directory, replacing any earlier file, then uploads that file. On success it keeps the
     * returned URL and shows the bitmap in the header view.
     */
    private void uploadPic(final Bitmap bitmap) {
        File file = new File(WulingApplication.globalContext.getExternalFilesDir(null), "image");
        // The directory must exist before the stream is opened, since FileOutputStream cannot
        // create missing parent directories.
        if (!file.exists()) {
            file.mkdirs();
        }
        final File image = new File(file, "image.jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            imagePath = image.getAbsolutePath();
            LogUtil.i("imagePath:" + imagePath);
            imageFile = image;
            V2HttpUtil.upLoadPic("image.jpg", imageFile, new RequestListener<UpLoadPic1>() {
                @Override
                public void onRequestCallBack(UpLoadPic1 data) {
                    String fileURL = data.getFileURL();
                    LogUtil.i("UpLoadPic1:" + data);
                    imageUrl = fileURL;
                    user_header.setImageBitmap(bitmap);
                }

                @Override
                public void onError(int code, String msg) {
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so the file handle is released even when opening or
            // compressing fails.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the fields into the request body without further checks, so checkData must have
     * passed first: ids are non-zero and required strings non-empty. firm_id goes into the body as
     * a string and into the URL path.
     */
    private void commitData() {
        AddStore bean = new AddStore();
        bean.setShopImg(imageUrl);
        bean.setManager(admin_account);
        bean.setManagerName(admin_name);
        bean.setManagerPhone(admin_phone);
        bean.setName(store_name);
        bean.setAddress(store_address);
        bean.setShopTel(store_tel);
        bean.setCityId(city_id);
        bean.setAreaId(area_id);
        bean.setLatitude(latitude);
        bean.setLongitude(longitude);
        bean.setOwnerName(leader_name);
        bean.setOwnerPhone(leader_phone);
        bean.setOwnerSex(leader_gender);
        bean.setFirmId(firm_id + "");
        String tenantId = sharedPreferenceUtil.getString("tenant_Id", "");
        // The tenant id is read from shared preferences, defaulting to an empty string.
        // Placeholders are replaced as plain text; for example, tenant "t1" and firm 42 give HOST
        // + "/v2/tenants/t1/firms/42/shops".
        String urlHeader = V2HttpConfig.HOST + "/v2/tenants/{tenantId}/firms/{firmId}/shops";
        String url = urlHeader.replace("{tenantId}", tenantId).replace("{firmId}", firm_id + "");
        String json = JSON.toJSONString(bean);
        V2HttpUtil.post(url, json, new V2RequestListener() {
            @Override
            public void onRequestCallBack(String data, final String error) {
                // The toast and finish run through runOnUiThread so that UI work happens on the
                // main thread whichever thread delivers the callback. An empty error means
                // success, which shows a confirmation and closes the screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(error)) {
                            ToastUtils.showToast(error);
                        } else {
                            ToastUtils.showToast("新增门店成功");
                            finish();
                        }
                    }
                });
            }
        });

    }

    /**
     * Selection state filled from picker results. Ids use 0 for nothing chosen, and latitude and
     * longitude hold decimal strings taken from mLatLng.
     */
    private long city_id;
    LatLng mLatLng;
    private long area_id;
    private String latitude;
    private String leader_name;
    private long firm_id;
    private String leader_gender;
    private String longitude;
    private String admin_name;
    private String leader_phone;
    private String admin_account;
    private String store_name;
    private String store_tel;
    private String admin_phone;
    private String store_address;

    /**
     * Shows a toast for the first failing check only and returns false; it returns true only when
     * every check passes. The checks run in form order: photo, name, phone, company, city, area,
     * address, position, leader, then admin details. Only latitude is tested for the position
     * because onActivityResult sets both coordinates together.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(imageUrl)) {
            ToastUtils.showToast("请选择门店照片");
        } else if (TextUtils.isEmpty(store_name)) {
            ToastUtils.showToast("门店名称不能为空");
        } else if (TextUtils.isEmpty(store_tel)) {
            ToastUtils.showToast("门店电话不能为空");
        } else if (0 == firm_id) {
            ToastUtils.showToast("请选择经纪公司");
        } else if (0 == city_id) {
            ToastUtils.showToast("请选择所属城市");
        } else if (0 == area_id) {
            ToastUtils.showToast("请选择所属区域");
        } else if (TextUtils.isEmpty(store_address)) {
            ToastUtils.showToast("门店地址不能为空");
        } else if (TextUtils.isEmpty(latitude)) {
            ToastUtils.showToast("请选择在地图上选择门店位置");
        } else if (TextUtils.isEmpty(leader_name)) {
            ToastUtils.showToast("店长姓名不能为空");
        } else if (TextUtils.isEmpty(leader_phone)) {
            ToastUtils.showToast("店长手机号码不能为空");
        } else if (TextUtils.isEmpty(admin_account)) {
            ToastUtils.showToast("管理员账号不能为空");
        } else if (TextUtils.isEmpty(admin_name)) {
            ToastUtils.showToast("管理员姓名不能为空");
        } else if (TextUtils.isEmpty(admin_phone)) {
            ToastUtils.showToast("管理员手机号码不能为空");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // The first entry belongs to READ_EXTERNAL_STORAGE, the first permission requested,
            // and it alone decides whether the picker opens.
            boolean granted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
            if (!granted) {
                ToastUtils.showToast("请先打开相关权限!");
            } else {
                selectPic();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are matched by request code. For codes 1 to 4 only the presence of data
        // matters, while the image selector also requires RESULT_OK.
        switch (requestCode) {
            case 1://经纪公司
                if (data != null) {
                    // A missing id extra reads as 0, the value checkData treats as unselected. The
                    // label changes only when a non-empty name comes back.
                    firm_id = data.getLongExtra("selectId", 0);
                    String companyName = data.getStringExtra("selectName");
                    if (!TextUtils.isEmpty(companyName)) {
                        company_select.setText(companyName);
                    }
                }
                break;
            case 4://所属位置的回调
                if (data != null) {
                    mLatLng = data.getParcelableExtra("location");
                    String address = data.getStringExtra("address");
                    // Coordinates are kept as decimal strings; a latitude of 31.2, for example,
                    // becomes "31.2".
                    longitude = mLatLng.longitude + "";
                    latitude = mLatLng.latitude + "";
                    tv_selected_location.setText(address);
                }
                break;
            case 2://所属区域
                if (data != null) {
                    area_id = data.getLongExtra("selectId", 0);
                    String areaName = data.getStringExtra("selectName");
                    if (!TextUtils.isEmpty(areaName)) {
                        area_select.setText(areaName);
                    }
                }
                break;
            case 3:
                if (data != null) {
                    // Another city drops the area, which belongs to the old one.
                    if (city_id != data.getLongExtra("selectId", 0)) {
                        area_id = 0;
                        area_select.setText("请选择");
                    }
                    // Picking the same city again leaves the area and its label unchanged, because
                    // the reset above runs only when the id differs.
                    city_id = data.getLongExtra("selectId", 0);
                    String cityName = data.getStringExtra("selectName");
                    if (!TextUtils.isEmpty(cityName)) {
                        city_select.setText(cityName);
                    }
                }
                break;
            case REQUEST_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    List<String> pathList = data.getStringArrayListExtra("result");
                    // Only the first path is used, matching the single-select config. That file is
                    // uploaded directly from the path the picker returned.
                    if (pathList.size() >= 1) {
                        String path = pathList.get(0);
                        final File file = new File(path);
                        V2HttpUtil.upLoadPic("image.jpg", file, new RequestListener<UpLoadPic1>() {
                            @Override
                            public void onRequestCallBack(UpLoadPic1 data) {
                                String fileURL = data.getFileURL();
                                LogUtil.i("UpLoadPic1:" + data);
                                imageUrl = fileURL;
                                // The header image is loaded from the uploaded URL, so it appears
                                // only after the upload succeeds. On error the message is shown
                                // and imageUrl keeps its previous value.
                                Glide.with(AddStoreActivity.this).load(imageUrl).into(user_header);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                ToastUtils.showToast(msg);
                            }
                        });
                    }
                }
                break;
        }
    }
}
