/*
 * Launch screen that forwards straight to the category list: onCreate enters immersive mode,
 * inflates the layout and, through initData, starts ListCategoryActivity and finishes itself.
 * Because it finishes, pressing back on the category list does not return here.
 */
package com.product.tangram.v1.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.product.tangram.v1.R;

public class SplashActivity extends AppCompatActivity {


    private ProgressBar pgLoading;

    private int timeLoading = 1400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreencall();
        setContentView(R.layout.activity_splash);

        initView();
        initData();
    }

    private void initView() {
        pgLoading = findViewById(R.id.pg_loading);
    }

    /**
     * finish runs right after the start so the splash leaves the back stack; the fade then
     * replaces the default transition.
     */
    private void initData(){
        startActivity(new Intent(SplashActivity.this, ListCategoryActivity.class));
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            FullScreencall();
        }
    }

    /**
     * Hides the status and navigation bars, matching the other screens so the switch looks
     * seamless.
     */
    public void FullScreencall() {
        View v = this.getWindow().getDecorView();
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
