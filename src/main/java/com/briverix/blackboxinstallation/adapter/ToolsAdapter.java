/*
 * Shows a list of tools, each row pairing a serial text from getSNO with the tool name. MyHolder
 * caches both TextViews once per inflated row, and each bind copies the two fields from the
 * ToolsModel at that position.
 */
package com.briverix.blackboxinstallation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.models.ToolsModel;

import java.util.ArrayList;

public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.MyHolder> {

    Context context;
    ArrayList<ToolsModel> list;

    public ToolsAdapter(Context con, ArrayList<ToolsModel> toolsList) {
        context = con;

        list = toolsList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.toolsadapter, parent, false);

        return new MyHolder(itemView);
    }


    public class MyHolder extends RecyclerView.ViewHolder {

        TextView tvTool,serial;

        public MyHolder(View itemView) {
            super(itemView);
            tvTool = (TextView) itemView.findViewById(R.id.tvTool);
            serial = (TextView) itemView.findViewById(R.id.serial);

        }
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int pos) {
        // The serial text comes from the model rather than from pos, so the displayed numbering is
        // whatever the model holds.
        holder.serial.setText(list.get(pos).getSNO());
        holder.tvTool.setText(list.get(pos).getToolName());




    }

    @Override
    public int getItemCount() {

        // One row per ToolsModel; an empty list shows nothing.
        return list.size();
    }
}
