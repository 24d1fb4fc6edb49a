/*
 * Lists number strings, each row with a delete icon whose taps go to a caller-registered
 * MyClickListener. The delete listener is attached once in MyHolder rather than on each bind. It
 * reports getAdapterPosition at tap time, so the index stays current after items shift. The
 * adapter does not remove the entry itself; that and notifying the adapter are left to the
 * listener.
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

import java.util.ArrayList;

public class PanicNumberAdapter extends RecyclerView.Adapter<PanicNumberAdapter.MyHolder> {


    Context context;
    ArrayList<String> list;
    /**
     * Must be set through onItemSelectedListener before any delete icon is tapped.
     */
    MyClickListener myClicklistener;

    public PanicNumberAdapter(Context con, ArrayList<String> numbers) {
        context = con;
        list = numbers;

    }

    @Override
    public PanicNumberAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.panic_number_adapter, parent, false);

        return new MyHolder(itemView);



    }




     public class MyHolder extends RecyclerView.ViewHolder{
        TextView tvText;
         ImageView ivDel;

        public MyHolder(View itemView) {
            super(itemView);
            tvText=(TextView)itemView.findViewById(R.id.tvText);
            ivDel=(ImageView) itemView.findViewById(R.id.ivDel);

            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
                    // not bound to a position, and the listener receives that value unchanged.
                    myClicklistener.onDeleteClick(getAdapterPosition(), view);
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(PanicNumberAdapter.MyHolder holder, final int pos) {

        // Row text is the string at pos, shown as is.
        holder.tvText.setText(list.get(pos));






    }

    @Override
    public int getItemCount() {
        // Row count is the size of the held list; an empty list shows no rows.
        return list.size();
    }

    public interface MyClickListener {

        void onDeleteClick(int position, View view);
    }

    public void onItemSelectedListener(MyClickListener listener) {

        myClicklistener = listener;
    }


}
