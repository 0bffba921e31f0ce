/*
 * Binds a list of GetDriverDeliveryModel deliveries to RecyclerView rows built from the row
 * layout. Each row shows date, status, source, delivery id, ticket number, total amount and
 * payment type. The status string picks the row colour, the icon and which detail fragment a tap
 * opens. That fragment replaces the contents of R.id.frame through the given FragmentManager and
 * is added to the back stack under "Home". Each row's call button opens the phone app with the
 * customer's number, and its location button opens a maps URL for the address.
 */
package com.application.deliveryone;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.deliveryone.Fragments.CancleFragment;
import com.application.deliveryone.Fragments.DeliveredFragment;
import com.application.deliveryone.Fragments.IntransitFragment;
import com.application.deliveryone.Fragments.PendingFragment;
import com.application.deliveryone.Response.GetDriverDeliveryModel;

import java.util.ArrayList;

public class RequestListAdapter extends RecyclerView.Adapter<RequestListAdapter.MyViewHolder> {
    public Context context;
    public ArrayList<GetDriverDeliveryModel> getDriverDeliveryModelslist;
    public FragmentManager fragmentManager;
    /**
     * Holds the last detail fragment opened by a tap; all rows share and overwrite this one field.
     */
    public Fragment fragment;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Found once per holder and reused as RecyclerView recycles the holder for other
         * positions.
         */
        TextView tv_date, tv_status, tv_source, tv_did, ticketid, totalAmount, paymentfield;

        RelativeLayout rl_main_row;
        ImageView checkbox, call, location;


        public MyViewHolder(View view) {
            super(view);
            tv_date = view.findViewById(R.id.tv_date);
            tv_status = view.findViewById(R.id.tv_status);
            tv_source = view.findViewById(R.id.tv_source);
            tv_did = view.findViewById(R.id.tv_did);
            ticketid = view.findViewById(R.id.ticketid);
            totalAmount = view.findViewById(R.id.totalAmount);
            paymentfield = view.findViewById(R.id.paymentfield);

            rl_main_row = view.findViewById(R.id.rl_main_row);
            checkbox = view.findViewById(R.id.checkbox);
            call = view.findViewById(R.id.call);
            location = view.findViewById(R.id.location);


        }
    }

    /**
     * The FragmentManager must host the R.id.frame container, because every row tap replaces that
     * container.
     */
    public RequestListAdapter(Context context, ArrayList<GetDriverDeliveryModel> getDriverDeliveryModelslist, FragmentManager fragmentManager) {
        this.context = context;
        this.getDriverDeliveryModelslist = getDriverDeliveryModelslist;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the parent supply layout params while RecyclerView itself attaches
        // the view.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.tv_date.setText(getDriverDeliveryModelslist.get(position).getCreatedOn());
        holder.tv_status.setText(getDriverDeliveryModelslist.get(position).getStatus());
        holder.tv_source.setText(getDriverDeliveryModelslist.get(position).getOrderFrom());
        holder.tv_did.setText(getDriverDeliveryModelslist.get(position).getDeliveryId());
        holder.ticketid.setText(getDriverDeliveryModelslist.get(position).getTicketNumber());
        holder.totalAmount.setText(getDriverDeliveryModelslist.get(position).getTotalAmount());
        holder.paymentfield.setText(getDriverDeliveryModelslist.get(position).getPaymentType());

        // Row colour, icon and detail screen depend on the delivery status
        if (getDriverDeliveryModelslist.get(position).getStatus().equals("PENDING")) {
            // Statuses must match these four uppercase strings exactly; any other value sets
            // nothing here, so a recycled row keeps its earlier colour, icon and tap listener.
            holder.rl_main_row.setBackgroundColor(context.getResources().getColor(R.color.pendingBG));
            holder.checkbox.setImageResource(R.drawable.online_order_icon);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The model is read from the list at tap time using the position captured at
                    // bind time.
                    fragment = new PendingFragment(context, fragmentManager, getDriverDeliveryModelslist.get(position));
                    // Replace swaps whatever fragment is in R.id.frame; the back-stack entry lets
                    // Back return to the list.
                    fragmentManager.beginTransaction().replace(R.id.frame, fragment).addToBackStack("Home").commit();
                }
            });

        } else if (getDriverDeliveryModelslist.get(position).getStatus().equals("INTRANSIT")) {
            holder.rl_main_row.setBackgroundColor(context.getResources().getColor(R.color.INTRANSITBG));


            holder.checkbox.setImageResource(R.drawable.devilery_black_icon);

            // Same navigation as the PENDING branch, but opening IntransitFragment.
            holder.itemView.setOnClickListener(v -> {

                fragment = new IntransitFragment(context, fragmentManager, getDriverDeliveryModelslist.get(position));
                fragmentManager.beginTransaction().replace(R.id.frame, fragment).addToBackStack("Home").commit();
            });

        } else if (getDriverDeliveryModelslist.get(position).getStatus().equals("DELIVERED")) {
            // Delivered rows use the plain white background and the checkbox icon.
            holder.rl_main_row.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.checkbox.setImageResource(R.drawable.checkbox);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment = new DeliveredFragment(context, fragmentManager, getDriverDeliveryModelslist.get(position));
                    fragmentManager.beginTransaction()
                            .replace(R.id.frame, fragment) // Replace the existing Fragment with the new Fragment
                            .addToBackStack("Home")
                            .commit();
                }
            });

        } else if (getDriverDeliveryModelslist.get(position).getStatus().equals("CANCEL")) {
            holder.rl_main_row.setBackgroundColor(context.getResources().getColor(R.color.Canclebg));
            holder.checkbox.setImageResource(R.drawable.cancel_icon);
            // Cancelled rows open CancleFragment through the same replace-and-back-stack pattern.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment = new CancleFragment(context, fragmentManager, getDriverDeliveryModelslist.get(position));
                    fragmentManager.beginTransaction().replace(R.id.frame, fragment).addToBackStack("Home").commit();
                }
            });

        }

        // Set on every bind regardless of status, so each row can call its customer.
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_CALL places the call directly, unlike ACTION_DIAL, so it is used only
                // while the CALL_PHONE permission is granted.
                Intent callIntent = new Intent(ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                // The customer number is appended as is, e.g. "12345" gives the URI tel:12345.
                callIntent.setData(Uri.parse("tel:" + getDriverDeliveryModelslist.get(position).getCustomerNumber()));
                context.startActivity(callIntent);
            }
        });
        holder.location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logs the address at error level under the tag "Tag" before opening the map.
                Log.e("Tag", "address===" + getDriverDeliveryModelslist.get(position).getAddress());

                // The address is appended unencoded after q=, e.g. "12 Main St" gives ...maps?q=12
                // Main St.
                String google_map_url = "http://maps.google.co.in/maps?q=" + getDriverDeliveryModelslist.get(position).getAddress();
                // ACTION_VIEW on an http URL lets any app that handles it open the link, such as a
                // maps app or a browser.
                Intent go_to_Map = new Intent(Intent.ACTION_VIEW, Uri.parse(google_map_url));
                context.startActivity(go_to_Map);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the held list, so an empty list shows no rows.
        return getDriverDeliveryModelslist.size();
    }


}
