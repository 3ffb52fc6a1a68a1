/*
 * Splash screen that decides where the user goes next. On creation it picks a background for two
 * specific package names, requests an app token when none is stored, and schedules handler
 * messages. These first show an optional remote start image and then route the user. Routing sends
 * a logged-in user to one of three main screens by stored role, or to login when no token is
 * stored. Pending messages are removed in onDestroy so that a delayed jump cannot start after the
 * screen is gone.
 */
package com.telbedex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.client.activity.MainClientActivity;
import com.manager.activity.MainManagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telbedex.R;
import com.telbedex.http.v2.RequestListener;
import com.telbedex.http.v2.V2HttpConfig;
import com.telbedex.http.v2.V2HttpUtil;
import com.telbedex.http.v2.bean.request.GetAppToken;
import com.telbedex.http.v2.bean.response.GetAppToken1;
import com.telbedex.utils.SharedPreferenceUtil;
import com.telbedex.utils.WulingManager;

public class WelcomeActivity extends Activity {
	/**
	 * Message codes for the handler; GO_GUIDE leads to goHome, the same as GO_HOME.
	 */
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	private static final int DOWNLOAD_BACKGROUND = 1002;
	/**
	 * Time in milliseconds before leaving the splash screen when a start image is configured.
	 */
	private static final long SPLASH_DELAY_MILLIS = 3000;
	private ImageView img_hi, background;
	private Context context;
	private String url;

	private SharedPreferenceUtil sharedPreferenceUtil;

	/**
	 * Handler:跳转到不同界面
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goHome();
				break;
			case DOWNLOAD_BACKGROUND:
				loadImageFromUrl(url);
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void getBgUrl() {
		// The start image address comes from configuration. When it is empty, the screen leaves
		// after 1000 ms. Otherwise the image is fetched at 1000 ms and the user is routed at 3000
		// ms, which gives the image about two seconds on screen.
		url = WulingManager.getString("start_image");
		if (TextUtils.isEmpty(url)) {
			handler.sendEmptyMessageDelayed(GO_HOME, 1000);
		} else {
			handler.sendEmptyMessageDelayed(DOWNLOAD_BACKGROUND, 1000);
			handler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		context = this;

		sharedPreferenceUtil = SharedPreferenceUtil.getInstance(this);
		img_hi = (ImageView) findViewById(R.id.img_hi);
		background = (ImageView) findViewById(R.id.background);
		if (getPackageName().equals("my.com.fangtian.wlt.android")) {
			img_hi.setVisibility(View.GONE);
			background.setImageResource(R.drawable.launcher_bg);
		}else if (getPackageName().equals("my.com.ruifang.wlt.android")) {
			img_hi.setVisibility(View.GONE);
			background.setImageResource(R.drawable.launcher_bg);
		}

		initData();
	}

	protected void initData() {
		// Only fetches an app token when none was stored earlier; the request runs alongside the
		// splash timers, and routing does not wait for it.
		if (TextUtils.isEmpty(sharedPreferenceUtil.getString("token2", ""))) {
			getAppToken();
		}
		getBgUrl();
		WulingManager.getConfig();
		WulingManager.getUpdateConfig();
	}

	@Override
	protected void onDestroy() {
		// Clears every pending message, including the delayed GO_HOME, so no activity is started
		// after this one is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void goHome() {
		Intent intent;
		// A non-empty stored token counts as logged in. role_type then selects the manager or
		// client main screen, and any other value, including empty, falls back to MainActivity.
		if (!TextUtils.isEmpty(sharedPreferenceUtil.getString("token", ""))) {
			String role = sharedPreferenceUtil.getString("role_type", "");
			if ("broker_service_manager".equals(role)) {
				intent = new Intent(this, MainManagerActivity.class);
			} else if ("broker_service_attache".equals(role)) {
				intent = new Intent(this, MainClientActivity.class);
			} else {
				intent = new Intent(this, MainActivity.class);
			}
		} else {
			intent = new Intent(this, LoginActivity.class);
		}
		startActivity(intent);
		// Closes the splash so that back navigation from the next screen does not return here.
		finish();
	}

	private void goGuide() {
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	private void loadImageFromUrl(final String url) {
		// 配置imageloader.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new SimpleBitmapDisplayer())
				.showImageOnLoading(R.drawable.welcome).build();
		// The image loads into img_hi, which shows the welcome drawable in the meantime. On
		// success the bitmap moves to the background view and img_hi is hidden. On start, cancel
		// and failure, the default background drawable is put in place.
		ImageLoader.getInstance().displayImage(url, img_hi, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						background.setImageResource(R.drawable.background);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						background.setImageResource(R.drawable.background);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						background.setImageBitmap(loadedImage);
						img_hi.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						background.setImageResource(R.drawable.background);
					}
				});
	}

	/**
	 * 获取app_token
	 */
	public void getAppToken() {
		GetAppToken bean = new GetAppToken();
		bean.setAppKey(V2HttpConfig.APPKey);
		bean.setAppSecret(V2HttpConfig.APPSecret);
		bean.setTenantCode(sharedPreferenceUtil.getString("tenant_code", ""));
		V2HttpUtil.getAppToken(bean, new RequestListener<GetAppToken1>() {
			@Override
			public void onRequestCallBack(GetAppToken1 data) {
				// Stores the token and tenant id, and also assigns the token to the static
				// V2HttpUtil.token2 field.
				sharedPreferenceUtil.setString("token2", data.getToken2());
				sharedPreferenceUtil.setString("tenant_Id", data.getTenantId());
				V2HttpUtil.token2 = data.getToken2();
			}

			@Override
			public void onError(int code, String message) {
			}
		});

	}
}
