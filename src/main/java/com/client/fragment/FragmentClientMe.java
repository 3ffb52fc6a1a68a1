/*
 * Runs the client's own-profile page. initView makes this fragment the tap handler for twelve
 * views and asks the server for the user's info under the stored tenant id, filling in name, role
 * and three counts when the answer comes. onClick sends each known view to a web page, a settings
 * screen or an update check. onResume refreshes the gesture-lock label each time the page is
 * shown. The views come from the binder and are null after unbind, which the answer callback must
 * allow for.
 */
package com.client.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.telbedex.R;
import com.telbedex.WulingApplication;
import com.telbedex.activity.GesturePasswdSettingActivity;
import com.telbedex.activity.VersionActivity;
import com.telbedex.activity.WebviewActivity;
import com.telbedex.activity.WulingWebViewActivity;
import com.telbedex.base.BaseFragment;
import com.telbedex.http.v1.HttpConfig;
import com.telbedex.http.v2.RequestListener;
import com.telbedex.http.v2.V2HttpUtil;
import com.telbedex.http.v2.bean.response.UserInfo1;
import com.telbedex.utils.DownloadUtils;
import com.telbedex.utils.SharedPreferenceUtil;
import com.telbedex.utils.ToastUtils;

/*客户我的*/
public class FragmentClientMe extends BaseFragment implements View.OnClickListener{

    @BindView(R.id.rl_version)
    RelativeLayout rl_version;
    @BindView(R.id.rl_gesture)
    RelativeLayout rl_gesture;
    @BindView(R.id.logout)
    Button logout;
    @BindView(R.id.tv_gesture_status)
    TextView tv_gesture_status;
    @BindView(R.id.client_company)
    RelativeLayout client_company;
    @BindView(R.id.client_store)
    RelativeLayout client_store;
    @BindView(R.id.client_broker)
    RelativeLayout client_broker;
    @BindView(R.id.rl_verify)
    RelativeLayout rl_verify;
    @BindView(R.id.rl_target)
    RelativeLayout rl_target;
    @BindView(R.id.rl_grade)
    RelativeLayout rl_grade;
    @BindView(R.id.rl_city_list)
    RelativeLayout rl_city_list;
    @BindView(R.id.rl_update)
    RelativeLayout rl_update;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.userpost)
    TextView userpost;
    @BindView(R.id.company_count)
    TextView company_count;
    @BindView(R.id.store_count)
    TextView store_count;
    @BindView(R.id.broker_count)
    TextView broker_count;
    @BindView(R.id.rl_feedback)
    RelativeLayout rl_feedback;

    @Override
    public void initView(View view) {
        // Every view below routes to onClick, which picks the action by view id; a view whose id
        // has no case there does nothing when tapped.
        rl_version .setOnClickListener(this);
        rl_gesture .setOnClickListener(this);
        logout .setOnClickListener(this);
        client_broker.setOnClickListener(this);
        client_company.setOnClickListener(this);
        client_store.setOnClickListener(this);
        rl_verify.setOnClickListener(this);
        rl_target.setOnClickListener(this);
        rl_grade.setOnClickListener(this);
        rl_city_list.setOnClickListener(this);
        rl_update.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);

        // The answer comes back later through the callback, possibly after the page's views were
        // released; the tenant id is read from the base class's preferences.
        V2HttpUtil.getUserInfo(sharedPreferenceUtil.getString("tenant_Id", ""), new RequestListener<UserInfo1>(){
            @Override
            public void onRequestCallBack(UserInfo1 data) {
                // The page was left before the answer: its views are unbound.
                if (username == null) {
                    return;
                }
                String userName = data.getUserName();
                String userRoleDesc = data.getUserRoleDesc();
                int signFirmNum = data.getSignFirmNum();//签约企业数
                int registerAgentNum  = data.getRegisterAgentNum();//注册经纪人数
                int signShopNum = data.getSignShopNum();//签约店铺数
                username.setText(userName);
                userpost.setText(userRoleDesc);
                // Counts become text by string concatenation, e.g. 12 becomes "12". The shop count
                // goes to store_count and the agent count to broker_count, not in the order they
                // were read.
                company_count.setText(signFirmNum+"");
                store_count.setText(signShopNum+"");
                broker_count.setText(registerAgentNum+"");
            }
            @Override
            public void onError(int code, String message) {

                // On failure only the code and message are logged; the header keeps whatever text
                // the layout gave it.
                Log.i("xyl","code:"+code);
                Log.i("xyl","message:"+message);

            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_client_me;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.client_company:
                // These rows all open the same web view activity and pass the page route in the
                // "url" extra; only the route differs per row.
                Intent companyIntent = new Intent(activity, WulingWebViewActivity.class);
                companyIntent.putExtra("url","http://127.0.0.1:9091/#/my-sign-company");
                startActivity(companyIntent);
                break;
            case R.id.client_store:
                Intent storeIntent = new Intent(activity, WulingWebViewActivity.class);
                storeIntent.putExtra("url","http://127.0.0.1:9091/#/my-sign-shops");
                startActivity(storeIntent);
                break;
            case R.id.client_broker:
                Intent brokerIntent = new Intent(activity, WulingWebViewActivity.class);
                brokerIntent.putExtra("url","http://127.0.0.1:9091/#/my-reg-agent");
                startActivity(brokerIntent);
                break;
            case R.id.rl_verify:
                Intent verifyIntent = new Intent(activity, WulingWebViewActivity.class);
                verifyIntent.putExtra("url","http://127.0.0.1:9091/#/my-audit");
                startActivity(verifyIntent);
                break;
            case R.id.rl_target:
                Intent targetIntent = new Intent(activity, WulingWebViewActivity.class);
                targetIntent.putExtra("url","http://127.0.0.1:9091/#/my-target");
                startActivity(targetIntent);
                break;
            case R.id.rl_grade:
                Intent gradeIntent = new Intent(activity, WulingWebViewActivity.class);
                gradeIntent.putExtra("url","http://127.0.0.1:9091/#/my-achievement");
                startActivity(gradeIntent);
                break;
            case R.id.rl_gesture:
                startActivity(new Intent(activity, GesturePasswdSettingActivity.class));
                break;
            case R.id.rl_feedback:
                // Feedback uses a different web view activity and builds its address from the
                // configured host plus the feedback path.
                Intent feedbackIntent = new Intent(getActivity(), WebviewActivity.class);
                feedbackIntent.putExtra("url", HttpConfig.HOSTWLT+"feedback");
                startActivity(feedbackIntent);
                break;
            case R.id.rl_version:
                startActivity(new Intent(activity, VersionActivity.class));
                break;
            case R.id.rl_update:
                // Resets the application's ignore-update flag on every tap, even when no check
                // follows.
                WulingApplication.setIngoreUpdate(false);
                int config_version = SharedPreferenceUtil.getInstance(activity).getInt("update_version",0);
                // The check runs only when no update version is stored, the default 0; with, say,
                // 3 stored, the tap does nothing further and shows no toast.
                if(config_version == 0){
                    DownloadUtils.getInstance().checkUpdate(activity,WulingApplication.getConfigBean(),new DownloadUtils.CheckListener() {
                        @Override
                        public void onNoNeedUpdate() {
                            // Only the no-update outcome is handled here: it shows an "already the
                            // latest version" toast.
                            ToastUtils.showToast("当前已是最新版本");
                        }
                    });
                }
                break;
            case R.id.logout:
                confirmExit();
                break;
            default:break;
        }
    }


    @Override
    public void onResume(){
        super.onResume();
        // Read on every resume, so returning from the gesture settings screen shows the new state;
        // a missing preference counts as off.
        tv_gesture_status.setText(sharedPreferenceUtil.getBoolean("isGesture",false)?"打开":"关闭");
    }
}
