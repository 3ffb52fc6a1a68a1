/*
 * Web view fragment whose page is a fixed local-host manager route on port 9091.
 */
package com.manager.fragment;

import com.telbedex.fragment.BaseWebViewFragment;

public class FragmentClient extends BaseWebViewFragment {

    public static final String clientUrl = "http://127.0.0.1:9091/default.html#/manager";

    @Override
    protected String getUrl() {
        return clientUrl;
    }
}
