/*
 * Runs a screen that resolves a complaint about an installed box. The box is either replaced with
 * a new one, or the user works through troubleshoot, wiring and SIM-replacement steps and then
 * marks the complaint resolved. The old box id, ticket and customer come from intent extras and
 * feed most requests. Each request goes through Retrofit2 tagged with a Constant.REQ_ value, and
 * onServiceResponse uses that value to route the reply into fields and views. Device-data replies
 * set the validity flags that pick between a submit button and a continue link, and the new box's
 * flag gates replaceBox through validation(). A wiring photo goes from camera or gallery through
 * crop and base64 upload into wireImageUrl, which the ticket update sends.
 */
package com.briverix.blackboxinstallation.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briverix.blackboxinstallation.Home;
import com.briverix.blackboxinstallation.MainActivity;
import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.models.SimAliasModel;
import com.briverix.blackboxinstallation.retrofit.Constant;
import com.briverix.blackboxinstallation.retrofit.PreferenceFile;
import com.briverix.blackboxinstallation.retrofit.Retrofit2;
import com.briverix.blackboxinstallation.retrofit.RetrofitResponse;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * The activity is its own click listener for every button and its own RetrofitResponse, so every
 * click and every network reply passes through the two switch statements below.
 */
@SuppressWarnings("deprecation")
public class BoxReplaceComplaintActivity extends AppCompatActivity implements View.OnClickListener, RetrofitResponse {
    /**
     * IMEI of the box already fitted. It is sent as IMEI in the troubleshoot, wiring and SIM data
     * requests and as bbid in the mobile-number and SIM-update requests. It stays "" when neither
     * recognised extra is present.
     */
    private String oldBoxId = "";
    /**
     * Set only from the "newBoxId" extra. replaceBox and getDeviceData read tvNewBoxId instead, so
     * an id typed or changed by hand is what actually gets sent.
     */
    private String newBoxId = "";
    /**
     * DeviceValid of the new box, taken from the REQ_GET_DEVICE_DATA reply. It starts as "" so
     * that validation() can tell a box that was never checked from one the server rejected with
     * "0".
     */
    private String isvalid = "";
    /**
     * validmessage from whichever of the four device-data replies arrived last; each of them
     * overwrites it.
     */
    private String message;
    /**
     * Taken from the "custid" extra and, unlike the other strings, it has no "" default, so it is
     * null when the activity starts without extras. replaceBox sends it, and the scan click passes
     * it on to MainActivity.
     */
    private String customerId;
    /**
     * Ticket being resolved. It goes into the replaceBox body as Ticketno and into the
     * updateticketstatus URL as ticketid.
     */
    private String ticketId = "";
    /**
     * DeviceValid of the old box from the troubleshoot reply. "1" shows btSubmitComplaintTrouble
     * and hides tvTroubleContinue; any other value does the reverse.
     */
    private String isvalidTrouble = "";
    /**
     * Same role as isvalidTrouble, but it drives btSubmitComplaintWire and llContinueWire in the
     * wiring step.
     */
    private String isvalidWiring = "";
    /**
     * SIM mobile number of the old box from REQ_GET_MOBILE_NO, and the recipient of both reset SMS
     * texts. It stays "" until a valid reply arrives, and the reset buttons refuse to act while it
     * is "".
     */
    String mobileNo = "";
    private Button btReplace;
    private Button btResetSim;
    private Button btResetDevice;
    private Button btRefreshTr;
    private Button btSubmitComplaintTrouble;
    private Button btRefreshWire;
    private Button btSubmitComplaintWire;
    private Button bt_refreshSimData;
    private Button btReplaceSim;
    private Button btSubmitCompSim;
    /**
     * DeviceValid from the SIM-step reply; "1" shows btSubmitCompSim and hides llContinueSim.
     */
    private String isvalidSim = "";
    /**
     * Sent as AliasNo by submitSimReplace, and must be non-empty for validationSimReplace to pass.
     */
    private String aliasNo = "";
    /**
     * FileProvider URI of the file the camera app writes to. It must survive until
     * onActivityResult with code 501 reads it back, because that result is cropped from this field
     * and not from the returned intent.
     */
    Uri uri;
    /**
     * Most recent image file; the camera path, the gallery lookup and the cropped result each
     * overwrite it in turn.
     */
    File file;
    /**
     * Decoded cropped bitmap. It is placed in ivWireConnections only after the upload reply
     * succeeds, so a failed upload leaves the old image showing.
     */
    Bitmap photo;
    /**
     * JPEG at quality 20 encoded as base64; it is the Imagebase value in the upload body.
     */
    String base64Image = "";
    /**
     * imagePath returned by the upload. updateTicketId appends it as the image parameter whichever
     * step is being submitted, so it is "" unless a wiring photo was uploaded while this activity
     * was open.
     */
    String wireImageUrl = "";
    /**
     * SIM mobile number of the alias picked from the dropdown; it is copied into edNewSimMobile.
     */
    String simMobileNo = "";
    /**
     * Parallel lists: entry i of simaliasList is the aliasno of entry i of simAliasmodellist. Both
     * are cleared and refilled together for each alias reply so the indexes stay in step.
     */
    ArrayList<String> simaliasList = new ArrayList<String>();
    ArrayList<SimAliasModel> simAliasmodellist = new ArrayList<SimAliasModel>();


    /**
     * tvNewBoxId is an EditText, so the new box IMEI can be typed as well as filled from an extra.
     * edCurrentSim is prefilled from the mobile-number reply but can still be edited.
     */
    EditText edOldBoxId, edReason, tvNewBoxId, edCurrentSim, edNewSimMobile, edServiceEngg;
    /**
     * llStep1, llStep2, llStep3 and ll_details are shown one at a time by the tvContinue links.
     * Each continue link hides every earlier step and shows the next.
     */
    LinearLayout tvTroubleContinue, ll_details, llStep1, llStep2, llStep3, llContinueWire, llContinueSim;
    ImageView ivScanImei, ivCheck,ivWireConnections;
    AutoCompleteTextView actvNewAliasNo;

    /**
     * tvImei holds the new box id that the last REQ_GET_DEVICE_DATA reply applied to; validation()
     * compares it with tvNewBoxId to decide whether isvalid still counts.
     */
    TextView tvImei, tvIgnition, tvGSM_Signal, tvDate, tvMobileNumber,
            tvContinue, tvContinue1, tvContinue2, tvLocation, tvBatteryLevel;
    /**
     * Troubleshoot panel for the old box, filled by the REQ_GET_DEVICE_DATA_TROUBLE reply.
     */
    TextView tvImeiTroubleshoot, tvLocationTroubleshoot, tvIgnitionTroubleshoot, tvGSM_SignalTroubleshoot,
            tvBatteryLevelTroubleshoot, tvDateTroubleshoot;
    /**
     * Wiring panel for the old box, filled by the REQ_GET_DEVICE_DATA_WIRING reply.
     */
    TextView tvImeiWiring, tvDateWiring, tvGSM_SignalWiring, tvIgnitionWiring,
            tvLocationWiring, tvBatteryLevelWiring;
    /**
     * SIM panel for the old box, filled by the REQ_GET_DEVICE_DATA_SIM_REPLACE reply.
     */
    TextView tvImeiSim, tvDateSim, tvGSM_SignalSim, tvIgnitionSim,
            tvLocationSim, tvBatteryLevelSim;

    /**
     * Binds views, reads the extras and fires two requests at once. The requests use oldBoxId, so
     * they must come after the extras are read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_replace_complaint);
        getSupportActionBar().setTitle("Resolve Complaint");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btReplace = findViewById(R.id.btReplace);
        edCurrentSim = findViewById(R.id.edCurrentSim);
        btReplaceSim = findViewById(R.id.btReplaceSim);
        llStep1 = findViewById(R.id.llStep1);

        bt_refreshSimData = findViewById(R.id.bt_refreshSimData);
        btSubmitComplaintTrouble = findViewById(R.id.btSubmitComplaintTrouble);
        btSubmitComplaintWire = findViewById(R.id.btSubmitComplaintWire);
        btSubmitCompSim = findViewById(R.id.btSubmitCompSim);
        llContinueSim = findViewById(R.id.llContinueSim);
        tvImeiSim = findViewById(R.id.tvImeiSim);
        tvDateSim = findViewById(R.id.tvDateSim);
        tvGSM_SignalSim = findViewById(R.id.tvGSM_SignalSim);
        tvLocationSim = findViewById(R.id.tvLocationSim);
        tvBatteryLevelSim = findViewById(R.id.tvBatteryLevelSim);
        tvIgnitionSim = findViewById(R.id.tvIgnitionSim);
        edNewSimMobile = findViewById(R.id.edNewSimMobile);
        edServiceEngg = findViewById(R.id.edServiceEngg);
        actvNewAliasNo = findViewById(R.id.actvNewAliasNo);

        btRefreshWire = findViewById(R.id.btRefreshWire);
        llContinueWire = findViewById(R.id.llContinueWire);
        tvDateWiring = findViewById(R.id.tvDateWiring);
        tvGSM_SignalWiring = findViewById(R.id.tvGSM_SignalWiring);
        tvIgnitionWiring = findViewById(R.id.tvIgnitionWiring);

        btRefreshTr = findViewById(R.id.btRefreshTr);
        tvLocationWiring = findViewById(R.id.tvLocationWiring);
        tvBatteryLevelWiring = findViewById(R.id.tvBatteryLevelWiring);
        tvImeiWiring = findViewById(R.id.tvImeiWiring);
        tvTroubleContinue = findViewById(R.id.tvTroubleContinue);
        tvImeiTroubleshoot = findViewById(R.id.tvImeiTroubleshoot);
        tvLocationTroubleshoot = findViewById(R.id.tvLocationTroubleshoot);
        tvIgnitionTroubleshoot = findViewById(R.id.tvIgnitionTroubleshoot);
        tvGSM_SignalTroubleshoot = findViewById(R.id.tvGSM_SignalTroubleshoot);
        tvBatteryLevelTroubleshoot = findViewById(R.id.tvBatteryLevelTroubleshoot);
        tvDateTroubleshoot = findViewById(R.id.tvDateTroubleshoot);
        btResetDevice = findViewById(R.id.btResetDevice);
        ivWireConnections = findViewById(R.id.ivWireConnections);
        btResetSim = findViewById(R.id.btResetSim);
        tvMobileNumber = findViewById(R.id.tvMobileNumber);
        tvIgnition = findViewById(R.id.tvIgnition);
        llStep2 = findViewById(R.id.llStep2);
        llStep3 = findViewById(R.id.llStep3);
        ll_details = findViewById(R.id.ll_details);

        tvContinue = findViewById(R.id.tvContinue);
        tvContinue1 = findViewById(R.id.tvContinue1);
        tvContinue2 = findViewById(R.id.tvContinue2);
        tvLocation = findViewById(R.id.tvLocation);
        tvBatteryLevel = findViewById(R.id.tvBatteryLevel);
        tvGSM_Signal = findViewById(R.id.tvGSM_Signal);
        tvDate = findViewById(R.id.tvDate);
        edOldBoxId = findViewById(R.id.edOldBoxId);
        ivCheck = findViewById(R.id.ivCheck);
        tvImei = findViewById(R.id.tvImei);
        edReason = findViewById(R.id.edReason);
        tvNewBoxId = findViewById(R.id.tvNewBoxId);
        ivScanImei = findViewById(R.id.ivScanImei);
        // Launch with a "boxid" extra: only the old box, ticket and customer are known, and the
        // new box still has to be scanned or typed.
        if (getIntent().hasExtra("boxid")) {
            oldBoxId = getIntent().getStringExtra("boxid");
            ticketId = getIntent().getStringExtra("ticketId");
            customerId = getIntent().getStringExtra("custid");
            edOldBoxId.setText(oldBoxId);
        }
        // These keys match the ones the scan click puts on its MainActivity intent, plus
        // "newBoxId". If both extras are present, this branch runs second and its values win.
        if (getIntent().hasExtra("newBoxId")) {
            oldBoxId = getIntent().getStringExtra("oldBoxId");
            customerId = getIntent().getStringExtra("custid");
            ticketId = getIntent().getStringExtra("ticketId");
            edOldBoxId.setText(oldBoxId);
            newBoxId = getIntent().getStringExtra("newBoxId");
            tvNewBoxId.setText(newBoxId);
            // getDeviceData reads tvNewBoxId, so the setText above must come first; the new box is
            // checked at once without a tap on ivCheck.
            getDeviceData();
        }
        // Every clickable view routes to onClick(View) below, which switches on the view id.
        ivScanImei.setOnClickListener(this);
        ivCheck.setOnClickListener(this);
        btReplace.setOnClickListener(this);
        tvContinue.setOnClickListener(this);
        tvContinue1.setOnClickListener(this);
        tvContinue2.setOnClickListener(this);
        btResetSim.setOnClickListener(this);
        btResetDevice.setOnClickListener(this);
        ivWireConnections.setOnClickListener(this);

        btRefreshTr.setOnClickListener(this);
        btRefreshWire.setOnClickListener(this);


        bt_refreshSimData.setOnClickListener(this);
        btSubmitComplaintTrouble.setOnClickListener(this);
        btSubmitComplaintWire.setOnClickListener(this);
        btSubmitCompSim.setOnClickListener(this);
        btReplaceSim.setOnClickListener(this);

        // Fills mobileNo and edCurrentSim for the reset buttons and the SIM step; it uses
        // oldBoxId, so it must follow the extras.
        getMobNumber();


        // Only the troubleshoot panel loads at start. The wiring panel loads on its refresh button
        // or after a photo upload, and the SIM panel on its refresh button or when an alias is
        // picked.
        getDeviceDataTrouble();


        // Each change that leaves three or more characters starts a new alias search request.
        // Shorter input sends nothing and leaves the previous suggestions in place. Any change
        // drops the picked alias until one is picked again.
        actvNewAliasNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                aliasNo = "";
                // The whole current text is sent on every change, so typing "AB12" fires one
                // search for "AB1" and another for "AB12". The dropdown is rebuilt from whichever
                // reply is handled last.
                if ((String.valueOf(s)).length() >= 3) {
                    getNewAlias(String.valueOf(s));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * GET that passes the typed text as the search parameter. The REQ_GET_NEWALIAS_NO handler
     * expects a JSON array of objects, each with aliasno and simmobileno.
     */
    private void getNewAlias(String searchString) {

        Retrofit2 retrofit2 = new Retrofit2(this, this,
                Constant.REQ_GET_NEWALIAS_NO, "BlackboxInstallation/GetAliasNobySearch?search="+searchString);
        retrofit2.callService(false);
    }

    /**
     * The toolbar up arrow acts like back, returning to whatever activity is under this one.
     * Returning true marks the navigation as handled.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Posts {"IMEI": oldBoxId} to Getvehicledata. The wiring, SIM and new-box requests below use
     * the same endpoint, and only the request constant differs, which decides which panel and flag
     * the reply fills.
     */
    public void getDeviceDataTrouble() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("IMEI", oldBoxId);
            Retrofit2 retrofit2 = new Retrofit2(this, this,
                    Constant.REQ_GET_DEVICE_DATA_TROUBLE, "BlackboxInstallation/Getvehicledata", obj);
            retrofit2.callService(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Also called after a successful photo upload, so the wiring panel and isvalidWiring refresh
     * once the image is stored.
     */
    public void getDeviceDataWiring() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("IMEI", oldBoxId);
            Retrofit2 retrofit2 = new Retrofit2(this, this,
                    Constant.REQ_GET_DEVICE_DATA_WIRING, "BlackboxInstallation/Getvehicledata", obj);
            retrofit2.callService(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also called when an alias is picked from the dropdown, not only from the SIM refresh button.
     */
    public void getDeviceDataSimReplace() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("IMEI", oldBoxId);
            Retrofit2 retrofit2 = new Retrofit2(this, this,
                    Constant.REQ_GET_DEVICE_DATA_SIM_REPLACE, "BlackboxInstallation/Getvehicledata", obj);
            retrofit2.callService(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*------------------API calling for getting new detail for replacement------------------*/
    public void getDeviceData() {
        // Unlike the three requests above, this one queries the new box, using the current
        // tvNewBoxId text. Its reply sets isvalid and tvImei, which validation() relies on.
        JSONObject obj = new JSONObject();
        try {
            obj.put("IMEI", tvNewBoxId.getText().toString());
            Retrofit2 retrofit2 = new Retrofit2(this, this,
                    Constant.REQ_GET_DEVICE_DATA, "BlackboxInstallation/Getvehicledata", obj);
            retrofit2.callService(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /*------------------API calling for getting new detail for replacement------------------*/

    private void replaceBox() {
        // Ids are read from the two edit texts and not from the fields, so this must only run
        // after validation() has checked those same views. The SIM, driver and vehicle keys are
        // sent as empty strings.
        JSONObject obj = new JSONObject();
        {
            try {
                obj.put("bbid", edOldBoxId.getText().toString());
                obj.put("Ticketno", ticketId);
                obj.put("newbbidid", tvNewBoxId.getText().toString());
                obj.put("custid", customerId);
                obj.put("boxReplacementReason", edReason.getText().toString());
                // The stored username is sent both as serviceengneer and as username.
                obj.put("serviceengneer", PreferenceFile.getInstance().getPreferenceData(this, "username"));
                obj.put("simno", "");
                obj.put("simmobileno", "");
                obj.put("driverName", "");
                obj.put("username", PreferenceFile.getInstance().getPreferenceData(this, "username"));
                obj.put("vehicleno", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.e("obj--->", obj.toString());
        // On a successful reply, the REQ_SUMBIT_BOX_REPLACE handler opens Home and finishes this
        // activity.
        Retrofit2 retrofit2 = new Retrofit2(this, this,
                Constant.REQ_SUMBIT_BOX_REPLACE, "BlackboxInstallation/ReplaceBlackBox", obj);
        retrofit2.callService(true);
    }

    /**
     * Shared by all three submit buttons. Connectivity is checked first, and without it only an
     * alert is shown and no request is made.
     */
    public void updateTicketId() {

        if (Constant.isConnectingToInternet(this)) {
            Retrofit2 retrofit2 = new Retrofit2(this, this,
                    Constant.REQ_UPDATE_TICKET_STATUS, "BlackboxInstallation/updateticketstatus?ticketid=" + this.ticketId + "&enggid=" + PreferenceFile.getInstance().getPreferenceData(this, "username") + "&image=" + wireImageUrl);
            retrofit2.callService(true);
        } else {
            Constant.alertDialog(this, "Internet connection not available.");
        }
    }
    private void submitSimReplace() {
        // Every value travels as a query parameter. CustId comes from the stored "custId"
        // preference and not from the customerId extra, vehname and CustName are the literal text
        // "null", and NewSimNo is trimmed to match the check in validationSimReplace.
        Retrofit2 retrofit2 = new Retrofit2(this, this, Constant.REQ_SIM_REPLACE,
                "BlackboxInstallation/UpdateBBSimInfo?CurrentSimno="+edCurrentSim.getText().toString()+"&bbid="+oldBoxId+"&AliasNo="+aliasNo+"&NewSimNo="+edNewSimMobile.getText().toString().trim()+"&ServiceEng="+edServiceEngg.getText().toString()+"&CustId="+ PreferenceFile.getInstance().getPreferenceData(this, "custId")+"&vehname=null&CustName=null&loginname="+ PreferenceFile.getInstance().getPreferenceData(this,"username"));
        retrofit2.callService(true);
    }



    /**
     * Checks run in order and only the first failing one is reported. isvalid is "" until a case
     * 104 response arrives, and it holds only for the id that reply showed in tvImei, so a new box
     * id edited after its check must be checked again. "0" means the server rejected the new box,
     * and any other value passes. Identical old and new ids are rejected last.
     */
    public boolean validation() {
        boolean status = false;
        if (edOldBoxId.getText().toString().equals("")) {
            Constant.alertDialog(this, "Old Box ID not available.");
        } else if (tvNewBoxId.getText().toString().equals("")) {
            Constant.alertDialog(this, "New Box ID not available.");
        } else if (isvalid.equals("") || !tvImei.getText().toString().equals(tvNewBoxId.getText().toString())) {
            Constant.alertDialog(this, "Device data is not valid for replacement");
        } else if (isvalid.equals("0")) {
            Constant.alertDialog(this, "Device data is not valid for replacement");
        } else if (edReason.getText().toString().equals("")) {
            Constant.alertDialog(this, "Please enter reason for replacement.");
        } else if ((edOldBoxId.getText().toString()).equals(tvNewBoxId.getText().toString())) {
            Constant.alertDialog(this, "Box already installed, Please Enter/Scan new Blackbox for replacement.");
        } else {
            status = true;
        }
        return status;
    }

    /**
     * Checks run in order and only the first failure is alerted. edCurrentSim is compared
     * untrimmed, while edNewSimMobile is trimmed before its empty check.
     */
    public boolean validationSimReplace() {
        boolean status = false;

        if (edCurrentSim.getText().toString().equals("")) {
            Constant.alertDialog(this, "Please enter old sim mobile number.");
        }
        else if (aliasNo.equals("")) {
            Constant.alertDialog(this, "Please enter and select alias number.");
        } else if (edNewSimMobile.getText().toString().trim().equals("")) {
            Constant.alertDialog(this, "New sim mobile number not found.");
        } else {
            status = true;
        }
        return status;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hands the old box, customer and ticket to MainActivity under the same keys that
            // onCreate's "newBoxId" branch reads back; this activity stays on the back stack.
            case R.id.ivScanImei:

                Intent in = new Intent(this, MainActivity.class);
                in.putExtra("replace", "replace");
                in.putExtra("oldBoxId", oldBoxId);
                in.putExtra("custid", customerId);
                in.putExtra("ticketId", ticketId);
                startActivity(in);
                break;
            // Requests data for the typed or scanned new box. The reply updates isvalid and
            // tvImei, which is what lets an edited id pass validation().
            case R.id.ivCheck:
                if (tvNewBoxId.getText().toString().equals("")) {
                    Constant.alertDialog(this, "Please scan OR enter IMEI number.");
                } else {
                    getDeviceData();
                }
                break;
            // replaceBox is reached only when every validation() check passes; otherwise
            // validation() has already shown its alert.
            case R.id.btReplace:
                if (validation()) {
                    replaceBox();
                }
                break;
            // Step navigation: tvContinue moves from step 1 to step 2.
            case R.id.tvContinue:
                llStep1.setVisibility(View.GONE);
                llStep2.setVisibility(View.VISIBLE);
                break;

            // tvContinue1 hides steps 1 and 2 and shows step 3, so it also works if step 1 was
            // still visible.
            case R.id.tvContinue1:
                llStep1.setVisibility(View.GONE);
                llStep2.setVisibility(View.GONE);
                llStep3.setVisibility(View.VISIBLE);
                break;

            // All three submit buttons close the ticket the same way; each is visible only while
            // its step's DeviceValid flag is "1".
            case R.id.btSubmitCompSim:
            case R.id.btSubmitComplaintWire:
            case R.id.btSubmitComplaintTrouble:
                updateTicketId();
                break;
            // tvContinue2 leaves the step sequence and shows ll_details with all three steps
            // hidden.
            case R.id.tvContinue2:
                llStep1.setVisibility(View.GONE);
                llStep2.setVisibility(View.GONE);
                llStep3.setVisibility(View.GONE);
                ll_details.setVisibility(View.VISIBLE);
                break;
            // Opens the SMS app addressed to the box's SIM with ";RST" as the body. This only
            // works once the mobile-number reply has filled mobileNo.
            case R.id.btResetDevice:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                    if (mobileNo.equals("")) {
                        Constant.alertDialog(this, "Mobile no. not found.");
                    } else {
                        sendSMS(mobileNo, ";RST");
                    }
                }
                break;
            // Same flow as the device reset, but the prefilled body is "CDATA?".
            case R.id.btResetSim:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                    if (mobileNo.equals("")) {
                        Constant.alertDialog(this, "Mobile no. not found.");
                    } else {
                        sendSMS(mobileNo, "CDATA?");
                    }
                }
                break;
            // Starts the photo flow whose upload sets wireImageUrl and then refreshes the wiring
            // panel.
            case R.id.ivWireConnections:
                selectImg();
                break;
            // The three refresh buttons each re-request the old box's data for their own panel
            // only.
            case R.id.bt_refreshSimData:
                getDeviceDataSimReplace();
                break;
            case R.id.btRefreshTr:
                getDeviceDataTrouble();
                break;
            case R.id.btRefreshWire:
                getDeviceDataWiring();
                break;
            // submitSimReplace is reached only when validationSimReplace passes.
            case R.id.btReplaceSim:
                if (validationSimReplace()) {
                    submitSimReplace();
                }
                break;


        }
    }


    /**
     * ACTION_SENDTO with an smsto: URI opens a messaging app with the recipient filled in and the
     * sms_body extra as the draft text. Nothing is sent until the user sends it there.
     */
    public void sendSMS(String mobileNo, String msg) {
        Uri uri = Uri.parse("smsto:" + mobileNo);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", msg);
        startActivity(intent);
    }

    /**
     * Offers camera, gallery or cancel. The camera result returns under code 501 and the gallery
     * result under 111, and both lead to cropImage and then to the upload.
     */
    public void selectImg() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePicture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Without an app that can handle ACTION_IMAGE_CAPTURE, choosing "Take Photo"
                    // does nothing.
                    if (takePicture.resolveActivity(getPackageManager()) != null) {
                        File imagepath;
                        try {
                            imagepath = new File(makeDirectory());
                            // The current time in milliseconds is prefixed to the name, so each
                            // capture gets a new file, for example 1700000000000bbInstall.png.
                            file = new File(imagepath, System.currentTimeMillis() + "bbInstall.png");
                            // The authority must match a FileProvider declared for this app, and
                            // the file must lie under a path that provider exposes. getUriForFile
                            // throws otherwise, and the catch below then leaves the tap without
                            // effect.
                            uri = FileProvider.getUriForFile(
                                    BoxReplaceComplaintActivity.this,
                                    "com.briverix.blackboxinstallation.provider",
                                    file);
                            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            // EXTRA_OUTPUT makes the camera write the full image to uri; the uri
                            // field is kept for the 501 result.
                            startActivityForResult(takePicture, 501);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // This is a separate if and not an else-if, but the option labels differ, so only
                // one branch acts for a tap.
                if (options[item].equals("Choose from Gallery")) {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(pickPhoto,
                            "Select Image from Gallery"), 111);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }

            }
        });
        builder.show();
    }

    /**
     * Picks the BBService folder on external storage when it is mounted, otherwise an app-private
     * directory obtained through getDir, and creates it if missing. The returned string is the
     * chosen folder's path and is the parent for camera files.
     */
    public String makeDirectory() {

        File folder;

        // SDCard Directory
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            folder = new File(Environment.getExternalStorageDirectory() + "/BBService");
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } else {
            // Internal Directory
            folder = getDir("BBService", MODE_PRIVATE);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }

        String imgPath = "";

        if (folder != null) {
            File photoFolder = new File(folder + File.separator + "BBService");
            if (!photoFolder.exists()) {
                photoFolder.mkdirs();
            }
            imgPath = "" + folder;
        }
        return imgPath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 111 is the gallery pick, 501 the camera capture and the CropImage code
        // the crop result. The gallery and camera results are both forwarded to the cropper.
        switch (requestCode) {
            case 111:
                if (resultCode == RESULT_OK) {
                    // The MediaStore DATA column is looked up to set file. When the resolver gives
                    // no cursor, the URI's own path is used instead.
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor cursor;
                    try {
                        cursor = getContentResolver().query(selectedImage,
                                filePath, null, null, null);

                        if (cursor == null) {
                            String imgpath = selectedImage.getPath();
                            file = new File(imgpath);
                        } else {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePath[0]);
                            String picturePath = cursor.getString(columnIndex);
                            file = new File(picturePath);
                            cursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cropping starts from the picked URI even if the path lookup above threw, so
                    // the flow does not depend on that lookup.
                    cropImage(data.getData());
                }
                break;
            case 1001:
                Uri imageUri = data.getData();
                InputStream imageStream = null;
                try {
                    imageStream = getContentResolver().openInputStream(imageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Bitmap bmp = BitmapFactory.decodeStream(imageStream);
                encodeImage(bmp);
                break;
            case 501:
                if (resultCode == RESULT_OK) {
                    // The saved uri is used and data is not read, because with EXTRA_OUTPUT the
                    // capture is written to that file.
                    cropImage(uri);
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Log.e("EnterInMethod", "dsfds");
                // Only a successful crop continues to encoding and upload; a cancelled or failed
                // crop leaves the previous photo and wireImageUrl as they were.
                if (resultCode == RESULT_OK) {
                    setImageafterCrop(result.getUri().getPath());
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                }
                break;
        }
    }

    /**
     * Same encoding as setImageafterCrop: JPEG quality 20, then Android Base64.DEFAULT, which
     * breaks the text into lines.
     */
    public String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Opens the cropper with guidelines on; its result returns to onActivityResult under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void cropImage(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }

    /**
     * Decodes the cropped file, keeps the bitmap in photo for display after upload, compresses it
     * to JPEG quality 20 in base64, and uploads it right away.
     */
    public void setImageafterCrop(String path) {
        Log.e("Path--->", path);
        file = new File(path);
        this.photo = BitmapFactory.decodeFile(file.getPath());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        byte[] b = baos.toByteArray();
        base64Image = Base64.encodeToString(b, Base64.DEFAULT);
        Log.e("base64Image", base64Image);

        imageService();
    }

    /**
     * Posts {"Imagebase": base64Image} to UploadImage through callServiceImage. When
     * isInternetAvailable is false, nothing is sent and no message is shown.
     */
    public void imageService() {
        JSONObject obj = new JSONObject();
        {
            try {
                obj.put("Imagebase", base64Image);
                if (Constant.isInternetAvailable(this)) {
                    Retrofit2 retrofit2 = new Retrofit2(this, this,
                            Constant.REQ_UPLOAD_IMAGE, "UploadImage", obj);
                    retrofit2.callServiceImage(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The bbid query uses oldBoxId; its reply fills mobileNo, tvMobileNumber and edCurrentSim.
     */
    public void getMobNumber() {

        Retrofit2 retrofit2 = new Retrofit2(this, this,
                Constant.REQ_GET_MOBILE_NO, "BlackboxInstallation/getsimmobnoofdevice?bbid=" + oldBoxId);
        retrofit2.callService(false);
    }

    /**
     * responseCode is the Constant.REQ_ value the request was built with. The four device-data
     * cases parse the same aaData fields and differ only in which flag and which panel they fill,
     * and whether they toggle a submit button.
     */
    @Override
    public void onServiceResponse(int responseCode, Response<ResponseBody> response) {
        switch (responseCode) {
            // aaData holds the SIM mobile number of the old box. For "-1" a toast is shown, the
            // views are left unchanged and mobileNo is emptied, so the reset buttons alert instead
            // of texting "-1". A non-2xx reply has no body and changes nothing.
            case Constant.REQ_GET_MOBILE_NO:
                if (!response.isSuccessful()) {
                    break;
                }
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    mobileNo = object.getString("aaData");
                    if (mobileNo.equals("-1")) {
                        mobileNo = "";
                        Toast.makeText(BoxReplaceComplaintActivity.this, "Invalid IMEI number.", Toast.LENGTH_SHORT).show();
                    } else {
                        tvMobileNumber.setText("Mobile No: " + mobileNo);
                        edCurrentSim.setText(mobileNo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case Constant.REQ_GET_DEVICE_DATA:
                // Handles the new box's data. It sets isvalid and tvImei and fills the step-1
                // views, but toggles no buttons.
                Log.e("response", String.valueOf(response));
            {
                try {
                    if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body().string());
                        // org.json getString throws on a missing key. A reply without, for
                        // example, VaahanserialNo stops here after isvalid and tvImei are set,
                        // leaving the later views unfilled.
                        object = object.getJSONObject("aaData");
                        isvalid = object.getString("DeviceValid");
                        message = object.getString("validmessage");
                        // tvImei takes the id currently in tvNewBoxId, which ties this verdict to
                        // that id for validation().
                        tvImei.setText(tvNewBoxId.getText().toString());
                        Log.e("isvalid", isvalid);
                        if (!object.isNull("chassisNumber")) {
                            Log.e("chassisNumber", object.getString("chassisNumber"));
                        } else {
                            Log.e("Chassis_number", "else");
                        }
                        String engineNumber = object.getString("VaahanserialNo");
                        if (object.isNull("DateTime")) {
                            tvDate.setText("N/A");
                        } else {
                            String datetime = object.getString("DateTime");

                            tvDate.setText(datetime);
                            Log.e("jaskd", datetime);

                        }
                        String ignition = object.getString("Ignition");

                        // Maps the signal value to a label: 28 gives "Excellent", 22 "Good", 15
                        // "Insufficient", 5 "Very low" and 40 "GSM signal not available". A null
                        // value stays "N/A", and the final else is reached only by NaN, where
                        // every comparison is false.
                        String gsm_signal = "N/A";
                        if (!object.isNull("GSMSignal")) {
                            double gsmSignal = Double.parseDouble(object.getString("GSMSignal"));
                            if (gsmSignal > 31) {
                                gsm_signal = "GSM signal not available";
                            } else if (gsmSignal < 32 && gsmSignal >= 25) {
                                gsm_signal = "Excellent";
                            } else if (gsmSignal < 25 && gsmSignal >= 20) {
                                gsm_signal = "Good";
                            } else if (gsmSignal < 20 && gsmSignal >= 10) {
                                gsm_signal = "Insufficient";
                            } else if (gsmSignal < 10) {
                                gsm_signal = "Very low";
                            } else {
                                gsm_signal = "N/A";
                            }
                        }
                        tvGSM_Signal.setText(gsm_signal);
                        // Maps the battery value to a label: 13.0 gives "Strong", 11.0 "Low", 7.0
                        // "Very Low" and 3.0 "Disconnected". A null value stays "N/A".
                        String batlevelName = "N/A";
                        if (!object.isNull("BatteryLevel")) {
                            double batteryLevel = Double.parseDouble(object.getString("BatteryLevel"));
                            if (batteryLevel >= 12.5) {
                                batlevelName = "Strong";
                            } else if (batteryLevel < 12.5 && batteryLevel > 10) {
                                batlevelName = "Low";
                            } else if (batteryLevel < 9 && batteryLevel >= 5) {
                                batlevelName = "Very Low";
                            } else if (batteryLevel < 5) {
                                batlevelName = "Disconnected";
                            } else {
                                batlevelName = "N/A";
                            }
                        }
                        tvBatteryLevel.setText(batlevelName);
                        // A JSON null Location shows "N/A"; any other value is shown as sent.
                        if (object.isNull("Location")) {
                            tvLocation.setText("N/A");
                        } else {
                            String location = object.getString("Location");
                            tvLocation.setText(location);
                        }
                        String emergency = object.getString("EmergencyStatus");

                        //gsm signal
                        if (gsm_signal.equalsIgnoreCase("Excellent")) {
                            tvGSM_Signal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.excellent_signal, 0);
                        } else if (gsm_signal.equalsIgnoreCase("Good")) {
                            tvGSM_Signal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.good_signal, 0);
                        } else if (gsm_signal.equalsIgnoreCase("Insufficient")) {
                            tvGSM_Signal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.issuficient_signal, 0);
                        } else if (gsm_signal.equalsIgnoreCase("Very low")) {
                            tvGSM_Signal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.no_signal, 0);
                        }
                        // Ignition "0" is shown as ON with the on_switch icon, and any other value
                        // as OFF.
                        if (ignition.equalsIgnoreCase("0")) {
                            tvIgnition.setText("ON");
                            tvIgnition.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.on_switch, 0);
                        } else {
                            tvIgnition.setText("OFF");
                            tvIgnition.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.off_switch, 0);
                        }
                        //battery Level
                        if (batlevelName.equalsIgnoreCase("Strong")) {
                            tvBatteryLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_full, 0);
                        } else if (batlevelName.equalsIgnoreCase("Low")) {
                            tvBatteryLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_half, 0);
                        } else if (batlevelName.equalsIgnoreCase("Very Low")) {
                            tvBatteryLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_low, 0);
                        } else if (batlevelName.equalsIgnoreCase("Disconnected")) {
                            tvBatteryLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.disconnect_battery, 0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
            // Troubleshoot reply for the old box; it shows oldBoxId and not the requested text.
            case Constant.REQ_GET_DEVICE_DATA_TROUBLE: {
                try {
                    if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body().string());
                        object = object.getJSONObject("aaData");
                        isvalidTrouble = object.getString("DeviceValid");
                        message = object.getString("validmessage");
                        tvImeiTroubleshoot.setText(oldBoxId);
                        Log.e("isvalid", isvalid);
                        if (!object.isNull("chassisNumber")) {
                            Log.e("chassisNumber", object.getString("chassisNumber"));
                        } else {
                            Log.e("Chassis_number", "else");
                        }
                        // "1" swaps the continue link for the submit button, so the complaint can
                        // be closed from this step; any other value keeps the user moving on to
                        // the next step.
                        if (isvalidTrouble.equals("1")) {
                            tvTroubleContinue.setVisibility(View.GONE);
                            btSubmitComplaintTrouble.setVisibility(View.VISIBLE);
                        } else {
                            tvTroubleContinue.setVisibility(View.VISIBLE);
                            btSubmitComplaintTrouble.setVisibility(View.GONE);
                        }

                        String engineNumber = object.getString("VaahanserialNo");

                        if (object.isNull("DateTime")) {
                            tvDateTroubleshoot.setText("N/A");
                        } else {
                            String datetime = object.getString("DateTime");
                            tvDateTroubleshoot.setText(datetime);
                            Log.e("jaskd", datetime);

                        }
                        String ignition = object.getString("Ignition");
                        // Same signal thresholds as the new-box case, applied to the troubleshoot
                        // panel.
                        String gsm_signal = "N/A";
                        if (!object.isNull("GSMSignal")) {
                            double gsmSignal = Double.parseDouble(object.getString("GSMSignal"));
                            if (gsmSignal > 31) {
                                gsm_signal = "GSM signal not available";
                            } else if (gsmSignal < 32 && gsmSignal >= 25) {
                                gsm_signal = "Excellent";
                            } else if (gsmSignal < 25 && gsmSignal >= 20) {
                                gsm_signal = "Good";
                            } else if (gsmSignal < 20 && gsmSignal >= 10) {
                                gsm_signal = "Insufficient";
                            } else if (gsmSignal < 10) {
                                gsm_signal = "Very low";
                            } else {
                                gsm_signal = "N/A";
                            }
                        }
                        tvGSM_SignalTroubleshoot.setText(gsm_signal);
                        // Same battery thresholds as the new-box case.
                        String batlevelName = "N/A";
                        if (!object.isNull("BatteryLevel")) {
                            double batteryLevel = Double.parseDouble(object.getString("BatteryLevel"));
                            if (batteryLevel >= 12.5) {
                                batlevelName = "Strong";
                            } else if (batteryLevel < 12.5 && batteryLevel > 10) {
                                batlevelName = "Low";
                            } else if (batteryLevel < 9 && batteryLevel >= 5) {
                                batlevelName = "Very Low";
                            } else if (batteryLevel < 5) {
                                batlevelName = "Disconnected";
                            } else {
                                batlevelName = "N/A";
                            }
                        }
                        tvBatteryLevelTroubleshoot.setText(batlevelName);
                        if (object.isNull("Location")) {
                            tvLocationTroubleshoot.setText("N/A");
                        } else {
                            String location = object.getString("Location");
                            tvLocationTroubleshoot.setText(location);
                        }
                        String emergency = object.getString("EmergencyStatus");

                        //gsm signal
                        if (gsm_signal.equalsIgnoreCase("Excellent")) {
                            tvGSM_SignalTroubleshoot.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.excellent_signal, 0);
                        } else if (gsm_signal.equalsIgnoreCase("Good")) {
                            tvGSM_SignalTroubleshoot.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.good_signal, 0);
                        } else if (gsm_signal.equalsIgnoreCase("Insufficient")) {
                            tvGSM_SignalTroubleshoot.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.issuficient_signal, 0);
                        } else if (gsm_signal.equalsIgnoreCase("Very low")) {
                            tvGSM_SignalTroubleshoot.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.no_signal, 0);
                        }
                        if (ignition.equalsIgnoreCase("0")) {
                            tvIgnitionTroubleshoot.setText("ON");
                            tvIgnitionTroubleshoot.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.on_switch, 0);
                        } else {
                            tvIgnitionTroubleshoot.setText("OFF");
                            tvIgnitionTroubleshoot.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.off_switch, 0);
                        }
                        //battery Level
                        if (batlevelName.equalsIgnoreCase("Strong")) {
                            tvBatteryLevelTroubleshoot.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_full, 0);
                        } else if (batlevelName.equalsIgnoreCase("Low")) {
                            tvBatteryLevelTroubleshoot.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_half, 0);
                        } else if (batlevelName.equalsIgnoreCase("Very Low")) {
                            tvBatteryLevelTroubleshoot.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_low, 0);
                        } else if (batlevelName.equalsIgnoreCase("Disconnected")) {
                            tvBatteryLevelTroubleshoot.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.disconnect_battery, 0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
            // Wiring reply for the old box. It also arrives after a photo upload, because the
            // upload handler requests it.
            case Constant.REQ_GET_DEVICE_DATA_WIRING: {
                try {
                    if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body().string());
                        object = object.getJSONObject("aaData");
                        isvalidWiring = object.getString("DeviceValid");
                        message = object.getString("validmessage");
                        tvImeiWiring.setText(oldBoxId);
                        Log.e("isvalid", isvalid);
                        if (!object.isNull("chassisNumber")) {
                            Log.e("chassisNumber", object.getString("chassisNumber"));
                        } else {
                            Log.e("Chassis_number", "else");
                        }
                        // "1" shows btSubmitComplaintWire, whose ticket update carries the
                        // uploaded wireImageUrl; any other value shows llContinueWire.
                        if (isvalidWiring.equals("1")) {
                            llContinueWire.setVisibility(View.GONE);
                            btSubmitComplaintWire.setVisibility(View.VISIBLE);
                        } else {
                            llContinueWire.setVisibility(View.VISIBLE);
                            btSubmitComplaintWire.setVisibility(View.GONE);
                        }

                        String engineNumber = object.getString("VaahanserialNo");

                        if (object.isNull("DateTime")) {
                            tvDateWiring.setText("N/A");
                        } else {
                            String datetime = object.getString("DateTime");
                            tvDateWiring.setText(datetime);
                            Log.e("jaskd", datetime);

                        }
                        String ignition = object.getString("Ignition");
                        // Same signal thresholds as the new-box case, applied to the wiring panel.
                        String gsm_signal = "N/A";
                        if (!object.isNull("GSMSignal")) {
                            double gsmSignal = Double.parseDouble(object.getString("GSMSignal"));
                            if (gsmSignal > 31) {
                                gsm_signal = "GSM signal not available";
                            } else if (gsmSignal < 32 && gsmSignal >= 25) {
                                gsm_signal = "Excellent";
                            } else if (gsmSignal < 25 && gsmSignal >= 20) {
                                gsm_signal = "Good";
                            } else if (gsmSignal < 20 && gsmSignal >= 10) {
                                gsm_signal = "Insufficient";
                            } else if (gsmSignal < 10) {
                                gsm_signal = "Very low";
                            } else {
                                gsm_signal = "N/A";
                            }
                        }
                        tvGSM_SignalWiring.setText(gsm_signal);
                        // Same battery thresholds as the new-box case.
                        String batlevelName = "N/A";
                        if (!object.isNull("BatteryLevel")) {
                            double batteryLevel = Double.parseDouble(object.getString("BatteryLevel"));
                            if (batteryLevel >= 12.5) {
                                batlevelName = "Strong";
                            } else if (batteryLevel < 12.5 && batteryLevel > 10) {
                                batlevelName = "Low";
                            } else if (batteryLevel < 9 && batteryLevel >= 5) {
                                batlevelName = "Very Low";
                            } else if (batteryLevel < 5) {
                                batlevelName = "Disconnected";
                            } else {
                                batlevelName = "N/A";
                            }
                        }
                        tvBatteryLevelWiring.setText(batlevelName);
                        if (object.isNull("Location")) {
                            tvLocationWiring.setText("N/A");
                        } else {
                            String location = object.getString("Location");
                            tvLocationWiring.setText(location);
                        }
                        String emergency = object.getString("EmergencyStatus");

                        //gsm signal
                        if (gsm_signal.equalsIgnoreCase("Excellent")) {
                            tvGSM_SignalWiring.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.excellent_signal, 0);
                        } else if (gsm_signal.equalsIgnoreCase("Good")) {
                            tvGSM_SignalWiring.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.good_signal, 0);
                        } else if (gsm_signal.equalsIgnoreCase("Insufficient")) {
                            tvGSM_SignalWiring.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.issuficient_signal, 0);
                        } else if (gsm_signal.equalsIgnoreCase("Very low")) {
                            tvGSM_SignalWiring.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.no_signal, 0);
                        }
                        if (ignition.equalsIgnoreCase("0")) {
                            tvIgnitionWiring.setText("ON");
                            tvIgnitionWiring.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.on_switch, 0);
                        } else {
                            tvIgnitionWiring.setText("OFF");
                            tvIgnitionWiring.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.off_switch, 0);
                        }
                        //battery Level
                        if (batlevelName.equalsIgnoreCase("Strong")) {
                            tvBatteryLevelWiring.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_full, 0);
                        } else if (batlevelName.equalsIgnoreCase("Low")) {
                            tvBatteryLevelWiring.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_half, 0);
                        } else if (batlevelName.equalsIgnoreCase("Very Low")) {
                            tvBatteryLevelWiring.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_low, 0);
                        } else if (batlevelName.equalsIgnoreCase("Disconnected")) {
                            tvBatteryLevelWiring.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.disconnect_battery, 0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;

            // SIM-step reply for the old box, requested by the SIM refresh button and by each
            // alias pick.
            case Constant.REQ_GET_DEVICE_DATA_SIM_REPLACE: {
                try {
                    if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body().string());
                        object = object.getJSONObject("aaData");
                        isvalidSim = object.getString("DeviceValid");
                        message = object.getString("validmessage");
                        tvImeiSim.setText(oldBoxId);
                        Log.e("isvalid", isvalid);
                        if (!object.isNull("chassisNumber")) {
                            Log.e("chassisNumber", object.getString("chassisNumber"));
                        } else {
                            Log.e("Chassis_number", "else");
                        }
                        // "1" shows btSubmitCompSim, and any other value shows llContinueSim.
                        if (isvalidSim.equals("1")) {
                            llContinueSim.setVisibility(View.GONE);
                            btSubmitCompSim.setVisibility(View.VISIBLE);
                        } else {
                            llContinueSim.setVisibility(View.VISIBLE);
                            btSubmitCompSim.setVisibility(View.GONE);
                        }

                        String engineNumber = object.getString("VaahanserialNo");

                        if (object.isNull("DateTime")) {
                            tvDateSim.setText("N/A");
                        } else {
                            String datetime = object.getString("DateTime");
                            tvDateSim.setText(datetime);
                            Log.e("jaskd", datetime);

                        }
                        String ignition = object.getString("Ignition");
                        // Same signal thresholds as the new-box case, applied to the SIM panel.
                        String gsm_signal = "N/A";
                        if (!object.isNull("GSMSignal")) {
                            double gsmSignal = Double.parseDouble(object.getString("GSMSignal"));
                            if (gsmSignal > 31) {
                                gsm_signal = "GSM signal not available";
                            } else if (gsmSignal < 32 && gsmSignal >= 25) {
                                gsm_signal = "Excellent";
                            } else if (gsmSignal < 25 && gsmSignal >= 20) {
                                gsm_signal = "Good";
                            } else if (gsmSignal < 20 && gsmSignal >= 10) {
                                gsm_signal = "Insufficient";
                            } else if (gsmSignal < 10) {
                                gsm_signal = "Very low";
                            } else {
                                gsm_signal = "N/A";
                            }
                        }
                        tvGSM_SignalSim.setText(gsm_signal);
                        // Same battery thresholds as the new-box case.
                        String batlevelName = "N/A";
                        if (!object.isNull("BatteryLevel")) {
                            double batteryLevel = Double.parseDouble(object.getString("BatteryLevel"));
                            if (batteryLevel >= 12.5) {
                                batlevelName = "Strong";
                            } else if (batteryLevel < 12.5 && batteryLevel > 10) {
                                batlevelName = "Low";
                            } else if (batteryLevel < 9 && batteryLevel >= 5) {
                                batlevelName = "Very Low";
                            } else if (batteryLevel < 5) {
                                batlevelName = "Disconnected";
                            } else {
                                batlevelName = "N/A";
                            }
                        }
                        tvBatteryLevelSim.setText(batlevelName);
                        if (object.isNull("Location")) {
                            tvLocationSim.setText("N/A");
                        } else {
                            String location = object.getString("Location");
                            tvLocationSim.setText(location);
                        }
                        String emergency = object.getString("EmergencyStatus");

                        //gsm signal
                        if (gsm_signal.equalsIgnoreCase("Excellent")) {
                            tvGSM_SignalSim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.excellent_signal, 0);
                        } else if (gsm_signal.equalsIgnoreCase("Good")) {
                            tvGSM_SignalSim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.good_signal, 0);
                        } else if (gsm_signal.equalsIgnoreCase("Insufficient")) {
                            tvGSM_SignalSim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.issuficient_signal, 0);
                        } else if (gsm_signal.equalsIgnoreCase("Very low")) {
                            tvGSM_SignalSim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.no_signal, 0);
                        }
                        if (ignition.equalsIgnoreCase("0")) {
                            tvIgnitionSim.setText("ON");
                            tvIgnitionSim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.on_switch, 0);
                        } else {
                            tvIgnitionSim.setText("OFF");
                            tvIgnitionSim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.off_switch, 0);
                        }
                        //battery Level
                        if (batlevelName.equalsIgnoreCase("Strong")) {
                            tvBatteryLevelSim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_full, 0);
                        } else if (batlevelName.equalsIgnoreCase("Low")) {
                            tvBatteryLevelSim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_half, 0);
                        } else if (batlevelName.equalsIgnoreCase("Very Low")) {
                            tvBatteryLevelSim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_low, 0);
                        } else if (batlevelName.equalsIgnoreCase("Disconnected")) {
                            tvBatteryLevelSim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.disconnect_battery, 0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;

            // The upload reply must hold data.id and data.imagePath. If either is missing,
            // getString throws before wireImageUrl is stored and the wiring refresh is skipped.
            case Constant.REQ_UPLOAD_IMAGE:
                if (!response.isSuccessful()) {
                    break;
                }
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    JSONObject data = object.getJSONObject("data");
                    String imgId = data.getString("id");

                 // The bitmap decoded in setImageafterCrop is shown only now that the server has
                 // accepted it.
                 ivWireConnections.setImageBitmap(photo);
                    wireImageUrl = data.getString("imagePath");

                    // Refreshes the wiring panel and isvalidWiring after the image is stored.
                    getDeviceDataWiring();
                    Log.e("ImageURL-->", data.getString("imagePath"));

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case Constant.REQ_UPDATE_TICKET_STATUS:
                // Success opens Home with a toast. A failed reply shows nothing and leaves the
                // user on this screen.
                if (response.isSuccessful()) {
                    Toast.makeText(BoxReplaceComplaintActivity.this,
                            "Complaint resolved successfully.", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(BoxReplaceComplaintActivity.this, Home.class));
                }
                break;
            case Constant.REQ_SUMBIT_BOX_REPLACE:
                // Unlike the ticket update, this also calls finish(), so back from Home does not
                // return to this screen.
                if (response.isSuccessful()) {
                    Toast.makeText(BoxReplaceComplaintActivity.this, "Box Replaced Successfully.", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(BoxReplaceComplaintActivity.this, Home.class));
                    finish();
                }
                break;

            case Constant.REQ_GET_NEWALIAS_NO: {
                if (!response.isSuccessful()) {
                    break;
                }
                try {
                    // Both lists are cleared before parsing so their indexes stay aligned. A parse
                    // failure is swallowed, and the catch blocks below do nothing else.
                    simAliasmodellist.clear();
                    simaliasList.clear();
                    JSONArray jsonarrary= new JSONArray(response.body().string());
                    for (int i=0;i<jsonarrary.length();i++)
                    {
                        JSONObject jsonObject=jsonarrary.getJSONObject(i);
                        SimAliasModel simAliasModel = new SimAliasModel();
                        simAliasModel.setAliasno(jsonObject.getString("aliasno"));
                        simAliasModel.setSimmobileno(jsonObject.getString("simmobileno"));
                        simAliasmodellist.add(simAliasModel);
                        simaliasList.add(jsonObject.getString("aliasno"));
                    }

                    ArrayAdapter adapter = new ArrayAdapter<String>(getApplicationContext(),
                            android.R.layout.simple_list_item_1, simaliasList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // The text watcher already waits for three characters, and
                    // AutoCompleteTextView treats a threshold of 0 as 1, so suggestions drop down
                    // as soon as the adapter is set.
                    actvNewAliasNo.setThreshold(0);
                    actvNewAliasNo.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // The listener is replaced on every reply, so it always reads the current
                    // lists.
                    actvNewAliasNo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // The item is looked up by its alias text, which still works when the
                            // dropdown is filtered and the position differs from the list index.
                            String selectedAliasNo = (String) adapterView.getItemAtPosition(position);
                            // The loop does not stop at the first match. With duplicate aliasno
                            // entries, the last match sets the fields and the SIM data is
                            // requested once for each match.
                            for (int i = 0; i < simAliasmodellist.size(); i++) {
                                if (selectedAliasNo.equals(simAliasmodellist.get(i).getAliasno())) {
                                    // aliasNo is set only here, by choosing an item from the
                                    // dropdown. Typing an alias without picking one leaves it
                                    // empty (an edit after a pick empties it again), and
                                    // validationSimReplace() then refuses the SIM replacement.
                                    aliasNo = simAliasmodellist.get(i).getAliasno();
                                    simMobileNo= simAliasmodellist.get(i).getSimmobileno();
                                    // Fills the new SIM number from the chosen alias, then
                                    // refreshes the SIM panel for the old box.
                                    edNewSimMobile.setText(simMobileNo);
                                    getDeviceDataSimReplace();
                                    try {
                                        // The service engineer defaults to the stored username. A
                                        // failure is ignored and leaves whatever the field already
                                        // held.
                                        edServiceEngg.setText(PreferenceFile.getInstance().getPreferenceData(BoxReplaceComplaintActivity.this,
                                                "username"));
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                } catch (IOException e) {
                }
            }
            break;

        }

    }

}
