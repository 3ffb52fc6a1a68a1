package com.github.lzyzsd.jsbridge;

/**
 * Sends a handler's answer (a JSON string) back to the page's waiting callback.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
