package com.telbedex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * First-run guide. It has no pages of its own: it goes straight on to the login screen.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
