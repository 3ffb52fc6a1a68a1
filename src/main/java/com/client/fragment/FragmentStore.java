/*
 * Shows the store web page by giving the base web view fragment a fixed route from getUrl.
 */
package com.client.fragment;

import com.telbedex.fragment.BaseWebViewFragment;

public class FragmentStore extends BaseWebViewFragment {
	public final static String storeUrl = "http://127.0.0.1:9091/#/store";

	@Override
	protected String getUrl() {
		return storeUrl;
	}
}
