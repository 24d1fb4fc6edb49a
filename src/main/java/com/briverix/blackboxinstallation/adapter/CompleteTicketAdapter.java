/*
 * Shows completed tickets in RecyclerView cards that have no click handling. MyHolder looks up the
 * thirteen TextViews once per inflated card, and onBindViewHolder copies one CompletedTicketsModel
 * into them. Twelve fields are written on every bind. tvStatus is filled and shown only when the
 * model's status is non-null, and hidden otherwise.
 */
package com.briverix.blackboxinstallation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.models.CompletedTicketsModel;

import java.util.ArrayList;

/**
 * Read-only cards for completed tickets. The cluster verification status is set only by the
 * Tickets screen, so it is shown only when present.
 */
public class CompleteTicketAdapter extends RecyclerView.Adapter<CompleteTicketAdapter.MyHolder> {

    Context context;
    /**
     * This is the caller's list, not a copy, so getItemCount reports its size at each layout pass.
     */
    ArrayList<CompletedTicketsModel> list;

    public CompleteTicketAdapter(Context context, ArrayList<CompletedTicketsModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the card itself; the parent only
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.complete_ticket_adapter, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // The model is fetched once and reused for every field.
        CompletedTicketsModel model = list.get(position);
        holder.tvTicketType.setText(model.getTicketType());
        // A ticket number 42 shows as "Ticket Id: 42". A null number shows "Ticket Id: null",
        // because string concatenation turns null into that text.
        holder.tvTicketNo.setText("Ticket Id: " + model.getTicketNo());
        holder.tvVehicleName.setText(model.getVehicleName());
        holder.tvCustomerName.setText(model.getCustomername());
        holder.tvMobile.setText(model.getPhoneno());
        holder.tvEmail.setText(model.getEmail());
        holder.tvLocation.setText(model.getLocation());
        holder.tvCreatedDate.setText(model.getCreatedDate());
        holder.tvCompleteDate.setText(model.getCompleteDate());
        holder.tvAssignBy.setText(model.getAssignBy());
        holder.tvAddons.setText(model.getAddons());
        holder.tvTicketStatus.setText(model.getTicketStatus());
        // Both branches set visibility because holders are recycled: without the else, a card that
        // once showed a status would keep it for a model without one. An empty string is not null,
        // so it still makes the view visible, just with no text.
        if (model.getStatus() != null) {
            holder.tvStatus.setText(model.getStatus());
            holder.tvStatus.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the card keeps no blank space for the missing status.
            holder.tvStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView tvTicketType, tvTicketNo, tvVehicleName, tvCustomerName, tvMobile, tvEmail, tvLocation,
                tvCreatedDate, tvCompleteDate, tvAssignBy, tvAddons, tvTicketStatus, tvStatus;

        /**
         * Each view is looked up once per holder, so binding makes no findViewById calls.
         */
        public MyHolder(View itemView) {
            super(itemView);
            tvTicketType = (TextView) itemView.findViewById(R.id.tvTicketType);
            tvTicketNo = (TextView) itemView.findViewById(R.id.tvTicketNo);
            tvVehicleName = (TextView) itemView.findViewById(R.id.tvVehicleName);
            tvCustomerName = (TextView) itemView.findViewById(R.id.tvCustomerName);
            tvMobile = (TextView) itemView.findViewById(R.id.tvMobile);
            tvEmail = (TextView) itemView.findViewById(R.id.tvEmail);
            tvLocation = (TextView) itemView.findViewById(R.id.tvLocation);
            tvCreatedDate = (TextView) itemView.findViewById(R.id.tvCreatedDate);
            tvCompleteDate = (TextView) itemView.findViewById(R.id.tvCompleteDate);
            tvAssignBy = (TextView) itemView.findViewById(R.id.tvAssignBy);
            tvAddons = (TextView) itemView.findViewById(R.id.tvAddons);
            tvTicketStatus = (TextView) itemView.findViewById(R.id.tvTicketStatus);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
        }
    }
}
