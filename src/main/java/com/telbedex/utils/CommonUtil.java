/*
 * Device helpers: a network check, clipboard copy and read, and a screen-lock gate that opens
 * gesture verification. The clipboard methods choose the legacy or the modern clipboard API by an
 * OS version value and are instance methods; the other two are static.
 */
package com.telbedex.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.ClipboardManager;

import com.other.GestureEditActivity;
import com.other.GestureVerifyActivity;
import com.telbedex.WulingApplication;
import com.telbedex.activity.LoginActivity;

public class CommonUtil {

	/**
	 * Check if there is any network connection
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true at the first network found in the CONNECTED state; a null manager or a null
		// info array gives false.
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@SuppressLint("NewApi")
	public void copyText(Context context,String str){
		// Below HONEYCOMB (API 11) only android.text.ClipboardManager exists; from there on,
		// ClipData is used, with the text also serving as the clip label.
		int version = getOSVersion(context);
		if(version <  Build.VERSION_CODES.HONEYCOMB){
			android.text.ClipboardManager clip = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(str);
		}else{
			android.content.ClipboardManager clip = (android.content.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText(str,str);
			clip.setPrimaryClip(clipData);
		}
	}

	@SuppressLint("NewApi")
	public String getTextFromCopy(Context context){
		int version = getOSVersion(context);
		String result;
		if(version <  Build.VERSION_CODES.HONEYCOMB){
			android.text.ClipboardManager clip = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
			result = clip.getText() == null ? null : clip.getText().toString();
		}else{
			android.content.ClipboardManager cm = (android.content.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData data = cm.getPrimaryClip();
			// An absent clip, an empty clip or a first item with no text gives null rather than an
			// empty string.
			CharSequence text = data == null || data.getItemCount() == 0 ? null : data.getItemAt(0).getText();
			result = text == null ? null : text.toString();
		}
		return result;
	}
	private int getOSVersion(Context context){
		// Reads the system-settings integer sys.settings_system_version and falls back to SDK_INT
		// when it is absent, so that setting can override the real API level.
		return android.provider.Settings.System.getInt(context.getContentResolver(), "sys.settings_system_version", Build.VERSION.SDK_INT);
	}

	public static void checkScreenLocked(Context context){
		// The gesture screens and LoginActivity are exempt, so the check cannot reopen
		// verification over itself or over the login screen.
		if(context instanceof GestureVerifyActivity || context instanceof GestureEditActivity
				|| context instanceof LoginActivity)
			return;
		WulingApplication application = (WulingApplication) context.getApplicationContext();
		if(application.isLocked){
			Intent intent = new Intent(context, GestureVerifyActivity.class);
			// The activity is started from the application context, which needs NEW_TASK;
			// EXCLUDE_FROM_RECENTS keeps this screen out of the recents list.
			intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
			application.startActivity(intent);
		}
	}
}
