/*
 * A fragment that only inflates the box_replacefragment layout, leaving it to the fragment manager
 * to attach, and exposes FRAG_TAG as a fixed label string for callers.
 */
package com.briverix.blackboxinstallation.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briverix.blackboxinstallation.R;

public class BoxReplaceFragment extends Fragment {
    public static final String FRAG_TAG = "Box Replacement";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.box_replacefragment, container, false);
    }
}
