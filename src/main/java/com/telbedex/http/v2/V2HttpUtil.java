/*
 * Sends v2 REST calls through one Retrofit service and runs each blocking call on a cached pool of
 * daemon threads. Every call carries the headers token1 and token2, read from stored preferences
 * when the call is built, not from the static token2 field. Typed calls parse the reply with
 * fastjson into the requested Type and post either the data or an error to the main thread. Raw
 * post and put hand the body string or an error message to V2RequestListener on the worker thread.
 * A 401 on a call that sent a non-empty token1 clears the stored tokens and reopens LoginActivity.
 */
package com.telbedex.http.v2;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.telbedex.WulingApplication;
import com.telbedex.activity.LoginActivity;
import com.telbedex.http.v2.bean.request.GetAppToken;
import com.telbedex.http.v2.bean.request.RefreshTokenBean;
import com.telbedex.http.v2.bean.response.GetAppToken1;
import com.telbedex.http.v2.bean.response.GetAreaList1;
import com.telbedex.http.v2.bean.response.GetCityList1;
import com.telbedex.http.v2.bean.response.GetCompanyInfo1;
import com.telbedex.http.v2.bean.response.GetCompanyList1;
import com.telbedex.http.v2.bean.response.GetStoreInfo1;
import com.telbedex.http.v2.bean.response.UpLoadPic1;
import com.telbedex.http.v2.bean.response.UserInfo1;
import com.telbedex.utils.ActivityManager;
import com.telbedex.utils.LogUtil;
import com.telbedex.utils.SharedPreferenceUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * v2接口的请求工具。每个请求带上token1(用户令牌)和token2(app令牌)两个头，
 * 请求体和返回都是json。RequestListener在主线程回调，V2RequestListener在工作线程回调。
 * 返回401时清除令牌并打开登录页。
 */
public class V2HttpUtil {
    /* 当前的app令牌，登录或获取app令牌后由调用者赋值 */
    public static String token2 = "";

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Code given to RequestListener.onError when no HTTP status applies: the call threw, or the
     * body could not be read or parsed.
     */
    private static final int NETWORK_ERROR = 110;
    private static final String NETWORK_ERROR_MSG = "网络访问错误哦亲!";

    interface V2Service {
        @GET
        Call<ResponseBody> get(@Url String url, @HeaderMap Map<String, String> headers);

        @POST
        Call<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

        @PUT
        Call<ResponseBody> put(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

        @Multipart
        @POST
        Call<ResponseBody> upload(@Url String url, @HeaderMap Map<String, String> headers, @Part MultipartBody.Part file);
    }

    /**
     * No converter factory is added, so calls return a raw ResponseBody that is parsed here with
     * fastjson; Retrofit rejects a base URL that does not end in a slash, hence the appended one.
     */
    private static final V2Service service = new Retrofit.Builder()
            .baseUrl(V2HttpConfig.HOST + "/")
            .build()
            .create(V2Service.class);
    /**
     * A cached pool starts a new thread whenever none is idle, so concurrent requests are not
     * capped; daemon threads do not keep the process from exiting.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "v2-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** 获取app令牌 POST /v2/auth/app_tokens */
    public static void getAppToken(GetAppToken bean, RequestListener<GetAppToken1> listener) {
        // headers() runs here on the caller's thread, so tokens saved after this line do not reach
        // this request.
        request(service.post(V2HttpConfig.HOST + "/v2/auth/app_tokens", headers(), jsonBody(JSON.toJSONString(bean))),
                GetAppToken1.class, listener);
    }

    /** 刷新令牌 PUT /v2/auth/user_tokens */
    public static void refreshAppToken(RefreshTokenBean bean, RequestListener<RefreshTokenBean> listener) {
        // The reply is parsed into RefreshTokenBean, the same class as the request body.
        request(service.put(V2HttpConfig.HOST + "/v2/auth/user_tokens", headers(), jsonBody(JSON.toJSONString(bean))),
                RefreshTokenBean.class, listener);
    }

    /** 当前用户信息 */
    public static void getUserInfo(String tenantId, RequestListener<UserInfo1> listener) {
        get(tenantPath(tenantId) + "/users/me", UserInfo1.class, listener);
    }

    /** 经纪公司列表 */
    public static void getCompanyList(String tenantId, RequestListener<GetCompanyList1> listener) {
        get(tenantPath(tenantId) + "/firms", GetCompanyList1.class, listener);
    }

    /** 经纪公司详情 */
    public static void getCompanyInfo(String tenantId, String firmId, RequestListener<GetCompanyInfo1> listener) {
        get(tenantPath(tenantId) + "/firms/" + firmId, GetCompanyInfo1.class, listener);
    }

    /** 门店详情 */
    public static void getStoreInfo(String tenantId, String firmId, String shopId, RequestListener<GetStoreInfo1> listener) {
        get(tenantPath(tenantId) + "/firms/" + firmId + "/shops/" + shopId, GetStoreInfo1.class, listener);
    }

    /** 租户的城市列表 */
    public static void getCityList(String tenantId, RequestListener<List<GetCityList1>> listener) {
        get(tenantPath(tenantId) + "/cities", new TypeReference<List<GetCityList1>>() {
        }.getType(), listener);
    }

    /** 城市下的区域列表 */
    public static void getAreaList(String tenantId, long cityId, RequestListener<List<GetAreaList1>> listener) {
        get(tenantPath(tenantId) + "/cities/" + cityId + "/areas", new TypeReference<List<GetAreaList1>>() {
        }.getType(), listener);
    }

    /** 按名称查城市 */
    public static void getCityInfoByName(String name, RequestListener<List<GetCityList1>> listener) {
        // HttpUrl percent-encodes the name as a query value, so a space becomes %20; the tenant
        // paths, by contrast, are joined by plain concatenation.
        String url = HttpUrl.parse(V2HttpConfig.HOST + "/v2/cities").newBuilder()
                .addQueryParameter("name", name).build().toString();
        get(url, new TypeReference<List<GetCityList1>>() {
        }.getType(), listener);
    }

    /** 上传图片，表单字段file */
    public static void upLoadPic(String fileName, File file, RequestListener<UpLoadPic1> listener) {
        // Looks up a MIME type from the extension, so a.jpg gives image/jpeg, and returns null for
        // an unknown one, which falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(fileName);
        // OkHttp reads the file only when it writes the body, so the read happens on the worker
        // thread and the file must still exist then.
        RequestBody body = RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", fileName, body);
        request(service.upload(V2HttpConfig.HOST + "/v2/files", headers(), part), UpLoadPic1.class, listener);
    }

    /** 以POST提交json到url */
    public static void post(String url, String json, V2RequestListener listener) {
        request(service.post(url, headers(), jsonBody(json)), listener);
    }

    /** 以PUT提交json到url */
    public static void put(String url, String json, V2RequestListener listener) {
        request(service.put(url, headers(), jsonBody(json)), listener);
    }

    private static String tenantPath(String tenantId) {
        return V2HttpConfig.HOST + "/v2/tenants/" + tenantId;
    }

    private static RequestBody jsonBody(String json) {
        return RequestBody.create(JSON_TYPE, json);
    }

    private static SharedPreferenceUtil prefs() {
        return SharedPreferenceUtil.getInstance(WulingApplication.getGlobalContext());
    }

    private static Map<String, String> headers() {
        Map<String, String> headers = new HashMap<String, String>();
        String token1 = prefs().getString("token", "");
        String token2 = prefs().getString("token2", "");
        headers.put("token1", token1 == null ? "" : token1);
        headers.put("token2", token2 == null ? "" : token2);
        return headers;
    }

    private static <T> void get(String url, Type type, RequestListener<T> listener) {
        request(service.get(url, headers()), type, listener);
    }

    /**
     * 执行请求，结果按type解析后在主线程交给listener
     */
    private static <T> void request(final Call<ResponseBody> call, final Type type, final RequestListener<T> listener) {
        // Computed from the built request before it runs: a 401 logs out only if a non-empty
        // token1 was sent, so an unauthenticated 401 just reaches onError.
        final boolean signedIn = !TextUtils.isEmpty(call.request().header("token1"));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final int code;
                final String text;
                try {
                    Response<ResponseBody> response = call.execute();
                    code = response.code();
                    if (response.isSuccessful()) {
                        // Retrofit gives a null body for 204 and 205 replies, so those are parsed
                        // as the empty string.
                        String body = response.body() == null ? "" : response.body().string();
                        // A parse failure or type mismatch throws into the catch, so the listener
                        // gets NETWORK_ERROR, not the HTTP status.
                        final T data = JSON.parseObject(body, type);
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRequestCallBack(data);
                            }
                        });
                        return;
                    }
                    // Reached only for non-2xx statuses; code and text are final so the
                    // main-thread runnable can capture them.
                    text = errorMessage(response);
                } catch (Exception e) {
                    LogUtil.i("v2 request failed:" + call.request().url() + " " + e);
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(NETWORK_ERROR, NETWORK_ERROR_MSG);
                        }
                    });
                    return;
                }
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // logout runs before onError, so by the time the listener sees the 401 the
                        // tokens are cleared and LoginActivity has been started.
                        if (code == 401 && signedIn) {
                            logout();
                        }
                        listener.onError(code, text);
                    }
                });
            }
        });
    }

    /**
     * 执行请求，在工作线程回调：成功时(返回内容, null)，失败时(null, 错误信息)
     */
    private static void request(final Call<ResponseBody> call, final V2RequestListener listener) {
        final boolean signedIn = !TextUtils.isEmpty(call.request().header("token1"));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Response<ResponseBody> response;
                String body;
                try {
                    response = call.execute();
                    // The body is read inside the try, so a failed read counts as a network error;
                    // failure replies leave it "" and use the error body instead.
                    body = response.isSuccessful() && response.body() != null ? response.body().string() : "";
                } catch (Exception e) {
                    LogUtil.i("v2 request failed:" + call.request().url() + " " + e);
                    // Unlike the typed path, the listener is called straight on this worker
                    // thread.
                    listener.onRequestCallBack(null, NETWORK_ERROR_MSG);
                    return;
                }
                if (response.isSuccessful()) {
                    listener.onRequestCallBack(body, null);
                    return;
                }
                // Only logout is posted to the main thread; the listener below is called without
                // waiting, so it can run before the tokens are cleared.
                if (response.code() == 401 && signedIn) {
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            logout();
                        }
                    });
                }
                listener.onRequestCallBack(null, errorMessage(response));
            }
        });
    }

    /**
     * 失败返回中的errorMsg，没有时给出带状态码的提示，保证不为空
     */
    private static String errorMessage(Response<ResponseBody> response) {
        String msg = null;
        try {
            // ResponseBody.string() consumes the body, so this method reads it once, and each
            // failure path calls it once.
            ResponseBody errorBody = response.errorBody();
            String text = errorBody == null ? "" : errorBody.string();
            // Only text that looks like a JSON object is parsed, so {"errorMsg":"bad"} yields
            // "bad"; an HTML error page goes straight to the fallback.
            if (text.trim().startsWith("{")) {
                JSONObject json = JSON.parseObject(text);
                msg = json.getString("errorMsg");
            }
        } catch (Exception e) {
            LogUtil.i("v2 error body unreadable:" + e);
        }
        if (TextUtils.isEmpty(msg)) {
            // Status 500 yields 系统出现问题，请稍后再试(500); a 401 gets a fixed re-login message instead.
            msg = response.code() == 401 ? "身份已失效，请重新登录" : "系统出现问题，请稍后再试(" + response.code() + ")";
        }
        return msg;
    }

    /**
     * The runnable is queued on the main Looper and runs later, even when this is called from the
     * main thread.
     */
    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 未登录或令牌过期：清除令牌，关闭所有页面并打开登录页(同VoidCallback)
     */
    private static void logout() {
        SharedPreferenceUtil sharedPreferenceUtil = prefs();
        // Both stored tokens and the static token2 are cleared, so the next headers() call sends
        // empty values.
        sharedPreferenceUtil.setString("token", "");
        sharedPreferenceUtil.setString("token2", "");
        token2 = "";
        Intent intent = new Intent();
        intent.setClass(WulingApplication.getGlobalContext(), LoginActivity.class);
        // Required because the start uses the application context rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityManager.newInstance().finishAllActivity();
        WulingApplication.getGlobalContext().startActivity(intent);
    }
}
