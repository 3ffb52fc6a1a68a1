/*
 * Sets up a BridgeWebView for H5 pages: it turns on JavaScript and storage, drives a loading view
 * and a reload view from page-load events, and registers four native handlers the page can call.
 * nativeGetToken answers at once with the stored tokens, tenant id and API host. nativeEditStore,
 * nativeEditCompany and nativeSelectCity open a native screen for a result and keep the page's
 * callback in a field until onActivityResult answers it. init must run before any handler fires,
 * and the owner must forward its onActivityResult here, or the waiting callbacks are never
 * answered.
 */
package com.telbedex.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.client.activity.EditCompanyActivity;
import com.client.activity.EditStoreActivity;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.OnPageLoadListener;
import com.telbedex.activity.SelectCityActivity;
import com.telbedex.fragment.BaseWebViewFragment;
import com.telbedex.http.v2.V2HttpConfig;

/**
 * 功能描述：BridgeWebView的公共设置，页面状态视图与H5调用的原生方法
 */
public class BridgeWebviewUtils {
    /**
     * These request codes route onActivityResult to the matching stored callback, so they must
     * differ from any other request code the owning screen forwards here.
     */
    public static final int REQUEST_EDIT_STORE = 2001;
    public static final int REQUEST_EDIT_COMPANY = 2002;
    public static final int REQUEST_SELECT_CITY = 2003;

    private Activity activity;
    private Fragment fragment;
    private BridgeWebView webView;
    /* the callbacks waiting for a screen's result, by request code */
    private CallBackFunction editStoreCallback, editCompanyCallback, selectCityCallback;
    /**
     * Set by onError and reset on each page start; onPageFinished reads it so the reload view
     * stays visible when a page finishes after an error.
     */
    private boolean error;

    public void init(Activity activity, BridgeWebView webView, final View loading, final View reload) {
        this.activity = activity;
        this.webView = webView;

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setOnPageLoadListener(new OnPageLoadListener() {
            @Override
            public void onPageStarted() {
                error = false;
                setVisible(loading, true);
                setVisible(reload, false);
            }

            @Override
            public void onError() {
                error = true;
                setVisible(reload, true);
            }

            @Override
            public void onPageFinished() {
                setVisible(loading, false);
                // A finished page does not mean success: reload shows only if onError fired since
                // the last start.
                setVisible(reload, error);
            }
        });
        // an owner that already listens on reload (BaseWebViewFragment) reloads itself
        if (reload != null && !reload.hasOnClickListeners()) {
            reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload.setVisibility(View.GONE);
                    BridgeWebviewUtils.this.webView.reload();
                }
            });
        }

        webView.registerHandler("nativeGetToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The values are read on every call, so the page gets the current login; missing
                // keys come back as empty strings.
                SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance(BridgeWebviewUtils.this.activity);
                JSONObject json = new JSONObject();
                json.put("token1", sp.getString("token", ""));
                json.put("token2", sp.getString("token2", ""));
                json.put("tenantId", sp.getString("tenant_Id", ""));
                json.put("host", V2HttpConfig.HOST);
                function.onCallBack(json.toJSONString());
            }
        });
        webView.registerHandler("nativeEditStore", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // With empty data, parse yields an empty object, so both extras are put as null
                // instead of throwing.
                JSONObject json = parse(data);
                Intent intent = new Intent(BridgeWebviewUtils.this.activity, EditStoreActivity.class);
                intent.putExtra("firmId", json.getString("firmId"));
                intent.putExtra("shopId", json.getString("shopId"));
                // A later call of the same handler made before the result arrives replaces this
                // callback.
                editStoreCallback = function;
                startForResult(intent, REQUEST_EDIT_STORE);
            }
        });
        webView.registerHandler("nativeEditCompany", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(BridgeWebviewUtils.this.activity, EditCompanyActivity.class);
                intent.putExtra("firmId", parse(data).getString("firmId"));
                editCompanyCallback = function;
                startForResult(intent, REQUEST_EDIT_COMPANY);
            }
        });
        webView.registerHandler("nativeSelectCity", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                selectCityCallback = function;
                startForResult(new Intent(BridgeWebviewUtils.this.activity, SelectCityActivity.class), REQUEST_SELECT_CITY);
            }
        });
    }

    /**
     * Results then come back through the fragment's onActivityResult.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The edit screens finish without setting a result, so any return counts as an edit.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes not listed are ignored, so the owner can forward every result here.
        switch (requestCode) {
            case REQUEST_EDIT_STORE:
                // The page gets the raw code, for example {"resultCode":0} for RESULT_CANCELED;
                // clearing the field stops a repeated result from answering twice.
                answer(editStoreCallback, "{\"resultCode\":" + resultCode + "}");
                editStoreCallback = null;
                // Only a BaseWebViewFragment owner refreshes its data; with an activity owner the
                // page only gets the answer.
                if (fragment instanceof BaseWebViewFragment) {
                    ((BaseWebViewFragment) fragment).refreshStoreData();
                }
                break;
            case REQUEST_EDIT_COMPANY:
                answer(editCompanyCallback, "{\"resultCode\":" + resultCode + "}");
                editCompanyCallback = null;
                if (fragment instanceof BaseWebViewFragment) {
                    ((BaseWebViewFragment) fragment).refreshCompanyData();
                }
                break;
            case REQUEST_SELECT_CITY:
                // The city screen's data extra is passed through as JSON; a missing intent or an
                // empty extra answers {} so the page callback still fires.
                String json = data == null ? null : data.getStringExtra("data");
                answer(selectCityCallback, TextUtils.isEmpty(json) ? "{}" : json);
                selectCityCallback = null;
                break;
        }
    }

    private void startForResult(Intent intent, int requestCode) {
        // Starting from the fragment sends the result to the fragment's onActivityResult; without
        // one, the activity receives it.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private static void answer(CallBackFunction function, String json) {
        if (function != null) {
            function.onCallBack(json);
        }
    }

    private static JSONObject parse(String data) {
        // Null or empty data skips parsing, and a null parse result is replaced too, so callers
        // can use getString without a null check.
        JSONObject json = TextUtils.isEmpty(data) ? null : JSON.parseObject(data);
        return json == null ? new JSONObject() : json;
    }

    private static void setVisible(View view, boolean visible) {
        // Null views are accepted, so an owner without a loading or reload view can pass null.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
