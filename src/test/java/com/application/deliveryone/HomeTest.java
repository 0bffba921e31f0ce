/*
 * Drives Home against the server that AppTestBase starts, after logging in the seeded driver. It
 * covers the list and its row actions, each status screen and its call, error and timeout replies,
 * recreation, photo capture, and a delivery added through the API. Calls run asynchronously, so
 * checks poll the main looper through idleUntil, row and awaitStatus instead of reading once. The
 * test that swaps RetrofitRestClient's static service restores it in finally, because the field
 * outlives the test.
 */
package com.application.deliveryone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.application.deliveryone.Activities.Home;
import com.application.deliveryone.Fragments.IntransitFragment;
import com.application.deliveryone.Response.GetDriverDeliveryModel;
import com.application.deliveryone.Retrofit.ApiInterface;
import com.application.deliveryone.Retrofit.RetrofitRestClient;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.SocketTimeoutException;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class HomeTest extends AppTestBase {

    /**
     * Returns the frame that holds the status screen; its turning VISIBLE means
     * setFragmentName(name, true) has run.
     */
    private static View open(Home home, String deliveryId) {
        row(home, deliveryId).performClick();
        idleUntil(() -> home.findViewById(R.id.frame).getVisibility() == View.VISIBLE);
        return home.findViewById(R.id.frame);
    }

    /**
     * Null while the row is not yet laid out, which keeps awaitStatus polling instead of failing.
     */
    private static String status(Home home, String deliveryId) {
        View row = row(home, deliveryId);
        return row == null ? null : text(row, R.id.tv_status);
    }

    /**
     * After a status call the list is rebuilt by an asynchronous reload, so the status is polled;
     * if ten seconds pass, the final assert reports the last value seen.
     */
    private static void awaitStatus(Home home, String deliveryId, String expected) {
        idleUntil(() -> expected.equals(status(home, deliveryId)));
        assertEquals(expected, status(home, deliveryId));
    }

    @Test
    public void theListShowsTheDriversDeliveriesWithStatusColourAndContactActions() {
        Home home = login();
        View pending = row(home, "101");
        // The seeded driver has five deliveries; finding row 101 first guarantees the adapter is
        // already set.
        assertEquals(5, ((androidx.recyclerview.widget.RecyclerView) home.findViewById(R.id.rv_delivery)).getAdapter().getItemCount());
        assertEquals("PENDING", text(pending, R.id.tv_status));
        assertEquals("T-101", text(pending, R.id.ticketid));
        // Each status has its own row colour; the cast requires a plain ColorDrawable background.
        assertEquals(home.getColor(R.color.pendingBG), ((ColorDrawable) pending.getBackground()).getColor());
        assertEquals(home.getColor(R.color.INTRANSITBG), ((ColorDrawable) row(home, "103").getBackground()).getColor());
        assertEquals(home.getColor(R.color.Canclebg), ((ColorDrawable) row(home, "105").getBackground()).getColor());

        pending.findViewById(R.id.call).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0400111222", call.getDataString());
        // Denying CALL_PHONE after the first click checks that the permission is read on every
        // click: without it the row falls back to ACTION_DIAL.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        pending.findViewById(R.id.call).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(home).getNextStartedActivity().getAction());
        pending.findViewById(R.id.location).performClick();
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // getQueryParameter decodes the query, so the address comes back exactly as stored.
        assertEquals("12 High Street", map.getData().getQueryParameter("q"));
    }

    @Test
    public void eachStatusScreenMovesItsDeliveryAndGoesBackToARefreshedList() {
        Home home = login();
        open(home, "101");
        // While a screen is open, the header shows the delivery's status as the screen's name.
        assertEquals("PENDING", text(home.getWindow().getDecorView(), R.id.tv_header));
        home.findViewById(R.id.btn_start).performClick();
        // Start moves 101 to INTRANSIT, and the screen closes back to the reloaded list.
        awaitStatus(home, "101", "INTRANSIT");
        // Sam is the FirstName that login stored; it returns once setFragmentName runs with open
        // false.
        assertEquals("Sam", text(home.getWindow().getDecorView(), R.id.tv_header));

        open(home, "102");
        home.findViewById(R.id.btn_cancle).performClick();
        awaitStatus(home, "102", "CANCEL");

        open(home, "103");
        home.findViewById(R.id.btn_deliverd).performClick();
        awaitStatus(home, "103", "DELIVERED");
    }

    @Test
    public void anErrorReplyShowsItsMessageAndKeepsTheScreen() throws Exception {
        Home home = login();
        open(home, "101");
        HashMap<String, String> id = new HashMap<>(Map.of("DeliveryId", "101"));
        // Starting 101 directly first means the screen's own start finds the delivery already
        // INTRANSIT, so the server answers with an Error reply.
        RetrofitRestClient.getInstance().startDeliveryApi(id).execute();
        home.findViewById(R.id.btn_start).performClick();
        // DisplayError shows only the text after "Error:".
        assertMessage("Delivery 101 is INTRANSIT, not PENDING");
        // The frame stays visible, so an error reply leaves the status screen open.
        assertEquals(View.VISIBLE, home.findViewById(R.id.frame).getVisibility());
    }

    @Test
    public void theInTransitTimerCountsUpFromTheStartDate() {
        Home home = login();
        row(home, "103");
        // 3725000 ms is 3600000 + 120000 + 5000, which is one hour, two minutes and five seconds,
        // so the timer should read 01:02:05.
        String start = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - 3725000));
        // Gson fills the getter-only model from JSON, the way the list receives it, with a
        // StartDate the test chooses.
        GetDriverDeliveryModel delivery = new Gson().fromJson("{\"DeliveryId\":\"103\",\"Status\":\"INTRANSIT\","
                + "\"PaymentType\":\"menulog\",\"StartDate\":\"" + start + "\"}", GetDriverDeliveryModel.class);
        // Adding the screen directly instead of through the row lets the test pick StartDate; the
        // back-stack entry lets onBackPressed pop it.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, new IntransitFragment(home, home.getSupportFragmentManager(), delivery)).addToBackStack("Home").commit();
        // Runs the pending commit so the screen's views exist.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView timer = home.findViewById(R.id.frame).findViewById(R.id.timerText);
        // the start is taken from the clock before the screen opens, so a slow run shows a few seconds more
        assertTrue(timer.getText().toString().matches("01:02:(0[5-9]|1[0-4])"));

        home.onBackPressed();
        String left = timer.getText().toString();
        // With the screen popped, three seconds of looper time must leave the text unchanged, so
        // the timer stops updating once the screen closes.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left, timer.getText().toString());
    }

    @Test
    public void eachStatusScreenComesBackWhenTheSystemRecreatesHome() {
        login();
        // A fresh Home built after login reads the ids that login stored.
        ActivityController<Home> screen = Robolectric.buildActivity(Home.class).setup();
        // Each pair is a delivery id and the header its screen shows.
        String[][] screens = {{"101", "PENDING"}, {"103", "INTRANSIT"}, {"104", "DELIVERED"}, {"105", "CANCLE"}};
        for (String[] shown : screens) {
            open(screen.get(), shown[0]);
            // recreate destroys the activity and builds a new one whose onCreate hides the frame,
            // so the frame turning VISIBLE again proves the status screen came back and reopened
            // itself.
            screen.recreate();
            // After recreate, get() returns the new instance; the earlier one is destroyed.
            Home home = screen.get();
            idleUntil(() -> home.findViewById(R.id.frame).getVisibility() == View.VISIBLE);
            assertEquals(shown[1], text(home.getWindow().getDecorView(), R.id.tv_header));
            home.onBackPressed();
            // Each round ends back on the list so the next row can be clicked.
            idleUntil(() -> home.findViewById(R.id.frame).getVisibility() == View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void anEndDeliveryThatTimesOutAfterTheScreenClosedShowsTheTimeout() throws Exception {
        Home home = login();
        open(home, "103");
        // baseApiService is RetrofitRestClient's static ApiInterface, so replacing it reroutes
        // every call the app makes.
        Field client = RetrofitRestClient.class.getDeclaredField("baseApiService");
        client.setAccessible(true);
        ApiInterface real = (ApiInterface) client.get(null);
        List<Callback<String>> waiting = new ArrayList<>();
        // A Call whose enqueue only records the callback and never answers, so the test decides
        // when the call fails and how.
        Call<String> hanging = (Call<String>) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Call.class},
                (proxy, method, args) -> {
                    waiting.add((Callback<String>) args[0]); // enqueue is the only call made on it
                    return null;
                });
        client.set(null, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ApiInterface.class},
                (proxy, method, args) -> method.getName().equals("endDeliveryApi") ? hanging : method.invoke(real, args)));
        try {
            home.findViewById(R.id.btn_deliverd).performClick();
            // Closes the screen while its call is still waiting.
            home.onBackPressed();
            idleUntil(() -> home.findViewById(R.id.frame).getVisibility() == View.GONE);
            // The failure arrives after the screen is gone, and its timeout text must still be
            // shown.
            waiting.get(0).onFailure(hanging, new SocketTimeoutException());
            assertMessage(home.getString(R.string.connection_timeout));
        } finally {
            // The field is static, so without this restore later tests would get the proxy.
            client.set(null, real);
        }
    }

    @Test
    public void theDeliveredAndCancelledScreensShowTheOrderReadOnly() {
        Home home = login();
        View delivered = open(home, "104");
        // A delivered screen shows a fixed clock time in timerText, taken from the seeded delivery
        // 104.
        assertEquals("06:35:12 PM", text(delivered, R.id.timerText));
        assertTrue(((RadioButton) delivered.findViewById(R.id.cash)).isChecked());
        home.onBackPressed();
        idleUntil(() -> home.findViewById(R.id.frame).getVisibility() == View.GONE);

        View cancelled = open(home, "105");
        assertEquals("CANCLE", text(home.getWindow().getDecorView(), R.id.tv_header));
        assertEquals("T-105", text(cancelled, R.id.i_ticket));
        // Not focusable, so the cancelled order's fields can be read but not edited.
        assertFalse(cancelled.findViewById(R.id.i_ticket).isFocusable());
        assertTrue(((RadioButton) cancelled.findViewById(R.id.epos)).isChecked());
    }

    @Test
    public void aCapturedPhotoShowsInTheImage() {
        Home home = login();
        ImageView image = open(home, "103").findViewById(R.id.i_img);
        // Waits until the screen's first image is set, so that load finishes before the capture
        // result arrives.
        idleUntil(() -> image.getDrawable() != null);
        image.performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the chooser starts the camera for a result.
        shadowOf(choice).clickOnItem(0);
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        Bitmap thumbnail = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // receiveResult answers with the request code the capture was started with, and the
        // camera's thumbnail goes in the "data" extra.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // assertSame requires the very Bitmap object sent back to be on show, not a copy or a
        // later Glide load.
        assertSame(thumbnail, ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void aDeliveryAddedThroughTheApiShowsInTheList() throws Exception {
        Home home = login();
        // Waits for the first load so the later reload is not overtaken by it.
        row(home, "101");
        HashMap<String, String> order = new HashMap<>(Map.of("DriverId", "7", "ClientId", "3", "TicketNumber", "T-300",
                "TotalAmount", "15.00", "PaymentType", "cash", "OrderFrom", "Online", "Address", "3 Elm Row"));
        // The body that addNewDelivery returns is the new DeliveryId.
        String id = RetrofitRestClient.getInstance().addNewDelivery(order).execute().body();
        HashMap<String, String> query = new HashMap<>(Map.of("DeliveryId", id));
        assertTrue(RetrofitRestClient.getInstance().orderInfo(query).execute().body().contains("\"TicketNumber\":\"T-300\""));
        // The list does not refresh by itself, so the test reloads it.
        home.getDriverDeliveryApi();
        awaitStatus(home, id, "PENDING");
    }
}
