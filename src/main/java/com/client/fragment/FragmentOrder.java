/*
 * Shows the orders web page by giving the base web view fragment a fixed route from getUrl.
 */
package com.client.fragment;

import com.telbedex.fragment.BaseWebViewFragment;

public class FragmentOrder extends BaseWebViewFragment {
    public final static String orderUrl = "http://127.0.0.1:9091/#/orders";

    @Override
    protected String getUrl() {
        return orderUrl;
    }
}
