/*
 * A screen for filing a complaint for a chosen customer and vehicle. Typing in either autocomplete
 * field sends a lookup request. Its reply reaches onServiceResponse under its service code and
 * rebuilds that field's suggestion list, and tapping a suggestion stores the matching customer ID
 * or box ID. The Add button runs validation, which needs both IDs, then submits them with the
 * reason text and the saved username. A reply other than "0" to that submission opens Home and
 * closes this screen.
 */
package com.briverix.blackboxinstallation.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
 * Acts as its own click listener and as the RetrofitResponse callback for all three requests,
 * which are told apart by service code.
 */
public class AddComplaintActivity extends AppCompatActivity implements View.OnClickListener, RetrofitResponse {
    AutoCompleteTextView actvCustName;
    EditText edReason;
    /**
     * custlist holds the names shown in the dropdown, in the same order as custModelNameList,
     * which also carries each name's ID. Both are refilled on every customer reply.
     */
    ArrayList<String> custlist = new ArrayList<>();
    ArrayList<AllCustModel> custModelNameList = new ArrayList<>();
    /**
     * allVehicleModels and vehicleList are kept in step the same way, pairing each shown
     * VehicleName with its BBID.
     */
    ArrayList<AllVehicleModel> allVehicleModels = new ArrayList<>();
    ArrayList<String> vehicleList = new ArrayList<>();
    private Button btAddComplaint;
    AutoCompleteTextView actvVehicleNo;
    /**
     * custId and boxid stay empty until a suggestion is tapped, and are emptied again when their
     * field is edited; validation() treats an empty value as not chosen.
     */
    private String custId = "";
    private String boxid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_complaint);
        getSupportActionBar().setTitle("Add Complaint");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
    }

    /**
     * Handles the action-bar up arrow enabled in onCreate by acting like the back key. Returning
     * true marks the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void initViews() {
        actvCustName = (AutoCompleteTextView) findViewById(R.id.actvCustName);
        edReason = (EditText) findViewById(R.id.edReason);
        btAddComplaint = (Button) findViewById(R.id.btAddComplaint);
        actvVehicleNo = (AutoCompleteTextView) findViewById(R.id.actvVehicleNo);
        btAddComplaint.setOnClickListener(this);
        // Text that AutoCompleteTextView writes when a suggestion is tapped also triggers
        // onTextChanged. That write clears custId and sends a fresh lookup just before the
        // item-click listener sets the ID again.
        actvCustName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit drops the picked customer until a suggestion is tapped again. A cleared
                // field sends no lookup; every other text change sends one request with the whole
                // current text.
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

    }

    /**
     * URL-encodes the typed text so spaces or & stay inside the query value. The reply comes back
     * under REQ_CUST_NAME.
     */
    public void getCustList(String query) {
        Retrofit2 retrofit2 = new Retrofit2(AddComplaintActivity.this, AddComplaintActivity.this, Constant.REQ_CUST_NAME, "adminapi/AutoCompleteCustomerList?query=" + Uri.encode(query));
        retrofit2.callService(false);
    }

    /**
     * Vehicle lookup by typed text. Its reply comes back under REQ_AllVEHICLE_LIST.
     */
    public void getVehicleList(String query) {
        Retrofit2 retrofit2 = new Retrofit2(AddComplaintActivity.this, AddComplaintActivity.this, Constant.REQ_AllVEHICLE_LIST, "adminapi/Getsearchvehicle?query=" + Uri.encode(query));
        retrofit2.callService(false);
    }

    /**
     * Builds the submission from the picked custId and boxid, the reason text and the username
     * stored under PreferenceFile.USERNAME, each URL-encoded. Nothing here checks the IDs, so call
     * it only after validation() passes. This call passes true to callService, where the lookups
     * pass false.
     */
    public void addComplaint() {
        Retrofit2 retrofit2 = new Retrofit2(AddComplaintActivity.this, AddComplaintActivity.this, Constant.REQ_ADD_COMPLAINT,
                "BlackboxInstallation/Updatecomplainstatus?custid=" + Uri.encode(custId) +
                        "&bbid=" + Uri.encode(boxid) +
                        "&&comment=" + Uri.encode(edReason.getText().toString()) +
                        "&username=" + Uri.encode(PreferenceFile.getInstance().getPreferenceData(this, PreferenceFile.USERNAME)));
        retrofit2.callService(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btAddComplaint:
                // validation reports a missing choice itself, so a failed check needs no further
                // handling here.
                if (validation()) {
                    addComplaint();
                }
                break;
        }
    }


    @Override
    public void onServiceResponse(final int serviceCode, Response<ResponseBody> response) {
        // Each case matches the service code given when the request was built, so a reply updates
        // the field that asked for it.
        switch (serviceCode) {
            case Constant.REQ_CUST_NAME:
                // A non-2xx reply has no body; the suggestions stay as they were.
                if (!response.isSuccessful()) {
                    break;
                }
                try {
                    // Both lists are emptied before parsing so that names and IDs stay at matching
                    // indexes. A missing Text or Value key throws and skips the rest of this case,
                    // adapter setup included.
                    custModelNameList.clear();
                    custlist.clear();
                    // The body must be a JSON array of objects, with Text as the shown name and
                    // Value as the customer ID.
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
                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getApplicationContext(),
                            android.R.layout.simple_list_item_1, custlist);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    actvCustName.setAdapter(adapter);

                    // The threshold is how many typed characters the field needs before showing
                    // its dropdown. With 39 suggestions it is 1; with 40 or more it is 2.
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
                            // The tapped name is matched by text rather than by position. The loop
                            // does not stop at a match, so when two customers share a name, the
                            // later one's ID is kept.
                            for (int i = 0; i < custModelNameList.size(); i++) {
                                if (selectedItem.equals(custModelNameList.get(i).getName())) {
                                    custId = custModelNameList.get(i).getCustId();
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
                    // Each vehicle object needs MobileNo, VehicleName and BBID. Parsing stops at
                    // the first entry lacking one, and the suggestions are then not updated.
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
                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getApplicationContext(),
                            android.R.layout.simple_list_item_1, vehicleList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    actvVehicleNo.setAdapter(adapter);

                    // Same rule as for customers: under 40 vehicles the dropdown opens after one
                    // character, otherwise after two.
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
                            // Matches by VehicleName as with customers. The last vehicle with that
                            // name sets boxid, and the keyboard is hidden on each match.
                            for (int i = 0; i < allVehicleModels.size(); i++) {
                                if (selectedItem.equals(allVehicleModels.get(i).getVehicleName())) {
                                    boxid = allVehicleModels.get(i).getBBID();
                                    Constant.hideKeyboard(AddComplaintActivity.this, actvVehicleNo);
                                }
                            }
                        }
                    });

                } catch (JSONException | IOException e) {
                    // an unreadable list is ignored
                }
                break;
            case Constant.REQ_ADD_COMPLAINT:
                // A non-2xx reply shows nothing and leaves the form as filled.
                if (response.isSuccessful()) {
                    try {
                        // The server answers with a bare code. Only the exact text 0 counts as
                        // failure; any other text, even an empty body, is treated as success.
                        String successCode = response.body().string();
                        Log.e("successCode", successCode);
                        if (successCode.equals("0")) {
                            Toast.makeText(this, "Something went wrong, Please try later", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "Complaint added successfully", Toast.LENGTH_SHORT).show();
                            // finish removes this screen from the back stack, so going back from
                            // Home does not return to the submitted form.
                            startActivity(new Intent(AddComplaintActivity.this, Home.class));
                            finish();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                break;
        }
    }

    /**
     * Checks the customer first, then the vehicle, and shows a message only for the first missing
     * choice. Returns true only when both IDs were set by suggestion taps.
     */
    public boolean validation() {
        boolean check = false;
        if (custId.equals("")) {
            Constant.alertDialog(this, "Please select customer name.");
        } else if (boxid.equals("")) {
            Constant.alertDialog(this, "Please enter and select vehicle number.");
        } else {
            check = true;
        }
        return check;
    }
}
