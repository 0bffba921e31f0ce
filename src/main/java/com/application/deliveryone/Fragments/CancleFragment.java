/*
 * Shows one cancelled delivery: its ticket number and amount as read-only fields, its payment type
 * as a checked radio button, and its photo loaded with Glide. The delivery is kept in the fragment
 * arguments, so an instance the system rebuilds can restore its fields in onCreateView; the host
 * activity must be Home, since the code casts to it. Tapping the photo offers a camera capture
 * while the placeholder is still showing, and otherwise opens a dialog with a larger copy. A
 * captured picture comes back through onActivityResult to CameraUtils.showCapture, and onDestroy
 * reports to Home when the screen is gone.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CancleFragment extends Fragment {

    Context context;
    FragmentManager fragmentManager;
    GetDriverDeliveryModel getDriverDeliveryModel;
    View myview;
    TextView tv_date,tv_title;
    ImageView img;
    ImageView f_back,back,deliveryimg;
    EditText ticket,amount;
    RadioButton cash,credit,epos,payid,menulog;
   SegmentedGroup segmented;

    String mydate,s_date;
  TextView date;

    /**
     * The system recreates the screen with this after a rotation or a restore; onCreateView then
     * takes the delivery from the arguments that the other constructor sets.
     */
    public CancleFragment() {
    }

    /**
     * Besides filling the fields, this saves the delivery in the arguments, which the system keeps
     * when it rebuilds the fragment; the context and manager are not saved and are taken again in
     * onCreateView.
     */
    public CancleFragment(Context context, FragmentManager fragmentManager, GetDriverDeliveryModel getDriverDeliveryModel) {

        this.context = context;
        this.fragmentManager = fragmentManager;
        this.getDriverDeliveryModel = getDriverDeliveryModel;
        Bundle arguments = new Bundle();
        arguments.putSerializable("delivery", getDriverDeliveryModel);
        setArguments(arguments);

    }

    @Override
    public View onCreateView(LayoutInflater inflator, final ViewGroup root, Bundle savedInstance) {
        // A null context means the no-argument constructor built this instance, so the activity,
        // the parent manager and the saved delivery replace the values the other constructor would
        // have given.
        if (context == null) {
            context = getActivity();
            fragmentManager = getParentFragmentManager();
            getDriverDeliveryModel = (GetDriverDeliveryModel) getArguments().getSerializable("delivery");
        }

        myview = inflator.inflate(R.layout.cancle_fragmnent, root, false);

        // Without a camera the host activity is closed, because the photo step depends on
        // capturing a picture.
        if (!CameraUtils.isDeviceSupportCamera(context)) {
            Toast.makeText(context,"Sorry! Your device doesn't support camera",
                    Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
        ((Home)context).setFragmentName("CANCLE",true);

        // The stamp is the time this view is built, not a value from the delivery; hh with aa
        // gives a 12-hour clock with an AM or PM marker. The photo dialog reuses the same text.
        s_date = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(Calendar.getInstance().getTime());
        mydate= "Date:"+s_date;

        allocateMemory();

        // With no start date the label is hidden, though its text is still set on the next step.
        if(getDriverDeliveryModel.getStartDate() == null)
        {
            tv_date.setVisibility(View.GONE);
        }

        tv_date.setText(mydate);

        // Turning focus off and using TYPE_NULL stop the keyboard from opening, so the field only
        // displays the ticket number.
        ticket.setClickable(true);
        ticket.setFocusable(false);
        ticket.setInputType(InputType.TYPE_NULL);
        ticket.setText(getDriverDeliveryModel.getTicketNumber());

        amount.setInputType(InputType.TYPE_NULL);
        amount.setText(getDriverDeliveryModel.getTotalAmount());

        if(getDriverDeliveryModel.getPaymentType() != null)
        {
            // Only an exact lowercase cash matches this first check, while the later ones ignore
            // case; a type that matches none leaves every button unchecked.
            if(getDriverDeliveryModel.getPaymentType().equals("cash"))
            {
                cash.setChecked(true);
            }else if(getDriverDeliveryModel.getPaymentType().equalsIgnoreCase("credit"))
            {
                credit.setChecked(true);
            }else if(getDriverDeliveryModel.getPaymentType().equalsIgnoreCase("epos"))
            {
                epos.setChecked(true);
            }else if(getDriverDeliveryModel.getPaymentType().equalsIgnoreCase("payid"))
            {
                payid.setChecked(true);
            }else if(getDriverDeliveryModel.getPaymentType().equalsIgnoreCase("menulog"))
            {
                menulog.setChecked(true);
            }
        }

        // The addimg placeholder stays in the view while the photo loads or if none loads, and the
        // click handler relies on it.
        Glide.with(context).
                load(getDriverDeliveryModel.getPhotoUrl())
                .centerCrop().placeholder(R.drawable.addimg).into(img);

        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Equal constant states mean the view still holds the addimg placeholder, so no
                // photo is present and the camera is offered; otherwise the current photo is shown
                // in a dialog.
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
                                // 1888 comes back as requestCode in onActivityResult, which passes
                                // it on to CameraUtils.
                                startActivityForResult(takePictureIntent, 1888);
                            }  else if (items[item].equals("Cancel")) {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                }else{

                    // The dialog fields are looked up again on each tap, because every tap builds
                    // a new dialog.
                    final AppCompatDialog dialog = new AppCompatDialog(context,R.style.DialogStyle);
                    dialog.setContentView(R.layout.dialog);
                    tv_title = dialog.findViewById(R.id.tv_title);

                    tv_title.setText(R.string.cancel_img);
                    back =  dialog.findViewById(R.id.d_back);
                    deliveryimg = dialog.findViewById(R.id.deliveryimg);
                    date = dialog.findViewById(R.id.d_date);
                    date.setText(mydate);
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
                // Pops the parent manager's back stack, which lets this fragment go and leads to
                // onDestroy.
                fragmentManager.popBackStack();
            }
        });

        return myview;

    }

    /**
     * Must run after the inflate in onCreateView, since each lookup searches myview.
     */
    private void allocateMemory() {

        tv_date = myview.findViewById(R.id.i_date);
        img = myview.findViewById(R.id.i_img);
        ticket = myview.findViewById(R.id.i_ticket);
        f_back= myview.findViewById(R.id.f_back);
        amount= myview.findViewById(R.id.amount);
        segmented = myview.findViewById(R.id.segmented);
        cash = myview.findViewById(R.id.cash);
        credit = myview.findViewById(R.id.credit);
        epos = myview.findViewById(R.id.epos);
        payid = myview.findViewById(R.id.payid);
        menulog = myview.findViewById(R.id.menulog);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image view is passed along so the capture result can be shown in the same place the
        // click handler checks.
        CameraUtils.showCapture(context, img, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Clears the name set in onCreateView, then calls getDriverDeliveryApi on the host once
        // this screen is gone.
        super.onDestroy();
        ((Home)context).setFragmentName("",false);
        ((Home)context).getDriverDeliveryApi();
    }
}
