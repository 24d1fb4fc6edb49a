/*
 * Lists AddonDetailModel entries in a RecyclerView using the device_detail_adapter row, showing
 * each product's name and its total, installed and pending counts. onCreateViewHolder inflates a
 * row, MyHolder finds its four TextViews once, and onBindViewHolder copies the four getter values
 * into them for each position. Unlike AddOnButtonsAdapter, it has no click listener and never
 * hides part of a row.
 */
package com.briverix.blackboxinstallation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.models.AddonDetailModel;

import java.util.ArrayList;

public class AddonDeviceInstallAdapter extends RecyclerView.Adapter<AddonDeviceInstallAdapter.MyHolder> {

    ArrayList<AddonDetailModel> list;
    Context context;

    public AddonDeviceInstallAdapter(Context context, ArrayList<AddonDetailModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_detail_adapter, parent, false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        // All four views are written on every bind, so a recycled holder never keeps text from its
        // previous row.
        holder.tvProductName.setText(list.get(position).getProductname());
        holder.tvTotal.setText(list.get(position).getTotal());
        holder.tvInstalled.setText(list.get(position).getInstalled());
        holder.tvPending.setText(list.get(position).getPending());

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so an empty list shows no rows.
        return list.size();
    }



    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tvProductName,tvTotal,tvInstalled,tvPending;
        public MyHolder(View itemView) {
            super(itemView);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvTotal = itemView.findViewById(R.id.tvTotal);
            tvInstalled = itemView.findViewById(R.id.tvInstalled);
            tvPending = itemView.findViewById(R.id.tvPending);
        }
    }



}
