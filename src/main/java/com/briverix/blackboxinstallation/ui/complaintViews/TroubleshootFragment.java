/*
 * Inflates R.layout.activity_troubleshoot into the container without attaching it, and shows it as
 * the troubleshooting screen; the fragment holds no state and loads no data.
 */
package com.briverix.blackboxinstallation.ui.complaintViews;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briverix.blackboxinstallation.R;

public class TroubleshootFragment extends Fragment{


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_troubleshoot, container, false);
    }
}
