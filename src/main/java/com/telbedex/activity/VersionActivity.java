/*
 * Shows the app's version screen: initView titles the header, shows its left button as a back
 * control, and fills a text view with the installed package's version name. onClick closes the
 * screen when that left button is tapped.
 */
package com.telbedex.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbedex.R;
import com.telbedex.base.BaseActivity;

public class VersionActivity extends BaseActivity implements View.OnClickListener {

	Context context;

	@Override
	protected int getLayout() {
		return R.layout.activity_version;
	}

	@Override
	protected void initView() {
		RelativeLayout layout_head = (RelativeLayout) findViewById(R.id.layout_head);
		((TextView) layout_head.findViewById(R.id.top_center)).setText("版本说明");

		TextView top_left = (TextView) layout_head.findViewById(R.id.top_left);
		top_left.setVisibility(View.VISIBLE);
		top_left.setOnClickListener(this);

		TextView versionInfoText = (TextView) findViewById(R.id.version_info);

		try {

			// The lookup is for this app's own package; if it throws, the stack trace is printed
			// and the version text keeps whatever the layout sets.
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			String strAppVersion = pi.versionName;
			versionInfoText.setText("版本号 " + strAppVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		default:
			break;
		}
	}
}
