/*
 * Lets a user pick a vehicle, choose an add-on sensor type for its black box, view that type's
 * readings and submit the setup. Every server call goes through Retrofit2 with this activity as
 * the RetrofitResponse listener. Replies come back to onServiceResponse, which dispatches them by
 * request code. The steps depend on each other in order: typing searches vehicles, picking a
 * suggestion sets boxid and loads the types, and choosing a type sets type, shows its panel and
 * loads its data. The submit button then checks both values before a declaration dialog sends the
 * update. The fields boxid and type carry these choices from one callback to the next.
 */
package com.briverix.blackboxinstallation.ui.manageAddon;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briverix.blackboxinstallation.Home;
import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.adapter.AddOnDataAdapter;
import com.briverix.blackboxinstallation.adapter.CustSpinnerAdapter;
import com.briverix.blackboxinstallation.models.AddOnDataModel;
import com.briverix.blackboxinstallation.models.AddOnTypeModel;
import com.briverix.blackboxinstallation.models.AllVehicleModel;
import com.briverix.blackboxinstallation.retrofit.Constant;
import com.briverix.blackboxinstallation.retrofit.PreferenceFile;
import com.briverix.blackboxinstallation.retrofit.Retrofit2;
import com.briverix.blackboxinstallation.retrofit.RetrofitResponse;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * The activity is both the click listener for the submit button and the receiver of every service
 * reply. A new kind of request therefore needs a Constant code, a call method here and a case in
 * onServiceResponse.
 */
public class ManageAddonActivity extends AppCompatActivity implements View.OnClickListener, RetrofitResponse {
    AutoCompleteTextView actvVehicleNo;
    SearchableSpinner spType;
    /**
     * allVehicleModels and vehicleList are refilled together from the same search reply. The name
     * picked from vehicleList is looked up in allVehicleModels to find its BBID.
     */
    ArrayList<AllVehicleModel> allVehicleModels = new ArrayList<>();
    ArrayList<String> vehicleList = new ArrayList<>();
    /**
     * typelist holds the "Select Type" placeholder at index 0, followed by one feature per entry
     * of addOnTypeModels. Spinner position p therefore maps to addOnTypeModels index p - 1; for
     * example, position 3 reads entry 2.
     */
    ArrayList<AddOnTypeModel> addOnTypeModels = new ArrayList<>();
    ArrayList<String> typelist = new ArrayList<>();
    Button btSubmitManageaddon, tvOKDialog, tvCancel;
    View viewLayout;
    CheckBox cbDeclaration;
    /**
     * Both values start empty and are sent as query parameters. An empty value means nothing has
     * been chosen yet, which validation checks.
     */
    String boxid = "", type = "";
    private RecyclerView rvAddOnData;
    /**
     * These are the per-type panels; a selected type id from 1 to 7 shows one of them and hides
     * the rest.
     */
    LinearLayout ll_Panic, ll_RFID, ll_RearEngOutput, ll_Other, ll_EWH, ll_Fuel, ll_temp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_addon);
        getSupportActionBar().setTitle("Manage Add On");
        // The up arrow is routed to onSupportNavigateUp, which behaves like back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
    }

    /**
     * Binds the views and wires the two entry points, the submit button and the text watcher that
     * drives the vehicle search. The type spinner gets its adapter and listener only later, in
     * spinTypes, once the types have arrived.
     */
    private void initViews() {
        viewLayout = findViewById(R.id.viewLayout);
        btSubmitManageaddon = findViewById(R.id.btSubmitManageaddon);
        ll_Panic = findViewById(R.id.ll_Panic);
        ll_RFID = findViewById(R.id.ll_RFID);
        ll_RearEngOutput = findViewById(R.id.ll_RearEngOutput);
        ll_Other = findViewById(R.id.ll_Other);
        actvVehicleNo = findViewById(R.id.actvVehicleNo);
        ll_EWH = findViewById(R.id.ll_EWH);
        rvAddOnData = findViewById(R.id.rvAddOnData);
        ll_Fuel = findViewById(R.id.ll_Fuel);
        ll_temp = findViewById(R.id.ll_temp);
        spType = findViewById(R.id.spType);

        btSubmitManageaddon.setOnClickListener(this);
        actvVehicleNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every non-empty edit sends a new search with the full text, including the text
                // change when a suggestion is picked. Clearing the field sends nothing. Any edit
                // drops the picked box until a suggestion is picked again.
                boxid = "";
                // One search is sent per keystroke, so the suggestions shown come from whichever
                // reply is handled last.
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
     * Binds the spinner to typelist and installs the selection listener. It is called from the
     * types reply once for each parsed entry, and each call sets a new adapter over the same list.
     */
    public void spinTypes() {
        spType.setAdapter(CustSpinnerAdapter.getAdapter(this, typelist));
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView selectedText = (TextView) view;
                // Selecting the placeholder leaves type, the panels and the data list unchanged.
                if (!spType.getSelectedItem().equals("Select Type")) {
                    // position 0 of the spinner is the "Select Type" placeholder
                    type = addOnTypeModels.get(spType.getSelectedItemPosition() - 1).getId();
                    // Each id from 1 to 7 makes viewLayout and one panel visible and hides the
                    // other six. An id outside that range leaves every panel as it was, but the
                    // data is still cleared and reloaded below. A new type needs a branch here and
                    // one in the REQ_GET_ADDON_DATA parser.
                    if (type.equals("1")) {
                        viewLayout.setVisibility(View.VISIBLE);
                        ll_Fuel.setVisibility(View.VISIBLE);
                        ll_temp.setVisibility(View.GONE);
                        ll_EWH.setVisibility(View.GONE);
                        ll_Panic.setVisibility(View.GONE);
                        ll_RFID.setVisibility(View.GONE);
                        ll_RearEngOutput.setVisibility(View.GONE);
                        ll_Other.setVisibility(View.GONE);
                    } else if (type.equals("2")) {
                        viewLayout.setVisibility(View.VISIBLE);
                        ll_temp.setVisibility(View.VISIBLE);
                        ll_Fuel.setVisibility(View.GONE);
                        ll_EWH.setVisibility(View.GONE);
                        ll_Panic.setVisibility(View.GONE);
                        ll_RFID.setVisibility(View.GONE);
                        ll_RearEngOutput.setVisibility(View.GONE);
                        ll_Other.setVisibility(View.GONE);
                    } else if (type.equals("3")) {
                        viewLayout.setVisibility(View.VISIBLE);
                        ll_EWH.setVisibility(View.VISIBLE);
                        ll_temp.setVisibility(View.GONE);
                        ll_Fuel.setVisibility(View.GONE);
                        ll_Panic.setVisibility(View.GONE);
                        ll_RFID.setVisibility(View.GONE);
                        ll_RearEngOutput.setVisibility(View.GONE);
                        ll_Other.setVisibility(View.GONE);
                    } else if (type.equals("4")) {
                        viewLayout.setVisibility(View.VISIBLE);
                        ll_Panic.setVisibility(View.VISIBLE);
                        ll_EWH.setVisibility(View.GONE);
                        ll_temp.setVisibility(View.GONE);
                        ll_Fuel.setVisibility(View.GONE);
                        ll_RFID.setVisibility(View.GONE);
                        ll_RearEngOutput.setVisibility(View.GONE);
                        ll_Other.setVisibility(View.GONE);
                    } else if (type.equals("5")) {
                        viewLayout.setVisibility(View.VISIBLE);
                        ll_RFID.setVisibility(View.VISIBLE);
                        ll_Panic.setVisibility(View.GONE);
                        ll_EWH.setVisibility(View.GONE);
                        ll_temp.setVisibility(View.GONE);
                        ll_Fuel.setVisibility(View.GONE);
                        ll_RearEngOutput.setVisibility(View.GONE);
                        ll_Other.setVisibility(View.GONE);
                    } else if (type.equals("6")) {
                        viewLayout.setVisibility(View.VISIBLE);
                        ll_RearEngOutput.setVisibility(View.VISIBLE);
                        ll_RFID.setVisibility(View.GONE);
                        ll_Panic.setVisibility(View.GONE);
                        ll_EWH.setVisibility(View.GONE);
                        ll_temp.setVisibility(View.GONE);
                        ll_Fuel.setVisibility(View.GONE);
                        ll_Other.setVisibility(View.GONE);
                    } else if (type.equals("7")) {
                        viewLayout.setVisibility(View.VISIBLE);
                        ll_Other.setVisibility(View.VISIBLE);
                        ll_RearEngOutput.setVisibility(View.GONE);
                        ll_RFID.setVisibility(View.GONE);
                        ll_Panic.setVisibility(View.GONE);
                        ll_EWH.setVisibility(View.GONE);
                        ll_temp.setVisibility(View.GONE);
                        ll_Fuel.setVisibility(View.GONE);
                    }
                    // Clearing before the request, and again when the reply is parsed, keeps rows
                    // from the previous type out of the new list.
                    addOnDataModels.clear();
                    // getAddonData reads boxid and type, so type has to be set above before this
                    // call.
                    getAddonData();
                    Constant.hideKeyboard(ManageAddonActivity.this, spType);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Returning true reports that the up navigation was handled.
        return true;
    }

    /**
     * Requests the list of add-on features; the REQ_GET_ADDON_TYPE case fills the spinner from the
     * reply.
     */
    private void getTypes() {
        new Retrofit2(this, this, Constant.REQ_GET_ADDON_TYPE, "BlackboxInstallation/getaddontable").callService(true);
    }

    private void updateManageAddon() {
        // Sends the chosen box, the sensor type and the username saved in preferences. It is
        // reached only from the declaration dialog, after validation has passed.
        new Retrofit2(this, this, Constant.REQ_UPDATE_MANAGE_ADDON, "BlackboxInstallation/UpdateManageaddon?bbid=" + boxid + "&&sensortype=" + type + "&username=" + PreferenceFile.getInstance().getPreferenceData(ManageAddonActivity.this, "username")).callService(true);
    }

    public void getAddonData() {
        // Fetches readings for the current boxid and type; the REQ_GET_ADDON_DATA case parses them
        // with keys that depend on type.
        new Retrofit2(this, this, Constant.REQ_GET_ADDON_DATA, "BlackboxInstallation/GetfeatureValue?bbid=" + boxid + "&type=" + type).callService(true);
    }

    public void getVehicleList(String vehicleName) {
        // Searches with the full typed text; the reply replaces the suggestion list and its click
        // listener.
        new Retrofit2(this, this, Constant.REQ_AllVEHICLE_LIST, "adminapi/Getsearchvehicle?query=" + vehicleName).callService(false);
    }

    /**
     * Builds a new declaration dialog on each submit. cbDeclaration, tvOKDialog and tvCancel are
     * rebound to that dialog's views every time.
     */
    public void newUpdateDialog() {
        final Dialog dialog = new Dialog(this);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View slideView = LayoutInflater.from(this)
                .inflate(R.layout.update_addon_declare, null);

        cbDeclaration = slideView.findViewById(R.id.cbDeclaration);
        tvOKDialog = slideView.findViewById(R.id.tvOKDialog);
        tvCancel = slideView.findViewById(R.id.tvCancel);
        dialog.setContentView(slideView);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvOKDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing OK without the tick keeps the dialog open and shows a toast. The update
                // is therefore sent only when the declaration is checked.
                if (cbDeclaration.isChecked()) {
                    dialog.dismiss();
                    updateManageAddon();
                } else {
                    Toast.makeText(ManageAddonActivity.this, "Please Check declaration", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Setting the layout after setContentView makes the dialog span the screen width while its
        // height fits its content.
        dialog.getWindow()
                .setLayout(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
        // A tap outside the dialog does not close it; the Cancel button does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the submit button registers this listener, so any other id falls through without
        // action.
        switch (v.getId()) {
            case R.id.btSubmitManageaddon:
                if (validation()) {
                    newUpdateDialog();
                }
                break;
        }
    }

    /**
     * Each case reads the body once with string(), because an OkHttp ResponseBody can be consumed
     * only once.
     */
    @Override
    public void onServiceResponse(int requestCode, Response<ResponseBody> response) {
        switch (requestCode) {
            case Constant.REQ_AllVEHICLE_LIST:
                // A non-2xx reply has no body; the suggestions stay as they were.
                if (!response.isSuccessful()) {
                    break;
                }
                try {
                    // Both lists are cleared together before parsing so that their indexes stay
                    // aligned.
                    allVehicleModels.clear();
                    vehicleList.clear();
                    // The search reply is a bare JSON array whose objects each carry MobileNo,
                    // VehicleName and BBID. A missing key makes getString throw JSONException,
                    // which is swallowed here. That leaves the lists partly filled and sets no new
                    // adapter.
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

                    ArrayAdapter adapter = new ArrayAdapter(this.getApplicationContext(), android.R.layout.simple_list_item_1, vehicleList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    actvVehicleNo.setAdapter(adapter);

                    // The threshold is the number of characters the user must type before the
                    // dropdown opens. A reply with 39 vehicles gives a threshold of 1; a reply
                    // with 40 or more gives 2.
                    if (vehicleList.size() < 40) {
                        actvVehicleNo.setThreshold(1);
                    } else {
                        actvVehicleNo.setThreshold(2);
                    }
                    adapter.notifyDataSetChanged();
                    // The picked item is matched by its name against allVehicleModels, not by its
                    // position, because positions in a filtered dropdown need not match the list
                    // order.
                    actvVehicleNo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            String vehiclenumber = (String) parent.getItemAtPosition(position);
                            // The loop checks every entry. With duplicate names, boxid ends as the
                            // BBID of the last match, and getTypes runs once for each match whose
                            // BBID is non-empty.
                            for (int i = 0; i < allVehicleModels.size(); i++) {
                                if (vehiclenumber.equals(allVehicleModels.get(i).getVehicleName())) {
                                    boxid = allVehicleModels.get(i).getBBID();
                                    Constant.hideKeyboard(ManageAddonActivity.this, actvVehicleNo);
                                    // An empty BBID leaves boxid empty, so no types are loaded and
                                    // validation later rejects the submit.
                                    if (!boxid.equals("")) {
                                        getTypes();
                                    }
                                    Log.e("BoxIdGet", boxid);
                                }
                            }
                        }
                    });
                } catch (JSONException e) {

                } catch (IOException e) {

                }
                break;
            // The types reply is an object whose aaData array holds entries with id and feature.
            case Constant.REQ_GET_ADDON_TYPE:
                if (!response.isSuccessful()) {
                    break;
                }
                try {
                    typelist.clear();
                    addOnTypeModels.clear();
                    // The placeholder is added back on every reply because typelist was just
                    // cleared. It must sit at index 0 for the position - 1 lookup in spinTypes to
                    // work.
                    typelist.add(0, "Select Type");
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray jsonArray = jsonObject.getJSONArray("aaData");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject rootObj = jsonArray.getJSONObject(i);
                        AddOnTypeModel addOnTypeModel = new AddOnTypeModel();
                        addOnTypeModel.setId(rootObj.getString("id"));
                        addOnTypeModel.setType(rootObj.getString("feature"));
                        typelist.add(rootObj.getString("feature"));
                        addOnTypeModels.add(addOnTypeModel);
                        // Because this call sits inside the loop, the spinner is bound only when
                        // aaData has at least one entry.
                        spinTypes();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            case Constant.REQ_GET_ADDON_DATA:
                if (response.isSuccessful()) {
                    try {
                        addOnDataModels.clear();
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // The rows sit under aaData. The keys read depend on type as it stands
                        // when this reply is handled, and each row also records that type. A
                        // missing key throws JSONException, which leaves the list partly filled
                        // and the adapter not replaced.
                        JSONArray jsonArray = jsonObject.getJSONArray("aaData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            AddOnDataModel addOnDataModel = new AddOnDataModel();
                            if (type.equals("1")) {
                                addOnDataModel.setFuellevel(jsonObject1.getString("Fuellevel"));
                                addOnDataModel.setDatadate(jsonObject1.getString("Datadate"));
                                addOnDataModel.setIgnition(jsonObject1.getString("ignition"));
                                addOnDataModel.setType(type);
                            } else if (type.equals("2")) {
                                addOnDataModel.setTemp(jsonObject1.getString("temp"));
                                addOnDataModel.setDatadate(jsonObject1.getString("Datadate"));
                                addOnDataModel.setType(type);
                            } else if (type.equals("3")) {
                                addOnDataModel.setDatadate(jsonObject1.getString("Datadate"));
                                addOnDataModel.setIgnition(jsonObject1.getString("ignition"));
                                addOnDataModel.setEWHOutput(jsonObject1.getString("EWHOutput"));
                                addOnDataModel.setType(type);
                            } else if (type.equals("4")) {
                                addOnDataModel.setDatadate(jsonObject1.getString("Datadate"));
                                addOnDataModel.setLocation(jsonObject1.getString("location"));
                                addOnDataModel.setType(type);
                            } else if (type.equals("5")) {
                                addOnDataModel.setLocation(jsonObject1.getString("location"));
                                addOnDataModel.setRFIDtagno(jsonObject1.getString("RFIDtagno"));
                                addOnDataModel.setDatadate(jsonObject1.getString("Datadate"));
                                addOnDataModel.setType(type);
                            } else if (type.equals("6")) {
                                addOnDataModel.setRWHOutput(jsonObject1.getString("RWHOutput"));
                                addOnDataModel.setIgnition(jsonObject1.getString("ignition"));
                                addOnDataModel.setDatadate(jsonObject1.getString("Datadate"));
                                addOnDataModel.setType(type);
                            } else if (type.equals("7")) {
                                addOnDataModel.setIgnition(jsonObject1.getString("ignition"));
                                addOnDataModel.setDatadate(jsonObject1.getString("Datadate"));
                                addOnDataModel.setAcsignal(jsonObject1.getString("acsignal"));
                                addOnDataModel.setAuxip3(jsonObject1.getString("auxip3"));
                                addOnDataModel.setAuxip4(jsonObject1.getString("auxip4"));
                                addOnDataModel.setAuxip5(jsonObject1.getString("auxip5"));
                                addOnDataModel.setAuxip6(jsonObject1.getString("auxip6"));
                                addOnDataModel.setType(type);
                            }
                            addOnDataModels.add(addOnDataModel);
                        }
                        // An empty result shows an alert but still installs an empty adapter, so
                        // rows from an earlier type disappear from the screen.
                        if (jsonArray.length() == 0) {
                            Constant.alertDialog(this, "Data not found");
                        }
                        // Every reply creates a new layout manager and a new adapter over the same
                        // addOnDataModels list.
                        rvAddOnData.setLayoutManager(new LinearLayoutManager(this));
                        addOnDataAdapter = new AddOnDataAdapter(this, addOnDataModels);
                        rvAddOnData.setAdapter(addOnDataAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-2xx reply is only logged; the list stays as it was cleared when the
                    // type was selected.
                    Log.e("elseReponse", "hsfkjfds");
                }
                break;
            case Constant.REQ_UPDATE_MANAGE_ADDON:
                // A non-2xx update reply shows nothing to the user and leaves the screen as it is.
                if (response.isSuccessful()) {
                    try {
                        // The update reply is plain text. A body of exactly "0" means failure; any
                        // other body, including an empty one, counts as success.
                        String successCode = response.body().string();
                        Log.e("successCode", successCode);
                        if (successCode.equals("0")) {
                            Toast.makeText(this, "Something went wrong, Please try later", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "Add-on feature configured successfully", Toast.LENGTH_SHORT).show();
                            // On success the user is sent to Home and this activity finishes, so
                            // back does not return to it.
                            Intent i = new Intent(ManageAddonActivity.this, Home.class);
                            startActivity(i);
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
     * These fields are declared here but used by the type listener and by the data reply.
     * addOnDataModels is the single list shared by both and handed to each new adapter.
     */
    AddOnDataAdapter addOnDataAdapter;
    ArrayList<AddOnDataModel> addOnDataModels = new ArrayList<>();

    /**
     * Requires boxid, which is set only by picking a suggested vehicle, and type, which is set
     * only by choosing a non-placeholder item. Typing a number without picking a suggestion fails
     * here, and so does a number edited after a pick.
     */
    public boolean validation() {
        // The checks run in order, so a missing vehicle is reported before a missing type and only
        // one alert shows. type is not reset when a different vehicle is picked, so an earlier
        // type choice still satisfies this check.
        boolean valiedate = false;
        if (boxid.equals("")) {
            Constant.alertDialog(ManageAddonActivity.this, "Please enter and select vehicle number.");
        } else if (type.equals("")) {
            Constant.alertDialog(ManageAddonActivity.this, "Please select sensor type.");
        } else {
            valiedate = true;
        }
        return valiedate;
    }
}
