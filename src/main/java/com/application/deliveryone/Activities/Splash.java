/*
 * Launch screen that shows the splash layout and, after a fixed delay, forwards to one of two
 * screens.
 */
package com.application.deliveryone.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.application.deliveryone.R;
import com.application.deliveryone.Utils.DataStorage;

/**
 * Waits splash_time, then opens Home or the login screen depending on the stored isLogin flag.
 */
public class Splash extends AppCompatActivity {
    Context context;
    /**
     * Delay in milliseconds; 3000 is three seconds.
     */
    int splash_time=3000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        context=Splash.this;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The stored value is turned into text and parsed, so only "true" in any letter
                // case opens Home; any other value, including the false written by the login
                // screen, opens login.
                if (Boolean.parseBoolean(DataStorage.read("isLogin", 4).toString())) {
                    startActivity(new Intent(Splash.this, Home.class));
                    // finish in both branches keeps back from returning to the splash.
                    finish();
                } else {
                    startActivity(new Intent(Splash.this, MainActivity.class));
                    finish();
                }

            }
        }, splash_time);

    }
}
