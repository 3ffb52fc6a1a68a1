/*
 * Lets pages call native handlers by name and get a JSON answer back. NativeBridge receives calls
 * from JavaScript and posts them to the main looper. dispatch then looks up the handler in the map
 * that registerHandler fills. The CallBackFunction it hands over turns the answer into a
 * javascript: url that calls the page's window.bridgeCallback. BridgeWebViewClient only forwards
 * page start, error and finish to the optional listener.
 */
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a JS bridge. A page calls window.NativeBridge.callHandler(name, jsonString, callbackId);
 * the handler registered under name runs on the main looper and its answer (a JSON string) comes back
 * as window.bridgeCallback(callbackId, answer). Page start, error and finish go to the OnPageLoadListener.
 */
public class BridgeWebView extends WebView {
    private static final String TAG = "BridgeWebView";

    /**
     * Keyed by handler name; registering the same name again replaces the earlier handler.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPageLoadListener onPageLoadListener;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeBridge(), "NativeBridge");
        // super is used because this class does not override setWebViewClient. A later
        // setWebViewClient call from outside replaces this client, and the listener then gets no
        // page events.
        super.setWebViewClient(new BridgeWebViewClient());
    }

    public void setOnPageLoadListener(OnPageLoadListener onPageLoadListener) {
        this.onPageLoadListener = onPageLoadListener;
    }

    public void registerHandler(String name, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(name, handler);
        }
    }

    /**
     * 清除H5缓存
     */
    public void clearAppCache() {
        clearCache(true);
        clearHistory();
    }

    private void dispatch(String name, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(name);
        // An unknown name is only logged, so the page's callback never fires.
        if (handler == null) {
            Log.w(TAG, "no handler for " + name);
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String answer) {
                // Without a callbackId the page expects no answer, and nothing is sent back.
                if (TextUtils.isEmpty(callbackId)) {
                    return;
                }
                // The answer is inserted as a script expression, so it must already be JSON; an
                // empty answer becomes null. For example, id "cb1" with answer {"ok":true} loads
                // javascript:window.bridgeCallback("cb1",{"ok":true}).
                String json = TextUtils.isEmpty(answer) ? "null" : answer;
                // loadUrl percent-decodes javascript: urls, so a literal % is sent as %25
                loadUrl(("javascript:window.bridgeCallback(" + JSONObject.quote(callbackId)
                        + "," + json + ")").replace("%", "%25"));
            }
        });
    }

    /**
     * The object pages see as window.NativeBridge.
     */
    private class NativeBridge {
        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackId) {
            // JavaScript interface methods run on a WebView background thread, so the call is
            // posted to the main looper, where the handlers and loadUrl run.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(name, data, callbackId);
                }
            });
        }
    }

    private class BridgeWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (onPageLoadListener != null) {
                onPageLoadListener.onPageStarted();
            }
        }

        /* the WebResourceRequest form calls this one for the main frame only */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (onPageLoadListener != null) {
                onPageLoadListener.onError();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (onPageLoadListener != null) {
                onPageLoadListener.onPageFinished();
            }
        }
    }
}
