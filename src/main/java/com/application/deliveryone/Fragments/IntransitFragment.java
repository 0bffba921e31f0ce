/*
 * Shows one delivery that is in transit and lets the driver mark it delivered. onCreateView
 * recovers the delivery, context and fragment manager from the arguments when the system recreated
 * the screen. It then works out how many seconds have passed since the delivery's start date and
 * binds the views through allocateMemory. It fills the date, ticket, amount, payment choice and
 * photo, and starts the runnable that redraws the elapsed-time counter every second on the
 * handler. Tapping the photo either launches a camera capture, whose result comes back through
 * onActivityResult, or opens a larger view of the photo. The delivered button calls
 * EndDeliveryApi, and onDestroy stops the counter and asks Home to reload its deliveries.
 */
package com.application.deliveryone.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntransitFragment extends Fragment {

    ImageView img,back,f_back,deliveryimg;
    TextView tv_date,timerText,date;
    EditText ticket,amount;
    GetDriverDeliveryModel getDriverDeliveryModel;
    Context context;
    /**
     * Start time in epoch milliseconds, set by setElapsedSeconds.
     */
    private long oldLong;
    /**
     * When false, the runnable keeps redrawing the counter but stops advancing seconds.
     */
    public boolean startRun;
    String mydate;
    FragmentManager fragmentManager;
    private long NewLong;
    private long diff;
    String[] date_parts;
    String[] cdate_sp;
    String s_date , c_final_time;
    Date Date1 = null;
    Date Date2 = null;
    String c_time1,c_time2;
    SegmentedGroup segmented;
    RadioButton cash,credit,epos,payid,menulog;
    CustomDialog customDialog;
    /**
     * Gets the delivery's payment type each time onCreateView runs, including a null one.
     */
    private ArrayList<String> paymentlist=new ArrayList<>();
    int driverid;
    int clientid;
    DataStorage dataStorage;
    String reply;
    Button btn_add;
    long st_time;
    private String time;
    long hours;
    long minutes;
    long secs;
    String f_date;
    String current_date;
    Handler handler;
    /**
     * Elapsed seconds since the delivery started; the runnable formats it and adds one to it each
     * second.
     */
    long seconds=0;
    String time1="";
    View myview;

    /**
     * The system recreates the screen with this after a rotation or a restore; onCreateView then
     * takes the delivery from the arguments that the other constructor sets.
     */
    public IntransitFragment() {
    }

    /**
     * Stores the delivery in the arguments so that a later recreation through the empty
     * constructor can read it back.
     */
    public IntransitFragment(Context context, FragmentManager fragmentManager, GetDriverDeliveryModel getDriverDeliveryModel) {
        this.context=context;
        this.fragmentManager=fragmentManager;
        this.getDriverDeliveryModel=getDriverDeliveryModel;
        Bundle arguments = new Bundle();
        arguments.putSerializable("delivery", getDriverDeliveryModel);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The context is null only when the system built this fragment with the empty constructor,
        // so the host activity, manager and delivery are taken from the framework and the
        // arguments.
        if (context == null) {
            context = getActivity();
            fragmentManager = getParentFragmentManager();
            getDriverDeliveryModel = (GetDriverDeliveryModel) getArguments().getSerializable("delivery");
        }
        myview=inflater.inflate(R.layout.intransit_fragmnent,container,false);
        // finish() does not return from this method, so the rest of onCreateView still runs after
        // the toast.
        if (!CameraUtils.isDeviceSupportCamera(context)) {
            Toast.makeText(context,
                    "Sorry! Your device doesn't support camera",
                    Toast.LENGTH_SHORT).show();                   // closes the screen if the device doesn't have a camera
            getActivity().finish();
        }
        if (bundle!= null){
            // Any value read here is replaced by setElapsedSeconds below whenever both dates
            // parse.
            seconds = bundle.getInt("seconds");
            startRun = bundle.getBoolean("startRun");
        }
        // The DataStorage instance is created before the static reads below use it.
        dataStorage=new DataStorage(context.getResources().getString(R.string.sharedpreference),context);
        ((Home)context).setFragmentName("INTRANSIT",true);
        customDialog=new CustomDialog(context);
        handler=new Handler();
        // The stored ids are parsed as integers, and a non-numeric stored value throws
        // NumberFormatException here.
        clientid=Integer.parseInt(DataStorage.read("ClientId",3).toString());
        driverid=Integer.parseInt(DataStorage.read("DriverId",3).toString());
        mydate="Date:"+getDriverDeliveryModel.getStartDate();
        current_date=getDriverDeliveryModel.getStartDate();

        // This pattern must match the one in setElapsedSeconds, because the current time is
        // formatted here and parsed there. "hh" with "a" is a 12-hour clock with an AM/PM marker.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.getDefault());

        // The start date must be in the same pattern, or the parse fails and seconds keeps its
        // earlier value.
        String currentTime = formatter.format(new Date());
        setElapsedSeconds(current_date,currentTime);
        // Must run before any view field is used, because those fields are null until it binds
        // them from myview.
        allocateMemory();
        tv_date.setText(mydate);
        // The ticket can still be clicked but cannot take focus or keyboard input, so it is
        // read-only.
        ticket.setClickable(true);
        ticket.setFocusable(false);
        ticket.setInputType(InputType.TYPE_NULL);
        ticket.setText(getDriverDeliveryModel.getTicketNumber());
        amount.setInputType(InputType.TYPE_NULL);
        amount.setText(getDriverDeliveryModel.getTotalAmount());

        paymentlist.add(getDriverDeliveryModel.getPaymentType());
        new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, paymentlist);
        // The radio button is picked by a case-insensitive match on the payment type. A null or
        // unknown type leaves every button unchecked.
        if (getDriverDeliveryModel.getPaymentType()!=null) {
            if (getDriverDeliveryModel.getPaymentType().equalsIgnoreCase("cash")) {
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

        // The addimg placeholder stays in place when no photo loads, and the click handler below
        // relies on that.
        Glide.with(context).load(getDriverDeliveryModel.getPhotoUrl()).centerCrop().placeholder(R.drawable.addimg).into(img);

        img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Comparing constant states tells whether img still shows the addimg placeholder,
                // meaning no photo exists yet. In that case a capture is offered; otherwise the
                // photo opens in a dialog.
                if ((img.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.addimg).getConstantState()))) {
                    final CharSequence[] items = {"Capture photo from Camera", "Cancel"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Select Image");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            if (items[item].equals("Capture photo from Camera")) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Request code 1888 comes back to onActivityResult, which hands it
                                // to CameraUtils together with img.
                                startActivityForResult(intent, 1888);
                            } else if (items[item].equals("Cancel")) {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                }
                else {
                    // Shows the larger photo with the start date; its back button only closes this
                    // dialog.
                    final AppCompatDialog dialog = new AppCompatDialog(context, R.style.DialogStyle);
                    dialog.setContentView(R.layout.dialog);
                    back=dialog.findViewById(R.id.d_back);
                    deliveryimg=dialog.findViewById(R.id.deliveryimg);
                    date=dialog.findViewById(R.id.d_date);

                    date.setText("Date:"+getDriverDeliveryModel.getStartDate());
                    back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // This view uses the logo drawable as its placeholder rather than addimg.
                    Glide.with(context).load(getDriverDeliveryModel.getPhotoUrl()).centerCrop().placeholder(R.drawable.logo).into(deliveryimg);
                    dialog.show();

                }
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the delivery on the server; this screen is left only after a successful
                // reply.
                EndDeliveryApi();
            }
        });

        // Posting with no delay shows the counter at once instead of one second later.
        startRun = true;
        handler.postDelayed(runnable, 0);
        return myview;
    }

    /**
     * Sets seconds to the time elapsed from s_date to f_date,
     * both parsed as "dd/MM/yyyy hh:mm:ss a". A start of 02:00:00 PM and a current time of
     * 02:05:30 PM on the same day give 330000 ms, so 330 seconds. A start later than the device
     * clock gives a negative count. If either string fails to parse, seconds keeps its previous
     * value.
     */
    private void setElapsedSeconds(String s_date,String f_date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = sdf.parse(s_date);
            date2 = sdf.parse(f_date);
            oldLong = date1.getTime();
            NewLong = date2.getTime();
            diff=NewLong-oldLong;
            seconds = TimeUnit.MILLISECONDS.toSeconds(diff);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Splits the count into fields. For example, 3725 seconds gives 1 hour, (3725 % 3600)
            // / 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as "01:02:05". Hours above 99
            // simply print with more digits.
            hours = seconds / 3600;
            minutes = (seconds % 3600) / 60;
            secs = seconds % 60;
            time = String.format("%02d:%02d:%02d", hours, minutes, secs);
            timerText.setText(time);

            if (startRun)
            {
                seconds++;
            }
            // The runnable reschedules itself every second until onDestroy removes it. The display
            // refreshes even while startRun is false; only the count stops.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Binds the view fields from myview, so it must run after the layout is inflated.
     */
    private void allocateMemory() {
        tv_date=myview.findViewById(R.id.i_date);
        img=myview.findViewById(R.id.i_img);
        ticket=myview.findViewById(R.id.i_ticket);
        f_back=myview.findViewById(R.id.f_back);
        timerText=myview.findViewById(R.id.timerText);
        btn_add=myview.findViewById(R.id.btn_deliverd);
        amount=myview.findViewById(R.id.amount);
        segmented=myview.findViewById(R.id.segmented);
        cash=myview.findViewById(R.id.cash);
        credit=myview.findViewById(R.id.credit);
        epos=myview.findViewById(R.id.epos);
        payid=myview.findViewById(R.id.payid);
        menulog=myview.findViewById(R.id.menulog);

    }


    /**
     * Shows a progress dialog, then sends the delivery id as text in the request map. The reply is
     * handled asynchronously on the callback below.
     */
    public void EndDeliveryApi() {
        GeneralFunction.showProgressDialog(context,"Please Wait...", false);
        HashMap data = new HashMap<>();
        data.put("DeliveryId",""+getDriverDeliveryModel.getDeliveryId());

        Call<String> endDeliveryObj = RetrofitRestClient.getInstance().endDeliveryApi(data);
        // The request is only sent when the client returns a Call.
        if (endDeliveryObj != null) {
            endDeliveryObj.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // The body is read before the status check, and the progress dialog is hidden
                    // on every outcome before a message or navigation.
                    reply = response.body();
                    GeneralFunction.hideProgressDialog();
                    if (!response.isSuccessful()) {
                        // A non-2xx status shows the HTTP status message through the shared
                        // dialog.
                        GeneralFunction.DisplayMessage(customDialog,response.message());
                    } else {
                        // An "anyType{}", empty or "Error" body counts as failure. Only the text
                        // between the first and second colon is shown, so "Error:Not found" shows
                        // "Not found". A body with no colon shows a failure text.
                        if (reply.equals("anyType{}") || reply.startsWith("Error") || reply.equals("")){
                            // An empty reply splits into one empty element, so it takes the
                            // failure text.
                            String itemSplit[] = reply.split(":");
                            String msg = itemSplit.length > 1 ? itemSplit[1] : "Request failed. Please try again.";
                            customDialog.setMessage(msg);
                            customDialog.show();
                            customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialog.dismiss();
                                }
                            });
                        }
                        else {
                            // Any other body counts as success, and popping the back stack leaves
                            // this screen.
                            fragmentManager.popBackStack();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    GeneralFunction.hideProgressDialog();
                    // A timeout shows the connection_timeout resource text; any other failure
                    // shows the exception's own message.
                    if (t instanceof SocketTimeoutException) {
                        GeneralFunction.DisplayMessage(customDialog,context.getString(R.string.connection_timeout));
                    } else {
                        t.printStackTrace();
                        GeneralFunction.DisplayMessage(customDialog,t.getMessage());
                    }
                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes img so that CameraUtils can show the captured photo in it.
        CameraUtils.showCapture(context, img, requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // No state is saved.
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removing the callbacks ends the runnable's self-rescheduling loop so it no longer
        // touches the views. The casts need the host activity to be Home, which then clears the
        // screen name and reloads the driver's deliveries.
        handler.removeCallbacks(runnable);
        ((Home)context).setFragmentName("",false);
        ((Home)context).getDriverDeliveryApi();
    }
}
