/*
 * Adapts a raw Retrofit callback to VoidListener, which never sees the response body. HTTP 200
 * calls onRequestCallback, any other status calls onError with that status, and a transport
 * failure calls onError with code 110. On 401 it first blanks both stored tokens, asks
 * ActivityManager to finish all activities and opens LoginActivity, and only then reports the
 * error.
 */
package com.telbedex.http.v2;

import android.content.Intent;

import com.telbedex.WulingApplication;
import com.telbedex.activity.LoginActivity;
import com.telbedex.utils.ActivityManager;
import com.telbedex.utils.LogUtil;
import com.telbedex.utils.SharedPreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VoidCallback implements Callback{

    VoidListener listener;
    /**
     * Package-private, so only code in this package can build one; listener must be non-null,
     * because every outcome calls it.
     */
    VoidCallback(VoidListener listener){
        this.listener=listener;
    }


    @Override
    public void onResponse(Call call, Response response) {
        int code=response.code();
        LogUtil.i("voidcallback  code:"+code);
       Object body=response.body();

        LogUtil.i("voidcallback body:"+body);
        if(code==200){//请求成功
            listener.onRequestCallback();
        }else{//其他错误
            if (code == 401) {//未登录或令牌过期
                SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance(WulingApplication.globalContext);
                sharedPreferenceUtil.setString("token", "");
                sharedPreferenceUtil.setString("token2", "");
                Intent intent = new Intent();
                intent.setClass(WulingApplication.globalContext, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityManager.newInstance().finishAllActivity();
                WulingApplication.globalContext.startActivity(intent);
            }
            listener.onError(code,"");
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        listener.onError(110,"网络访问错误哦亲!");
    }
}
