/*
 * Shows one pending delivery to the driver and lets them start or cancel it. The delivery's
 * ticket, amount, payment type and photo are shown read-only, and the driver can take a new photo.
 * The delivery model reaches the screen through the fragment arguments, so the screen can rebuild
 * itself after the system recreates it. onCreateView fills the views and wires the listeners. The
 * start and cancel buttons each send an asynchronous GET through RetrofitRestClient and leave the
 * screen when the server answers with success. onDestroy hands control back to Home by clearing
 * the title flag and calling its getDriverDeliveryApi.
 */
package com.application.deliveryone.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.application.deliveryone.Activities.Home;
import com.application.deliveryone.R;
import com.application.deliveryone.Response.GetDriverDeliveryModel;
import com.application.deliveryone.Retrofit.RetrofitRestClient;
import com.application.deliveryone.Utils.CameraUtils;
import com.application.deliveryone.Utils.CustomDialog;
import com.application.deliveryone.Utils.DataStorage;
import com.application.deliveryone.Utils.GeneralFunction;
import com.bumptech.glide.Glide;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PendingFragment extends Fragment {
    View myview;
    Context context;
    FragmentManager fragmentManager;
    ImageView back,f_back;
    TextView tv_date, date;
    /**
     * s_date holds the formatted time taken once in onCreateView; mydate is the same text with
     * "Date:" in front, and both the screen and the photo dialog show it.
     */
    String mydate, s_date;
    ImageView img,deliveryimg;
    EditText ticket, amount;
    SegmentedGroup segmented;
    RadioButton cash, credit, epos, payid, menulog;
    Button btn_start, btn_cancle;
    GetDriverDeliveryModel getDriverDeliveryModel;
    /**
     * Both are parsed from stored strings each time the view is created.
     */
    int driverid, clientid;
    /**
     * Both network callbacks share this field and overwrite it with the latest response body.
     */
    String reply;
    CustomDialog customDialog;
    DataStorage dataStorage;

    /**
     * The system recreates the screen with this after a rotation or a restore; onCreateView then
     * takes the delivery from the arguments that the other constructor sets.
     */
    public PendingFragment() {
    }

    /**
     * The delivery goes into the arguments under "delivery" as well as into the field, so the
     * no-argument path can read it back. Only this constructor sets context, which is why
     * onCreateView treats a null context as the mark of a recreated instance.
     */
    public PendingFragment(Context context, FragmentManager fragmentManager, GetDriverDeliveryModel getDriverDeliveryModel) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.getDriverDeliveryModel = getDriverDeliveryModel;
        Bundle arguments = new Bundle();
        arguments.putSerializable("delivery", getDriverDeliveryModel);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null context means the system built the fragment with the empty constructor, so the
        // activity, the parent manager and the delivery are taken from the framework and the saved
        // arguments instead.
        if (context == null) {
            context = getActivity();
            fragmentManager = getParentFragmentManager();
            getDriverDeliveryModel = (GetDriverDeliveryModel) getArguments().getSerializable("delivery");
        }
        myview = inflater.inflate(R.layout.pending_fragmnent, container, false);
        // On a device without a camera the user sees a toast and the host activity is asked to
        // finish.
        if (!CameraUtils.isDeviceSupportCamera(context)) {
            Toast.makeText(context, "Sorry! Your device doesn't support camera", Toast.LENGTH_SHORT).show();
            // will close the app if the device does't have camera
            getActivity().finish();
        }
        ((Home) context).setFragmentName("PENDING", true);
        dataStorage = new DataStorage(context.getResources().getString(R.string.sharedpreference), context);
        customDialog = new CustomDialog(context);
        // Both ids are stored as strings and parsed here, so a value that is not a number throws
        // NumberFormatException while the view is being created.
        clientid = Integer.parseInt(DataStorage.read("ClientId", 3).toString());
        driverid = Integer.parseInt(DataStorage.read("DriverId", 3).toString());
        // The time is taken once, when the view is created, and reused in the photo dialog. hh is
        // 12-hour and aa adds the marker, so a mid-afternoon time reads like "02:05:09 PM".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
        s_date = simpleDateFormat.format(Calendar.getInstance().getTime());
        mydate = "Date:" + s_date;
        // The lookups must run before any field below is touched; every view field is null until
        // then.
        allocateMemory();
        tv_date.setText(mydate);
        // The ticket can be clicked but not focused, and TYPE_NULL keeps the keyboard from
        // opening, so the number can be shown but not edited.
        ticket.setClickable(true);
        ticket.setFocusable(false);
        ticket.setInputType(InputType.TYPE_NULL);
        ticket.setText(getDriverDeliveryModel.getTicketNumber());
        amount.setInputType(InputType.TYPE_NULL);
        amount.setText(getDriverDeliveryModel.getTotalAmount());
        // A null type leaves every button unchecked, and so does an unknown one. The match for
        // cash is case-sensitive while the others ignore case, so "Cash" checks nothing but
        // "CREDIT" checks credit.
        if (getDriverDeliveryModel.getPaymentType() != null) {
            if (getDriverDeliveryModel.getPaymentType().equals("cash")) {
                cash.setChecked(true);
            } else if (getDriverDeliveryModel.getPaymentType().equalsIgnoreCase("credit")) {
                credit.setChecked(true);
            } else if (getDriverDeliveryModel.getPaymentType().equalsIgnoreCase("epos")) {
                epos.setChecked(true);
            } else if (getDriverDeliveryModel.getPaymentType().equalsIgnoreCase("payid")) {
                payid.setChecked(true);
            } else if (getDriverDeliveryModel.getPaymentType().equalsIgnoreCase("menulog")) {
                menulog.setChecked(true);
            }
        }
        // The logo shows while the photo loads.
        Glide.with(context)
                .load(getDriverDeliveryModel.getPhotoUrl()).centerCrop()
                .placeholder(R.drawable.logo)
                .into(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the drawables' constant states to tell whether the image still shows
                // the addimg picture. If it does, a tap offers the camera; if not, the tap opens
                // the photo in a larger dialog.
                if (img.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.addimg).getConstantState())) {
                    final CharSequence[] items = {"Capture photo from Camera", "Cancel"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Select Image");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            // The choice is matched by its text, so these strings must stay the
                            // same as the ones in items.
                            if (items[item].equals("Capture photo from Camera")) {
                                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Request code 1888 returns through onActivityResult, which passes
                                // it to CameraUtils.showCapture.
                                startActivityForResult(takePicture, 1888);
                            } else if (items[item].equals("Cancel")) {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                } else {
                    // The larger dialog shows the delivery's photo URL again, with the time taken
                    // when this view was created.
                    final AppCompatDialog appCompatDialog = new AppCompatDialog(context, R.style.DialogStyle);
                    appCompatDialog.setContentView(R.layout.dialog);
                    back = appCompatDialog.findViewById(R.id.d_back);
                    deliveryimg = appCompatDialog.findViewById(R.id.deliveryimg);
                    date = appCompatDialog.findViewById(R.id.d_date);
                    date.setText(mydate);
                    back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            appCompatDialog.dismiss();
                        }
                    });
                    Glide.with(PendingFragment.this.context)
                            .load(getDriverDeliveryModel.getPhotoUrl())
                            .centerCrop()
                            .placeholder(R.drawable.logo)
                            .into(deliveryimg);
                    appCompatDialog.show();
                }
            }
        });
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDelivery();
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleDelivery();
            }
        });
        f_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow pops the parent's back stack, the same step taken after a start
                // or cancel succeeds.
                fragmentManager.popBackStack();
            }
        });
        return myview;
    }

    /**
     * Binds every view field from the inflated layout, so it must run after myview is set.
     */
    private void allocateMemory() {
        tv_date = myview.findViewById(R.id.p_date);
        img = myview.findViewById(R.id.p_img);
        ticket = myview.findViewById(R.id.p_ticket);
        amount = myview.findViewById(R.id.amount);
        segmented = myview.findViewById(R.id.segmented);
        cash = myview.findViewById(R.id.pcash);
        credit = myview.findViewById(R.id.pcredit);
        epos = myview.findViewById(R.id.pepos);
        payid = myview.findViewById(R.id.ppayid);
        menulog = myview.findViewById(R.id.pmenulog);
        btn_start = myview.findViewById(R.id.btn_start);
        btn_cancle = myview.findViewById(R.id.btn_cancle);
        f_back = myview.findViewById(R.id.f_back);
    }


    //DriverDeliveryCancel
    public void cancleDelivery() {
        // The dialog cannot be dismissed, and each callback hides it before showing any result.
        GeneralFunction.showProgressDialog(context, "Please Wait...", false);
        HashMap<String, String> map = new HashMap<>();
        // Concatenating with "" turns the id into a string for the query map; the server gets it
        // as ?DeliveryId=<id>.
        map.put("DeliveryId", "" + getDriverDeliveryModel.getDeliveryId());

        Call<String> cancleDeliveryObj = RetrofitRestClient.getInstance().cancelDeliveryApi(map);
        if (cancleDeliveryObj != null) {
            cancleDeliveryObj.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    reply = response.body();
                    GeneralFunction.hideProgressDialog();
                    // An HTTP error status shows the HTTP reason phrase.
                    if (!response.isSuccessful()) {
                        GeneralFunction.DisplayMessage(customDialog, response.message());
                    } else {
                        // A 2xx body still counts as a failure if it is empty, equals "anyType{}"
                        // or starts with "Error"; any other body counts as success.
                        if (reply.equals("anyType{}") || reply.startsWith("Error") || reply.equals("")) {
                            // the error text follows the first ':' if the server sent one
                            String[] parts = reply.split(":");
                            // "Error:Not found" splits to ["Error", "Not found"], so "Not found"
                            // is shown. Text after a second ':' is dropped, and with no ':' a
                            // failure text is shown.
                            String msg = parts.length > 1 ? parts[1] : "Request failed. Please try again.";
                            customDialog.setMessage(msg);
                            customDialog.show();
                            customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customDialog.dismiss();
                                }
                            });
                        } else {
                            reply = response.body();
                            // On success the screen is popped, which returns the driver to the
                            // previous screen.
                            fragmentManager.popBackStack();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    GeneralFunction.hideProgressDialog();
                    // A timeout comes after the 80-second limits set in RetrofitRestClient and
                    // gets a fixed message; any other failure shows the exception's own message.
                    if (t instanceof SocketTimeoutException) {
                        GeneralFunction.DisplayMessage(customDialog, context.getString(R.string.connection_timeout));
                    } else {
                        t.printStackTrace();
                        GeneralFunction.DisplayMessage(customDialog, t.getMessage());
                    }
                }
            });
        }
    }

    //DriverDeliveryStart
    public void startDelivery() {
        // Follows the same steps as cancleDelivery, but calls the StartDelivery endpoint.
        GeneralFunction.showProgressDialog(context, "Please Wait...", false);
        HashMap<String, String> map = new HashMap<>();
        map.put("DeliveryId", "" + getDriverDeliveryModel.getDeliveryId());

        Call<String> startDeliveryObj = RetrofitRestClient.getInstance().startDeliveryApi(map);
        if (startDeliveryObj != null) {
            startDeliveryObj.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    reply = response.body();
                    GeneralFunction.hideProgressDialog();
                    if (!response.isSuccessful()) {
                        GeneralFunction.DisplayMessage(customDialog, response.message());
                    } else {
                        // The same failure check as in cancleDelivery.
                        if (reply.equals("anyType{}") || reply.startsWith("Error") || reply.equals("")) {
                            // the error text follows the first ':' if the server sent one
                            String[] parts = reply.split(":");
                            // "Error:Not found" shows "Not found", and "anyType{}" has no ':', so
                            // it falls back to the generic failure text.
                            String msg = parts.length > 1 ? parts[1] : "Request failed. Please try again.";
                            customDialog.setMessage(msg);
                            customDialog.show();
                            customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customDialog.dismiss();
                                }
                            });
                        } else {
                            reply = response.body();
                            // When the start succeeds the driver goes back to the previous screen.
                            fragmentManager.popBackStack();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    GeneralFunction.hideProgressDialog();
                    if (t instanceof SocketTimeoutException) {
                        GeneralFunction.DisplayMessage(customDialog, context.getString(R.string.connection_timeout));
                    } else {
                        t.printStackTrace();
                        GeneralFunction.DisplayMessage(customDialog, t.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to CameraUtils.showCapture along with the request and result codes,
        // and it puts the capture into img.
        CameraUtils.showCapture(context, img, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Each time this screen is destroyed, Home clears the fragment name and calls its
        // getDriverDeliveryApi. That step also needs context to be a Home.
        super.onDestroy();
        ((Home) context).setFragmentName("", false);
        ((Home) context).getDriverDeliveryApi();
    }
}
