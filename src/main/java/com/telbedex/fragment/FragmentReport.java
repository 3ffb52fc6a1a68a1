/*
 * Shows a web page in a WebView at HttpConfig.HOSTWLT plus "index", with the stored "token"
 * preference added as a query parameter. When there is no network it shows a tap-to-retry text
 * instead. The inflated root view is cached in v, so the first onCreateView builds the view, wires
 * it and loads the page; later calls only detach and return the same view. The WebView is held in
 * a static field so the static back() can step through page history from outside. onDestroy clears
 * that field only while it still points at this instance's page.
 */
package com.telbedex.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbedex.R;
import com.telbedex.http.v1.HttpConfig;
import com.telbedex.utils.CommonUtil;
import com.telbedex.utils.SharedPreferenceUtil;
import com.telbedex.web.MyWebViewClient;
import com.telbedex.web.WebAppInterface;

@SuppressLint("JavascriptInterface")
public class FragmentReport extends Fragment implements View.OnClickListener {

    private View v;
    private View headLayout;
    /**
     * Static, so it is shared by every instance; each new instance overwrites it on its first
     * inflate, and back() acts on the page created most recently.
     */
    private static WebView mWebView;
    private TextView tv_ex;
    private ImageView loading_web;
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Built when the instance is constructed, so a later change to HOSTWLT does not reach it.
     */
    private String baseUrl = HttpConfig.HOSTWLT + "index";

    /*onCreateView在onActivityCreated之前 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // v outlives view recreation, so inflating, wiring and the first load happen once per
        // fragment instance.
        if (v == null) {
            v = View.inflate(getActivity(), R.layout.fragment_webview, null);
            headLayout = v;
            mWebView = (WebView) headLayout.findViewById(R.id.web);
            loading_web = (ImageView) headLayout.findViewById(R.id.loading_web);
            tv_ex = (TextView) headLayout.findViewById(R.id.tv_ex);
            tv_ex.setOnClickListener(this);
            setListener();
        }
        //缓存的rootView需要判断是否已经被加过parent
        ViewGroup parentViewGroup = (ViewGroup) v.getParent();
        // A cached view may still be attached from the previous call; returning it while attached
        // would make the container add a view that already has a parent, which throws
        // IllegalStateException.
        if (parentViewGroup != null) {
            parentViewGroup.removeView(v);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Must run after loading_web and tv_ex are assigned, because it passes both to the client and
     * then calls load().
     */
    private void setListener() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
        mWebView.loadData("", "text/html", null);
        mWebView.loadUrl("javascript:alert(injectedObject.toString())");
        // The client is given the loading image and the error text so it can switch them as the
        // page loads.
        mWebView.setWebViewClient(new MyWebViewClient(loading_web, tv_ex));
        load();
    }

    /**
     * With network it requests baseUrl?token=<stored token>; if no token is stored the URL ends in
     * "token=". Without network it hides the page and shows tv_ex, and a tap on tv_ex goes to
     * onClick.
     */
    void load() {
        if (CommonUtil.isNetworkAvailable(getActivity()))
            mWebView.loadUrl(baseUrl + "?token=" + SharedPreferenceUtil.getInstance(getActivity()).getString("token", ""));
        else {
            mWebView.setVisibility(View.GONE);
            tv_ex.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the static lets go of this screen's page with it (a newer screen's page stays)
        if (v != null && mWebView == v.findViewById(R.id.web)) {
            mWebView = null;
        }
    }

    /**
     * Returns true when it used one step of page history, and false when no page is held or there
     * is no history, so the caller can fall back to its own back handling.
     */
    public static boolean back() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Retry path: it checks the network again, undoes the hiding that load() may have done,
        // and reloads the same URL. Offline, it only shows a toast and keeps the error text.
        if (CommonUtil.isNetworkAvailable(getActivity())) {
            mWebView.setVisibility(View.VISIBLE);
            tv_ex.setVisibility(View.GONE);
            mWebView.loadUrl(baseUrl + "?token=" + SharedPreferenceUtil.getInstance(getActivity()).getString("token", ""));
        } else {
            Toast.makeText(getActivity(), "重新加载失败，请检查您的网络设置", Toast.LENGTH_SHORT).show();
        }
    }

}
