/*
 * Builds the shared request parameters and the SHA-1 signatures that go with them. commonParams
 * puts the fixed key, secret, version and system, the stored token and the current location into a
 * RequestParams, and records the timestamp it sends. Each sign method concatenates name-value
 * pairs in ascending key order, appends the secret again and hashes the result with
 * DecriptSha.SHA1. The signers read the static timestamp, so commonParams must run first for a
 * signature to match the timestamp that was sent.
 */
package com.telbedex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import com.loopj.android.http.RequestParams;
import com.other.common.DecriptSha;

public class AppUtil {
	/* 最近一次公用参数的时间戳，签名用同一个值 */
	private static String timestamp = "0";

	/**
	 * 获取屏幕分辨率
	 *
	 * @return int array: width is array[0]; height is array[1];
	 */
	public static int[] getScreenDispaly(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		int[] display = { width, height };
		return display;
	}

	public static void commonParams(Context ctx, RequestParams params) {
		params.put("app_key", "APP_KEY_PLACEHOLDER");
		params.put("app_secret", "APP_SECRET_PLACEHOLDER");
		// Assigns and sends the same millisecond string, for example a 13-digit value, so a later
		// sign call hashes exactly this value.
		params.put("timestamp", timestamp = "" + System.currentTimeMillis());
		// When no token is stored, the token is sent as an empty string rather than omitted.
		params.put("token", SharedPreferenceUtil.getInstance(ctx).getString("token", ""));
		params.put("longitude", LocationManager.getInstance().getLongitude() + "");
		params.put("latitude", LocationManager.getInstance().getLatitude() + "");
		params.put("version", "1.0");
		params.put("system", "android");
	}

	/**
	 * 带签名的登陆
	 */
	public static String getLoginSign(Context ctx) {
		// The login signature adds password, userName and an optional tenantCode, all read from
		// SharedPreferenceUtil, to the common pairs.
		String appSecret = "APP_SECRET_PLACEHOLDER";
		String sign = "";
		String beforeToken = "";
		String tokenPart = "";
		StringBuffer sb = new StringBuffer("");
		sb.append("app_keyAPP_KEY_PLACEHOLDER");
		sb.append("app_secret");
		sb.append(appSecret);
		sb.append("latitude");
		sb.append(LocationManager.getInstance().getLatitude());
		sb.append("longitude");
		sb.append(LocationManager.getInstance().getLongitude());
		sb.append("password");
		sb.append(SharedPreferenceUtil.getInstance(ctx).getString("password", ""));
		sb.append("system");
		sb.append("android");
		// When the stored tenantCode is empty, neither its key nor its value enters the string.
		if(!TextUtils.isEmpty(SharedPreferenceUtil.getInstance(ctx).getString("tenantCode", ""))) {
			sb.append("tenantCode");
			sb.append(SharedPreferenceUtil.getInstance(ctx).getString("tenantCode", ""));
		}
		sb.append("timestamp");
		sb.append(timestamp);
		beforeToken = sb.toString();

		// The token pair is built on its own so it can be spliced between timestamp and userName,
		// which keeps the key order; without a stored token it is skipped.
		if (!TextUtils.isEmpty(SharedPreferenceUtil.getInstance(ctx).getString("token", ""))) {
			sb = new StringBuffer("");
			sb.append("token");
			sb.append(SharedPreferenceUtil.getInstance(ctx).getString("token", ""));
			tokenPart = sb.toString();
		}

		sb = new StringBuffer("");
		sb.append("userName");
		sb.append(SharedPreferenceUtil.getInstance(ctx).getString("userName", ""));
		sb.append("version");
		sb.append("1.0");
		// The secret is appended a second time, as a trailing value with no key.
		sb.append(appSecret);
		String afterToken = sb.toString();

		sb = new StringBuffer("");
		// With no token the string ends ...timestamp<ts>userName<name>version1.0<secret>; with
		// token "ab" it ends ...timestamp<ts>tokenabuserName<name>version1.0<secret>.
		if (TextUtils.isEmpty(tokenPart)) {
			sb.append(beforeToken);
			sb.append(afterToken);
		} else {
			sb.append(beforeToken);
			sb.append(tokenPart);
			sb.append(afterToken);
		}

		sign = sb.toString();

		return DecriptSha.SHA1(sign);
	}

	/**
	 * 自动登陆获取sign
	 */
	public static String getAutoLoginSign(Context ctx) {
		// Same layout as getLoginSign but without password, tenantCode and userName, so timestamp
		// is followed by the optional token pair and then version.
		String appSecret = "APP_SECRET_PLACEHOLDER";
		String sign = "";
		String beforeToken = "";
		String tokenPart = "";
		StringBuffer sb = new StringBuffer("");
		sb.append("app_keyAPP_KEY_PLACEHOLDER");
		sb.append("app_secret");
		sb.append(appSecret);
		sb.append("latitude");
		sb.append(LocationManager.getInstance().getLatitude());
		sb.append("longitude");
		sb.append(LocationManager.getInstance().getLongitude());
		sb.append("system");
		sb.append("android");
		sb.append("timestamp");
		sb.append(timestamp);
		beforeToken = sb.toString();

		if (!TextUtils.isEmpty(SharedPreferenceUtil.getInstance(ctx).getString("token", ""))) {
			sb = new StringBuffer("");
			sb.append("token");
			sb.append(SharedPreferenceUtil.getInstance(ctx).getString("token", ""));
			tokenPart = sb.toString();
		}
		sb = new StringBuffer("");
		sb.append("version");
		sb.append("1.0");
		sb.append(appSecret);
		String afterToken = sb.toString();

		sb = new StringBuffer("");
		if (TextUtils.isEmpty(tokenPart)) {
			sb.append(beforeToken);
			sb.append(afterToken);
		} else {
			sb.append(beforeToken);
			sb.append(tokenPart);
			sb.append(afterToken);
		}

		sign = sb.toString();

		return DecriptSha.SHA1(sign);
	}

	/**
	 * Unlike the other two signers, this one always writes the token key; with an empty stored
	 * token the string contains ...timestamp<ts>tokenversion1.0...
	 */
	public static String getMySign(Context ctx) {
		String sign = "";
		StringBuffer sb = new StringBuffer("");

		sb.append("app_keyAPP_KEY_PLACEHOLDER");
		sb.append("app_secret");
		sb.append("APP_SECRET_PLACEHOLDER");
		sb.append("latitude");
		sb.append(LocationManager.getInstance().getLatitude());
		sb.append("longitude");
		sb.append(LocationManager.getInstance().getLongitude());
		sb.append("system");
		sb.append("android");
		sb.append("timestamp");
		sb.append(timestamp);
		sb.append("token");
		sb.append(SharedPreferenceUtil.getInstance(ctx).getString("token", ""));
		sb.append("version");
		sb.append("1.0");
		sb.append("APP_SECRET_PLACEHOLDER");
		sign = sb.toString();

		return DecriptSha.SHA1(sign);
	}
}
