/*
 * Starts the app by fetching the init data. Any non-empty reply replaces the stored data, and
 * whenever stored data exists, fresh or from an earlier run, the main screen opens and the splash
 * closes. With nothing stored, an indefinite snackbar offers a retry that runs the same request
 * again.
 */
package com.valsarel.sequoiaapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.helper.BackgroundServices;
import com.valsarel.sequoiaapp.helper.PostAction;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;

/**
 * Launcher: loads the init data, stores the whole reply and opens the home screen. Offline, the
 * stored data is used; with none stored, a retry is offered.
 */
public class SplashActivity extends AppCompatActivity {

    private View root;
    private View loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        root = findViewById(R.id.splash_layout);
        loading = findViewById(R.id.splash_loading);
        callAPI();
    }

    /**
     * Runs again from the retry action, which shows the loading view once more each time.
     */
    private void callAPI() {
        loading.setVisibility(View.VISIBLE);
        BackgroundServices.getInstance(this).Call(new PostAction() {
            @Override
            public void doTask() {
            }

            @Override
            public void doTask(String json) {
                loading.setVisibility(View.GONE);
                // An empty reply is treated as a failed request, so data stored earlier is kept
                // rather than overwritten.
                if (!json.equals("")) {
                    SharedPrefManager.getInstance(SplashActivity.this).saveData(json);
                }
                // Checked after the save, so both a fresh reply and older stored data let the app
                // continue offline.
                if (SharedPrefManager.getInstance(SplashActivity.this).hasData()) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    // Finishing keeps Back on the main screen from returning to the splash.
                    finish();
                } else {
                    Snackbar.make(root, "اتصل بالانترنت من فضلك", BaseTransientBottomBar.LENGTH_INDEFINITE)
                            .setAction("أعد المحاولة", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    callAPI();
                                }
                            }).show();
                }
            }
        }, "https://shop.example/test-api/public/api/v2/init");
    }
}
