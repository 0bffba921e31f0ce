/*
 * Shows a list of Bean location records in a RecyclerView, inflating one lay_row per entry. Each
 * row's three TextViews receive labelled latitude, longitude and date strings. The constructor
 * keeps the caller's list reference, so row count and contents follow that list.
 */
package com.application.deliveryone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class LatitudeListAdapter extends RecyclerView.Adapter<LatitudeListAdapter.MyViewHolder> {
    Context context;
    ArrayList<Bean> lnglist;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView t1, t2, t3;


        /**
         * Looks up the three text views once; the holder is reused for other positions.
         */
        public MyViewHolder(View view) {
            super(view);

            t1 = view.findViewById(R.id.t1);
            t2 = view.findViewById(R.id.t2);
            t3 = view.findViewById(R.id.t3);


        }
    }

    public LatitudeListAdapter(Context context, ArrayList<Bean> lnglist) {
        this.context = context;
        this.lnglist = lnglist;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.lay_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Each label is joined directly to the getter's value, so the row shows its string form.
        holder.t1.setText("LATITUDE  : "+lnglist.get(position).getLatitude());
        holder.t2.setText("LONGITUDE :"+lnglist.get(position).getLongitude());
        holder.t3.setText("DATE AND TIME :"+lnglist.get(position).getS_date());



    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return lnglist.size();
    }


}
