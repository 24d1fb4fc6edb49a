/*
 * Shows the sim_replacement_fragment layout unchanged, inflated without attaching it to container
 * because the fragment manager adds the returned view.
 */
package com.briverix.blackboxinstallation.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briverix.blackboxinstallation.R;

public class SimReplaceFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sim_replacement_fragment, container, false);
    }
}
