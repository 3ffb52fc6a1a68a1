/*
 * Shows a test layout whose close view ends the screen with RESULT_OK.
 */
package com.telbedex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telbedex.R;
import com.telbedex.base.BaseActivity;
import com.telbedex.utils.UIUtils;

public class TestActivity extends BaseActivity {


    private String url = "http://api.dev.example/v2/auth/app_tokens";
    TextView close;


    @Override
    protected void initView() {
        // Close is looked up by hand here rather than through a binding annotation.
        close = (TextView) UIUtils.findView(this,R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK lets the caller tell a tap on close apart from the back key, which
                // leaves the default canceled result.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    public void close(View view) {
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_test;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
