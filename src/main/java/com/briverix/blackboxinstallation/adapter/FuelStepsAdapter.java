/*
 * Lists numbered fuel steps, each row with an editable engineer value, a value text and a done
 * button, and hands done-button taps to a caller-supplied MyClickListener. list drives the row
 * count and each row's editable text. imersionList, when it is not empty, supplies each row's
 * value text and decides through its button-visible flag whether that row can be edited. The
 * listener must be registered through onItemSelectedListener before any done button is tapped,
 * since the click handler calls it directly.
 */
package com.briverix.blackboxinstallation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.models.FuelStepGraphModel;
import com.briverix.blackboxinstallation.models.StepListModel;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

public class FuelStepsAdapter extends RecyclerView.Adapter<FuelStepsAdapter.MyHolder> {

    Context context;
    ArrayList<StepListModel> list;
    ArrayList<FuelStepGraphModel> imersionList;
    ArrayList<Entry> linedata1;
    ArrayList<String> newsteplist;


    /**
     * Set only through onItemSelectedListener; it receives the row position plus the row's
     * EditText, Button and value TextView so the caller can read or change them.
     */
    MyClickListener myClicklistener;
    int NextPos;


    private String oldText = "", newText = "";
    String isEdit = "false";

    public FuelStepsAdapter(Context con, ArrayList<StepListModel> steplist, ArrayList<FuelStepGraphModel> immer, ArrayList<String> newsteplist1) {
        context = con;
        linedata1 = new ArrayList<>();
        NextPos = 0;
        list = steplist;
        imersionList = immer;
        newsteplist = newsteplist1;

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fuel_steps_adapter, parent, false);

        return new MyHolder(itemView);
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tvValue, Step;
        Button btDoneCheck;
        EditText tvengineerValue;

        public MyHolder(View itemView) {
            super(itemView);
            tvValue = (TextView) itemView.findViewById(R.id.tvValue);
            Step = (TextView) itemView.findViewById(R.id.Step);
            btDoneCheck = (Button) itemView.findViewById(R.id.btDoneCheck);
            tvengineerValue = (EditText) itemView.findViewById(R.id.tvengineerValue);
        }
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int pos) {

        // The step text is placed first so that the emptiness check below reads it back from the
        // EditText.
        holder.tvengineerValue.setText(list.get(pos).getStep());

        final int position = pos;
        // Numbering shown to the user is one-based: position 0 displays "1".
        holder.Step.setText(String.valueOf(position + 1));
        // Blank or whitespace-only step text hides the button but keeps its space (INVISIBLE
        // rather than GONE).
        if (!holder.tvengineerValue.getText().toString().trim().equals("")) {
            holder.btDoneCheck.setVisibility(View.VISIBLE);
        } else {
            holder.btDoneCheck.setVisibility(View.INVISIBLE);

        }

        holder.tvengineerValue.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence string, int st, int c, int a) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        holder.btDoneCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the bind-time index, copied into a final local so the anonymous
                // listener can capture it.
                myClicklistener.textType(position, v, holder.tvengineerValue, holder.btDoneCheck, holder.tvValue);
            }
        });

        // When imersionList has entries, its flag overrides the visibility chosen above and also
        // sets editability; it must then hold an entry for every index of list.
        if (imersionList.size() > 0) {
            holder.tvValue.setText(imersionList.get(pos).getImmersionPercentage());
            // Only the exact string "1" shows the button and enables editing; any other value,
            // e.g. "0", hides the button and disables the field.
            if (imersionList.get(pos).getSetButtonVisible().equals("1")) {
                holder.btDoneCheck.setVisibility(View.VISIBLE);
                holder.tvengineerValue.setEnabled(true);
            } else {
                holder.btDoneCheck.setVisibility(View.INVISIBLE);
                holder.tvengineerValue.setEnabled(false);


            }
        }



    }


    @Override
    public int getItemCount() {

        // Row count follows list only; the length of imersionList does not change it.
        return list.size();
    }

    public void onItemSelectedListener(MyClickListener clickListener) {
        myClicklistener = clickListener;
    }

    public interface MyClickListener {

        void textType(int position, View view, EditText tvengineerValue, Button btDoneCheck, TextView tvValue);

    }
}
