/*
 * Looks up the mobile number of a device's SIM and opens the phone's SMS app with a command text
 * addressed to it. The number comes either from a bbid (passed in the starting intent or typed and
 * checked) or from picking a vehicle among server search suggestions that update as the user
 * types. Both lookups are Retrofit2 calls that report back to onServiceResponse, which tells them
 * apart by request code and stores the result in the shared mobileNo field. The two reset buttons
 * read mobileNo, so a lookup must succeed before they do anything but show an alert.
 */
package com.briverix.blackboxinstallation;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briverix.blackboxinstallation.models.AllVehicleModel;
import com.briverix.blackboxinstallation.retrofit.Constant;
import com.briverix.blackboxinstallation.retrofit.Retrofit2;
import com.briverix.blackboxinstallation.retrofit.RetrofitResponse;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class Troubleshoot extends AppCompatActivity implements View.OnClickListener, RetrofitResponse {

    Button btResetSim, tvReadMsg;
    ImageView ivCheck, ivScanIMEI;
    EditText edPumaId;
    TextView tvMobileNumber;
    AutoCompleteTextView actvVehicleNo;
    Button btResetDevice;

    /**
     * Filled side by side from the same search reply: vehicleList holds only the names shown in
     * the dropdown, while allVehicleModels keeps each name with its mobile number so a picked name
     * can be mapped back to a number.
     */
    ArrayList<AllVehicleModel> allVehicleModels = new ArrayList<>();
    ArrayList<String> vehicleList = new ArrayList<>();
    /**
     * An empty mobileNo means no number is known yet, which the reset buttons check; bbid holds
     * the id used by the most recent number lookup.
     */
    String mobileNo = "", bbid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_troubleshoot);
        getSupportActionBar().setTitle("Troubleshoot");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btResetSim = findViewById(R.id.btResetSim);
        tvReadMsg = findViewById(R.id.tvReadMsg);
        ivCheck = findViewById(R.id.ivCheck);
        edPumaId = findViewById(R.id.edPumaId);
        ivScanIMEI = findViewById(R.id.ivScanIMEI);
        tvMobileNumber = findViewById(R.id.tvMobileNumber);
        actvVehicleNo = findViewById(R.id.actvVehicleNo);
        btResetDevice = findViewById(R.id.btResetDevice);

        btResetSim.setOnClickListener(this);
        btResetDevice.setOnClickListener(this);
        ivScanIMEI.setOnClickListener(this);
        ivCheck.setOnClickListener(this);
        tvReadMsg.setOnClickListener(this);

        // Every change that leaves the field non-empty starts a new search; clearing the field
        // sends nothing, so the last suggestions stay attached.
        actvVehicleNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() != 0) {
                    getVehicleList(String.valueOf(s));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // When started with a bbid extra, the id is shown in the field and its number is fetched
        // right away, with no tap on the check icon.
        if (getIntent().hasExtra("bbid")) {
            bbid = getIntent().getStringExtra("bbid");
            edPumaId.setText(bbid);
            getMobNumber();
        }
    }


    public void getVehicleList(String query) {
        Retrofit2 retrofit2 = new Retrofit2(this, this, Constant.REQ_AllVEHICLE_LIST, "adminapi/Getsearchvehicle?query=" + query);
        retrofit2.callService(false);
    }

    public void getMobNumber() {
        Retrofit2 retrofit2 = new Retrofit2(this, this, Constant.REQ_GET_MOBILE_NO, "BlackboxInstallation/getsimmobnoofdevice?bbid=" + bbid);
        retrofit2.callService(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btResetSim:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                    // Both reset buttons work the same way and differ only in the fixed command
                    // text they prefill.
                    if (mobileNo.equals(""))
                        Constant.alertDialog(this, "Mobile no. not found, Please enter/scan IMEI numer OR enter vehicle number ");
                    else
                        sendSMS(mobileNo, "CDATA?");
                }
                break;
            case R.id.btResetDevice:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                    if (mobileNo.equals(""))
                        Constant.alertDialog(this, "Mobile no. not found, Please enter/scan IMEI numer OR enter vehicle number ");
                    else
                        sendSMS(mobileNo, ";RST");
                }
                break;
            case R.id.ivScanIMEI:
                Intent scanIntent = new Intent(Troubleshoot.this, MainActivity.class);
                scanIntent.putExtra("troubleshoot", "troubleshoot");
                startActivity(scanIntent);
                break;
            case R.id.ivCheck:
                // The trimmed text in the field replaces any bbid that came from the intent, and
                // it is sent even if empty.
                bbid = edPumaId.getText().toString().trim();
                getMobNumber();
                break;
            case R.id.tvReadMsg:
                // Opens the default SMS app on the conversation for mobileNo so the device's
                // replies can be read; unlike the reset buttons it does not check for an empty
                // number first.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", mobileNo, null));
                sendIntent.setPackage(Telephony.Sms.getDefaultSmsPackage(this));
                startActivity(sendIntent);
                break;
        }
    }

    /**
     * Builds an smsto: URI and puts the text in the sms_body extra, so the messaging app opens
     * with number and text filled in; the user still has to send it.
     */
    public void sendSMS(String mobNo, String sms) {
        Uri uri = Uri.parse("smsto:" + mobNo);
        Intent i = new Intent(Intent.ACTION_SENDTO, uri);
        i.putExtra("sms_body", sms);
        startActivity(i);
    }

    @Override
    public void onServiceResponse(int requestCode, retrofit2.Response<ResponseBody> response) {
        switch (requestCode) {
            case Constant.REQ_AllVEHICLE_LIST:
                // A non-2xx reply has no body; the suggestions stay as they were.
                if (!response.isSuccessful()) {
                    break;
                }
                try {
                    allVehicleModels.clear();
                    vehicleList.clear();
                    // The reply is a JSON array of objects with MobileNo and VehicleName. Both
                    // lists are cleared first so suggestions from an older query don't linger. If
                    // parsing fails partway, the lists keep the entries read so far, but the
                    // adapter is not replaced because the exception skips the rest of the block.
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AllVehicleModel allVehicleModel = new AllVehicleModel();

                        allVehicleModel.setMobileNo(jsonObject.getString("MobileNo"));
                        allVehicleModel.setVehicleName(jsonObject.getString("VehicleName"));

                        allVehicleModels.add(allVehicleModel);
                        vehicleList.add(jsonObject.getString("VehicleName"));
                    }

                    // A new adapter is built over vehicleList on every reply rather than updating
                    // the old one.
                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, vehicleList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Set The Adapter
                    actvVehicleNo.setAdapter(adapter);
                    // Short result lists open the dropdown after one typed character, long ones
                    // after two: 25 results give threshold 1, while 40 or more give 2.
                    if (vehicleList.size() < 40) {
                        actvVehicleNo.setThreshold(1);
                    } else {
                        actvVehicleNo.setThreshold(2);
                    }
                    adapter.notifyDataSetChanged();

                    // Picking a vehicle shows its mobile number
                    actvVehicleNo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // The adapter filters its items, so position refers to the filtered
                            // list and cannot index allVehicleModels directly; the name is matched
                            // instead.
                            String listItem = (String) parent.getItemAtPosition(position);

                            // The loop does not stop at the first match, so if two vehicles share
                            // a name, the number of the later one wins.
                            for (int i = 0; i < allVehicleModels.size(); i++) {
                                if (listItem.equals(allVehicleModels.get(i).getVehicleName())) {
                                    mobileNo = allVehicleModels.get(i).getMobileNo();
                                    tvMobileNumber.setText("Mobile No: " + mobileNo);
                                }
                            }
                        }
                    });

                } catch (JSONException e) {
                } catch (IOException e) {
                }
                break;
            case Constant.REQ_GET_MOBILE_NO:
                // A failed reply leaves mobileNo and the label as they were.
                if (!response.isSuccessful()) {
                    break;
                }
                try {
                    // The number is read from the aaData key of a JSON object. If that key is
                    // missing, getString throws before the assignment, so mobileNo keeps its
                    // earlier value.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    mobileNo = jsonObject.getString("aaData");
                    // A value of "-1" means the server found no device for this bbid, and it is
                    // cleared from mobileNo so that the SMS commands alert instead of texting "-1";
                    // the label drops any number found before.
                    if (mobileNo.equals("-1")) {
                        mobileNo = "";
                        tvMobileNumber.setText("Mobile No: ");
                        Toast.makeText(this, "Invalid IMEI number.", Toast.LENGTH_SHORT).show();
                    } else
                        tvMobileNumber.setText("Mobile No: " + mobileNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
        }
    }
}
