/*
 * Base fragment that shows a BridgeWebView page whose URL a subclass supplies. The first
 * onCreateView inflates the layout, wires the reload button, sets up the bridge through
 * BridgeWebviewUtils with a handler that lets page script show or hide the activity's bottom bar,
 * then loads getUrl(); later calls reuse the cached view. initData, refreshStoreData and
 * refreshCompanyData push JavaScript that calls a window function only if the page defines it.
 * back lets the host route the back key into page history, and activity results go on to
 * BridgeWebviewUtils.
 */
package com.telbedex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.telbedex.R;
import com.telbedex.base.BaseFragment;
import com.telbedex.interfaces.IBottomBarControl;
import com.telbedex.utils.BridgeWebviewUtils;
import com.telbedex.utils.UIUtils;

/**
 * 功能描述：BaseWebViewFragment
 */
public abstract class BaseWebViewFragment extends BaseFragment implements View.OnClickListener {

    protected BridgeWebView bridgeWebView;
    protected View loading;
    protected TextView reload;
    /**
     * Captured once when the view is first built, so reload reuses it even if getUrl would now
     * return something else.
     */
    protected String url;
    protected View rootView;


    protected abstract String getUrl();

    protected BridgeWebviewUtils bridgeWebviewUtils = new BridgeWebviewUtils();

    public BaseWebViewFragment() {
    }

    /**
     * Returns false when no view exists yet or the page has no history, leaving the caller to
     * handle back itself.
     */
    public boolean back() {
        boolean wentBack = false;
        if (bridgeWebView != null && bridgeWebView.canGoBack()) {
            bridgeWebView.goBack();
            wentBack = true;
        }
        return wentBack;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bridgewebview;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Building only on the first call keeps the loaded page and its history when the
        // fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
            bridgeWebView = (BridgeWebView) UIUtils.findView(rootView, R.id.bridgewebView);
            reload = (TextView) UIUtils.findView(rootView, R.id.reload);
            loading = UIUtils.findView(rootView, R.id.loading);

            reload.setOnClickListener(this);

            // Runs before loadUrl so the handler and helper are in place when the page starts.
            initWebView();

            url = getUrl();
            bridgeWebView.loadUrl(url);
        }

        // The cached view may still sit in an earlier container; Android throws if a view that
        // already has a parent is added again.
        ViewGroup parent = ((ViewGroup) rootView.getParent());
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData() {
        // Pages without window.didShow ignore this call; it needs bridgeWebView, so onCreateView
        // must have run first.
        bridgeWebView.loadUrl("javascript:if(window.didShow){window.didShow()};");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reload:
                bridgeWebView.loadUrl(url);
                break;
        }
    }

    private void initWebView() {
        bridgeWebviewUtils.init(activity, bridgeWebView, loading, reload);

        bridgeWebView.registerHandler("nativeSetTabbarStatus", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Expects JSON whose hidden value is the string true or false; any other value
                // changes nothing. The host activity must implement IBottomBarControl for the
                // cast.
                String hide = JSON.parseObject(data).getString("hidden");
                IBottomBarControl act = (IBottomBarControl) activity;
                if (hide.equals("true")) {
                    act.hideBottomBar();
                } else if (hide.equals("false")) {
                    act.showBottomBar();
                }
            }
        });
        bridgeWebviewUtils.setFragment(this);
    }

    public void refreshStoreData() {
        bridgeWebView.loadUrl("javascript:if(window.updateStore){window.updateStore();};");
    }

    public void refreshCompanyData() {
        bridgeWebView.loadUrl("javascript:if(window.updateFirm){window.updateFirm();};");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the helper after the fragment's own handling.
        bridgeWebviewUtils.onActivityResult(requestCode, resultCode, data);
    }

}
