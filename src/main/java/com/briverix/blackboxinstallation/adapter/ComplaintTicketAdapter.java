/*
 * Binds a list of ComplaintTicketModel rows into RecyclerView cards. onCreateViewHolder inflates a
 * card, and MyHolder caches its seven TextViews and attaches one click listener. onBindViewHolder
 * fills the views from the model at that position. On a tap, the listener reads the model at the
 * holder's current adapter position and starts BoxReplaceComplaintActivity. The list is kept by
 * reference, so whoever changes it must notify the adapter.
 */
package com.briverix.blackboxinstallation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.models.ComplaintTicketModel;
import com.briverix.blackboxinstallation.ui.BoxReplaceComplaintActivity;

import java.util.ArrayList;

/**
 * One card per complaint ticket. Tapping a card opens the complaint screen for the ticket's box,
 * with the box id, the ticket number and the customer id.
 */
public class ComplaintTicketAdapter extends RecyclerView.Adapter<ComplaintTicketAdapter.MyHolder> {

    Context context;
    /**
     * This is the caller's list, not a copy; getItemCount and the click handler both read it at
     * the moment they run.
     */
    ArrayList<ComplaintTicketModel> list;

    public ComplaintTicketAdapter(Context context, ArrayList<ComplaintTicketModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the card layout params from the
        // RecyclerView while leaving the attaching to it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.complaint_ticket_adapter, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.tvTicketType.setText(list.get(position).getTicketType());
        // Only the ticket number gets a label, e.g. "Ticket Id: 42"; the other fields are shown as
        // the model holds them.
        holder.tvTicketNo.setText("Ticket Id: " + list.get(position).getTicketNo());
        holder.tvVehicleName.setText(list.get(position).getVehicleName());
        // The box shown is the complaint's box, the same value handed on as "boxid" when the card
        // is tapped.
        holder.tvBoxId.setText(list.get(position).getComplainbbid());
        holder.tvLocation.setText(list.get(position).getLocation());
        holder.tvCreatedDate.setText(list.get(position).getCreatedDate());
        holder.tvTicketStatus.setText(list.get(position).getTicketStatus());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView tvTicketType, tvTicketNo, tvVehicleName, tvBoxId, tvLocation, tvCreatedDate, tvTicketStatus;

        public MyHolder(View itemView) {
            super(itemView);
            tvTicketType = (TextView) itemView.findViewById(R.id.tvTicketType);
            tvTicketNo = (TextView) itemView.findViewById(R.id.tvTicketNo);
            tvVehicleName = (TextView) itemView.findViewById(R.id.tvVehicleName);
            tvBoxId = (TextView) itemView.findViewById(R.id.tvBoxId);
            tvLocation = (TextView) itemView.findViewById(R.id.tvLocation);
            tvCreatedDate = (TextView) itemView.findViewById(R.id.tvCreatedDate);
            tvTicketStatus = (TextView) itemView.findViewById(R.id.tvTicketStatus);

            // The listener is set once per holder, not on every bind. It looks up the position at
            // click time, so a recycled holder opens the ticket it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ComplaintTicketModel model = list.get(getAdapterPosition());
                    Intent intent = new Intent(context, BoxReplaceComplaintActivity.class);
                    // These extra keys must match the names BoxReplaceComplaintActivity reads, or
                    // the values arrive as null there.
                    intent.putExtra("boxid", model.getComplainbbid());
                    intent.putExtra("ticketId", model.getTicketNo());
                    intent.putExtra("custid", model.getCustId());
                    // The start uses the context given to the constructor, not the clicked view's.
                    context.startActivity(intent);
                }
            });
        }
    }
}
