package com.client;

import com.telbedex.base.BaseActivity;

/**
 * Base of the two role homes (MainClientActivity, MainManagerActivity). Each builds its tabs in
 * its own initView after calling super.initView(); the layout and initData are theirs.
 */
public abstract class MainBaseActivity extends BaseActivity {

    @Override
    protected void initView() {
        // Nothing shared to set up yet.
    }
}
