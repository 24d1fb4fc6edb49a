package com.briverix.blackboxinstallation.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The plain text adapter that every spinner of the app uses: each row is a TextView with the item.
 */
public class CustSpinnerAdapter {

    public static ArrayAdapter<String> getAdapter(Context context, ArrayList<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }
}
