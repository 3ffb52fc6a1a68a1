/*
 * Edit form for a firm's details. initData reads "firmId" from the intent extras, loads the
 * current details for the tenant stored in shared preferences, and refreshView copies them into
 * the inputs. Three rows open a ListActivity for city, contract status and change reason, and
 * onActivityResult writes each choice back into the shared fields city_id, contract and reason.
 * Save re-reads the text inputs, checkData validates them in a fixed order, and commitData sends
 * them as JSON with an HTTP PUT, closing the screen on success. Without extras nothing is loaded
 * and the form stays empty.
 */
package com.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.telbedex.R;
import com.telbedex.activity.ListActivity;
import com.telbedex.base.BaseActivity;
import com.telbedex.http.v2.RequestListener;
import com.telbedex.http.v2.V2HttpConfig;
import com.telbedex.http.v2.V2HttpUtil;
import com.telbedex.http.v2.V2RequestListener;
import com.telbedex.http.v2.bean.request.EditCompany;
import com.telbedex.http.v2.bean.response.GetCompanyInfo1;
import com.telbedex.utils.ToastUtils;
import com.telbedex.utils.UIUtils;

public class EditCompanyActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.et_company_name)
    EditText et_company_name;// 公司名称
    @BindView(R.id.et_company_phone)
    EditText et_company_phone;// 公司电话
    @BindView(R.id.et_company_address)
    EditText et_company_address;// 公司地址

    @BindView(R.id.et_leader_name)
    EditText et_leader_name;// 负责人姓名
    @BindView(R.id.gender_male)
    RadioButton gender_male;//男
    @BindView(R.id.gender_female)
    RadioButton gender_female;//女
    @BindView(R.id.et_leader_phone)
    EditText et_leader_phone;// 负责人手机号码

    @BindView(R.id.rl_select_contract)
    RelativeLayout rl_select_contract;// 跳转选择战略合作协议
    @BindView(R.id.rl_select_reason)
    RelativeLayout rl_select_reason;// 跳转选择修改原因
    @BindView(R.id.rl_select_city)
    RelativeLayout rl_select_city;// 跳转选择所属城市
    @BindView(R.id.city_select)
    TextView city_select;// 显示选择的城市
    @BindView(R.id.contract_select)
    TextView contract_select;// 显示选择的战略合作协议
    @BindView(R.id.reason_select)
    TextView reason_select;// 显示选择的修改原因

    /**
     * These fields carry values between loading, selecting and saving. The text values are
     * overwritten from the inputs at save time, while city_id, contract and reason change only
     * through loading or a selection result.
     */
    private String firmId, company_name, company_tel, company_address, leader_name, leader_phone,cityName;
    /**
     * refreshView checks the male button only for exactly "MAN" and the female button only for
     * exactly "WOMAN", so any other loaded value leaves both unchecked.
     */
    private String leader_gender = "MAN";
    /**
     * Zero means no city is chosen, and checkData rejects it.
     */
    private long city_id = 0;
    /**
     * contract holds a status code, which is "SIGN" or "NO_SIGN" after a selection, while
     * contractDesc holds its display text. An empty string means not chosen.
     */
    private String contract ="",contractDesc= "" ,reason = "";

    @Override
    protected void initView() {
        // head_text from the base activity serves as the save button, and its click reaches the
        // head_text case in onClick.
        head_title.setText("编辑经纪公司");
        head_text.setVisibility(View.VISIBLE);
        head_text.setText("保存");
        head_text.setOnClickListener(this);
        rl_select_city.setOnClickListener(this);
        rl_select_contract.setOnClickListener(this);
        rl_select_reason.setOnClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_edit_company;
    }

    @Override
    protected void initData(Bundle bundle) {
        // The incoming bundle is replaced by the intent extras, and no request is made when there
        // are none.
        bundle = getIntent().getExtras();
        if(bundle != null){
            firmId = bundle.getString("firmId");
            // The tenant id falls back to "" when none is stored.
            V2HttpUtil.getCompanyInfo(sharedPreferenceUtil.getString("tenant_Id",""),
                    firmId, new RequestListener<GetCompanyInfo1>() {
                        @Override
                        public void onRequestCallBack(GetCompanyInfo1 response) {
                            // Loaded values replace the defaults, including city_id, contract and
                            // reason, so a save without new selections resends them unchanged.
                            company_name = response.getName();
                            company_tel = response.getTelphone();
                            company_address = response.getAddress();
                            leader_name = response.getOwnerName();
                            leader_gender = response.getOwnerSex();
                            leader_phone = response.getOwnerPhone();
                            city_id = response.getCityId();
                            cityName = response.getCityName();
                            reason = response.getReason();
                            contract = response.getSignStatus();
                            contractDesc = response.getSignStatusDesc();
                            refreshView();
                        }

                        // An error is shown, and the form keeps its empty fields.
                        @Override
                        public void onError(int errId, String message) {
                            ToastUtils.showToast(message);
                        }
                    });

        }

    }

    private void refreshView(){
        et_company_name.setText(company_name);
        et_company_phone.setText(company_tel);
        et_company_address.setText(company_address);
        city_select.setText(cityName);
        et_leader_name.setText(leader_name);
        gender_male.setChecked("MAN".equals(leader_gender));
        gender_female.setChecked("WOMAN".equals(leader_gender));
        et_leader_phone.setText(leader_phone);

        contract_select.setText(contractDesc);
        // The reason label is set to the placeholder while reason keeps its loaded value, so
        // checkData passes without a new reason selection whenever a reason was loaded.
        reason_select.setText("请选择");

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Request codes 0, 1 and 2 here are the cases that onActivityResult switches on.
        switch (v.getId()){
            case R.id.rl_select_city://选择所属城市
                intent = new Intent(this, ListActivity.class);
                intent.putExtra("type", ListActivity.CITY_LIST);
                // The current city id goes out as selectId. It is 0 when nothing was loaded or
                // chosen.
                intent.putExtra("selectId",city_id);
                intent.putExtra("title","所属城市");
                startActivityForResult(intent, 0);
                break;
            case R.id.rl_select_contract://选择战略合作协议
                intent = new Intent(this, ListActivity.class);
                intent.putExtra("type", ListActivity.COOPERATE_CONTRACT);
                intent.putExtra("contract",contract);
                intent.putExtra("title", "战略合作协议");
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_select_reason://选择修改原因
                intent = new Intent(this, ListActivity.class);
                intent.putExtra("type", ListActivity.MODIFY_REASON_COMPANY);
                intent.putExtra("reason",reason);
                intent.putExtra("title","修改原因");
                startActivityForResult(intent, 2);
                break;
            case R.id.head_text:
                // The text inputs are read only here, so edits reach the fields just before
                // validation.
                company_name = UIUtils.getViewText(et_company_name);
                company_address = UIUtils.getViewText(et_company_address);
                company_tel = UIUtils.getViewText(et_company_phone);
                leader_name = UIUtils.getViewText(et_leader_name);
                leader_phone = UIUtils.getViewText(et_leader_phone);
                // Any state other than male checked becomes "WOMAN", including neither button
                // checked.
                leader_gender = gender_male.isChecked()?"MAN":"WOMAN";
                // When checkData fails it has already shown its toast, and nothing is sent.
                if(checkData())
                    commitData();
                break;
        }
    }

    private void commitData(){
        EditCompany request = new EditCompany();
        request.setName(company_name);
        request.setAddress(company_address);
        request.setTelphone(company_tel);
        request.setOwnerName(leader_name);
        request.setOwnerPhone(leader_phone);
        request.setOwnerSex(leader_gender);
        request.setCityId(city_id);
        request.setSignStatus(contract);
        request.setReason(reason);
        String tenantId = sharedPreferenceUtil.getString("tenant_Id", "");
        // Placeholders are filled by text replacement. For example, tenant "t1" and firm "f9" give
        // HOST + "/v2/tenants/t1/firms/f9".
        String urlStr = (V2HttpConfig.HOST+"/v2/tenants/{tenantId}/firms/{firmId}")
                .replace("{tenantId}",tenantId)
                .replace("{firmId}",firmId);
        // fastjson serializes the request bean to the JSON body.
        String requestJsonParams = JSON.toJSONString(request);
        V2HttpUtil.put(urlStr,requestJsonParams,new V2RequestListener(){
            @Override
            public void onRequestCallBack(String response, final String message) {
                // The toasts and finish run through runOnUiThread, on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty message counts as failure: it is shown and the screen stays
                        // open. An empty message means success, which shows a toast and closes the
                        // activity.
                        if(!TextUtils.isEmpty(message)){
                            ToastUtils.showToast(message);
                        }else{
                            ToastUtils.showToast("修改经纪公司成功!");
                            finish();
                        }
                    }
                });
            }
        });
    }

    // 检查数据
    private boolean checkData() {
        // Checks stop at the first failure, so only one toast appears. The order is name, address,
        // phone, leader name, leader phone, city, contract status and reason.
        boolean pass = true;
        if(TextUtils.isEmpty(company_name)){
            pass = false;
            ToastUtils.showToast("公司名称不能为空");
        }else if(TextUtils.isEmpty(company_address)){
            pass = false;
            ToastUtils.showToast("公司地址不能为空");
        }else if(TextUtils.isEmpty(company_tel)){
            pass = false;
            ToastUtils.showToast("公司电话不能为空");
        }else if(TextUtils.isEmpty(leader_name)){
            pass = false;
            ToastUtils.showToast("负责人姓名不能为空");
        }else if(TextUtils.isEmpty(leader_phone)){
            pass = false;
            ToastUtils.showToast("负责人手机号码不能为空");
        }else if(city_id == 0){
            pass = false;
            ToastUtils.showToast("请选择所属城市");
        }else if(TextUtils.isEmpty(contract)){
            pass = false;
            ToastUtils.showToast("请选择战略合作协议");
        }else if(TextUtils.isEmpty(reason)){
            pass = false;
            ToastUtils.showToast("请选择修改原因");
        }
        return pass;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String selectName;
        long selectId;
        // The request code alone picks the field, because resultCode is not checked. Null data
        // leaves every value unchanged.
        switch (requestCode){
            case 0:
                if (data != null) {
                    // A missing selectId yields 0, which checkData treats as no city.
                    city_id = data.getLongExtra("selectId", 0);
                    selectName = data.getStringExtra("selectName");
                    city_select.setText(selectName);
                }
                break;
            case 1:
                if (data != null) {
                    selectName = data.getStringExtra("selectName");
                    // Only ids 0 and 1 map to a status. Any other id, including the default for a
                    // missing extra, keeps the previous contract while the label still shows
                    // selectName.
                    selectId = data.getLongExtra("selectId", 999999);
                    if (selectId == 0) {
                        contract = "NO_SIGN";
                    } else if (selectId == 1) {
                        contract = "SIGN";
                    }
                    contract_select.setText(selectName);
                }
                break;
            case 2:
                if (data != null) {
                    // The displayed name itself becomes reason, so that text is what commitData
                    // sends.
                    reason = data.getStringExtra("selectName");
                    reason_select.setText(reason);
                }
                break;
        }
        // The base handler runs after the local fields and labels are updated.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
