/*
 * Shows the dashboard as a list of menu tiles, one per HeadingModel, where the heading text picks
 * both the tile's icon and the screen a tap opens. onCreateViewHolder inflates home_adapter, and
 * MyHolder looks up its three views once per inflated row. onBindViewHolder then sets the text and
 * icon and installs a click listener that compares the same heading strings again to choose which
 * activity to start from the stored context. The adapter keeps a reference to the list passed in,
 * so getItemCount and each bind read its current contents.
 */
package com.briverix.blackboxinstallation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briverix.blackboxinstallation.Login;
import com.briverix.blackboxinstallation.MainActivity;
import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.Troubleshoot;
import com.briverix.blackboxinstallation.models.HeadingModel;
import com.briverix.blackboxinstallation.retrofit.Constant;
import com.briverix.blackboxinstallation.retrofit.PreferenceFile;
import com.briverix.blackboxinstallation.ui.AddComplaintActivity;
import com.briverix.blackboxinstallation.ui.AllTickets;
import com.briverix.blackboxinstallation.ui.manageAddon.ManageAddonActivity;

import java.util.ArrayList;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.MyHolder> {

    /**
     * Context used by every tap to start activities and to show the alert dialog.
     */
    Context context;
    /**
     * Headings are matched by exact, case-sensitive string equality, so a label such as "tickets"
     * or "Tickets " matches none of the branches below.
     */
    ArrayList<HeadingModel> heading;

    public DashboardAdapter(Context con, ArrayList<HeadingModel> headinglist) {
        context = con;
        heading = headinglist;
    }

    @Override
    public DashboardAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_adapter, parent, false);

        return new MyHolder(itemView);
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        RelativeLayout ll_layout;
        ImageView ivIcon;
        TextView tvHeading;

        public MyHolder(View itemView) {
            super(itemView);

            ll_layout = (RelativeLayout) itemView.findViewById(R.id.ll_layout);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
            tvHeading = (TextView) itemView.findViewById(R.id.tvHeading);
        }
    }

    @Override
    public void onBindViewHolder(DashboardAdapter.MyHolder holder, final int pos) {
        holder.tvHeading.setText(heading.get(pos).getHeadings());

        // This icon chain and the click chain below compare the same six labels; a heading outside
        // them gets no setImageResource call in this bind.
        if (heading.get(pos).getHeadings().equals("Tickets")) {
            holder.ivIcon.setImageResource(R.drawable.ic_tickets);
        } else if (heading.get(pos).getHeadings().equals("Sim Activation")) {
            holder.ivIcon.setImageResource(R.drawable.ic_simactivation);
        } else if (heading.get(pos).getHeadings().equals("Check Device Data")) {
            holder.ivIcon.setImageResource(R.drawable.ic_troubleshoot);
        } else if (heading.get(pos).getHeadings().equals("Troubleshoot")) {
            holder.ivIcon.setImageResource(R.drawable.ic_trouble);
        } else if (heading.get(pos).getHeadings().equals("Add Complaint")) {
            holder.ivIcon.setImageResource(R.drawable.ic_complaint);
        } else if (heading.get(pos).getHeadings().equals("Logout")) {
            holder.ivIcon.setImageResource(R.drawable.ic_logout);
        }



        // The listener captures pos from this bind and looks the heading up again at tap time, so
        // it reads whatever the list holds at that index when tapped.
        holder.ll_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (heading.get(pos).getHeadings().equals("Tickets")) {
                    Intent intent=new Intent(context, AllTickets.class);
                    context.startActivity(intent);
                }else if (heading.get(pos).getHeadings().equals("Sim Activation")) {
                    Intent intent=new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                }else if (heading.get(pos).getHeadings().equals("Check Device Data")) {
                    Intent intent=new Intent(context, ManageAddonActivity.class);
                    context.startActivity(intent);
                }else if (heading.get(pos).getHeadings().equals("Troubleshoot")) {
                    Intent intent=new Intent(context, Troubleshoot.class);
                    context.startActivity(intent);
                }
                else if (heading.get(pos).getHeadings().equals("Add Complaint")) {
                    Intent intent=new Intent(context, AddComplaintActivity.class);
                    context.startActivity(intent);
                }
                else if (heading.get(pos).getHeadings().equals("Logout")) {
                    // Stored session data is cleared through PreferenceFile before the Login
                    // screen is launched.
                    PreferenceFile.getInstance().logout();
                    Intent intent=new Intent(context, Login.class);
                    context.startActivity(intent);
                }
                else {

                    // Reached for any heading not matched above: the user gets a dialog instead of
                    // navigation.
                    Constant.alertDialog(context, "Comming Soon");
                }

            }
        });

    }





    @Override
    public int getItemCount() {
        // One tile per entry; an empty list shows no tiles.
        return heading.size();
    }
}
