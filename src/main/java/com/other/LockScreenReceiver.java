/*
 * Decides when the app becomes locked, and acts only while the "isGesture" preference is on and
 * the app is not already locked. Screen-off and home-key events schedule a delayed message based
 * on the "gestureTime" preference, read as minutes; screen-on cancels a pending message, and
 * APP_START sends one with no delay. When the message arrives the handler calls
 * WulingApplication.setLocked(true), which GestureEditActivity and GestureVerifyActivity set back
 * to false.
 */
package com.other;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.telbedex.WulingApplication;
import com.telbedex.utils.SharedPreferenceUtil;

/**
 * 激活锁屏广播
 *
 */
public class LockScreenReceiver extends BroadcastReceiver {
	/** 到达时间锁屏动作 */
	public static final String ACTION_LOCK_TIME = "com.wulin.fangmm.ACTION_LOCK_TIME";
	/** 程序启动广播 */
	public static final String APP_START = "com.wulin.free.start";
	public static final int MSG_IMM = 0;// 立即
	public static final int MSG_AFTER_ONE_MINUTE = 1;// 1分钟
	public static final int MSG_AFTER_THREE_MINUTE = 3;// 3分钟
	public static final int MSG_AFTER_FIVE_MINUTE = 5;// 5分钟
	/**
	 * 系统广播中说明原因的附加字段
	 */
	public static final String SYSTEM_REASON = "reason";
	/**
	 * 原因为按下了Home键
	 */
	public static final String SYSTEM_HOME_KEY = "homekey";

	private SharedPreferenceUtil sharedPreferenceUtil;

	/**
	 * 用于触发锁屏操作
	 */
	public static final int MSG_FOR_LOCK_TIME = 0x00010001;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FOR_LOCK_TIME:
				WulingApplication.setLocked(true);
				// Dropping any other queued lock messages stops a second one, such as one from
				// both screen-off and the home key, from firing later.
				removeMessages(MSG_FOR_LOCK_TIME);
				break;
			default:
				break;
			}
		}
	};

	public LockScreenReceiver(Context context) {
		super();
		this.sharedPreferenceUtil = SharedPreferenceUtil.getInstance(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		boolean isGesture = sharedPreferenceUtil.getBoolean("isGesture", false);
		// The default 0 makes screen-off and home-key locks fire with no delay when "gestureTime"
		// was never saved.
		int gestureTime = sharedPreferenceUtil.getInt("gestureTime", 0);
		if (isGesture) {
			// Once locked, every event is ignored, so no new delays are scheduled until an
			// activity unlocks the app.
			if (!WulingApplication.isLocked()) {
				if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					// Delay is gestureTime minutes in milliseconds, for example 5 × 60 × 1000 =
					// 300000.
					handler.sendEmptyMessageDelayed(MSG_FOR_LOCK_TIME, gestureTime * 60 * 1000);
				} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
					if (handler.hasMessages(MSG_FOR_LOCK_TIME)) {
						handler.removeMessages(MSG_FOR_LOCK_TIME);
					}
				} else if (APP_START.equals(action)){
					handler.sendEmptyMessageDelayed(MSG_FOR_LOCK_TIME, 0);
				} else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
					String reason = intent.getStringExtra(SYSTEM_REASON);
					if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
						// Only 0, 1, 3 and 5 schedule a lock after the home key; any other saved
						// value schedules nothing.
						switch (gestureTime) {
							case MSG_IMM:
								handler.sendEmptyMessageDelayed(MSG_FOR_LOCK_TIME, 0);
								break;
							case MSG_AFTER_ONE_MINUTE:
								handler.sendEmptyMessageDelayed(MSG_FOR_LOCK_TIME, 1 * 60 * 1000);
								break;
							case MSG_AFTER_THREE_MINUTE:
								handler.sendEmptyMessageDelayed(MSG_FOR_LOCK_TIME, 3 * 60 * 1000);
								break;
							case MSG_AFTER_FIVE_MINUTE:
								handler.sendEmptyMessageDelayed(MSG_FOR_LOCK_TIME, 5 * 60 * 1000);
								break;
						}
					}
				}
			}
		}
	}
}
