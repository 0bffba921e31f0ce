/*
 * On start, Home reads the DriverId and ClientId saved in DataStorage, fetches that driver's
 * deliveries and binds them to rv_delivery through RequestListAdapter, which is given the fragment
 * manager so a row can open its status screen. setFragmentName is the single switch between list
 * and status screen: it sets the header text and the visibility of the frame and the list
 * together. getDriverDeliveryApi is public and can be called again to reload the list; each call
 * replaces the adapter.
 */
package com.application.deliveryone.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.deliveryone.R;
import com.application.deliveryone.RequestListAdapter;
import com.application.deliveryone.Response.GetDriverDeliveryModel;
import com.application.deliveryone.Retrofit.RetrofitRestClient;
import com.application.deliveryone.Utils.CustomDialog;
import com.application.deliveryone.Utils.DataStorage;
import com.application.deliveryone.Utils.GeneralFunction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The driver's delivery list. A tapped row opens its status screen in R.id.frame, which hides the
 * list and shows the status in the header until the screen closes.
 */
public class Home extends AppCompatActivity {
    TextView tv_header;
    RecyclerView rv_delivery;
    FrameLayout frame;
    CustomDialog customDialog;
    String reply = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        customDialog = new CustomDialog(this);
        customDialog.setTitle("Delivery One");
        tv_header = findViewById(R.id.tv_header);
        rv_delivery = findViewById(R.id.rv_delivery);
        frame = findViewById(R.id.frame);
        rv_delivery.setLayoutManager(new LinearLayoutManager(this));
        // Starts in list mode, so the frame is hidden and the header shows the first name before
        // any delivery arrives.
        setFragmentName("", false);
        getDriverDeliveryApi();
    }

    /**
     * While a status screen is open the header shows its name; otherwise the driver's first name
     * above the list.
     */
    public void setFragmentName(String name, boolean open) {
        // name is ignored when open is false; read with type 3 gives "" when no FirstName is
        // stored, so the header is then blank.
        tv_header.setText(open ? name : DataStorage.read("FirstName", 3).toString());
        frame.setVisibility(open ? View.VISIBLE : View.GONE);
        rv_delivery.setVisibility(open ? View.GONE : View.VISIBLE);
    }

    public void getDriverDeliveryApi() {
        GeneralFunction.showProgressDialog(this, "Please Wait...", false);
        HashMap<String, String> map = new HashMap<>();
        // Either id is sent as "" if it was never stored.
        map.put("DriverId", DataStorage.read("DriverId", 3).toString());
        map.put("ClientId", DataStorage.read("ClientId", 3).toString());

        RetrofitRestClient.getInstance().getDeliveryApi(map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                reply = response.body();
                GeneralFunction.hideProgressDialog();
                // Same reply checks as the forgot-password screen: a non-2xx status shows the HTTP
                // message, an "Error:<text>" body shows its text, and only any other body is
                // parsed.
                if (!response.isSuccessful()) {
                    GeneralFunction.DisplayMessage(customDialog, response.message());
                } else if (reply.equals("anyType{}") || reply.startsWith("Error") || reply.equals("")) {
                    GeneralFunction.DisplayError(customDialog, reply);
                } else {
                    // The TypeToken keeps the element type, so Gson builds GetDriverDeliveryModel
                    // objects rather than maps; a body of "[]" gives an empty list.
                    ArrayList<GetDriverDeliveryModel> list = new Gson().fromJson(reply, new TypeToken<ArrayList<GetDriverDeliveryModel>>() {
                    }.getType());
                    // A new adapter on every call, so a reload replaces the whole list instead of
                    // adding to it.
                    rv_delivery.setAdapter(new RequestListAdapter(Home.this, list, getSupportFragmentManager()));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                GeneralFunction.hideProgressDialog();
                GeneralFunction.DisplayFailure(customDialog, t);
            }
        });
    }
}
