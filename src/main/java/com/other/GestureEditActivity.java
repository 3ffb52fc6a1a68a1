/*
 * Lets the signed-in user create or replace a gesture code (a string of at least 4 characters from
 * GestureContentView) and saves it in SharedPreferenceUtil under the key tenantId+username and
 * under "gestureVerify". The "target" preference picks the flow: "loginSetting" asks for a new
 * code drawn twice, while "passwdSetting" first asks for the current code when one is saved, then
 * for a new one drawn twice. The single onGestureCodeInput callback runs both flows as a small
 * state machine over mIsFirstInput, setPasswdSuccess, mFirstPassword, gesture_code and
 * error_times. The forget link and too many wrong current codes wipe the token and gesture and
 * open LoginActivity.
 */
package com.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.other.widget.GestureContentView;
import com.other.widget.GestureDrawline;
import com.other.widget.LockIndicator;
import com.telbedex.R;
import com.telbedex.WulingApplication;
import com.telbedex.activity.LoginActivity;
import com.telbedex.base.BaseActivity;
import com.telbedex.utils.SharedPreferenceUtil;

/**
 * 设置手势密码
 *
 */
public class GestureEditActivity extends BaseActivity implements View.OnClickListener {
	/* 声明一个意图 */
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";

	/* 提示文字 */
	private TextView mTextTip;
	/* 重设按钮 */
	private TextView mTextForget;
	/* 顶部显示预览图 */
	private LockIndicator mLockIndicator;
	/** 退出时间 */
	private long exitTime;

	/* 手势密码输入界面 */
	private GestureContentView mGestureContentView;
	/* 解锁界面实体 */
	private FrameLayout mGestureContainer;
	/* 第一次输入密码，用此变量记录，以检测两次是否输入一致 */
	private boolean mIsFirstInput = true;
	/* 保存首次设置的密码 */
	private String mFirstPassword = null;
	/** 失败次数 */
	private int error_times = 0;

	/** 设置手势密码是否成功 */
	private boolean setPasswdSuccess = true;

	/** 手势密码获取 */
	private String gesture_code;
	private SharedPreferenceUtil sharedPreferenceUtil;
	private String tenantId = "";
	private String username = "";

	/**
	 * 初始化各项界面控件
	 */
	private void setUpViews() {
		sharedPreferenceUtil = SharedPreferenceUtil.getInstance(this);
		mTextForget = (TextView) findViewById(R.id.text_forget);
		mTextForget.setClickable(false);
		mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);// 获取手势密码的界面

		tenantId = sharedPreferenceUtil.getString("tenant_Id", "");
		username = sharedPreferenceUtil.getString("userName", "");// 用户名获取

		// The saved code is keyed by the two strings joined, so tenant "t1" and user "bob" use the
		// key "t1bob"; an empty result means there is no current code to check in the
		// "passwdSetting" flow.
		gesture_code = sharedPreferenceUtil.getString(tenantId + username, "");

		// 如果sharedPreferenceUtil中的target为passwdSetting情况下，否则就是其他情况
		final String target = sharedPreferenceUtil.getString("target", "");
		// If target is neither value, the tip and forget link keep their layout defaults and the
		// callback matches no branch, so drawings are only length-checked.
		if (target.equals("passwdSetting")) {
			mTextTip.setText(R.string.set_gesture_tip);
			mTextForget.setVisibility(View.VISIBLE);// 忘记手势密码显现
		} else if (target.equals("loginSetting")) {
			mTextTip.setText("至少连接4个点");
			mTextForget.setVisibility(View.GONE);// 忘记手势密码不需要
		}

		// 初始化一个显示各个点的viewGroup
		mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {

			@Override
			public void onGestureCodeInput(String inputCode) {
				if (!isInputPassValidate(inputCode)) {
					// Drawings under 4 characters are rejected before any state changes; the
					// return keeps mIsFirstInput as it was.
					mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>最少连接4个点, 请重新输入</font>"));
					mGestureContentView.clearDrawlineState(0L);
					return;
				}
				if (target.equals("loginSetting")) {
					if (mIsFirstInput) {
						mFirstPassword = inputCode;
						mTextTip.setText("再次绘制以确认");
						mGestureContentView.clearDrawlineState(0L);
					} else {
						if (inputCode.equals(mFirstPassword)) {
							mGestureContentView.clearDrawlineState(0L);
							// Only this flow enables locking: LockScreenReceiver reads "isGesture"
							// and treats "gestureTime" as minutes, so 5 schedules a lock 300000 ms
							// after the screen goes off.
							sharedPreferenceUtil.setInt("gestureTime", 5);
							sharedPreferenceUtil.setBoolean("isGesture", true);
							sharedPreferenceUtil.setString(tenantId + username, inputCode);
							// GestureVerifyActivity compares drawings against "gestureVerify", so
							// this value is what unlocks the app later.
							sharedPreferenceUtil.setString("gestureVerify", inputCode);
							Toast.makeText(GestureEditActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
							WulingApplication.setLocked(false);
							finish();
						} else {
							mFirstPassword = inputCode;
							mTextTip.setText("密码不一致，请重新绘制");
							mGestureContentView.clearDrawlineState(0L);
							mIsFirstInput = true;
							return;
						}
					}
				} else if (target.equals("passwdSetting")) {
					// 逻辑，-->第一次输入，输入手势密码后进入重置流程， 输入4点以上的点手势密码，判断是否与sharedPreferenceUtil中获取的密码相同，不同提示
					// 相同进行第二次输入，第二次再次输入相同密码则成功，否则提示
					if (mIsFirstInput && !TextUtils.isEmpty(gesture_code)) {
						mTextForget.setVisibility(View.VISIBLE);
						if (inputCode.equals(gesture_code)) {
							mTextTip.setText("至少连接4个点");
							mGestureContentView.clearDrawlineState(0L);
							gesture_code = "";
						} else {
							error_times++;
							mTextTip.setText("原密码错误，请重新绘制");
							mGestureContentView.clearDrawlineState(0L);
						}
					} else {
						if(error_times <= 5){
							if (TextUtils.isEmpty(gesture_code)) {// 判断是否有手势密码
								// setPasswdSuccess true means the next drawing is the first copy
								// of the new code; false means it is the confirmation.
								if (setPasswdSuccess) {// setPasswdSuccess默认是true，最后应该为false
									mFirstPassword = inputCode;
									mTextTip.setText("再次绘制以确认");
									mGestureContentView.clearDrawlineState(0L);
									setPasswdSuccess = false;
								} else {
									if (inputCode.equals(mFirstPassword)) {
										// This flow saves the new code under both keys but leaves
										// "isGesture" and "gestureTime" unchanged.
										sharedPreferenceUtil.setString("gestureVerify", inputCode);
										mGestureContentView.clearDrawlineState(0L);
										sharedPreferenceUtil.setString(tenantId + username, inputCode);
										finish();
									} else {
										// Restoring true makes the following drawing a fresh first
										// copy again.
										setPasswdSuccess = true;// 再次取值setPasswdSuccess，应为true
										mFirstPassword = inputCode;
										mTextTip.setText("密码不一致，请重新绘制");
										mGestureContentView.clearDrawlineState(0L);
										return;
									}
								}
							} else {
								if (inputCode.equals(gesture_code)) {
									mFirstPassword = inputCode;
									mTextTip.setText("至少连接4个点");
									mGestureContentView.clearDrawlineState(0L);
									gesture_code = "";
								} else {
									error_times++;
									mTextTip.setText("原密码错误，请重新绘制");
									mGestureContentView.clearDrawlineState(0L);
									if (error_times >= 5) {
										mTextTip.setText("错误次数过多，请重新登录");
										// Clears the token and the per-user code, then
										// clearGesture blanks "gestureVerify", turns off
										// "isGesture" and unlocks, before sending the user to log
										// in.
										sharedPreferenceUtil.setString("token", null);
										sharedPreferenceUtil.setString(tenantId + username, null);
										GestureVerifyActivity.clearGesture(sharedPreferenceUtil);
										Toast.makeText(GestureEditActivity.this, "设置手势密码失败", Toast.LENGTH_SHORT).show();
										startActivity(new Intent(GestureEditActivity.this, LoginActivity.class));
										finish();
									}
									return;
								}
							}
						}
					}
				}
				// Every valid drawing that did not return above ends the first-input stage.
				mIsFirstInput = false;
			}

			@Override
			public void checkedSuccess() {
			}

			@Override
			public void checkedFail() {
			}
		});
		// 设置手势解锁显示到哪个布局里面
		mGestureContentView.setParentView(mGestureContainer);

		// The top preview starts blank; it is not updated as the user draws.
		updateCodeList("");
	}

	/**
	 * 安装监听
	 */
	private void setUpListeners() {
		mTextForget.setOnClickListener(this);
	}

	/**
	 * 更新顶部预览图的图案
	 * 
	 * @param inputCode
	 */
	private void updateCodeList(String inputCode) {
		// LockIndicator draws the given code as its pattern; an empty string shows no path.
		mLockIndicator.setPath(inputCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_forget:// 忘记手势密码
			sharedPreferenceUtil.setString("token", null);
			// The per-user code is set to "" here, while GestureVerifyActivity sets it to null;
			// both are followed by clearGesture and a move to LoginActivity.
			sharedPreferenceUtil.setString(tenantId + username, "");
			GestureVerifyActivity.clearGesture(sharedPreferenceUtil);
			mTextForget.setClickable(false);
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 判断输入手势是否已经合法, 长度合法
	 * 
	 * @param inputPassword
	 * @return
	 */
	private boolean isInputPassValidate(String inputPassword) {
		// TextUtils.isEmpty covers null and "", so only codes of length 4 or more pass.
		if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
			return false;
		}
		return true;
	}

	@Override
	protected void initView() {
		setUpViews();
		setUpListeners();
	}

	@Override
	protected int getLayout() {
		// 布局内容
		return R.layout.activity_gesture_edit;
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
		// Back is consumed in every case so the activity cannot be left by the back key.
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
		// A first press, or one more than 1500 ms after the last, only shows a toast and records
		// the time; a second press within 1500 ms opens the home screen without finishing this
		// activity.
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
