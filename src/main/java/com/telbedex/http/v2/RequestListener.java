/*
 * Typed success or error callback; V2HttpUtil posts one of these per request to the main thread.
 */
package com.telbedex.http.v2;

/**
 * v2请求的结果监听器，回调在主线程
 */
public interface RequestListener<T> {
    void onRequestCallBack(T data);

    void onError(int code, String message);
}
