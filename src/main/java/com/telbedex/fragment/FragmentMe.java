/*
 * Builds the personal screen: a header with name, role and three counts, rows for finance
 * statistics, quota setting, gesture password, feedback, version notes and update check, and an
 * exit button. onCreateView labels each row, hides the finance row for the field_manager role,
 * then initData posts to HOSTAPP plus my and fills the header when the reply's status is 200.
 * onResume refreshes the gesture-password label from preferences whenever the screen shows.
 * onClick routes taps to web pages, other activities, the agent fragment, an update check, or an
 * exit dialog whose confirm clears login data and returns to the login screen.
 */
package com.telbedex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telbedex.R;
import com.telbedex.WulingApplication;
import com.telbedex.activity.GesturePasswdSettingActivity;
import com.telbedex.activity.LoginActivity;
import com.telbedex.activity.MainActivity;
import com.telbedex.activity.VersionActivity;
import com.telbedex.activity.WebviewActivity;
import com.telbedex.fragment.dialog.CommonDialog;
import com.telbedex.http.v1.HttpConfig;
import com.telbedex.utils.AppUtil;
import com.telbedex.utils.CommonUtil;
import com.telbedex.utils.DownloadUtils;
import com.telbedex.utils.SharedPreferenceUtil;
import com.telbedex.utils.ToastUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class FragmentMe extends Fragment implements OnClickListener {
	/**
	 * Field initializers run during construction, before the fragment is attached, when
	 * getActivity() returns null; this one instance serves onCreateView, onResume and logout.
	 */
	private SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance(getActivity());
	private TextView tv_name,tv_title,tv_project_num,tv_jinjiren_num,tv_guwen_num,passwdSwitch;
	private TextView version;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_option_manager, container, false);
		Button setting = (Button) v.findViewById(R.id.confirm_btn);
		setting.setOnClickListener(this);
		
		tv_name = (TextView) v.findViewById(R.id.tv_name);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_project_num = (TextView) v.findViewById(R.id.tv_project_num);
		tv_project_num.setOnClickListener(this);
		tv_jinjiren_num = (TextView) v.findViewById(R.id.tv_jinjiren_num);
		tv_jinjiren_num.setOnClickListener(this);
		tv_guwen_num = (TextView) v.findViewById(R.id.tv_guwen_num);
		tv_guwen_num.setOnClickListener(this);
		
		String roleType = sharedPreferenceUtil.getString("role_type", "");
		RelativeLayout layout_tongji = (RelativeLayout) v.findViewById(R.id.layout_tongji);
		// Every row includes the same tv_item and arrow_item ids, so lookups are scoped to the row
		// view rather than the whole layout.
		TextView tv_tj = (TextView) layout_tongji.findViewById(R.id.tv_item);
		tv_tj.setText("财务统计");
		layout_tongji.setOnClickListener(this);
		
		RelativeLayout layout_setting = (RelativeLayout) v.findViewById(R.id.layout_setting);
		TextView tv_set = (TextView) layout_setting.findViewById(R.id.tv_item);
		tv_set.setText("指标设定");
		layout_setting.setOnClickListener(this);
		
		// Only the exact string field_manager hides finance statistics; a missing role reads as
		// empty and keeps the row shown.
		if(roleType != null && roleType.equals("field_manager")){
			layout_tongji.setVisibility(View.GONE);
		}else{
			layout_tongji.setVisibility(View.VISIBLE);
		}
		
		RelativeLayout layout_passwd = (RelativeLayout) v.findViewById(R.id.layout_passwd);
		TextView tv_passwd = (TextView) layout_passwd.findViewById(R.id.tv_item);
		tv_passwd.setText("手势密码");
		// The row's arrow text is reused as the on/off label that onResume fills.
		passwdSwitch = (TextView) layout_passwd.findViewById(R.id.arrow_item);
		layout_passwd.setOnClickListener(this);
		
		RelativeLayout layout_fankui = (RelativeLayout) v.findViewById(R.id.layout_fankui);
		TextView tv_fankui = (TextView) layout_fankui.findViewById(R.id.tv_item);
		tv_fankui.setText("意见反馈");
		layout_fankui.setOnClickListener(this);
		
		RelativeLayout layout_version = (RelativeLayout) v.findViewById(R.id.layout_version);
		TextView tv_version = (TextView) layout_version.findViewById(R.id.tv_item);
		tv_version.setText("版本说明");
		layout_version.setOnClickListener(this);
		
		RelativeLayout layout_update = (RelativeLayout) v.findViewById(R.id.layout_update);
		TextView tv_update = (TextView) layout_update.findViewById(R.id.tv_item);
		tv_update.setText("软件更新");
		// Fixed text; no code in this class changes it after a check.
		version = (TextView) layout_update.findViewById(R.id.arrow_item);
		version.setText("最新版本");
		layout_update.setOnClickListener(this);


		// Called after all views are found, since the reply callback writes into them.
		initData();
		
		return v;
	}
	
	private void initData(){
		AsyncHttpClient client = new AsyncHttpClient();
		String url = HttpConfig.HOSTAPP + "my";
		RequestParams params = new RequestParams();
		// Common parameters first, then a sign for the same context.
		AppUtil.commonParams(getActivity(), params);
		params.put("sign", AppUtil.getMySign(getActivity()));
		client.post(getActivity(), url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Decodes the body with the platform default charset.
				String response = new String(responseBody);
				JSONObject jo = null;
				try {
					jo = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A parse failure leaves jo null and the reply is dropped with no message, as any
				// network failure is in onFailure.
				if (jo == null) {
					return;
				}
				String status = jo.optString("status");
				// isAdded guards getString and the view writes against a reply arriving after the
				// fragment has left its activity.
				if("200".equals(status) && isAdded()) {
					JSONObject data = jo.optJSONObject("data");
					
					String userName = data.optString("userName");
					tv_name.setText(userName);
					
					String roleName = data.optString("roleName");
					tv_title.setText(roleName);
					
					String projectNum = data.optString("projectNum");
					String agentNum = data.optString("agentNum");
					String adviserNum = data.optString("adviserNum");
					
					// optString gives an empty string for a missing key, so that count's slot in
					// the format string is then blank.
					tv_project_num.setText(String.format(getString(R.string.project_num), projectNum));
					tv_jinjiren_num.setText(String.format(getString(R.string.jinjiren_num), agentNum));
					tv_guwen_num.setText(String.format(getString(R.string.guwen_num), adviserNum));
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Read on every resume so a change made in GesturePasswdSettingActivity shows on return;
		// the default is off.
		boolean isGestureOn = sharedPreferenceUtil.getBoolean("isGesture", false);
		if(isGestureOn){
			passwdSwitch.setText("打开");
		}else{
			passwdSwitch.setText("关闭");
		}
	}

	@Override
	public void onClick(View v) {
		int rid = v.getId();
		switch (rid) {
		case R.id.tv_project_num:
			// One Intent variable is reused across the web rows, each opening WebviewActivity with
			// HOSTWLT plus a path.
			Intent i = new Intent(getActivity(), WebviewActivity.class);
			i.putExtra("url", HttpConfig.HOSTWLT + "project");
			startActivity(i);
			break;
		case R.id.tv_jinjiren_num:
			try {
				// Swaps in a fresh FragmentAgent through the static MainActivity method;
				// newInstance relies on the public no-argument constructor, and any failure is
				// only printed.
				MainActivity.changeFragment(FragmentAgent.class.newInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_guwen_num:
			i = new Intent(getActivity(), WebviewActivity.class);
			i.putExtra("url", HttpConfig.HOSTWLT + "adviser");
			startActivity(i);
			break;
		case R.id.layout_tongji://统计
			i = new Intent(getActivity(), WebviewActivity.class);
			i.putExtra("url", HttpConfig.HOSTWLT + "financial");
			startActivity(i);
			break;
		case R.id.layout_setting://指标设定
			// Only this row checks connectivity before opening; the other web rows open their page
			// regardless.
			if (CommonUtil.isNetworkAvailable(getActivity())) {
				i = new Intent(getActivity(), WebviewActivity.class);
				i.putExtra("url", HttpConfig.HOSTWLT + "myquota");
				startActivity(i);
			} else {
				Toast.makeText(getActivity(), "当前网络不可用，请确定你的网络连接是否正常..",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.layout_passwd://手势密码设置
			Intent intent = new Intent(getActivity(), GesturePasswdSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_fankui://意见反馈
			i = new Intent(getActivity(), WebviewActivity.class);
			i.putExtra("url", HttpConfig.HOSTWLT + "feedback");
			startActivity(i);
			break;
		case R.id.layout_version://版本说明
			startActivity(new Intent(getActivity(), VersionActivity.class));
			break;
		case R.id.layout_update://软件更新
			// Checks only when the stored update_version is 0, which is also the default when
			// unset; any other value makes the tap do nothing. Only the no-update case is
			// overridden, giving the up-to-date toast.
			int update_version = SharedPreferenceUtil.getInstance(WulingApplication.globalContext).getInt("update_version", 0);
			if(update_version == 0){
				DownloadUtils.getInstance().checkUpdate(getActivity(), WulingApplication.getConfigBean(), new DownloadUtils.CheckListener() {
					@Override
					public void onNoNeedUpdate() {
						ToastUtils.showToast("当前已是最新版本");
					}
				});
			}
			break;
		case R.id.confirm_btn:
			confirmExit();
			break;
		}
	}

	/**
	 * Text and button labels travel in the dialog's arguments; logout runs only on confirm, then
	 * the dialog is dismissed.
	 */
	private void confirmExit() {
		final CommonDialog dialog = new CommonDialog();
		Bundle bundle = new Bundle();
		bundle.putString(CommonDialog.CONTENT, "确定要退出吗?");
		bundle.putString(CommonDialog.CANCELTEXT, "取消");
		bundle.putString(CommonDialog.OKTEXT, "确定");
		dialog.setArguments(bundle);
		dialog.setOnComfirmListener(new CommonDialog.onComfirmListener() {
			@Override
			public void onComfirm() {
				logout();
				dialog.dismiss();
			}
		});
		dialog.show(getFragmentManager(), "");
	}

	private void logout(){
		// Login and gesture data are overwritten with empty or false values rather than removed,
		// so later reads get those values.
		sharedPreferenceUtil.setString("token", "");
		sharedPreferenceUtil.setString("gestureVerify", "");
		sharedPreferenceUtil.setBoolean("isGesture", false);
		Intent i = new Intent(getActivity(), LoginActivity.class);
		startActivity(i);
		// Finishing after starting login takes this screen off the back stack, so back from login
		// does not return here.
		getActivity().finish();
	}
}
