/*
 * Shows the company web page by giving the base web view fragment a fixed route from getUrl.
 */
package com.client.fragment;

import com.telbedex.fragment.BaseWebViewFragment;

public class FragmentCompany extends BaseWebViewFragment {
        public final static String companyUrl = "http://127.0.0.1:9091/#/company";

        @Override
        protected String getUrl() {
                return companyUrl;
        }
}
