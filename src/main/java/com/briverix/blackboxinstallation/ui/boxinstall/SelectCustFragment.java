/*
 * Lets the installer pick a customer by name using server-backed autocomplete. Each non-empty text
 * change sends the typed text as a lookup. The reply is parsed into two lists kept in the same
 * order: one of models holding name and id, and one of names for the dropdown. A new adapter and
 * pick listener are then set on the field. Picking a suggestion copies the matching id into the
 * static BoxInstallation.CustId, and the proceed button moves to tab 4 only when that id is not
 * empty.
 */
package com.briverix.blackboxinstallation.ui.boxinstall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.models.AllCustModel;
import com.briverix.blackboxinstallation.retrofit.Constant;
import com.briverix.blackboxinstallation.retrofit.Retrofit2;
import com.briverix.blackboxinstallation.retrofit.RetrofitResponse;
import com.briverix.blackboxinstallation.ui.BoxInstallation;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class SelectCustFragment extends Fragment implements RetrofitResponse, View.OnClickListener {

    /**
     * Stays "0" until proceed succeeds with a picked customer, then becomes "1". It is static, so
     * it outlives this fragment.
     */
    public static String selectCustFlag="0";
    public static String apiHit;
    AutoCompleteTextView actvCustName;
    Button btProceedCust;
    /**
     * Holds the name and id of each reply row, in the same order as custlist.
     */
    ArrayList<AllCustModel> custModelNameList =new ArrayList<>();
    /**
     * Holds only the names, which feed the dropdown adapter.
     */
    ArrayList<String> custlist =new ArrayList<>();
    TextView tvCustname;
    /**
     * The name of the suggestion picked last, while the text still shows it.
     */
    String pickedName;
    public static String custAddress;
    public static String custMob;
    public static String kycImage,kycDoc,kycDetail;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.selectcust_fragment, container, false);
        actvCustName=v.findViewById(R.id.actvCustName);
        tvCustname=v.findViewById(R.id.tvCustname);
        btProceedCust=v.findViewById(R.id.btProceedCust);
        btProceedCust.setOnClickListener(this);

        // Shows the customer name already held in BoxInstallation, which is static state kept
        // across fragments.
        tvCustname.setText(BoxInstallation.CustName);
        actvCustName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text changed after a pick no longer names the picked customer.
                if (pickedName != null && !pickedName.equals(s.toString())) {
                    pickedName = null;
                    BoxInstallation.CustId = "";
                }
                // Clearing the field sends no request, so the last suggestions stay on the
                // adapter.
                if (s.length()!=0) {
                    getCustList(String.valueOf(s));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return v;
    }

    public void getCustList(String cust_name){
        // The reply arrives in onServiceResponse with the code REQ_CUST_NAME; the typed text goes
        // into the query as it is.
        new Retrofit2(getActivity(),this, Constant.REQ_CUST_NAME,"adminapi/AutoCompleteCustomerList?query="+cust_name).callService( false);
    }

    @Override
    public void onServiceResponse(int requestCode, Response<ResponseBody> response) {
        switch (requestCode){
            case Constant.REQ_CUST_NAME:
                // A failed status leaves the previous suggestions and pick listener in place.
                if (!response.isSuccessful()) break;
                try {
                    // Both lists are cleared before parsing, so each reply replaces the
                    // suggestions from the one before.
                    custModelNameList.clear();
                    custlist.clear();
                    JSONArray jsonArray =new JSONArray(response.body().string());
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject object=jsonArray.getJSONObject(i);
                        AllCustModel custModel=new AllCustModel();
                        custModel.setName(object.getString("Text"));
                        custModel.setCustId(object.getString("Value"));
                        custModelNameList.add(custModel);
                        custlist.add(object.getString("Text"));
                    }

                    ArrayAdapter<String> customerAdapter = new ArrayAdapter<>(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, custlist);
                    customerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    actvCustName.setAdapter(customerAdapter);
                    // Suggestions appear after 1 typed character when the reply has fewer than 40
                    // names, and after 2 otherwise; e.g. 39 names gives 1 and 40 gives 2.
                    if (custlist.size()<40){
                        actvCustName.setThreshold(1);
                    }else {
                        actvCustName.setThreshold(2);
                    }
                    customerAdapter.notifyDataSetChanged();
                    // Set on every reply, replacing the earlier listener. It reads
                    // custModelNameList when a pick is made, so it sees that list as it stands at
                    // that moment.
                    actvCustName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                            String itemAtPosition = (String) parent.getItemAtPosition(position);
                            pickedName = itemAtPosition;
                            // The loop does not stop at a match, so when two customers share a
                            // name, the id of the last one in the reply wins.
                            for (int i=0;i<custModelNameList.size();i++){
                                if (itemAtPosition.equals(custModelNameList.get(i).getName())){
                                    BoxInstallation.CustId=custModelNameList.get(i).getCustId();
                                    Log.e("custIdSelected--->",BoxInstallation.CustId);
                                }
                            }


                        }
                    });

                } catch (JSONException | IOException e) {
                }

                break;

        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btProceedCust)
        {
            // An empty CustId means no suggestion was picked, or the text changed after the pick;
            // KYCDetailFragment resets it to "" after an installation.
            if (BoxInstallation.CustId.equals("")){

                Constant.alertDialog(getActivity(),"Please enter and select customer name.");

            }else {
                // The flag is set before tab 4 of the shared tab layout is selected.
                selectCustFlag="1";
                BoxInstallation.tabLayout.getTabAt(4).select();
            }
        }

    }
}
