/*
 * Shows one delivered order: read-only ticket number and amount, cash or credit as a checked radio
 * button, the start date, the delivery time taken from the end date, and the photo loaded with
 * Glide. The delivery is kept in the fragment arguments, so an instance the system rebuilds
 * restores its fields in onCreateView from the host, which must be Home. Tapping the photo offers
 * a camera capture while the placeholder shows and otherwise opens a larger copy in a dialog.
 * Capture results reach CameraUtils.showCapture through onActivityResult, and onDestroy reports to
 * Home.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.application.deliveryone.Activities.Home;
import com.application.deliveryone.R;
import com.application.deliveryone.Response.GetDriverDeliveryModel;
import com.application.deliveryone.Utils.CameraUtils;
import com.bumptech.glide.Glide;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class DeliveredFragment extends Fragment {

    Context context;
    FragmentManager fragmentManager;
    GetDriverDeliveryModel getDriverDeliveryModel;
    View myview;
    TextView tv_date;
    ImageView img;
    ImageView f_back;
    String mydate;
    EditText ticket,amount;
    RadioButton cash,credit;
    Spinner sp_payment_list;
    TextView timerText,date;
    private SegmentedGroup segmented;
    private ArrayList<String>paymentlist = new ArrayList<String>();

    ImageView back,deliveryimg;

    String s_date,f_date,time1,time2;
    String [] date_parts;

    /**
     * The system recreates the screen with this after a rotation or a restore; onCreateView then
     * takes the delivery from the arguments that the other constructor sets.
     */
    public DeliveredFragment() {
    }

    /**
     * Saves the delivery in the arguments so an instance the system rebuilds can recover it; the
     * context and manager are found again in onCreateView.
     */
    public DeliveredFragment(Context context, FragmentManager fragmentManager, GetDriverDeliveryModel getDriverDeliveryModel) {

        this.context = context;
        this.fragmentManager = fragmentManager;
        this.getDriverDeliveryModel = getDriverDeliveryModel;
        Bundle arguments = new Bundle();
        arguments.putSerializable("delivery", getDriverDeliveryModel);
        setArguments(arguments);

    }

    @Override
    public View onCreateView(LayoutInflater inflator, final ViewGroup root, Bundle savedInstance) {
        // A null context means the no-argument constructor built this instance, so the host, the
        // parent manager and the saved delivery are taken from the framework instead.
        if (context == null) {
            context = getActivity();
            fragmentManager = getParentFragmentManager();
            getDriverDeliveryModel = (GetDriverDeliveryModel) getArguments().getSerializable("delivery");
        }

        myview = inflator.inflate(R.layout.delivered_fragmnent, root, false);

        // Closes the host activity when no camera exists, as the photo step depends on one.
        if (!CameraUtils.isDeviceSupportCamera(context)) {
            Toast.makeText(context,"Sorry! Your device doesn't support camera",
                    Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
        ((Home)context).setFragmentName("DELIVERED",true);

        // Unlike the cancel screen, this shows the delivery's start date rather than the current
        // time.
        mydate= "Date:"+getDriverDeliveryModel.getStartDate();

        allocateMemory();

        tv_date.setText(mydate);

        // No focus and TYPE_NULL keep the keyboard closed, so the field only displays.
        ticket.setClickable(true);
        ticket.setFocusable(false);
        ticket.setInputType(InputType.TYPE_NULL);
        ticket.setText(getDriverDeliveryModel.getTicketNumber());

        amount.setInputType(InputType.TYPE_NULL);
        amount.setText(getDriverDeliveryModel.getTotalAmount());


        // Only an exact lowercase cash checks the cash button; any other value, including other
        // letter cases, checks credit.
        if(getDriverDeliveryModel.getPaymentType().equals("cash"))
        {
            cash.setChecked(true);
        }else {
            credit.setChecked(true);
        }

        s_date = getDriverDeliveryModel.getEndDate();

        // The end date must hold at least three space-separated parts: a date part, then 10:30:00,
        // then AM gives time1 10:30:00 and time2 AM, shown as 10:30:00 AM.
        date_parts= s_date.split(" ");
        time1=date_parts[1];
        time2=date_parts[2];

        f_date=time1+" "+time2;
        timerText.setText(f_date);


        // The addimg placeholder remains while loading or if nothing loads, which the click check
        // below depends on.
        Glide.with(context).
                load(getDriverDeliveryModel.getPhotoUrl())
                .centerCrop().placeholder(R.drawable.addimg).into(img);

        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Matching constant states mean the addimg placeholder is still shown, so a
                // capture is offered; otherwise the photo opens in a dialog.
                if(img.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.addimg).getConstantState())) {

                    final CharSequence[] items = {"Capture photo from Camera",
                            "Cancel"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Select Image");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {

                            if (items[item].equals("Capture photo from Camera")) {
                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // 1888 returns as requestCode in onActivityResult and is passed on
                                // to CameraUtils.
                                startActivityForResult(takePictureIntent, 1888);
                            }  else if (items[item].equals("Cancel")) {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                }else{

                    final AppCompatDialog dialog = new AppCompatDialog(context,R.style.DialogStyle);
                    dialog.setContentView(R.layout.dialog);

                    back =  dialog.findViewById(R.id.d_back);
                    deliveryimg = dialog.findViewById(R.id.deliveryimg);
                    date = dialog.findViewById(R.id.d_date);
                    // The dialog date repeats the start date shown on the main screen.
                    date.setText("Date:"+getDriverDeliveryModel.getStartDate());
                    back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    Glide.with(context).
                            load(getDriverDeliveryModel.getPhotoUrl())
                            .centerCrop().placeholder(R.drawable.logo).into(deliveryimg);

                    dialog.show();
                }
            }
        });

        f_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping the parent back stack removes this fragment, which leads to onDestroy.
                fragmentManager.popBackStack();
            }
        });

        return myview;

    }

    /**
     * Runs after the inflate, since each lookup searches myview.
     */
    private void allocateMemory() {

        tv_date = myview.findViewById(R.id.i_date);
        img = myview.findViewById(R.id.i_img);
        ticket = myview.findViewById(R.id.i_ticket);
        f_back= myview.findViewById(R.id.f_back);
        timerText= myview.findViewById(R.id.timerText);
        amount= myview.findViewById(R.id.amount);
        segmented = myview.findViewById(R.id.segmented);
        cash = myview.findViewById(R.id.cash);
        credit = myview.findViewById(R.id.credit);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same image view the click handler checks is passed for showing the result.
        CameraUtils.showCapture(context, img, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Clears the name set in onCreateView, then calls getDriverDeliveryApi on the host.
        super.onDestroy();
        ((Home)context).setFragmentName("",false);
        ((Home)context).getDriverDeliveryApi();
    }
}
