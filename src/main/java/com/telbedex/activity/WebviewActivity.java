/*
 * Hosts a WebView that opens a page passed in the launching intent and adds the stored login token
 * as a query parameter. initView finds the views, and initData takes the URL, then configures and
 * loads the WebView. A client object receives the loading image and the error text. When the
 * network is down, the WebView is hidden and the error text is shown, and tapping that text
 * retries. The WebView is held in a static field so that back() can step back through its history
 * from outside an instance.
 */
package com.telbedex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbedex.R;
import com.telbedex.base.BaseActivity;
import com.telbedex.http.v1.HttpConfig;
import com.telbedex.utils.CommonUtil;
import com.telbedex.utils.SharedPreferenceUtil;
import com.telbedex.web.MyWebViewClient;
import com.telbedex.web.WebAppInterface;

public class WebviewActivity extends BaseActivity implements View.OnClickListener {
	private WebviewActivity context;
	private String baseUrl = HttpConfig.HOSTWLT + "index";
	/**
	 * Static and overwritten by each initView call, so back() acts on the WebView of the most
	 * recently initialised instance.
	 */
	private static WebView mWebView;

	private ImageView loading_web;
	private TextView tv_ex;

	@Override
	protected void initView() {
		context = this;
		mWebView = (WebView) findViewById(R.id.web);
		loading_web = (ImageView) findViewById(R.id.loading_web);
		tv_ex = (TextView) findViewById(R.id.tv_ex);

		tv_ex.setOnClickListener(this);
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_webview;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Overrides the default index address with the URL the caller supplied.
		baseUrl = intent.getStringExtra("url");
		setListener();
	}

	@SuppressLint("JavascriptInterface")
	private void setListener() {
		WebSettings websettings = mWebView.getSettings();
		// 设置支持js
		websettings.setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
		mWebView.loadData("", "text/html", null);
		mWebView.loadUrl("javascript:alert(injectedObject.toString())");
		mWebView.setWebViewClient(new MyWebViewClient(this, loading_web, tv_ex));
		load();
	}

	void load() {
		if (CommonUtil.isNetworkAvailable(context)) {
			// For example, a base URL ending in index with the stored token abc loads
			// index?token=abc; with no stored token, the parameter is sent empty.
			mWebView.loadUrl(baseUrl + "?token=" + SharedPreferenceUtil.getInstance(context).getString("token", ""));
		} else {
			mWebView.setVisibility(View.GONE);
			tv_ex.setVisibility(View.VISIBLE);
		}
	}

	public static boolean back() {
		boolean result = false;
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if (CommonUtil.isNetworkAvailable(context)) {
			mWebView.setVisibility(View.VISIBLE);
			tv_ex.setVisibility(View.GONE);
			mWebView.loadUrl(baseUrl + "?token=" + SharedPreferenceUtil.getInstance(context).getString("token", ""));
		} else {
			Toast.makeText(context, "重新加载失败，请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CommonUtil.checkScreenLocked(context);
	}

}
