/*
 * A web view fragment that supplies an empty string as its page address.
 */
package com.client.fragment;

import com.telbedex.fragment.BaseWebViewFragment;

public class FragmentEmpty extends BaseWebViewFragment{
    @Override
    protected String getUrl() {
        return "";
    }
}
