/*
 * Collects a user name, password and tenant code, posts them to the v2 user token endpoint, stores
 * the returned tokens, ids and role in sharedPreferenceUtil, and opens a home screen chosen by
 * that role. onResume refreshes a disable flag, and onClick checks it before handling any click,
 * so while it is set neither login nor the customer service call can start. The forgot link runs a
 * chain: requestCallPermission, then onRequestPermissionsResult when the permission must be asked
 * for, then callCustomerService, whose dialog sends its two buttons back to onClick. Back presses
 * go through a two-press exit that clears the stored token.
 */
package com.telbedex.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.client.activity.MainClientActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.manager.activity.MainManagerActivity;
import com.telbedex.R;
import com.telbedex.base.BaseActivity;
import com.telbedex.fragment.dialog.HttpResultDialog;
import com.telbedex.http.v1.HttpConfig;
import com.telbedex.http.v2.V2HttpConfig;
import com.telbedex.http.v2.V2HttpUtil;
import com.telbedex.http.v2.V2RequestListener;
import com.telbedex.http.v2.bean.request.GetUserToken;
import com.telbedex.http.v2.bean.response.GetUserToken1;
import com.telbedex.utils.AppUtil;
import com.telbedex.utils.ToastUtils;
import com.telbedex.utils.UIUtils;
import com.telbedex.utils.WulingManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Reference to this activity, assigned in initData and used as the Context inside callbacks,
     * where this would point at the anonymous handler; it stays null until initData runs.
     */
    private LoginActivity context;
    private EditText et_name;
    private EditText et_pass;
    private EditText et_manager;
    private Button bt_login;
    private TextView tv_forget;
    /**
     * Time in milliseconds of the last back press that showed the exit prompt; starting at 0 makes
     * the first press always fall outside the 1500 ms window.
     */
    private long exitTime;
    private ImageView logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since findViewById finds nothing until
        // setContentView has inflated it.
        setContentView(getLayout());
        initView();
        initData(savedInstanceState);
    }

    private boolean isDisableApp;
    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a change to the disable_app switch takes effect when the
        // user returns to this screen and not only at creation.
        isDisableApp = WulingManager.isOpen("disable_app");
    }

    @Override
    protected void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_name.setOnTouchListener(this);
        et_pass = (EditText) findViewById(R.id.et_passd);
        et_pass.setOnTouchListener(this);
        et_manager = (EditText) findViewById(R.id.et_manager);
        et_manager.setOnTouchListener(this);

        bt_login = (Button) findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        tv_forget.setOnClickListener(this);

        logo = (ImageView) findViewById(R.id.logo);

        // One specific application id swaps in a second logo drawable; every other build keeps the
        // layout's default image.
        if (getPackageName().equals("my.com.fangtian.wlt.android")) {
            logo.setImageResource(R.drawable.logo2);
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
    }

    private void loginOld(String name, String passd, String manager) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = HttpConfig.HOSTAPP + "login";
        RequestParams params = new RequestParams();
        AppUtil.commonParams(this,params);
        params.put("sign", AppUtil.getLoginSign(this));
        params.put("userName", name);
        params.put("password", passd);
        params.put("tenantCode", manager);
        Log.e("xyl", "url:" + url);
        Log.e("xyl", "tenantCode:" + manager);
        client.post(this, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                JSONObject jo = null;
                try {
                    jo = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String status = jo.optString("status");
                if ("200".equals(status)) {
                    JSONObject data = jo.optJSONObject("data");
                    String role = data.optString("role");
                    String tenantId = data.optString("tenantId");
                    String token = jo.optString("token");
                    sharedPreferenceUtil.setString("token", token);
                    sharedPreferenceUtil.setString("tenant_Id", tenantId);
                    if (role != null && "field_manager".equals(role)) {
                        sharedPreferenceUtil.setString("role_type", role);
                    } else {
                        sharedPreferenceUtil.setString("role_type", null);
                    }
                    Intent it = new Intent(context, MainActivity.class);
                    startActivity(it);
                    finish();
                } else {
                    String errorMsg = jo.optString("errorMsg");
                    ToastUtils.toastForShort(context, errorMsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Sends the credentials together with the app key and secret as a JSON body that fastjson
     * builds from the GetUserToken bean. The listener result is handled on the UI thread because
     * it shows toasts, reads et_manager and starts activities.
     */
    private void login(String name, String passd, String manager) {
        GetUserToken bean = new GetUserToken();
        bean.setUsername(name);
        bean.setPassword(passd);
        bean.setTenantCode(manager);
        bean.setAppKey(V2HttpConfig.APPKey);
        bean.setAppSecret(V2HttpConfig.APPSecret);
        String url = V2HttpConfig.HOST + "/v2/auth/user_tokens";
        String json = JSON.toJSONString(bean);
        V2HttpUtil.post(url, json, new V2RequestListener() {
            @Override
            public void onRequestCallBack(final String data, final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty errorMsg means failure and leaves the user on this screen;
                        // data is parsed only when errorMsg is empty.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtils.showToast(errorMsg);
                        } else {
                            GetUserToken1 userToken = JSON.parseObject(data, GetUserToken1.class);
                            String role = userToken.getRole();
                            // token1 is stored under the plain key token, which exit clears again;
                            // token2 is stored under its own key and is also kept in the static
                            // V2HttpUtil.token2.
                            sharedPreferenceUtil.setString("token", userToken.getToken1());
                            sharedPreferenceUtil.setString("token2", userToken.getToken2());
                            sharedPreferenceUtil.setString("user_id", userToken.getUserId());
                            sharedPreferenceUtil.setString("tenant_Id", userToken.getTenantId());
                            sharedPreferenceUtil.setString("role_type", role);
                            // The tenant code is read from the field at response time, not taken
                            // from the manager argument.
                            sharedPreferenceUtil.setString("tenant_code", UIUtils.getViewText(et_manager));
                            V2HttpUtil.token2 = userToken.getToken2();
                            // The role picks the next screen: broker_service_manager opens
                            // MainManagerActivity, broker_service_attache opens
                            // MainClientActivity, and any other value, null included, opens
                            // MainActivity.
                            if (role != null && "broker_service_manager".equals(role)) {
                                Intent i = new Intent(context, MainManagerActivity.class);
                                startActivity(i);
                            } else if (role != null && "broker_service_attache".equals(role)) {
                                Intent i = new Intent(context, MainClientActivity.class);
                                startActivity(i);
                            } else {
                                Intent i = new Intent(context, MainActivity.class);
                                startActivity(i);
                            }
                            // Finishing removes the login screen from the back stack, so back from
                            // the home screen does not return here.
                            finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // While the disable flag is set, every click, including the dialog buttons routed here,
        // only shows the maintenance toast.
        if (isDisableApp) {
            Toast.makeText(this,"系统维护中,请稍后再试",Toast.LENGTH_SHORT).show();
            return;
        }
        int id = v.getId();
        // All three fields are read on every click, even for clicks that do not log in.
        String name = et_name.getText().toString();
        String passd = et_pass.getText().toString();
        String manager = et_manager.getText().toString();
        switch (id) {
            case R.id.bt_login:
                // Input matching the built-in user or password strings is not submitted
                if (!getString(R.string.user).equals(name) && !getString(R.string.passwd).equals(passd)) {
                    // Empty checks run in field order, so only the first missing value is
                    // reported; for example, name filled and password empty gives the must_passd
                    // toast whatever the tenant code holds.
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.toastForShort(context, R.string.must_name);
                    } else if (TextUtils.isEmpty(passd)) {
                        ToastUtils.toastForShort(context, R.string.must_passd);
                    } else if (TextUtils.isEmpty(manager)) {
                        ToastUtils.toastForShort(context, R.string.must_manager);
                    } else {
                        // Name and tenant code are saved before the request is sent, so they
                        // persist even if login fails; the saved password is set to null, not to
                        // the typed value.
                        sharedPreferenceUtil.setString("userName", name);
                        sharedPreferenceUtil.setString("password", null);
                        sharedPreferenceUtil.setString("tenantCode", manager);
                        login(name, passd, manager);
                    }
                }
                break;
            case R.id.tv_forget:
                requestCallPermission();
                break;
            // The dialog's OK key carries the button labelled cancel, which only dismisses; its
            // CANCEL key carries the button labelled call, which dials the customer service number
            // below.
            case R.id.http_result_ok:
                dialog.dismiss();
                break;
            case R.id.http_result_cancel:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                // ACTION_CALL dials straight away without showing the dialer, which is why
                // CALL_PHONE is checked before this dialog can appear.
                intent.setData(Uri.parse("tel:" + getString(R.string.customer_service_phone)));
                startActivity(intent);
                break;
        }
    }

    /**
     * Request code that onRequestPermissionsResult matches to recognise the CALL_PHONE request.
     */
    private int REQUEST_CODE = 1;

    private void requestCallPermission() {
        // Runtime permissions exist from API 23; on older versions CALL_PHONE is granted at
        // install, so the dialog opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
            } else {
                callCustomerService();
            }
        } else {
            callCustomerService();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // An empty grantResults, as when the request is interrupted, counts as denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                ToastUtils.showToast("请开启打电话权限后再试");
            } else {
                callCustomerService();
            }
        }
    }

    /**
     * Kept as a field so onClick can dismiss the dialog when its cancel-labelled button is
     * pressed.
     */
    HttpResultDialog dialog;

    private void callCustomerService() {
        dialog = new HttpResultDialog();
        dialog.setCancelable(true);
        dialog.setDevideVisible(false);
        dialog.setTitleVisible(false);
        dialog.setDialogDeviderVisible(false);
        // Routing the dialog buttons to this activity's onClick is what makes the http_result_ok
        // and http_result_cancel cases fire.
        dialog.setOnClickListener(this);
        Bundle bundle = new Bundle();
        bundle.putString(HttpResultDialog.MESSAGE, getString(R.string.customer_service_phone_message));
        bundle.putString(HttpResultDialog.OK, "取消");
        bundle.putString(HttpResultDialog.CANCEL, "呼叫");
        showDialog(bundle, dialog);
    }

    /**
     * For whichever field is touched, the first empty one in the order name, password, tenant code
     * has its hint set back from the value read above; only when all three hold text is the
     * touched field's own hint cleared. Returning false passes the touch on to the EditText, so
     * focus and cursor handling still happen.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        String et_name_hintStr = (String) et_name.getHint();
        String et_pass_hintStr = (String) et_pass.getHint();
        String et_manager_hintStr = (String) et_manager.getHint();
        String name = et_name.getText().toString();
        String passd = et_pass.getText().toString();
        String manager = et_manager.getText().toString();
        switch (id) {
            case R.id.et_name:
                if (TextUtils.isEmpty(name)) {
                    et_name.setHint(et_name_hintStr);
                } else if (TextUtils.isEmpty(passd)) {
                    et_pass.setHint(et_pass_hintStr);
                } else if (TextUtils.isEmpty(manager)) {
                    et_manager.setHint(et_manager_hintStr);
                } else {
                    et_name.setHint("");
                }
                break;
            case R.id.et_passd:
                if (TextUtils.isEmpty(name)) {
                    et_name.setHint(et_name_hintStr);
                } else if (TextUtils.isEmpty(passd)) {
                    et_pass.setHint(et_pass_hintStr);
                } else if (TextUtils.isEmpty(manager)) {
                    et_manager.setHint(et_manager_hintStr);
                } else {
                    et_pass.setHint("");
                }
                break;
            case R.id.et_manager:
                if (TextUtils.isEmpty(name)) {
                    et_name.setHint(et_name_hintStr);
                } else if (TextUtils.isEmpty(passd)) {
                    et_pass.setHint(et_pass_hintStr);
                } else if (TextUtils.isEmpty(manager)) {
                    et_manager.setHint(et_manager_hintStr);
                } else {
                    et_manager.setHint("");
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isProcess;
        // Back is always consumed here and never finishes the activity directly; exit decides what
        // happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            isProcess = true;
        } else {
            isProcess = super.onKeyDown(keyCode, event);
        }
        return isProcess;
    }

    private void exit() {
        // Two presses within 1500 ms leave. A first press at t=10000 shows the prompt and stores
        // 10000; a second at t=11000 gives 1000, not over 1500, so the else branch runs; a second
        // at t=12000 gives 2000 and only shows the prompt again.
        if (System.currentTimeMillis() - exitTime > 1500) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            // The stored token is cleared and the home screen is brought up instead of finishing,
            // so the app goes to the background with no saved session token.
            sharedPreferenceUtil.setString("token", null);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }
}
