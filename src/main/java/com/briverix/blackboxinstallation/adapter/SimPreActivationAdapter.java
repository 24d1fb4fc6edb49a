/*
 * Lists box ids as plain strings, each row with a cross icon whose taps go to a caller-registered
 * MyClickListener. The cross listener is attached once per holder and reads getAdapterPosition
 * when tapped, so it reports the row's current index even after earlier items are removed. Taking
 * the entry out of the list and notifying the adapter is left to the listener.
 */
package com.briverix.blackboxinstallation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briverix.blackboxinstallation.R;

import java.util.List;

public class SimPreActivationAdapter extends RecyclerView.Adapter<SimPreActivationAdapter.MyHolder> {


    Context context;
    List<String> list;
    /**
     * Must be set through onItemSelectedListener before any cross icon is tapped.
     */
    MyClickListener myClicklistener;


    public SimPreActivationAdapter(Context con, List<String> mlist) {
        context = con;
        list = mlist;

    }

    @Override
    public SimPreActivationAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pre_activationadapter, parent, false);

        return new MyHolder(itemView);
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        TextView tvBoxId;
        ImageView ivCross;

        public MyHolder(View itemView) {
            super(itemView);
            tvBoxId = (TextView) itemView.findViewById(R.id.tvBoxId);

            ivCross = (ImageView) itemView.findViewById(R.id.ivCross);

            ivCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position can be RecyclerView.NO_POSITION (-1) when the holder is not
                    // bound to a position, and it is passed on unchanged.
                    myClicklistener.onCrossClick(getAdapterPosition(), view);

                }
            });

        }
    }

    @Override
    public void onBindViewHolder(SimPreActivationAdapter.MyHolder holder, int pos) {

        // Only the text is rebound here; the click handling set up in MyHolder stays with the
        // holder across recycles.
        holder.tvBoxId.setText(list.get(pos));


    }

    public interface MyClickListener {

        void onCrossClick(int position, View view);
    }

    public void onItemSelectedListener(MyClickListener listener) {

        myClicklistener = listener;
    }

    @Override
    public int getItemCount() {

        // Row count tracks the held list, so removals made by the listener show after the adapter
        // is notified.
        return list.size();
    }


}
