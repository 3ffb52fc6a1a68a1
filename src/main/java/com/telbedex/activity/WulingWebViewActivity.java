/*
 * Screen that loads an H5 page, given by the intent's url extra, into a bridge WebView. initView
 * finds the web view, loading indicator and reload text, and registers a receiver for the
 * clearH5Cache broadcast. It then hands the views to the shared helper and loads the URL. Results
 * from launched activities go to the helper, after which the page's didShow hook runs if it
 * exists. The receiver registered in initView is unregistered in onDestroy.
 */
package com.telbedex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.telbedex.R;
import com.telbedex.base.BaseActivity;
import com.telbedex.utils.BridgeWebviewUtils;
import com.telbedex.utils.LogUtil;
import com.telbedex.utils.UIUtils;

/**
 * 梧菱通h5界面,用于动态调用H5页面
 */
public class WulingWebViewActivity extends BaseActivity {
    @BindView(R.id.bridgewebView)
    protected BridgeWebView bridgeWebView;
    private ClearWebviewCacheReceiver receiver;
    private String url;
    private BridgeWebviewUtils bridgeWebviewUtils = new BridgeWebviewUtils();
    View loading;
    TextView reload;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void initWebView() {
        // Needs the views found first: loading and reload are passed as they stand and would be
        // null if this ran before initView looked them up.
        bridgeWebviewUtils.init(this, bridgeWebView, loading, reload);
    }

    public BridgeWebView getWebView() {
        return bridgeWebView;
    }


    public String getUrl() {
        return url;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        bridgeWebviewUtils.onActivityResult(requestCode, resultCode, data);
        //针对执行js中的didshow方法   添加的
        bridgeWebView.loadUrl("javascript:if(window.didShow){window.didShow();};");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initView() {
        bridgeWebView = (BridgeWebView) UIUtils.findView(this, R.id.bridgewebView);
        loading = UIUtils.findView(this, R.id.loading);
        reload = (TextView) UIUtils.findView(this, R.id.reload);

        receiver = new ClearWebviewCacheReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("clearH5Cache");
        //注册动态调用webview的广播
        this.registerReceiver(receiver,intentFilter);

        initWebView();
        url = getIntent().getStringExtra("url");
        LogUtil.i("H5加载地址:"+url);
        bridgeWebView.loadUrl(url);

    }

    @Override
    public int getLayout() {
        return R.layout.activity_bridgewebview;
    }


    class ClearWebviewCacheReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards against a broadcast arriving after the view field has been cleared.
            if (bridgeWebView != null) {
                bridgeWebView.clearAppCache();
            }
        }
    }


    /**
     * 动态调用广播注销释放
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiver);
    }
}
