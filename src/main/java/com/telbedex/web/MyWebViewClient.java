/*
 * Drives the loading indicators around page loads, copies each link URL into an address field, and
 * on a load error blanks and hides the WebView while showing an error text. It also closes the
 * host activity when a followed URL contains "backmy". Each constructor fills a different subset
 * of the views and the activity, and every callback null-checks them, so features whose view was
 * not passed are silently skipped.
 */
package com.telbedex.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * WebView视图
 *
 */
public class MyWebViewClient extends WebViewClient {
	private Activity context;
	private TextView tv_ex;
	private ImageView loading_web;
	private ProgressBar mProgressBar;
	private AutoCompleteTextView net_Address;
	
	public MyWebViewClient(Activity context, ImageView loading_web) {
		this.loading_web = loading_web;
		this.context = context;
	}

	public MyWebViewClient(ImageView loading_web,TextView tv_ex) {
		this.loading_web = loading_web;
		this.tv_ex = tv_ex;
	}

	public MyWebViewClient(Activity context, ImageView loading_web,TextView tv_ex) {
		this.loading_web = loading_web;
		this.tv_ex = tv_ex;
		this.context = context;
	}
	/**
	 * Passes no activity, so with this constructor (and the one taking only the image and text
	 * views) the "backmy" check never finishes anything.
	 */
	public MyWebViewClient(ProgressBar mProgressBar,ImageView loading_web,AutoCompleteTextView net_Address) {
		this.mProgressBar = mProgressBar;
		this.loading_web = loading_web;
		this.net_Address = net_Address;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(net_Address!=null){
			net_Address.setText(url);
		}
		if (context != null && url.contains("backmy")) {
			context.finish();
		}
		
		// Returning false still lets the WebView load the URL itself, even after finish() was
		// called.
		return false;
	}

	
	/**
	 * 获取错误
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Loading an empty document replaces the failed page's content before the view is hidden.
		view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		view.setVisibility(View.GONE);
		
		if (tv_ex != null) {
			tv_ex.setVisibility(View.VISIBLE);
		}

		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	
	/**
	 * 页面加载完成
	 */
	
	@Override
	public void onPageFinished(WebView view, String url) {
		// Pairs with onPageStarted, which shows the same two indicators.
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (loading_web != null) {
			loading_web.setVisibility(View.GONE);
		}
		
		super.onPageFinished(view, url);
	}

	
	/**
	 * 页面加载开始
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		if (loading_web != null) {
			loading_web.setVisibility(View.VISIBLE);
		}
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		super.onPageStarted(view, url, favicon);
	}

}
