/*
 * Receives the outcome of a request whose response body is ignored.
 */
package com.telbedex.http.v2;

public interface VoidListener{
    void onRequestCallback();
    void onError(int code, String desc);
}
