/*
 * Closing screen of a box installation: shows the kyc_fragment layout with a Done button that
 * clears the shared installation state and opens Home. Each time its view is created, it blanks
 * VehicleDetailsFragment.installtionflag_Done, a static flag shared with that fragment.
 */
package com.briverix.blackboxinstallation.ui.boxinstall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.briverix.blackboxinstallation.Home;
import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.ui.BoxInstallation;

import java.util.Timer;

public class KYCDetailFragment extends Fragment {
    private Timer timer;
    Button btDone;

    RelativeLayout rl_CompleteLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.kyc_fragment, container, false);
        btDone = v.findViewById(R.id.btDone);
        rl_CompleteLayout = v.findViewById(R.id.rl_CompleteLayout);
        // This runs on every view creation, not only on Done, so reaching this screen is enough to
        // clear the flag.
        VehicleDetailsFragment.installtionflag_Done = "";
        Log.e("Congrats-->",VehicleDetailsFragment.installtionflag_Done);

        btDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the static customer, validity and step values so the next installation
                // starts without the previous one before returning to Home.
                BoxInstallation.newInstallation();
                // Home is started as a new activity; the current one is not finished here.
                Intent intent = new Intent(getActivity(), Home.class);
                startActivity(intent);
            }
        });
        return v;
    }

}
