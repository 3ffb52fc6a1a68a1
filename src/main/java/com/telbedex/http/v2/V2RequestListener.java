/*
 * Called on a v2-http worker thread, with exactly one of its two arguments non-null.
 */
package com.telbedex.http.v2;

/**
 * v2请求的原始结果监听器，回调在工作线程：成功时data为返回内容、errorMsg为null，失败时data为null
 */
public interface V2RequestListener {
    void onRequestCallBack(String data, String errorMsg);
}
