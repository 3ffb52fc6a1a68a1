/*
 * Collects a new firm's details from a form and posts them as JSON to the tenant's firms endpoint.
 * initView wires the header save text and the two picker rows to onClick. The pickers open
 * ListActivity for a result, and onActivityResult stores the chosen city id and contract code and
 * shows their names. Save reads the fields, and checkData toasts the first empty or unpicked
 * value; only when all pass does commitData send the request. On success the screen sets RESULT_OK
 * and closes; on failure it stays open and shows the returned message.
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
import com.telbedex.http.v2.V2HttpConfig;
import com.telbedex.http.v2.V2HttpUtil;
import com.telbedex.http.v2.V2RequestListener;
import com.telbedex.http.v2.bean.request.AddCompany;
import com.telbedex.utils.ToastUtils;
import com.telbedex.utils.UIUtils;

/**
 * Add screen for a firm: the same form as EditCompanyActivity without the reason. City and
 * contract are picked through ListActivity, and the firm is saved with one POST.
 */
public class AddCompanyActivity extends BaseActivity implements View.OnClickListener {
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
    @BindView(R.id.rl_select_city)
    RelativeLayout rl_select_city;// 跳转选择所属城市
    @BindView(R.id.city_select)
    TextView city_select;// 显示选择的城市
    @BindView(R.id.contract_select)
    TextView contract_select;// 显示选择的战略合作协议

    /**
     * Filled from the views only when save is tapped, so these hold the values of the last save
     * attempt rather than the live text.
     */
    private String company_name, company_tel, company_address, leader_name, leader_phone;
    /**
     * Starts as "MAN", so the male button is checked when the form opens.
     */
    private String leader_gender = "MAN";
    /**
     * 0 means no city has been chosen, and checkData rejects it.
     */
    private long city_id = 0;
    /**
     * The code that is sent ("SIGN" or "NO_SIGN"); the label shows the chosen name.
     */
    private String contract = "";

    @Override
    protected void initView() {
        head_title.setText("新增经纪公司");
        // The header text acts as the save button; its clicks reach onClick under R.id.head_text.
        head_text.setVisibility(View.VISIBLE);
        head_text.setText("保存");
        head_text.setOnClickListener(this);
        rl_select_city.setOnClickListener(this);
        rl_select_contract.setOnClickListener(this);
        gender_male.setChecked(leader_gender.equals("MAN"));
        gender_female.setChecked(leader_gender.equals("WOMAN"));
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_add_company;
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The request codes 0 and 1 must match the cases in onActivityResult.
        switch (v.getId()){
            case R.id.rl_select_city://选择所属城市
                intent = new Intent(this, ListActivity.class);
                intent.putExtra("type", ListActivity.CITY_LIST);
                // The current id goes along so the list can mark the present choice; it is 0 while
                // no city is picked.
                intent.putExtra("selectId",city_id);
                intent.putExtra("title","所属城市");
                startActivityForResult(intent, 0);
                break;
            case R.id.rl_select_contract://选择战略合作协议
                intent = new Intent(this, ListActivity.class);
                intent.putExtra("type", ListActivity.COOPERATE_CONTRACT);
                // Passes the current code, which is "" before any choice, so the list can mark it.
                intent.putExtra("contract",contract);
                intent.putExtra("title", "战略合作协议");
                startActivityForResult(intent, 1);
                break;
            case R.id.head_text:
                company_name = UIUtils.getViewText(et_company_name);
                company_address = UIUtils.getViewText(et_company_address);
                company_tel = UIUtils.getViewText(et_company_phone);
                leader_name = UIUtils.getViewText(et_leader_name);
                leader_phone = UIUtils.getViewText(et_leader_phone);
                // Read from the male button alone, so if neither button is checked the gender sent
                // is "WOMAN".
                leader_gender = gender_male.isChecked()?"MAN":"WOMAN";
                if(checkData())
                    commitData();
                break;
        }
    }

    /**
     * Copies the values gathered on save into the request; checkData has already required city_id
     * and contract to be set.
     */
    private void commitData(){
        AddCompany request = new AddCompany();
        request.setName(company_name);
        request.setAddress(company_address);
        request.setTelphone(company_tel);
        request.setOwnerName(leader_name);
        request.setOwnerPhone(leader_phone);
        request.setOwnerSex(leader_gender);
        request.setCityId(city_id);
        request.setSignStatus(contract);
        // The tenant id stored in shared preferences replaces the {tenantId} placeholder in the
        // path.
        String tenantId = sharedPreferenceUtil.getString("tenant_Id", "");
        String urlStr = (V2HttpConfig.HOST+"/v2/tenants/{tenantId}/firms")
                .replace("{tenantId}",tenantId);
        String requestJsonParams = JSON.toJSONString(request);
        V2HttpUtil.post(urlStr,requestJsonParams,new V2RequestListener(){
            @Override
            public void onRequestCallBack(String response, final String message) {
                // The callback arrives on a worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty message is a failure: the form stays open to save again.
                        if(!TextUtils.isEmpty(message)){
                            ToastUtils.showToast(message);
                        }else{
                            ToastUtils.showToast("新增经纪公司成功");
                            // Tells the activity that started this one that a firm was added.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
            }
        });
    }

    // 检查数据
    private boolean checkData() {
        // Checks run in form order, and only the first failing field shows a toast.
        boolean pass = true;
        // A null or empty value fails. With every text field filled but no city picked, only the
        // city toast shows.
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
        }
        return pass;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String selectName;
        long selectId;
        // resultCode is not checked, so any result that carries data updates the choice, whatever
        // its code.
        switch (requestCode){
            case 0:
                if (data != null) {
                    // A result without selectId resets city_id to 0, which checkData then treats
                    // as no city chosen.
                    city_id = data.getLongExtra("selectId", 0);
                    selectName = data.getStringExtra("selectName");
                    city_select.setText(selectName);
                }
                break;
            case 1:
                if (data != null) {
                    selectName = data.getStringExtra("selectName");
                    // A missing selectId falls back to 999999, which matches neither branch below,
                    // so contract keeps its earlier code while the label still shows selectName.
                    // For example, selectId 1 stores "SIGN" and 0 stores "NO_SIGN".
                    selectId = data.getLongExtra("selectId", 999999);
                    if (selectId == 0) {
                        contract = "NO_SIGN";
                    } else if (selectId == 1) {
                        contract = "SIGN";
                    }
                    contract_select.setText(selectName);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
