/*
 * Checks location tracking from three sides. The main screen must start the location service when
 * it comes to the foreground, and again when it is stopped while no driver is logged in. A
 * simulated GPS fix for a logged-in driver must reach the server as an AddDriverLocation call
 * carrying the driver's id and coordinates. The list adapter must format a bean's latitude,
 * longitude and date into its row texts.
 */
package com.application.deliveryone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.FrameLayout;

import com.application.deliveryone.Activities.MainActivity;
import com.application.deliveryone.Utils.DataStorage;
import com.application.deliveryone.services.LocationMonitoringService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocationTest extends AppTestBase {

    /**
     * Robolectric's getNextStartedService removes the intent it returns, so successive calls walk
     * through the started services in order; this is what lets the first test tell the start on
     * resume from the start on stop.
     */
    private String nextStartedService() {
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void theForegroundStartsTheServiceAndTheBackgroundKeepsALoggedOutDriverOut() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(LocationMonitoringService.class.getName(), nextStartedService());

        // Stopping the screen while the stored login flag reads false must start the service a
        // second time, and the check below reads the start after the one already taken at setup.
        screen.pause().stop();
        assertEquals(false, DataStorage.read("isLogin", 4));
        assertEquals(LocationMonitoringService.class.getName(), nextStartedService());
    }

    @Test
    public void aLocationFixReachesTheServerForTheLoggedInDriver() {
        login();
        // The service is created and given a start command by hand so it can register for location
        // updates before the fix below is simulated.
        Robolectric.buildService(LocationMonitoringService.class).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.87);
        fix.setLongitude(151.21);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        // The server records a point only for a DriverId it knows, so idling until the list is
        // non-empty also proves the id sent matched a driver.
        idleUntil(() -> !stub.locations().isEmpty());
        Map<String, String> point = stub.locations().get(0);
        // Query values arrive as strings, so the coordinates are compared as decimal text, -33.87
        // and 151.21, exactly as set on the fix.
        assertEquals("7", point.get("DriverId"));
        assertEquals("-33.87", point.get("Latitude"));
        assertEquals("151.21", point.get("Longitude"));
    }

    @Test
    public void locationRowsShowTheBeansLatitudeLongitudeAndDate() {
        LatitudeListAdapter adapter = new LatitudeListAdapter(app, new ArrayList<>(List.of(new Bean("-33.87", "151.21", "17/12/2026 10:00:00 AM"))));
        LatitudeListAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(1, adapter.getItemCount());
        // The expected labels differ in spacing, with two spaces before the colon for latitude and
        // none after it for longitude, so each must match the adapter's text character for
        // character. The date row is checked only by its ending.
        assertEquals("LATITUDE  : -33.87", holder.t1.getText().toString());
        assertEquals("LONGITUDE :151.21", holder.t2.getText().toString());
        assertTrue(holder.t3.getText().toString().endsWith("17/12/2026 10:00:00 AM"));
    }
}
