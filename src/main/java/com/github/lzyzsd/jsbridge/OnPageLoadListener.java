/*
 * Callback with three no-argument notifications for a page's start, error and finish.
 */
package com.github.lzyzsd.jsbridge;

public interface OnPageLoadListener {

    
    void onPageStarted();
    
    void onError();
    
    void onPageFinished();
}
