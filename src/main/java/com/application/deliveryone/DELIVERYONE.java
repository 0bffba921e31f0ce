/*
 * Sets up the application process and keeps location tracking tied to app visibility. onCreate
 * stores the instance for getInstance(), forces light mode, opens a DataStorage under the
 * preference name from resources, and registers callbacks with AppVisibilityDetector. Both
 * callbacks start LocationMonitoringService, and going to the background also stores the login
 * flag. A small stopwatch shares the startTime and running fields: start() begins timing,
 * getElapsedTimeSecs() reads it only while running, and pause() stops it.
 */
package com.application.deliveryone;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.application.deliveryone.Utils.AppVisibilityDetector;
import com.application.deliveryone.Utils.DataStorage;
import com.application.deliveryone.services.LocationMonitoringService;

public class DELIVERYONE extends Application {
    private static DELIVERYONE mInstance;
    private long startTime = 0;
    private static final String TAG = "mytag";
    private boolean running = false;
    DataStorage dataStorage;
    private long currentTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance() returns this object from here on; before onCreate it returns
        // null.
        mInstance = this;
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Built before the visibility callbacks are registered because onAppGotoBackground writes
        // through this instance.
        dataStorage = new DataStorage(getResources().getString(R.string.sharedpreference), DELIVERYONE.this);

        AppVisibilityDetector.init(DELIVERYONE.this, new AppVisibilityDetector.AppVisibilityCallback() {
            @Override
            public void onAppGotoForeground() {
                Log.d(TAG, "onAppGotoForeground() called <----------");
                // Runs on every return to the foreground, so the service is requested again each
                // time.
                startService(new Intent(getApplicationContext(), LocationMonitoringService.class));
            }

            @Override
            public void onAppGotoBackground() {
                Log.d(TAG, "onAppGotoBackground() called ---------->");
                // Every move to the background stores isLogin, true only while a driver is logged in:
                // the login screen resets DriverId to "0".
                String driverId = DataStorage.read("DriverId", 3).toString();
                dataStorage.write("isLogin", !driverId.isEmpty() && !driverId.equals("0"));
                startService(new Intent(getApplicationContext(), LocationMonitoringService.class));
            }
        });
    }

    public static synchronized DELIVERYONE getInstance() {
        return mInstance;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        running = true;
    }

    public long getElapsedTimeSecs() {
        // Gives 0 when stopped; otherwise whole seconds since start() wrapped to 0–59, e.g. 125000
        // ms gives 125 s and 125 % 60 = 5.
        long elapsed = 0;
        if (running)
            elapsed = ((System.currentTimeMillis() - startTime) / 1000) % 60;
        return elapsed;
    }

    public void pause() {
        running = false;
        // Keeps the milliseconds run so far, but start() resets startTime to now, so timing
        // restarts from zero.
        currentTime = System.currentTimeMillis() - startTime;
    }
}
