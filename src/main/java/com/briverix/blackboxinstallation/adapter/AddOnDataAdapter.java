/*
 * Renders add-on readings as RecyclerView rows, where each AddOnDataModel's type code picks which
 * one of eleven LinearLayout blocks in the addon_data_adapter layout is shown and filled. MyHolder
 * looks up every block and TextView once per inflated row. onBindViewHolder hides all blocks, then
 * tests the type against fixed string codes and fills the matching block's text, which always
 * includes the reading's date. Because no two tests accept the same code, a row opens at most one
 * block, and a type that matches no code leaves every block hidden.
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
import com.briverix.blackboxinstallation.models.AddOnDataModel;

import java.util.ArrayList;

public class AddOnDataAdapter extends RecyclerView.Adapter<AddOnDataAdapter.MyHolder> {

    ArrayList<AddOnDataModel> list;
    Context context;

    public AddOnDataAdapter(Context context, ArrayList<AddOnDataModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.addon_data_adapter, parent, false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        // A recycled holder may still show the block of the row it showed before: every block is
        // hidden first, and the row's own block is then made visible.
        for (LinearLayout block : new LinearLayout[]{holder.llFuel, holder.ll_temp, holder.ll_EWH, holder.ll_Panic,
                holder.ll_RFID, holder.ll_RearEngOutput, holder.ll_Other, holder.ll_Dumper, holder.ll_DumperInOut,
                holder.ll_AC, holder.ll_Lid}) {
            block.setVisibility(View.GONE);
        }

        // The type is a string code compared with equals, so "1" matches but "01" or " 1" does
        // not; getType is read again in every test, and a null type throws at this first one. The
        // tests are separate ifs rather than an else chain, so each runs on every bind, but only
        // one can succeed.
        if (list.get(position).getType().equals("1")) {

            holder.llFuel.setVisibility(View.VISIBLE);
            holder.tvFuelLevel.setText(list.get(position).getFuellevel());
            holder.tvFuelDataDate.setText(list.get(position).getDatadate());
        }

        if (list.get(position).getType().equals("2")) {

            holder.ll_temp.setVisibility(View.VISIBLE);
            holder.tvTemp.setText(list.get(position).getTemp());
            holder.tvTempDate.setText(list.get(position).getDatadate());
        }

        // Codes "10", "11" and "12" are tested before "3"; this order does not change the result,
        // since the codes never overlap.
        if (list.get(position).getType().equals("10")) {

            holder.ll_AC.setVisibility(View.VISIBLE);
            holder.tvAcStatus.setText(list.get(position).getAcsignal());
            holder.tvACDate.setText(list.get(position).getDatadate());
        }

        if (list.get(position).getType().equals("11")) {

            holder.ll_Dumper.setVisibility(View.VISIBLE);
            holder.tvAux5.setText(list.get(position).getAuxip5());
            holder.tvDumperDate.setText(list.get(position).getDatadate());
        }

        if (list.get(position).getType().equals("12")) {

            holder.ll_DumperInOut.setVisibility(View.VISIBLE);
            // Code "12" puts aux inputs 3 and 4 into tvdAux3 and tvdAux4 of the dumper in/out
            // block, while code "8" puts the same two inputs into tvAux3 and tvAux4 of the lid
            // block, so the two blocks never write to a shared TextView.
            holder.tvdAux3.setText(list.get(position).getAuxip3());
            holder.tvdAux4.setText(list.get(position).getAuxip4());
            holder.tvdumDate.setText(list.get(position).getDatadate());
        }

        if (list.get(position).getType().equals("3")) {

            holder.ll_EWH.setVisibility(View.VISIBLE);
            holder.tvEWH.setText(list.get(position).getEWHOutput());
            holder.tvEWH_Date.setText(list.get(position).getDatadate());
        }

        // Types "13" and "5" both read getLocation, but each writes into its own TextView.
        // Type "4" is the panic feature of the add-on table (Datadate and location), so it shares
        // the panic block.
        if (list.get(position).getType().equals("13") || list.get(position).getType().equals("4")) {

            holder.ll_Panic.setVisibility(View.VISIBLE);
            holder.tvPanicLocation.setText(list.get(position).getLocation());
            holder.tvPanicDate.setText(list.get(position).getDatadate());
        }

        if (list.get(position).getType().equals("5")) {

            holder.ll_RFID.setVisibility(View.VISIBLE);
            holder.tvRFID_TAG.setText(list.get(position).getRFIDtagno());
            holder.tvRF_Date.setText(list.get(position).getDatadate());
            holder.tvRFLocation.setText(list.get(position).getLocation());
        }

        if (list.get(position).getType().equals("6")) {

            holder.ll_RearEngOutput.setVisibility(View.VISIBLE);
            holder.tvRE_Output.setText(list.get(position).getRWHOutput());
            holder.tvRWDate.setText(list.get(position).getDatadate());
            // Ignition appears both in this block (code "6") and in the code "7" block, each time
            // in its own view.
            holder.tvRW_Ignition.setText(list.get(position).getIgnition());
        }

        if (list.get(position).getType().equals("8")) {
            holder.ll_Lid.setVisibility(View.VISIBLE);
            holder.tvAux3.setText(list.get(position).getAuxip3());
            holder.tvAux4.setText(list.get(position).getAuxip4());
            holder.tvLidDate.setText(list.get(position).getDatadate());
        }

        // Type "7" (other inputs) fills the ll_Other block with every field read for it.
        if (list.get(position).getType().equals("7")) {
            holder.ll_Other.setVisibility(View.VISIBLE);
            // A null getter result shows as empty text, since TextView treats null text as empty,
            // so a missing field blanks its view without hiding it.
            holder.tvOtherIgnition.setText(list.get(position).getIgnition());
            holder.tvOtherAcSignal.setText(list.get(position).getAcsignal());
            holder.tvOtherAux3.setText(list.get(position).getAuxip3());
            holder.tvOtherAux4.setText(list.get(position).getAuxip4());
            holder.tvOtherAux5.setText(list.get(position).getAuxip5());
            holder.tvOtherAux6.setText(list.get(position).getAuxip6());
            holder.tvOtherDate.setText(list.get(position).getDatadate());
        }



    }

    @Override
    public int getItemCount() {
        // Every entry gets a row, including one whose type matches no code; that row is bound with
        // all of its blocks hidden.
        return list.size();
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        /**
         * Each of the eleven blocks declared here must also appear in the array that
         * onBindViewHolder hides first; a block left out would stay visible on a recycled row of
         * another type.
         */
        LinearLayout llFuel, ll_temp ,ll_EWH,ll_Panic,ll_RFID,ll_RearEngOutput,ll_Other,ll_Dumper,ll_DumperInOut, ll_AC,ll_Lid;
        /**
         * Going by how onBindViewHolder uses them, tvAux3, tvAux4 and tvLidDate fill ll_Lid,
         * tvdAux3, tvdAux4 and tvdumDate fill ll_DumperInOut, tvAux5 and tvDumperDate fill
         * ll_Dumper, and the tvOther views fill ll_Other.
         */
        TextView tvFuelLevel, tvFuelDataDate, tvTemp, tvTempDate,tvAux3,tvAux4,tvLidDate,tvdAux4,tvdAux3,tvdumDate,tvDumperDate,tvAux5,tvACDate,tvAcStatus,
                tvEWH,tvEWH_Date,tvPanicLocation,tvPanicDate,tvRFID_TAG,tvRF_Date,tvRFLocation,tvRW_Ignition,tvRWDate,tvRE_Output,
                tvOtherIgnition, tvOtherAcSignal, tvOtherAux3, tvOtherAux4, tvOtherAux5, tvOtherAux6, tvOtherDate;

        /**
         * Each findViewById runs once, when a row is inflated, so binds only reuse these
         * references; an id absent from addon_data_adapter leaves its field null, and the first
         * bind that touches it throws.
         */
        public MyHolder(View itemView) {
            super(itemView);
            tvAux3 = itemView.findViewById(R.id.tvAux3);
            tvdumDate = itemView.findViewById(R.id.tvdumDate);
            tvdAux4 = itemView.findViewById(R.id.tvdAux4);
            tvdAux3 = itemView.findViewById(R.id.tvdAux3);
            ll_DumperInOut = itemView.findViewById(R.id.ll_DumperInOut);
            tvDumperDate = itemView.findViewById(R.id.tvDumperDate);
            tvAux5 = itemView.findViewById(R.id.tvAux5);
            tvACDate = itemView.findViewById(R.id.tvACDate);
            tvAcStatus = itemView.findViewById(R.id.tvAcStatus);
            tvAux4= itemView.findViewById(R.id.tvAux4);
            tvLidDate= itemView.findViewById(R.id.tvLidDate);
            ll_Lid = itemView.findViewById(R.id.ll_Lid);
            ll_AC= itemView.findViewById(R.id.ll_AC);
            tvFuelLevel = itemView.findViewById(R.id.tvFuelLevel);
            tvFuelDataDate = itemView.findViewById(R.id.tvFuelDataDate);
            llFuel = itemView.findViewById(R.id.llFuel);
            ll_temp = itemView.findViewById(R.id.ll_temp);
            ll_EWH= itemView.findViewById(R.id.ll_EWH);
            ll_Panic= itemView.findViewById(R.id.ll_Panic);
            ll_RFID= itemView.findViewById(R.id.ll_RFID);
            ll_RearEngOutput= itemView.findViewById(R.id.ll_RearEngOutput);
            ll_Other= itemView.findViewById(R.id.ll_Other);
            ll_Dumper= itemView.findViewById(R.id.ll_Dumper);

            tvTemp = itemView.findViewById(R.id.tvTemp);
            tvTempDate = itemView.findViewById(R.id.tvTempDate);
            tvEWH= itemView.findViewById(R.id.tvEWH);
            tvEWH_Date= itemView.findViewById(R.id.tvEWH_Date);
            tvPanicLocation= itemView.findViewById(R.id.tvPanicLocation);
            tvPanicDate= itemView.findViewById(R.id.tvPanicDate);
            tvRFID_TAG= itemView.findViewById(R.id.tvRFID_TAG);
            tvRF_Date= itemView.findViewById(R.id.tvRF_Date);
            tvRFLocation= itemView.findViewById(R.id.tvRFLocation);
            tvRW_Ignition= itemView.findViewById(R.id.tvRW_Ignition);
            tvRWDate= itemView.findViewById(R.id.tvRWDate);
            tvRE_Output= itemView.findViewById(R.id.tvRE_Output);
            tvOtherIgnition = itemView.findViewById(R.id.tvOtherIgnition);
            tvOtherAcSignal = itemView.findViewById(R.id.tvOtherAcSignal);
            tvOtherAux3 = itemView.findViewById(R.id.tvOtherAux3);
            tvOtherAux4 = itemView.findViewById(R.id.tvOtherAux4);
            tvOtherAux5 = itemView.findViewById(R.id.tvOtherAux5);
            tvOtherAux6 = itemView.findViewById(R.id.tvOtherAux6);
            tvOtherDate = itemView.findViewById(R.id.tvOtherDate);
        }
    }



}
