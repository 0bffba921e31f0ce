/*
 * Runs as a started service. onStartCommand registers the service for GPS updates, and each update
 * becomes a request carrying DriverId, latitude, longitude and a formatted time. onDestroy
 * unregisters the listener. Sends are fire-and-forget: replies and failures are only logged.
 */
package com.application.deliveryone.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.application.deliveryone.Retrofit.RetrofitRestClient;
import com.application.deliveryone.Utils.DataStorage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens for location updates while the location permission is granted and sends each new
 * location for the stored DriverId with addDriverLocation.
 */
public class LocationMonitoringService extends Service implements LocationListener {
    private static final String TAG = "mytag";
    /**
     * Least time in milliseconds and distance in metres between two updates.
     */
    private static final long INTERVAL = 10000;
    private static final float DISTANCE = 10;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // requestLocationUpdates throws a SecurityException without this permission; when it is
        // missing, the service stays running but receives no updates.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // No Looper is passed, so updates arrive on the service's main thread.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, INTERVAL, DISTANCE, this);
        }
        // START_STICKY has the system restart the service after killing it, passing a null intent,
        // which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        HashMap<String, String> map = new HashMap<>();
        // Sent as "" if no driver is stored.
        map.put("DriverId", DataStorage.read("DriverId", 3).toString());
        map.put("Latitude", String.valueOf(location.getLatitude()));
        map.put("Longitude", String.valueOf(location.getLongitude()));
        // Formats the fix time in the device's time zone in 12-hour form, the same pattern as
        // StartDate: a fix taken at 14:05:09 ends in "02:05:09 PM".
        map.put("DateTime", new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.getDefault()).format(new Date(location.getTime())));
        // A failed send is not retried, so that point is not sent again.
        RetrofitRestClient.getInstance().addDriverLocation(map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d(TAG, "addDriverLocation: " + response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(TAG, "addDriverLocation failed", t);
            }
        });
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Unregisters the listener so a stopped service receives no more updates.
     */
    @Override
    public void onDestroy() {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
