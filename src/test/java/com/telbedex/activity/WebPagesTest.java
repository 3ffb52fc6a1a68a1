/*
 * Checks the two web screens: WulingWebViewActivity, whose page reaches native code through a
 * NativeBridge JavaScript interface, and WebviewActivity, which loads its url with the token
 * appended. The RecordingWebView shadow keeps every url a web view loads, so an answer sent
 * through loadUrl can still be read when another load follows it. call invokes the bridge's
 * callHandler as a page would and idles so the handler's work runs. Answers come back as
 * javascript: urls that call window.bridgeCallback with the callback id. The tests cover loading
 * and error states, reload, cache clearing on a broadcast, the token, store-edit and city-pick
 * handlers, unknown handlers, and percent escaping.
 */
package com.telbedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.client.activity.EditStoreActivity;
import com.telbedex.R;
import com.telbedex.TestSupport;
import com.telbedex.WulingApplication;
import com.telbedex.utils.SharedPreferenceUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** Web pages: WulingWebViewActivity with the JS bridge, WebviewActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPagesTest.RecordingWebView.class)
public class WebPagesTest extends TestSupport {
    /**
     * Hash-route page url, which the activity must load unchanged.
     */
    static final String PAGE = "http://127.0.0.1:9091/#/store";

    /** Keeps every url a web view loaded, not only the last. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Each shadow belongs to one WebView, so this is one list per view. Tests clear it right
         * before the load they want to see first.
         */
        final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            urls.add(url);
            // Calling super keeps getLastLoadedUrl and the other ShadowWebView records working.
            super.loadUrl(url, headers);
        }
    }

    SharedPreferenceUtil prefs;

    @Before
    public void signedIn() {
        WulingApplication.isLocked = false;
        WulingApplication.isNotifycationDialogClose = false;
        prefs = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.setString("token", "tk-attache");
        prefs.setString("token2", "tk-app");
        prefs.setString("tenant_Id", "1");
    }

    /** Calls window.NativeBridge.callHandler as a page does, then runs the handler. */
    static void call(WebView web, String name, String data, String callbackId) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("NativeBridge");
        // The method is looked up on the runtime class because the bridge object's type is not
        // known here. setAccessible allows the call even when that class is not public.
        Method m = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
        m.setAccessible(true);
        m.invoke(bridge, name, data, callbackId);
        // Handlers post their work to the main looper, so the looper is idled before the caller
        // checks any result.
        idle();
    }

    static RecordingWebView shadow(WebView web) {
        return (RecordingWebView) Shadow.extract(web);
    }

    @Test
    public void bridgePageFollowsLoadReloadsClearsAndReachesNativeScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WulingWebViewActivity a = launch(new Intent(app, WulingWebViewActivity.class).putExtra("url", PAGE));
        WebView web = a.getWebView();
        RecordingWebView sw = shadow(web);
        assertEquals(PAGE, sw.getLastLoadedUrl());

        View loading = a.findViewById(R.id.loading), reload = a.findViewById(R.id.reload);
        WebViewClient client = sw.getWebViewClient();
        // Drives the client callbacks directly: the loading view shows between start and finish,
        // and an error between them leaves the reload button visible after finish.
        client.onPageStarted(web, PAGE, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        client.onPageFinished(web, PAGE);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, reload.getVisibility());
        client.onPageStarted(web, PAGE, null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "down", PAGE);
        client.onPageFinished(web, PAGE);
        assertEquals(View.VISIBLE, reload.getVisibility());
        reload.performClick();
        assertEquals(1, sw.getReloadInvocations());

        // Sending the clearH5Cache broadcast makes the activity clear the web view's cache.
        app.sendBroadcast(new Intent("clearH5Cache"));
        idle();
        assertTrue(sw.wasClearCacheCalled());

        assertTrue(waitFor(() -> !"tk-attache".equals(prefs.getString("token", "")))); // the resume's token refresh
        call(web, "nativeGetToken", "{}", "cb1");
        String js = sw.getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:window.bridgeCallback(\"cb1\","));
        // The answer is the JSON after the first comma, with the closing parenthesis trimmed. For
        // ("cb1",{...}) that leaves just the object in braces.
        JSONObject token = JSON.parseObject(js.substring(js.indexOf(',') + 1, js.length() - 1));
        assertEquals(prefs.getString("token", ""), token.getString("token1"));
        assertEquals("1", token.getString("tenantId"));
        // host is the api scheme and host, without a path.
        assertEquals("http://api-first.example", token.getString("host"));

        ShadowActivity sa = shadowOf(a);
        call(web, "nativeEditStore", "{\"firmId\":1,\"shopId\":2}", "");
        ShadowActivity.IntentForResult edit = sa.getNextStartedActivityForResult();
        assertEquals(EditStoreActivity.class.getName(), edit.intent.getComponent().getClassName());
        // Numeric ids in the call data arrive as string extras.
        assertEquals("1", edit.intent.getStringExtra("firmId"));
        assertEquals("2", edit.intent.getStringExtra("shopId"));
        sa.receiveResult(edit.intent, 0, null);
        // Returning from the edit screen, even without data, calls the page's optional didShow
        // hook.
        assertEquals("javascript:if(window.didShow){window.didShow();};", sw.getLastLoadedUrl());

        call(web, "nativeSelectCity", "{}", "cb2");
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        assertEquals(SelectCityActivity.class.getName(), pick.intent.getComponent().getClassName());
        String city = "{\"cityName\":\"柳州市\",\"cityId\":\"450200\"}";
        // Cleared so that urls.get(0) is the first load after the result, not an earlier one.
        sw.urls.clear();
        sa.receiveResult(pick.intent, 0, new Intent().putExtra("data", city));
        assertEquals("javascript:window.bridgeCallback(\"cb2\"," + city + ")", sw.urls.get(0));
    }

    @Test
    public void bridgeSkipsUnknownHandlersAndEscapesPercentInAnswers() throws Exception {
        WulingWebViewActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), WulingWebViewActivity.class)
                .putExtra("url", PAGE));
        RecordingWebView sw = shadow(a.getWebView());
        sw.urls.clear();
        // a page's detail view calls this; only the tab fragments register it
        call(a.getWebView(), "nativeSetTabbarStatus", "{\"hidden\":\"true\"}", "cb1");
        // A handler nobody registered sends no answer and causes no load at all.
        assertTrue(sw.urls.isEmpty());

        // loadUrl percent-decodes javascript: urls
        call(a.getWebView(), "nativeSelectCity", "{}", "cb2");
        ShadowActivity sa = shadowOf(a);
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, 0,
                new Intent().putExtra("data", "{\"cityName\":\"100%\"}"));
        // The % is sent as %25 so that loadUrl's percent-decoding turns it back into 100%.
        assertEquals("javascript:window.bridgeCallback(\"cb2\",{\"cityName\":\"100%25\"})", sw.urls.get(0));
    }

    @Test
    public void plainPageLoadsItsUrlWithTheToken() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("url", "http://api-first.example/feedback");
        WebviewActivity a = launch(i);
        // The stored first token is appended as the query parameter token.
        assertEquals("http://api-first.example/feedback?token=tk-attache",
                shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadedUrl());
    }
}
