/*
 * Lets the installer either open MainActivity to scan a code or type the IMEI in a manual field
 * that a text link shows and hides. Proceeding with a non-empty manual entry stores it in the
 * static bbid, sets selectMethodflag to "1" and selects tab 2 of the shared BoxInstallation tab
 * layout.
 */
package com.briverix.blackboxinstallation.ui.boxinstall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briverix.blackboxinstallation.MainActivity;
import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.retrofit.Constant;
import com.briverix.blackboxinstallation.ui.BoxInstallation;

public class SelectmethodFragment extends Fragment implements View.OnClickListener {
    CardView cvScan;
    TextView tvManual;
    LinearLayout llManualCode;
    EditText edCode;
    Button btProceedManual;
    /**
     * Box id shared through the class; it is written by setBoxId and by the manual proceed.
     */
    public static String bbid="";
    public static String selectMethodflag="0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.selectmethod_fragment, container, false);
        cvScan=v.findViewById(R.id.cvScan);
        tvManual=v.findViewById(R.id.tvManual);
        llManualCode=v.findViewById(R.id.llManualCode);
        edCode=v.findViewById(R.id.edCode);
        btProceedManual=v.findViewById(R.id.btProceedManual);
        cvScan.setOnClickListener(this);
        tvManual.setOnClickListener(this);
        btProceedManual.setOnClickListener(this);
        // Any BoxInstallation.boxId other than "0" is filled into the manual field each time the
        // view is created.
        if (!BoxInstallation.boxId.equals("0")){
            edCode.setText(BoxInstallation.boxId);
        }
        return v;
    }

    public void setBoxId(String boxId) {
        // Writes the static field, so the value is shared by every instance instead of being held
        // by this one.
        SelectmethodFragment.bbid =boxId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cvScan:
                Intent i = new Intent(getActivity(),MainActivity.class);
                // The "installation" extra is passed to MainActivity. This fragment does not wait
                // for a result from that launch.
                i.putExtra("flag","installation");
                startActivity(i);
                break;
            case R.id.tvManual:
                // isShown also reflects the parents' visibility, and the toggle is based on it: a
                // shown layout becomes GONE, and anything else becomes VISIBLE.
                if (llManualCode.isShown()){
                    llManualCode.setVisibility(View.GONE);
                }else {
                    llManualCode.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btProceedManual:
                // The trimmed text is taken as it is, before tab index 2 is selected; an empty
                // one is refused.
                if (edCode.getText().toString().trim().equals("")) {
                    Constant.alertDialog(getActivity(), "Please scan OR enter IMEI number.");
                    break;
                }
                bbid=edCode.getText().toString().trim();
                selectMethodflag="1";
                BoxInstallation.tabLayout.getTabAt(2).select();
                break;
        }

    }
}
