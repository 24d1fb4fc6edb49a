/*
 * Shows one row per DeviceInstallDetailModel, with its product name and its total, installed and
 * pending counts. It uses the standard inflate-then-bind RecyclerView flow: MyHolder caches the
 * four TextViews once per inflated row, so each bind only copies fields from the model at that
 * position.
 */
package com.briverix.blackboxinstallation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.models.DeviceInstallDetailModel;

import java.util.ArrayList;

public class InstallDeviceDeatilsAdapter extends RecyclerView.Adapter<InstallDeviceDeatilsAdapter.MyHolder> {

    Context context;
    ArrayList<DeviceInstallDetailModel> list;


    public InstallDeviceDeatilsAdapter(Context con, ArrayList<DeviceInstallDetailModel> mlist) {
        context = con;
        list = mlist;

    }

    @Override
    public InstallDeviceDeatilsAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_detail_adapter, parent, false);

        return new MyHolder(itemView);
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tvProductName, tvTotal, tvInstalled, tvPending;

        public MyHolder(View itemView) {
            super(itemView);
            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
            tvInstalled = (TextView) itemView.findViewById(R.id.tvInstalled);
            tvPending = (TextView) itemView.findViewById(R.id.tvPending);

        }
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int pos) {

        // Each bind overwrites all four fields, so a recycled row carries nothing over from an
        // earlier item.
        holder.tvProductName.setText(list.get(pos).getProductname());
        holder.tvTotal.setText(list.get(pos).getTotal());
        holder.tvInstalled.setText(list.get(pos).getInstalled());
        holder.tvPending.setText(list.get(pos).getPending());


    }


    @Override
    public int getItemCount() {

        // The held list is read directly, so changes to it appear once the owner notifies the
        // adapter.
        return list.size();
    }


}
