/*
 * Shows the manager's profile screen. initView makes this fragment the click handler for eleven
 * views, then requests user info keyed by the stored tenant id and writes the name, role and three
 * counts into bound text views. onResume refreshes the gesture on/off label from preferences.
 * onClick dispatches on the view id: most cases open a web view activity with a fixed page
 * address, and the others open the gesture, version or feedback screens, run an update check, or
 * ask to confirm logout.
 */
package com.manager.fragment;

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

public class FragmentManagerMe extends BaseFragment implements View.OnClickListener {

    /**
     * Every field below is assigned by FragmentManagerMe$$ViewBinder and set back to null when it
     * unbinds, so each one can be used only while the view exists.
     */
    @BindView(R.id.rl_version)
    RelativeLayout rl_version;

    @BindView(R.id.rl_gesture)
    RelativeLayout rl_gesture;

    @BindView(R.id.logout)
    Button logout;

    @BindView(R.id.tv_gesture_status)
    TextView tv_gesture_status;

    @BindView(R.id.manager_company)
    RelativeLayout manager_company;

    @BindView(R.id.manager_store)
    RelativeLayout manager_store;

    @BindView(R.id.manager_broker)
    RelativeLayout manager_broker;

    @BindView(R.id.rl_verify)
    RelativeLayout rl_verify;

    @BindView(R.id.target_setting)
    RelativeLayout target_setting;

    @BindView(R.id.city_rank)
    RelativeLayout city_rank;

    @BindView(R.id.rl_update)
    RelativeLayout rl_update;

    @BindView(R.id.rl_feedback)
    RelativeLayout rl_feedback;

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

    /**
     * Each of these eleven listeners lands in onClick below, which dispatches on the view id.
     */
    @Override
    public void initView(View view) {
        rl_version.setOnClickListener(this);
        rl_gesture.setOnClickListener(this);
        logout.setOnClickListener(this);
        manager_company.setOnClickListener(this);
        manager_broker.setOnClickListener(this);
        manager_store.setOnClickListener(this);
        rl_verify.setOnClickListener(this);
        target_setting.setOnClickListener(this);
        city_rank.setOnClickListener(this);
        rl_update.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        // The tenant id defaults to the empty string when none is stored; the answer arrives later
        // in a callback, possibly after the view is gone.
        V2HttpUtil.getUserInfo(sharedPreferenceUtil.getString("tenant_Id", ""), new RequestListener<UserInfo1>() {
            @Override
            public void onRequestCallBack(UserInfo1 data) {
                // The page was left before the answer: its views are unbound.
                if (username == null) {
                    return;
                }
                String userName = data.getUserName();
                String userRole = data.getUserRoleDesc();

                int signFirmNum = data.getSignFirmNum();
                int registerAgentNum = data.getRegisterAgentNum();
                int signShopNum = data.getSignShopNum();

                username.setText(userName);
                userpost.setText(userRole);

                // Appending an empty string passes text, because an int alone would select the
                // setText overload that treats it as a string resource id. Example: a count of 12
                // shows as "12".
                company_count.setText(signFirmNum + "");
                store_count.setText(signShopNum + "");
                broker_count.setText(registerAgentNum + "");

            }

            @Override
            public void onError(int code, String message) {
                // Failures are only logged, and the text views keep whatever the layout gave them.
                Log.i("xyl", "code:" + code);
                Log.i("xyl", "message:" + message);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_manager_me;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, so a change made in the gesture settings screen
        // shows when the user comes back; the flag defaults to false when nothing is stored.
        tv_gesture_status.setText(sharedPreferenceUtil.getBoolean("isGesture", false) ? "打开" : "关闭");
    }


    @Override
    public void onClick(View v) {
        // Ids outside these cases do nothing.
        switch (v.getId()) {
            case R.id.rl_verify://审核
                // These web pages open in WulingWebViewActivity, which receives the page address
                // in the "url" extra.
                Intent intent_verify = new Intent(activity, WulingWebViewActivity.class);
                intent_verify.putExtra("url", "http://127.0.0.1:9091/default.html#/my/audit");
                startActivity(intent_verify);
                break;
            case R.id.rl_gesture://手势
                Intent intent_gesture = new Intent(activity, GesturePasswdSettingActivity.class);
                startActivity(intent_gesture);
                break;
            case R.id.rl_feedback://意见反馈
                Intent intent_feedback = new Intent(getActivity(), WebviewActivity.class);
                // Feedback uses WebviewActivity instead, with an address built on the
                // HttpConfig.HOSTWLT prefix.
                intent_feedback.putExtra("url", HttpConfig.HOSTWLT + "feedback");
                startActivity(intent_feedback);
                break;
            case R.id.rl_version://版本历史
                startActivity(new Intent(activity, VersionActivity.class));
                break;
            case R.id.rl_update://检查更新
                // The ignore flag is always cleared, but the check runs only when no
                // update_version is stored (default 0); any other stored value makes the tap do
                // nothing more. Only the no-update outcome gets a toast here.
                WulingApplication.setIngoreUpdate(false);
                int update_version = SharedPreferenceUtil.getInstance(activity).getInt("update_version", 0);
                if (update_version == 0) {
                    DownloadUtils.getInstance().checkUpdate(activity, WulingApplication.getConfigBean(), new DownloadUtils.CheckListener() {
                        @Override
                        public void onNoNeedUpdate() {
                            ToastUtils.showToast("当前已是最新版本");
                        }
                    });
                }
                break;
            case R.id.logout://退出登录
                confirmExit();
                break;
            case R.id.manager_company://已签约公司
                Intent intent_company = new Intent(activity, WulingWebViewActivity.class);
                intent_company.putExtra("url", "http://127.0.0.1:9091/default.html#/manager/my/sign/company");
                startActivity(intent_company);
                break;
            case R.id.manager_store://已签约门店
                Intent intent_store = new Intent(activity, WulingWebViewActivity.class);
                intent_store.putExtra("url", "http://127.0.0.1:9091/default.html#/manager/my/sign/shops");
                startActivity(intent_store);
                break;
            case R.id.manager_broker://已注册经纪人
                Intent intent_broker = new Intent(activity, WulingWebViewActivity.class);
                intent_broker.putExtra("url", "http://127.0.0.1:9091/default.html#/manager/my/reg/agent");
                startActivity(intent_broker);
                break;
            case R.id.target_setting://目标设置
                Intent intent_target = new Intent(activity, WulingWebViewActivity.class);
                intent_target.putExtra("url", "http://127.0.0.1:9091/default.html#/manager/my/target");
                startActivity(intent_target);
                break;
            case R.id.city_rank://城市排名
                Intent rankingIntent = new Intent(activity, WulingWebViewActivity.class);
                rankingIntent.putExtra("url", "http://127.0.0.1:9091/default.html#/my/ranking");
                startActivity(rankingIntent);
                break;
        }
    }
}
