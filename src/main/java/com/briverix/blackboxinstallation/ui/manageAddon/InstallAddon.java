/*
 * Lets an installer look up a vehicle, choose an add-on type for its black box, and list that
 * add-on's recorded readings. Each keystroke in the vehicle field sends a search, and picking a
 * match stores its BBID in boxid and requests the add-on types. Choosing a type from the spinner
 * stores its id in type, shows the matching panel and requests the data rows for that box and
 * type. Every response comes back through onServiceResponse, which branches on the request code,
 * so boxid must be set before type and both before the data request is sent.
 */
package com.briverix.blackboxinstallation.ui.manageAddon;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.adapter.AddOnDataAdapter;
import com.briverix.blackboxinstallation.adapter.CustSpinnerAdapter;
import com.briverix.blackboxinstallation.models.AddOnDataModel;
import com.briverix.blackboxinstallation.models.AddOnTypeModel;
import com.briverix.blackboxinstallation.models.AllVehicleModel;
import com.briverix.blackboxinstallation.retrofit.Constant;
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

public class InstallAddon extends AppCompatActivity implements View.OnClickListener, RetrofitResponse {

    /**
     * Parsed search results; kept beside vehicleList so a picked name can be traced back to its
     * BBID.
     */
    ArrayList<AllVehicleModel> allVehicleModels = new ArrayList<>();
    /**
     * Names only, in the same order as allVehicleModels, used as the autocomplete's data.
     */
    ArrayList<String> vehicleList = new ArrayList<>();
    /**
     * Add-on types from the server, without a placeholder, so entry i here is entry i+1 in
     * typelist.
     */
    ArrayList<AddOnTypeModel> addOnTypeModels = new ArrayList<>();
    /**
     * Spinner labels: "Select Type" at index 0, then one feature name per entry in
     * addOnTypeModels.
     */
    ArrayList<String> typelist = new ArrayList<>();
    /**
     * boxid is set when a vehicle is picked and type when a spinner entry is picked; both start
     * empty and both are sent with the data request.
     */
    String boxid = "",type="";
    Button btSubmitManageaddon;
    CheckBox cbDeclaration;
    /**
     * Detail panels, one per type id from 1 to 7; spinTypes shows at most one of them at a time.
     */
    LinearLayout ll_Panic, ll_RFID, ll_RearEngOutput, ll_Other,ll_EWH,ll_temp,ll_Fuel;
    AutoCompleteTextView actvVehicleNo;
    private RecyclerView rvAddOnData;
    AddOnDataAdapter addOnDataAdapter;
    /**
     * Rows for the RecyclerView; spinTypes clears it before each data request and the data
     * response refills it.
     */
    ArrayList<AddOnDataModel> addOnDataModels = new ArrayList<>();
    Button tvCancel, tvOKDialog;
    /**
     * Container made visible by any type choice from 1 to 7; it stays hidden until then.
     */
    View viewLayout;
    SearchableSpinner spType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById there depends on it.
        setContentView(R.layout.activity_install_addon);
        getSupportActionBar().setTitle("Install Add On");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();

    }

    private void initViews() {

        viewLayout = (View) findViewById(R.id.viewLayout);

        btSubmitManageaddon = (Button) findViewById(R.id.btSubmitManageaddon);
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
        // Only onTextChanged does work; the other two callbacks are required by the interface and
        // left empty.
        actvVehicleNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the field sends no search, so the last suggestions stay in place.
                if (s.length() != 0)
                getVehicleList(String.valueOf(s));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });


    }

    /**
     * The up arrow enabled in onCreate behaves like the back button, and returning true marks the
     * event handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The typed text is appended to the query as is; the response arrives with
     * REQ_AllVEHICLE_LIST.
     */
    public void getVehicleList(String searchSubString) {
        new Retrofit2(this, this, Constant.REQ_AllVEHICLE_LIST, "adminapi/Getsearchvehicle?query=" + searchSubString).callService(false);
    }

    /**
     * Called only after a vehicle with a non-empty BBID is picked; the answer fills the type
     * spinner.
     */
    private void getTypes() {
        new Retrofit2(this, this, Constant.REQ_GET_ADDON_TYPE, "BlackboxInstallation/getaddontable").callService(true);
    }

    /**
     * Uses the current boxid and type fields, so both must already be set; spinTypes sets type
     * just before calling this.
     */
    public void getAddonData() {
        new Retrofit2(this, this, Constant.REQ_GET_ADDON_DATA, "BlackboxInstallation/GetfeatureValue?bbid="+boxid+"&type="+type).callService(true);
    }

    /**
     * Single callback for all three requests; the request code picks which parser runs, and any
     * other code is ignored.
     */
    @Override
    public void onServiceResponse(int requestCode, Response<ResponseBody> response) {

        if (requestCode == Constant.REQ_AllVEHICLE_LIST) {
            try {

                // Both lists are emptied together so their indexes stay paired for the new result.
                allVehicleModels.clear();
                vehicleList.clear();

                // The search answer is a bare JSON array; a missing key or a read error jumps to
                // the catch, leaving the lists partly filled and the previous adapter in place.
                JSONArray array = new JSONArray(response.body().string());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    AllVehicleModel model = new AllVehicleModel();
                    model.setMobileNo(jsonObject.getString("MobileNo"));
                    model.setVehicleName(jsonObject.getString("VehicleName"));
                    model.setBBID(jsonObject.getString("BBID"));
                    allVehicleModels.add(model);
                    vehicleList.add(jsonObject.getString("VehicleName"));
                }

                ArrayAdapter adapter=new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_list_item_1,vehicleList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                actvVehicleNo.setAdapter(adapter);

                // The threshold is how many typed characters the dropdown needs: 25 results give
                // 1, while 40 or more give 2.
                if(vehicleList.size()<40){

                    actvVehicleNo.setThreshold(1);
                }
                else{
                    actvVehicleNo.setThreshold(2);
                }
                adapter.notifyDataSetChanged();

                // Reset on every response; it reads the fields directly, so it always sees the
                // newest list.
                actvVehicleNo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // The item is read by name because the dropdown shows a filtered list,
                        // whose positions need not match allVehicleModels.
                        final String vehicleName = (String) adapterView.getItemAtPosition(position);

                        // The loop keeps going after a match: with duplicate names, each match
                        // requests the types and the last match's BBID is left in boxid.
                        for (int i = 0; i < allVehicleModels.size(); i++) {
                            if (vehicleName.equals(allVehicleModels.get(i).getVehicleName())) {
                                boxid = allVehicleModels.get(i).getBBID();
                                Constant.hideKeyboard(InstallAddon.this,actvVehicleNo);
                                // A vehicle with an empty BBID updates boxid but does not load
                                // types.
                                if(!boxid.equals(""))
                                    getTypes();

                                Log.e("BoxIdGet", boxid);

                            }
                        }

                    }
                });
            } catch (JSONException | IOException e) {
            }
        }
        else if (requestCode == Constant.REQ_GET_ADDON_TYPE) {
            //parsing
            try {
                typelist.clear();
                addOnTypeModels.clear();
                // The placeholder shifts every feature by one, which is why spinTypes subtracts 1
                // from the position.
                typelist.add(0,"Select Type");
                JSONObject jsonObject = new JSONObject(response.body().string());
                // Types sit under "aaData"; each entry gives an id, stored as the type id, and a
                // feature shown as the label.
                JSONArray array = jsonObject.getJSONArray("aaData");

                for (int i = 0; i < array.length(); i++) {

                    JSONObject jsonObject1 = array.getJSONObject(i);
                    AddOnTypeModel addOnChange = new AddOnTypeModel();

                    addOnChange.setId(jsonObject1.getString("id"));
                    addOnChange.setType(jsonObject1.getString("feature"));
                    typelist.add(jsonObject1.getString("feature"));
                    addOnTypeModels.add(addOnChange);
                    // The spinner is rebuilt at each row, so the last pass shows the full list;
                    // with an empty "aaData" it is never rebuilt and keeps its previous entries.
                    spinTypes();
                }



            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        else if (requestCode == Constant.REQ_GET_ADDON_DATA) {

            // On a non-success status nothing is parsed, so the list stays as spinTypes cleared it
            // and the RecyclerView adapter is not replaced.
            if (response.isSuccessful()) {
                try {
                    addOnDataModels.clear();
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // Rows sit under "aaData"; the fields read from each row depend on the type
                    // id.
                    JSONArray array = jsonObject.getJSONArray("aaData");

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject jsonObject1 = array.getJSONObject(i);
                        AddOnDataModel addOnDataModel = new AddOnDataModel();

                        // The type id decides both which fields are read and which panel shows
                        // them. It must match the branch in spinTypes. An id outside 1 to 7
                        // still adds a row, but with no fields set.
                        if(type.equals("1")){
                            addOnDataModel.setFuellevel(jsonObject1.getString("Fuellevel"));
                            addOnDataModel.setDatadate(jsonObject1.getString("Datadate"));
                            addOnDataModel.setIgnition(jsonObject1.getString("ignition"));
                            addOnDataModel.setType("1");

                        }
                        else if (type.equals("2")){
                            addOnDataModel.setTemp(jsonObject1.getString("temp"));
                            addOnDataModel.setDatadate(jsonObject1.getString("Datadate"));
                            addOnDataModel.setType("2");
                        }

                        else if(type.equals("3")){
                            addOnDataModel.setDatadate(jsonObject1.getString("Datadate"));
                            addOnDataModel.setIgnition(jsonObject1.getString("ignition"));
                            addOnDataModel.setEWHOutput(jsonObject1.getString("EWHOutput"));
                            addOnDataModel.setType("3");
                        }
                        else if(type.equals("4")){
                            addOnDataModel.setDatadate(jsonObject1.getString("Datadate"));
                            addOnDataModel.setLocation(jsonObject1.getString("location"));
                            addOnDataModel.setType("4");
                        }
                        else if(type.equals("5")){
                            addOnDataModel.setLocation(jsonObject1.getString("location"));
                            addOnDataModel.setRFIDtagno(jsonObject1.getString("RFIDtagno"));
                            addOnDataModel.setDatadate(jsonObject1.getString("Datadate"));
                            addOnDataModel.setType("5");
                        }
                        else if(type.equals("6")){
                            addOnDataModel.setRWHOutput(jsonObject1.getString("RWHOutput"));
                            addOnDataModel.setIgnition(jsonObject1.getString("ignition"));
                            addOnDataModel.setDatadate(jsonObject1.getString("Datadate"));
                            addOnDataModel.setType("6");
                        }
                        else if(type.equals("7")){

                            addOnDataModel.setIgnition(jsonObject1.getString("ignition"));
                            addOnDataModel.setDatadate(jsonObject1.getString("Datadate"));
                            addOnDataModel.setAcsignal(jsonObject1.getString("acsignal"));
                            addOnDataModel.setAuxip3(jsonObject1.getString("auxip3"));
                            addOnDataModel.setAuxip4(jsonObject1.getString("auxip4"));
                            addOnDataModel.setAuxip5(jsonObject1.getString("auxip5"));
                            addOnDataModel.setAuxip6(jsonObject1.getString("auxip6"));
                            addOnDataModel.setType("7");
                        }

                        // Each JSON row adds one model, so the list size equals the array length.
                        addOnDataModels.add(addOnDataModel);
                    }

                    // An empty answer shows an alert but still falls through to bind an empty
                    // adapter, which clears rows from an earlier type.
                    if(array.length()==0){

                        Constant.alertDialog(this,"Data not found");

                    }


                    // A new layout manager and adapter are bound on each response rather than
                    // reusing the old ones.
                    rvAddOnData.setLayoutManager(new LinearLayoutManager(this));
                    addOnDataAdapter = new AddOnDataAdapter(this, addOnDataModels);
                    rvAddOnData.setAdapter(addOnDataAdapter);


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Only a log entry is written here; the user sees no message.
                Log.e("elseReponse", "hsfkjfds");
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Binds typelist to the spinner and handles selections; called from the type response once the
     * lists are filled.
     */
    public void spinTypes() {

        spType.setAdapter(CustSpinnerAdapter.getAdapter(InstallAddon.this, typelist));
        // The selection listener drives the rest of the flow: it sets type, switches panels and
        // sends the data request.
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int items, long l) {
                TextView textView = (TextView) view;
                // Position 0 is the placeholder, and selecting it changes nothing, so binding the
                // adapter does not send a request by itself.
                if(!spType.getSelectedItem().equals("Select Type")){
                    // Maps the spinner position back to the model list: position 3 is
                    // addOnTypeModels index 2, and that entry's id becomes type.
                    type = addOnTypeModels.get(spType.getSelectedItemPosition()-1).getId();
                        // Each branch shows viewLayout and one panel and hides the other six; an
                        // id outside 1 to 7 leaves every panel as it was.
                        if(type.equals("1")) {

                            viewLayout.setVisibility(View.VISIBLE);
                            ll_Fuel.setVisibility(View.VISIBLE);
                            ll_temp.setVisibility(View.GONE);
                            ll_EWH.setVisibility(View.GONE);
                            ll_Panic.setVisibility(View.GONE);
                            ll_RFID.setVisibility(View.GONE);
                            ll_RearEngOutput.setVisibility(View.GONE);
                            ll_Other.setVisibility(View.GONE);
                        }

                        else if(type.equals("2")) {
                            viewLayout.setVisibility(View.VISIBLE);
                            ll_temp.setVisibility(View.VISIBLE);
                            ll_Fuel.setVisibility(View.GONE);
                            ll_EWH.setVisibility(View.GONE);
                            ll_Panic.setVisibility(View.GONE);
                            ll_RFID.setVisibility(View.GONE);
                            ll_RearEngOutput.setVisibility(View.GONE);
                            ll_Other.setVisibility(View.GONE);

                        }
                        else if(type.equals("3")) {
                            viewLayout.setVisibility(View.VISIBLE);
                            ll_EWH.setVisibility(View.VISIBLE);
                            ll_temp.setVisibility(View.GONE);
                            ll_Fuel.setVisibility(View.GONE);
                            ll_Panic.setVisibility(View.GONE);
                            ll_RFID.setVisibility(View.GONE);
                            ll_RearEngOutput.setVisibility(View.GONE);
                            ll_Other.setVisibility(View.GONE);


                        }
                        else if(type.equals("4")){
                            viewLayout.setVisibility(View.VISIBLE);
                            ll_Panic.setVisibility(View.VISIBLE);
                            ll_EWH.setVisibility(View.GONE);
                            ll_temp.setVisibility(View.GONE);
                            ll_Fuel.setVisibility(View.GONE);
                            ll_RFID.setVisibility(View.GONE);
                            ll_RearEngOutput.setVisibility(View.GONE);
                            ll_Other.setVisibility(View.GONE);
                        }
                        else if(type.equals("5")){
                            viewLayout.setVisibility(View.VISIBLE);
                            ll_RFID.setVisibility(View.VISIBLE);
                            ll_Panic.setVisibility(View.GONE);
                            ll_EWH.setVisibility(View.GONE);
                            ll_temp.setVisibility(View.GONE);
                            ll_Fuel.setVisibility(View.GONE);
                            ll_RearEngOutput.setVisibility(View.GONE);
                            ll_Other.setVisibility(View.GONE);
                        }
                        else if(type.equals("6")){
                            viewLayout.setVisibility(View.VISIBLE);
                            ll_RearEngOutput.setVisibility(View.VISIBLE);
                            ll_RFID.setVisibility(View.GONE);
                            ll_Panic.setVisibility(View.GONE);
                            ll_EWH.setVisibility(View.GONE);
                            ll_temp.setVisibility(View.GONE);
                            ll_Fuel.setVisibility(View.GONE);
                            ll_Other.setVisibility(View.GONE);
                        }
                        else if(type.equals("7")){
                            viewLayout.setVisibility(View.VISIBLE);
                            ll_Other.setVisibility(View.VISIBLE);
                            ll_RearEngOutput.setVisibility(View.GONE);
                            ll_RFID.setVisibility(View.GONE);
                            ll_Panic.setVisibility(View.GONE);
                            ll_EWH.setVisibility(View.GONE);
                            ll_temp.setVisibility(View.GONE);
                            ll_Fuel.setVisibility(View.GONE);

                        }
                    // The rows are cleared before the request so no rows from the previous type
                    // are kept when the new response is parsed.
                    addOnDataModels.clear();
                        // Sent for every real selection, even when no panel branch matched.
                        getAddonData();
                    Constant.hideKeyboard(InstallAddon.this,spType);


                    }
                }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }
}
