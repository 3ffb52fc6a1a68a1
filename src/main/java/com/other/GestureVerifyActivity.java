/*
 * Checks a drawn gesture against the code saved under "gestureVerify" and, if none is saved, hands
 * over to GestureEditActivity. GestureContentView is built in checking mode with the saved code
 * and reports through checkedSuccess and checkedFail. Success unlocks the app and returns
 * CLOSE_GESTURE to the caller. Each failure is counted, and the sixth one, or the forget link,
 * clears the token, the per-user code and the gesture state and opens LoginActivity. clearGesture
 * is static so GestureEditActivity can reuse the same reset.
 */
package com.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.other.widget.GestureContentView;
import com.other.widget.GestureDrawline;
import com.telbedex.R;
import com.telbedex.WulingApplication;
import com.telbedex.activity.LoginActivity;
import com.telbedex.base.BaseActivity;
import com.telbedex.utils.SharedPreferenceUtil;

/**
 * 手势密码验证
 *
 */
public class GestureVerifyActivity extends BaseActivity implements View.OnClickListener {

	/* 提示信息 */
	private TextView mTextTip;

	/* 忘记手势密码按钮 */
	private TextView mTextForget;

	/* 手势密码框 */
	private FrameLayout mGestureContainer;

	/* 手势密码操作界面 */
	private GestureContentView mGestureContentView;
	/** 退出时间 */
	private long exitTime;
	/* 重置提示 */
	private LinearLayout mTipLayout;

	/** 验证成功时返回的结果码 */
	public static final int CLOSE_GESTURE = 65;
	/**
	 * Declared with the same names and values as in GestureEditActivity.
	 */
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";

	private GestureVerifyActivity context;

	/**
	 * Counts failed checks for this screen only; it is not saved and starts at 0 on each new
	 * instance.
	 */
	private int errorTimes = 0;

	private SharedPreferenceUtil sharedPreferenceUtil;

	private String tenantId = "";
	private String username = "";

	/**
	 * 初始化控件
	 */
	private void setUpViews() {
		sharedPreferenceUtil = SharedPreferenceUtil.getInstance(this);
		mTipLayout = (LinearLayout) findViewById(R.id.gesture_tip_layout);
		mTextTip = (TextView) mTipLayout.findViewById(R.id.text_login_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		mTextForget = (TextView) findViewById(R.id.text_forget_gesture);

		tenantId = sharedPreferenceUtil.getString("tenant_Id", "");
		username = sharedPreferenceUtil.getString("userName", "");// 用户名获取

		// The check uses "gestureVerify", not the per-user tenantId+username key that the edit
		// screen also writes.
		String password = sharedPreferenceUtil.getString("gestureVerify", "");
		if(TextUtils.isEmpty(password)){
			// With no saved code the user is sent to create one, and this screen closes without
			// building the gesture view.
			startActivity(new Intent(GestureVerifyActivity.this, GestureEditActivity.class));
			finish();
		}else{
			mGestureContentView = new GestureContentView(this, true, password, new GestureDrawline.GestureCallBack() {
				@Override
				public void checkedSuccess() {
					mGestureContentView.clearDrawlineState(0L);// 为0是立刻消失各个点消失
					mTextTip.setText("");// 设置中间文字
					WulingApplication.setLocked(false);
					// CLOSE_GESTURE (65) is the result code a caller starting this activity for a
					// result receives on success.
					setResult(CLOSE_GESTURE);
					finish();
				}

				@Override
				public void checkedFail() {
					errorTimes++;
					mGestureContentView.clearDrawlineState(0L);
					mTextTip.setText(Html.fromHtml("<font color='#E7E7E6'>手势密码错误，请重新绘制</font>"));// 设置中间文字
					// errorTimes > 5 means the sixth wrong drawing triggers the reset; the first
					// five only show the retry message.
					if(errorTimes > 5) {
						mTextTip.setText(Html.fromHtml("<font color='#E7E7E6'>错误次数过多，请重新登录</font>"));// 设置中间文字
						sharedPreferenceUtil.setString("token", null);
						sharedPreferenceUtil.setString(tenantId + username, null);
						clearGesture(sharedPreferenceUtil);
						startActivity(new Intent(GestureVerifyActivity.this, LoginActivity.class));
						finish();
					}
				}

				@Override
				public void onGestureCodeInput(String inputCode) {

				}
			});
			// 设置手势解锁显示到哪个布局里面
			mGestureContentView.setParentView(mGestureContainer);//获取手势密码设置界面
		}
	}

	/** 清除手势密码和锁定状态, 与退出登录相同 */
	static void clearGesture(SharedPreferenceUtil sharedPreferenceUtil) {
		// Only the gesture flag, the verify code and the lock state are reset here; callers clear
		// "token" and the per-user key themselves before calling.
		sharedPreferenceUtil.setString("gestureVerify", "");
		sharedPreferenceUtil.setBoolean("isGesture", false);
		WulingApplication.setLocked(false);
	}

	private void setUpListeners() {
		mTextForget.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.text_forget_gesture:// 忘记手势密码，重新登录
				sharedPreferenceUtil.setString(tenantId + username, null);
				sharedPreferenceUtil.setString("token", null);
				clearGesture(sharedPreferenceUtil);
				startActivity(new Intent(this, LoginActivity.class));
				finish();
				break;
		}
	}

	@Override
	protected void initView() {
		setUpViews();
		setUpListeners();
		context = this;
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_gesture_verify;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	/**
	 * 拦截返回键，连按两次回到系统桌面
	 *
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 退出程序事件
	 */
	private void exit() {
		// First press, or one more than 1500 ms after the last, shows a toast; a second press
		// within 1500 ms opens the home screen.
		if ((System.currentTimeMillis() - exitTime) > 1500) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		}
	}
}
