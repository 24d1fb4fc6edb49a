/*
 * Inflates the sim_activation_fragment layout and keeps a reference to its rvRecycler view; no
 * adapter or data is attached to it here.
 */
package com.briverix.blackboxinstallation.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.adapter.SimPreActivationAdapter;

public class SimActivationFragment extends Fragment {
    RecyclerView rvRecycler;
    SimPreActivationAdapter activationAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to container during inflation, because the fragment manager
        // adds the returned view itself.
        View v = inflater.inflate(R.layout.sim_activation_fragment, container, false);
        rvRecycler=v.findViewById(R.id.rvRecycler);


        return v;
    }
}
