/*
 * Shows one RecyclerView row per AddonDetailModel, with its product name, total and pending counts
 * and a button that reports taps to a registered MyClickListener. onCreateViewHolder inflates an
 * addon_button_adapter row, MyHolder looks up its views once and wires the button, and
 * onBindViewHolder fills them from the list entry at that position. The caller must register the
 * listener through onItemSelectedListener before any button is tapped, because the click handler
 * calls it without a null check.
 */
package com.briverix.blackboxinstallation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.models.AddonDetailModel;

import java.util.ArrayList;

public class AddOnButtonsAdapter extends RecyclerView.Adapter<AddOnButtonsAdapter.MyHolder> {

    /**
     * Backing list, held by reference; getItemCount and onBindViewHolder read it directly, so
     * changes made by the caller show up only after the adapter is notified.
     */
    ArrayList<AddonDetailModel> list;
    Context context;

    public AddOnButtonsAdapter(Context context, ArrayList<AddonDetailModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.addon_button_adapter, parent, false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        holder.tvProductName.setText(list.get(position).getProductname());
        holder.tvTotal.setText(list.get(position).getTotal());
        holder.tvPending.setText(list.get(position).getPending());

        // Pending is compared as text, so "0" hides the detail block while any other value, such
        // as "3" or "00", shows it. Both branches set the visibility because a recycled holder
        // keeps whatever its previous row left there.
        if(list.get(position).getPending().equals("0")  )
        {
            holder.ll_detail.setVisibility(View.GONE);

        }
        else
        {
            holder.ll_detail.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }



    public class MyHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_detail;
        TextView btAddons, tvProductName,tvTotal,tvPending;

        public MyHolder(View itemView) {
            super(itemView);

            btAddons = itemView.findViewById(R.id.btAddons);
            ll_detail = itemView.findViewById(R.id.ll_detail);
            tvPending = itemView.findViewById(R.id.tvPending);
            tvTotal = itemView.findViewById(R.id.tvTotal);
            tvProductName = itemView.findViewById(R.id.tvProductName);

            btAddons.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so it gives the row's current place
                    // in the list rather than the one it was bound at; it can be
                    // RecyclerView.NO_POSITION while a layout is pending.
                    myClicklistener.onAddonClick(getAdapterPosition(), v,btAddons);
                }
            });
        }
    }


    /**
     * Set only through onItemSelectedListener and null until then.
     */
    MyClickListener myClicklistener;

    public void onItemSelectedListener(MyClickListener listener) {
        myClicklistener = listener;
    }

    public interface MyClickListener {
        void onAddonClick(int position, View v,TextView btAddons);
    }
}
