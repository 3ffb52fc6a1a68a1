package com.telbedex.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.telbedex.R;
import com.telbedex.common.Constant;

/**
 * 基于fragment的activity
 */
public class BaseFragmentActivity extends BaseActivity {
    /**
     * Static, so changeFragment and initFragment act on the manager of the instance last created or
     * resumed.
     */
    private static FragmentManager mFragMgr;

    @Override
    protected void initView() {
        // 空实现，无需初始化视图
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_base_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mFragMgr = getSupportFragmentManager();
        Intent i = getIntent();
        // Names the fragment class to create through its no-argument constructor. A missing extra
        // leaves the container empty, a recreated screen keeps the fragments the system restored,
        // and any failure is only printed.
        String clazz = i.getStringExtra(Constant.FRAGMENT_CLAZZ);
        if (!TextUtils.isEmpty(clazz) && savedInstanceState == null) {
            try {
                Fragment f = (Fragment) Class.forName(clazz).newInstance();
                initFragment(f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFragMgr = getSupportFragmentManager();
    }

    @Override
    protected void onDestroy() {
        if (mFragMgr == getSupportFragmentManager()) mFragMgr = null;
        super.onDestroy();
    }

    /**
     * 改变换fragment
     *
     * @param f : 要显示的fragment
     */
    public static void changeFragment(Fragment f) {
        changeFragment(f, false);
    }

    /**
     * 初始化fragment
     *
     * @param f : 要显示的fragment
     */
    public static void initFragment(Fragment f) {
        changeFragment(f, true);
    }

    /**
     * With init true, the fragment replaces the container content and is not added to the back
     * stack. Otherwise it is added on top and pushed, so Back pops it.
     */
    private static void changeFragment(Fragment f, boolean init) {
        FragmentTransaction trans = mFragMgr.beginTransaction();
        if (!init) {
            trans.add(R.id.base_fragment, f);
            trans.addToBackStack(null);
        } else {
            trans.replace(R.id.base_fragment, f);
        }
        trans.commit();
        mFragMgr.getBackStackEntryCount();
    }

}
