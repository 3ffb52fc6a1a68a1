package com.manager.fragment;

import com.telbedex.fragment.BaseWebViewFragment;

/**
 * Web view fragment whose page is the fixed local-host manager achievement route.
 */
public class FragmentGrade extends BaseWebViewFragment {

    public static final String gradeUrl = "http://127.0.0.1:9091/default.html#/manager/achievement";

    @Override
    protected String getUrl() {
        return gradeUrl;
    }
}
