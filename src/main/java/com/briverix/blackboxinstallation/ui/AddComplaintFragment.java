/*
 * A fragment form for filing a complaint for a picked customer and vehicle. onCreateView inflates
 * the layout and attaches the text watchers. Each keystroke sends a lookup, and its reply reaches
 * onServiceResponse, which rebuilds the matching suggestion list; a tapped suggestion then fills
 * custId or boxid. The Add button submits both IDs with the reason and the saved username once
 * validation passes. A reply other than "0" opens Home and finishes the host activity.
 */
package com.briverix.blackboxinstallation.ui;

import android.content.Intent;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.Toast;

import com.briverix.blackboxinstallation.Home;
import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.models.AllCustModel;
import com.briverix.blackboxinstallation.models.AllVehicleModel;
import com.briverix.blackboxinstallation.retrofit.Constant;
import com.briverix.blackboxinstallation.retrofit.PreferenceFile;
import com.briverix.blackboxinstallation.retrofit.Retrofit2;
import com.briverix.blackboxinstallation.retrofit.RetrofitResponse;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * The fragment is both the button's click listener and the RetrofitResponse target of its three
 * requests, so every request passes AddComplaintFragment.this along with its own service code.
 */
public class AddComplaintFragment extends Fragment implements RetrofitResponse, View.OnClickListener {
    AutoCompleteTextView actvCustName;
    EditText edReason;
    /**
     * custlist and custModelNameList are refilled together on each customer reply. Index i of both
     * describes the same customer, and custlist holds only the name shown in the dropdown.
     */
    ArrayList<String> custlist = new ArrayList<>();
    ArrayList<AllCustModel> custModelNameList = new ArrayList<>();
    /**
     * allVehicleModels keeps the full record of each vehicle, including its BBID, while
     * vehicleList holds only VehicleName for display, in the same order.
     */
    ArrayList<AllVehicleModel> allVehicleModels = new ArrayList<>();
    ArrayList<String> vehicleList = new ArrayList<>();
    private Button btAddComplaint;
    AutoCompleteTextView actvVehicleNo;
    /**
     * Both IDs stay empty until a suggestion is tapped, and are emptied again when their field is
     * edited; validation() reads an empty value as not chosen.
     */
    private String custId = "";
    private String boxid = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.add_complaintfragment, container, false);

        actvCustName = (AutoCompleteTextView) view.findViewById(R.id.actvCustName);
        edReason = (EditText) view.findViewById(R.id.edReason);
        btAddComplaint = (Button) view.findViewById(R.id.btAddComplaint);
        actvVehicleNo = (AutoCompleteTextView) view.findViewById(R.id.actvVehicleNo);
        btAddComplaint.setOnClickListener(this);
        // The text AutoCompleteTextView writes when a suggestion is tapped also lands in
        // onTextChanged. That write clears custId and starts a new lookup just before the
        // item-click listener sets the ID.
        actvCustName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit drops the picked customer until a suggestion is tapped again. Empty
                // text sends nothing; any other change requests suggestions for the full current
                // text.
                custId = "";
                if (s.length() != 0) {
                    getCustList(String.valueOf(s));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        actvVehicleNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit drops the picked vehicle until a suggestion is tapped again.
                boxid = "";
                if (s.length() != 0) {
                    getVehicleList(String.valueOf(s));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    /**
     * Uses the host activity as the request context. The typed text is URL-encoded so characters
     * like spaces or & stay inside the query value.
     */
    public void getCustList(String query) {
        Retrofit2 retrofit2 = new Retrofit2(getActivity(), AddComplaintFragment.this, Constant.REQ_CUST_NAME, "adminapi/AutoCompleteCustomerList?query=" + Uri.encode(query));
        retrofit2.callService(false);
    }

    /**
     * Vehicle lookup by typed text. Its reply is routed back under REQ_AllVEHICLE_LIST.
     */
    public void getVehicleList(String query) {
        Retrofit2 retrofit2 = new Retrofit2(getActivity(), AddComplaintFragment.this, Constant.REQ_AllVEHICLE_LIST, "adminapi/Getsearchvehicle?query=" + Uri.encode(query));
        retrofit2.callService(false);
    }

    /**
     * Nothing here checks the IDs, so call it only after validation() returns true. The values
     * come from the picked suggestions, the reason box and the username under
     * PreferenceFile.USERNAME. This call passes true to callService, where the lookups pass false.
     */
    public void addComplaint() {
        Retrofit2 retrofit2 = new Retrofit2(getActivity(), AddComplaintFragment.this, Constant.REQ_ADD_COMPLAINT,
                "BlackboxInstallation/Updatecomplainstatus?custid=" + Uri.encode(custId) +
                        "&bbid=" + Uri.encode(boxid) +
                        "&&comment=" + Uri.encode(edReason.getText().toString()) +
                        "&username=" + Uri.encode(PreferenceFile.getInstance().getPreferenceData(getActivity(), PreferenceFile.USERNAME)));
        retrofit2.callService(true);
    }

    @Override
    public void onServiceResponse(int serviceCode, Response<ResponseBody> response) {
        // A reply that arrives after the fragment has left its activity has no screen to update.
        if (getActivity() == null) {
            return;
        }
        // The service code chosen when each request was built decides which field the reply
        // updates.
        switch (serviceCode) {
            case Constant.REQ_CUST_NAME:
                // A non-2xx reply has no body; the suggestions stay as they were.
                if (!response.isSuccessful()) {
                    break;
                }
                try {
                    // Clearing both lists first keeps names and IDs at the same indexes. If an
                    // entry lacks Text or Value, the JSONException ends the case there and leaves
                    // the adapter and threshold unchanged.
                    custModelNameList.clear();
                    custlist.clear();
                    // The body is read once as a string and must be a JSON array. Each object
                    // gives Text as the shown name and Value as the customer ID.
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        AllCustModel allCustModel = new AllCustModel();
                        allCustModel.setName(jsonObject.getString("Text"));
                        allCustModel.setCustId(jsonObject.getString("Value"));

                        custModelNameList.add(allCustModel);

                        custlist.add(jsonObject.getString("Text"));
                    }
                    /**********************
                     * Auto Complete List
                     ********************/
                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                            android.R.layout.simple_list_item_1, custlist);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Every reply installs a new adapter over the refilled list.
                    actvCustName.setAdapter(adapter);

                    // setThreshold is the number of characters typed before suggestions drop down.
                    // With 12 names one character is enough; with 40 or more, two are needed.
                    if (custlist.size() < 40) {
                        actvCustName.setThreshold(1);
                    } else {
                        actvCustName.setThreshold(2);
                    }
                    adapter.notifyDataSetChanged();
                    actvCustName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                            String selectedItem = (String) parent.getItemAtPosition(position);
                            // The tapped text is matched against every stored name without
                            // stopping early, so if names repeat, the ID of the last match is
                            // kept.
                            for (int i = 0; i < custModelNameList.size(); i++) {
                                if (selectedItem.equals(custModelNameList.get(i).getName())) {
                                    custId = custModelNameList.get(i).getCustId();
                                    Log.e("custIdSelected--->", custId);
                                }
                            }
                        }
                    });

                } catch (JSONException | IOException e) {
                    // an unreadable list is ignored
                }

                break;

            case Constant.REQ_AllVEHICLE_LIST:
                if (!response.isSuccessful()) {
                    break;
                }
                try {
                    // Vehicle entries need MobileNo, VehicleName and BBID. A missing key stops
                    // parsing at that entry and skips the rest of this case, adapter included.
                    allVehicleModels.clear();
                    vehicleList.clear();
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AllVehicleModel allVehicleModel = new AllVehicleModel();
                        allVehicleModel.setMobileNo(jsonObject.getString("MobileNo"));
                        allVehicleModel.setVehicleName(jsonObject.getString("VehicleName"));
                        allVehicleModel.setBBID(jsonObject.getString("BBID"));

                        allVehicleModels.add(allVehicleModel);

                        vehicleList.add(jsonObject.getString("VehicleName"));
                    }
                    /**********************
                     * Auto Complete List
                     ********************/
                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                            android.R.layout.simple_list_item_1, vehicleList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    actvVehicleNo.setAdapter(adapter);

                    // Under 40 vehicles one typed character shows the dropdown; at 40 or more it
                    // takes two.
                    if (vehicleList.size() < 40) {
                        actvVehicleNo.setThreshold(1);
                    } else {
                        actvVehicleNo.setThreshold(2);
                    }
                    adapter.notifyDataSetChanged();
                    actvVehicleNo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                            String selectedItem = (String) parent.getItemAtPosition(position);
                            // A name shared by several vehicles leaves boxid at the last one's
                            // BBID. The keyboard is hidden on each match.
                            for (int i = 0; i < allVehicleModels.size(); i++) {
                                if (selectedItem.equals(allVehicleModels.get(i).getVehicleName())) {
                                    boxid = allVehicleModels.get(i).getBBID();
                                    Constant.hideKeyboard(getActivity(), actvVehicleNo);
                                }
                            }
                        }
                    });

                } catch (JSONException | IOException e) {
                    // an unreadable list is ignored
                }
                break;
            case Constant.REQ_ADD_COMPLAINT:
                // An unsuccessful HTTP status is ignored without any message.
                if (response.isSuccessful()) {
                    try {
                        String successCode = response.body().string();
                        Log.e("successCode", successCode);
                        // Only a body of exactly 0 means failure. Any other text, an empty body
                        // included, is taken as success.
                        if (successCode.equals("0")) {
                            Toast.makeText(getActivity(), "Something went wrong, Please try later", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "Complaint added successfully", Toast.LENGTH_SHORT).show();
                            // Home is started and the host activity is finished, which also takes
                            // this fragment's screen off the back stack.
                            startActivity(new Intent(getActivity(), Home.class));
                            getActivity().finish();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                break;
        }
    }

    /**
     * Checks the customer before the vehicle and shows a message only for the first missing one.
     * True means both IDs came from suggestion taps since their fields were last edited.
     */
    public boolean validation() {
        boolean check = false;
        if (custId.equals("")) {
            Constant.alertDialog(getActivity(), "Please select customer name.");
        } else if (boxid.equals("")) {
            Constant.alertDialog(getActivity(), "Please enter and select vehicle number.");
        } else {
            check = true;
        }
        return check;
    }


    @Override
    public void onClick(View v) {
        // Only btAddComplaint is registered with this listener, and a failed validation has
        // already shown its message.
        switch (v.getId()) {
            case R.id.btAddComplaint:
                if (validation()) {
                    addComplaint();
                }
                break;
        }
    }


}
