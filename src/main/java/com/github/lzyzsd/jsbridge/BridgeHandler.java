package com.github.lzyzsd.jsbridge;

/**
 * A native handler a page calls by name; it answers through the given function.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
