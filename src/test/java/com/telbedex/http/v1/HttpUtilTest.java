/*
 * Calls HttpUtil's get, post and downloadFile against the test server and checks the
 * RequestResultBean that each callback delivers. The call helper turns the asynchronous callback
 * into a return value by polling until a bean arrives. One test covers the error paths in order:
 * an unknown API, an unknown token, broken server data and a stopped server, each with its own
 * status and message.
 */
package com.telbedex.http.v1;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.telbedex.TestSupport;
import com.telbedex.utils.SharedPreferenceUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The v1 request helper against the stand-in's v1 API. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest extends TestSupport {
    SharedPreferenceUtil prefs;

    @Before
    public void session() {
        prefs = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.setString("token", "tk-admin");
    }

    static RequestResultBean call(boolean post, String api, Map<String, String> params) {
        // A one-element array lets the lambda store the result, because locals a lambda captures
        // must be effectively final.
        RequestResultBean[] got = new RequestResultBean[1];
        if (post) HttpUtil.post(api, params, bean -> got[0] = bean);
        else HttpUtil.get(api, params, bean -> got[0] = bean);
        // If no callback arrives while waitFor polls, the assertion fails here rather than the
        // method returning null.
        assertTrue(waitFor(() -> got[0] != null));
        return got[0];
    }

    @Test
    public void postReturnsTheUsersDataAndToken() {
        RequestResultBean r = call(true, "my", Map.of("page", "1"));
        assertEquals(200, r.getStatus());
        assertEquals("tk-admin", r.getToken());
        assertEquals("王管理员", r.getJsonObj().getJSONObject("data").getString("userName"));
    }

    @Test
    public void statusesOtherThan200ComeBackWithTheirMessage() {
        RequestResultBean r = call(true, "nothing", null);
        assertEquals(400, r.getStatus());
        assertEquals("接口不存在: nothing", r.getMsg());

        prefs.setString("token", "tk-unknown");
        r = call(false, "my", null);
        assertEquals(401, r.getStatus());
        assertEquals("身份已失效，请重新登录", r.getMsg());

        prefs.setString("token", "tk-admin");
        synchronized (server) {
            // Replacing projects with a plain string makes the next my call come back with 500.
            server.data().put("projects", "broken");
        }
        r = call(false, "my", null);
        assertEquals(500, r.getStatus());
        assertEquals("系统出现问题，请稍后再试", r.getMsg());

        // The server is stopped last because it cannot be reached afterwards; this connection
        // failure gives 500 with a different message from the server-side error.
        server.stop();
        r = call(true, "my", null);
        assertEquals(500, r.getStatus());
        assertEquals("请求出现问题，请稍后再试", r.getMsg());
    }

    @Test
    public void downloadFileWritesTheFileOrSaysFalse() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop1.png");
        assertTrue(HttpUtil.downloadFile("http://api-first.example/files/shop1.png", f.getPath()));
        assertArrayEquals(Base64.getDecoder().decode(JSON.parseObject(seed())
                .getJSONArray("files").getJSONObject(0).getString("base64")), Files.readAllBytes(f.toPath()));
        // Nothing is expected to answer on port 9 of localhost, so downloadFile must return false
        // rather than throw.
        assertFalse(HttpUtil.downloadFile("http://127.0.0.1:9/none.png", f.getPath() + "2"));
    }
}
