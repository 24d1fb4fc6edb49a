/*
 * Drives the box check and add-on installation screen: it shows the health of the box in
 * SelectmethodFragment.bbid, then walks an installer through fitting and activating sensors for
 * the order in BoxInstallation.orderId. Every network call is a Retrofit2 request with this
 * fragment as callback, and onServiceResponse dispatches each reply by its Constant request code
 * to parse JSON and update views. The mutable field type is read when a getAddonData reply
 * arrives, and it picks both how the readings are parsed and which activate button appears. The
 * fuel path builds up serialNo, tankshape, the pour steps, two verification checks and two
 * uploaded photo paths across several replies before validation lets btActivate finish. Several
 * public static fields (isvalid, serialNo, graphImage, rodInstalltionImage, viewdeviceDataFlag,
 * sensorTypelist and instance) hold state beyond the life of any one view.
 */
package com.briverix.blackboxinstallation.ui.boxinstall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.adapter.AddOnButtonsAdapter;
import com.briverix.blackboxinstallation.adapter.AddOnDataAdapter;
import com.briverix.blackboxinstallation.adapter.CustSpinnerAdapter;
import com.briverix.blackboxinstallation.adapter.FuelStepsAdapter;
import com.briverix.blackboxinstallation.adapter.PanicNumberAdapter;
import com.briverix.blackboxinstallation.models.AddOnDataModel;
import com.briverix.blackboxinstallation.models.AddOnTypeModel;
import com.briverix.blackboxinstallation.models.AddonDetailModel;
import com.briverix.blackboxinstallation.models.FuelSerialModel;
import com.briverix.blackboxinstallation.models.FuelStepGraphModel;
import com.briverix.blackboxinstallation.models.StepListModel;
import com.briverix.blackboxinstallation.retrofit.Constant;
import com.briverix.blackboxinstallation.retrofit.PreferenceFile;
import com.briverix.blackboxinstallation.retrofit.Retrofit2;
import com.briverix.blackboxinstallation.retrofit.RetrofitResponse;
import com.briverix.blackboxinstallation.ui.BoxInstallation;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Implements RetrofitResponse so that every request built here reports back to onServiceResponse,
 * and View.OnClickListener so the fixed buttons registered in onCreateView share the onClick
 * switch. Buttons whose action depends on a chosen sensor get anonymous listeners instead,
 * attached only once that sensor is confirmed or its readings have arrived.
 */
public class ViewDeviceDataFragment extends Fragment implements RetrofitResponse, View.OnClickListener {
    /**
     * Copied from SelectmethodFragment.bbid when the view is built, and only when that id is
     * non-empty; the request methods read SelectmethodFragment.bbid directly rather than this
     * copy.
     */
    String boxId = "";
    String dataMode = "";
    /**
     * Holds the server's validmessage text after a successful device-data reply, or a fixed
     * invalid-data text when the HTTP reply is not successful.
     */
    String message = "";
    /**
     * dumpertype, typeIn and typeOut are filled together by the dumper lid radio group: default
     * wiring gives 69, 0 and 0, in/out wiring gives 0, 75 and 76. installDumperSensor sends them
     * as they stand, so they are still empty strings if no wiring option was picked.
     */
    String dumpertype = "";
    String typeIn = "";
    String typeOut = "";
    /**
     * Selects which reading layout a REQ_GET_ADDON_DATA reply is parsed with and which activate
     * button it reveals. The sensor check buttons set it to 2, 8, 10, 11 or 13, and confirming the
     * fuel rod sets 1; the reply uses whatever value it holds when it arrives.
     */
    String type = "";
    String dumperStatus = "";
    public static String sensorType = "";
    /**
     * Gets the product name appended each time a sensor confirmation dialog is answered Yes;
     * nothing in this class removes entries, so confirming the same product twice lists it twice.
     */
    public static ArrayList<String> sensorTypelist = new ArrayList<>();
    ArrayList<AddOnTypeModel> addOnTypeModels = new ArrayList<>();
    ArrayList<AddOnDataModel> addOnDataModels = new ArrayList<>();

    /**
     * Set from DeviceValid in the device-data reply. btProceed only continues when it equals 1,
     * and the Proceed button is coloured green for 1 and grey for anything else. Being static, it
     * keeps its last value across fragment instances.
     */
    public static String isvalid = "";
    /**
     * Parallel to fuelserialList without its placeholder: fuelSerialModels element i holds the
     * serial shown at spinner position i + 1.
     */
    ArrayList<FuelSerialModel> fuelSerialModels = new ArrayList<>();
    ArrayList<String> typelist = new ArrayList<>();

    /**
     * Set from the spinner to the chosen fuel rod serial and sent as FRSID by installFuelRod; both
     * validation methods refuse to continue while it is empty.
     */
    public static String serialNo = "";
    /**
     * rodInstalltionImage and graphImage hold the server-side imagePath of the two uploaded
     * photos; validation requires both to be non-empty before btActivate completes the fuel
     * install.
     */
    public static String rodInstalltionImage = "";
    public static String graphImage = "";
    /**
     * Starts at 0 and is set to 1 when the installer completes the fuel install or declines
     * add-ons at Proceed; it is public static and nothing in this class reads it back.
     */
    public static String viewdeviceDataFlag = "0";

    ArrayList<String> fuelserialList = new ArrayList<>();
    private RadioGroup radioGroupLid, radioGroupAuxIpFuel, radioGroupAuxIpMilk, radioGroup;
    private RadioGroup rgdumplidType, rglidInout, rgCalibration;
    private RecyclerView rvAddOnData, rvAddonDataCheck, rvAddonDevices;
    private String mobileNo = "";
    /**
     * 1 for a round tank and 2 for a rectangular one, set by the shape radio group; installFuelRod
     * chooses between the diameter field and the height and width fields from it.
     */
    private String tankshape = "";
    /**
     * 1 for the fuel lid, 2 for the milk lid and 3 for both, from the lid radio group;
     * installLidSensor sends it unchanged.
     */
    private String lidStatus = "";
    /**
     * Auxiliary input picked for a single lid: 1 or 2 for the single inputs, 3 for the Both
     * option. installLidSensor blanks it when both lids are installed and sends the per-lid inputs
     * in fuellidsensor and milkLidSensor instead.
     */
    private String AuxIP = "";
    private String fuellidsensor = "";
    private String milkLidSensor = "";
    private String finalphones = "";
    /**
     * Products of the current order as last returned by the server; the product click callback
     * indexes it with the adapter position, so it is rebuilt together with the adapter on every
     * product reply.
     */
    ArrayList<AddonDetailModel> addonList = new ArrayList<>();
    ArrayList<String> phoneNumbers = new ArrayList<>();
    Uri uri;
    int status;
    File file;
    /**
     * base64Image holds the JPEG of the last cropped photo, encoded for imageService. imageType, 1
     * for the graph photo and 2 for the rod photo, is set when a photo slot is tapped and read
     * again when the upload reply arrives, so it decides which view and which static path the
     * reply updates.
     */
    String base64Image = "", imageType = "";
    /**
     * Fuel pour steps as strings such as 0.0, 20.0, 40.0, 50.0, built by the Create steps button.
     * It doubles as the x-axis labels of the immersion chart and is kept the same length as
     * immersionModel.
     */
    ArrayList steplist = new ArrayList<>();
    int Request_code = 0;

    PanicNumberAdapter adapter;
    AddOnDataAdapter addOnDataAdapter;
    AddOnButtonsAdapter addOnButtonsAdapter;
    FuelStepsAdapter fuelStepsAdapter;
    /**
     * One FuelStepGraphModel per step, each starting at level 0, so every index of steplist has a
     * level that parses as a number when the chart is redrawn.
     */
    ArrayList<FuelStepGraphModel> immersionModel = new ArrayList<>();
    String picturePath;
    Bitmap photo;
    /**
     * Rebuilt from immersionModel on each confirmed level edit; lines below collects the
     * LineDataSets that setlinedata hands to the immersion chart.
     */
    ArrayList<Entry> immersionEntries = new ArrayList<>();
    List<ILineDataSet> lines = new ArrayList<>();

    RecyclerView rvPhone, rvTankSteps;
    LinearLayout llRectangle, llRound, llFrequency, llLiterWise, llVerifyDrain, llverifyFilling, llcalibration, ll_immobilizeData, ll_ImmobButtons, llTankDimensions,
            llFuelSensorInputs, llFuelDetails, llAcSensor, llDumperSensor, llAuxIps, llFuelLidAux, llMilkLidAux, llTempSensor;
    TextView tvShowBoxData, tvRefreshFuelData, tvVerifyDrain, tvVerifyFuel, tvGSM_Signal, tvDate, tvHImei, tvHBattery, tvHGSM, tvHDate, tvLocation, tvIgnition, tvSteps, tvImmobilizeStatus, tvEnterCapacity, tvErrorMessage, tvImei, tvBatteryLevel, tvAuxIpHeading, tvSelectipFuel, tvSelectipMilk, tvTextDumperGuide;
    RadioButton rbRound, rbRectangle, rbLiter, rbDimension, rbBoth, rblidIn, rblidout, rbFuelAux3, rbFuelAux4, rbFuelAuxBoth, rbMilkAux3, rbMilkAux4, rbMilkAuxBoth, rbdumplidDefault, rbdumplidInout;
    Button btSubmitFuelDimension, btProceed, btRefresh, btVerifyDrain, btVerifyFilling, btCreateSteps, btNextImmobilize, btRefreshImmob, btCheckPanicData, btCheckAcData, btCheckDumperData, btCheckTempData, btCheckLidData, btActivate, btActivatePanicSensor, btActivateDumperSensor, btActivateLidSensor, btActivateTempSensor, btActivateACSensor;
    CheckBox cbFuelCalibrationCheck, tvVerifyWithGraph, tvVerifyWithGraphfilling;
    /**
     * Set to the latest fragment whose view was created and returned by getInstance; it stays null
     * until onCreateView first runs.
     */
    public static ViewDeviceDataFragment instance;
    LinearLayout ll_Fuel, ll_temp, ll_LidData, llMilkFuelLid, ll_EWH, ll_Panic, ll_PanicData, ll_RearEngOutput, ll_RFID, ll_Other, ll_TankDimensionInputs, ll_lidtype, ll_selectDumpertype, ll_Dumper, ll_DumperDefault, ll_AC, llPanicStatus, llDeviceDataLayout, llAddon, llAddonsLayout, ll_RodImage;

    LineChart fuelChart, fuelChartImmersion;
    LinearLayout llFuelGraphpic;
    SearchableSpinner spType, spFuelSerialNo;
    EditText edMinFreq, edMaxFreq, edLength, edDiameter, edHeight, edWidth, edTempOffset, edCapacity, edPhoneNum;
    ImageView ivImeiCheck, ivDateCheck, ivGSMCheck, ivLaptopGraph, ivRodPhoto, ivCheckLocation, ivAddPhone, ivBattryCheck;
    View viewLayout;
    TextView tvCall;

    /**
     * Inflates the layout, binds the views, and wires the radio groups that turn tank, lid, dumper
     * and calibration choices into the string codes later sent by the install methods. The add-on
     * and fuel action buttons are not wired here; they receive listeners only after the matching
     * confirmation dialog or server reply.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.vehicledata_fragment, container, false);
        tvCall = (TextView) rootView.findViewById(R.id.tvCall);

        llFuelGraphpic = (LinearLayout) rootView.findViewById(R.id.llFuelGraphpic);
        fuelChartImmersion = rootView.findViewById(R.id.fuelChartImmersion);
        cbFuelCalibrationCheck = rootView.findViewById(R.id.cbFuelCalibrationCheck);
        tvVerifyWithGraph = rootView.findViewById(R.id.tvVerifyWithGraph);
        tvVerifyWithGraphfilling = rootView.findViewById(R.id.tvVerifyWithGraphfilling);
        ivLaptopGraph = rootView.findViewById(R.id.ivLaptopGraph);
        ivRodPhoto = rootView.findViewById(R.id.ivRodPhoto);
        ll_RodImage = rootView.findViewById(R.id.ll_RodImage);
        tvErrorMessage = rootView.findViewById(R.id.tvErrorMessage);
        btCreateSteps = rootView.findViewById(R.id.btCreateSteps);
        tvEnterCapacity = rootView.findViewById(R.id.tvEnterCapacity);
        rvTankSteps = rootView.findViewById(R.id.rvTankSteps);
        tvVerifyDrain = rootView.findViewById(R.id.tvVerifyDrain);
        tvVerifyFuel = rootView.findViewById(R.id.tvVerifyFuel);
        tvSteps = rootView.findViewById(R.id.tvSteps);
        ll_PanicData = rootView.findViewById(R.id.ll_PanicData);
        llLiterWise = rootView.findViewById(R.id.llLiterWise);
        btVerifyDrain = rootView.findViewById(R.id.btVerifyDrain);
        edCapacity = rootView.findViewById(R.id.edCapacity);
        llVerifyDrain = rootView.findViewById(R.id.llVerifyDrain);
        btVerifyFilling = rootView.findViewById(R.id.btVerifyFilling);
        llverifyFilling = rootView.findViewById(R.id.llverifyFilling);
        rbLiter = rootView.findViewById(R.id.rbLiter);
        rbDimension = rootView.findViewById(R.id.rbDimension);
        rgCalibration = rootView.findViewById(R.id.rgCalibration);
        llcalibration = rootView.findViewById(R.id.llcalibration);
        ll_immobilizeData = rootView.findViewById(R.id.ll_immobilizeData);
        btNextImmobilize = rootView.findViewById(R.id.btNextImmobilize);
        tvImmobilizeStatus = rootView.findViewById(R.id.tvImmobilizeStatus);
        ll_ImmobButtons = rootView.findViewById(R.id.ll_ImmobButtons);
        btRefreshImmob = rootView.findViewById(R.id.btRefreshImmob);
        tvTextDumperGuide = rootView.findViewById(R.id.tvTextDumperGuide);
        ivAddPhone = rootView.findViewById(R.id.ivAddPhone);
        btActivatePanicSensor = rootView.findViewById(R.id.btActivatePanicSensor);
        btActivateDumperSensor = rootView.findViewById(R.id.btActivateDumperSensor);
        edPhoneNum = rootView.findViewById(R.id.edPhoneNum);
        rvPhone = rootView.findViewById(R.id.rvPhone);
        btCheckPanicData = rootView.findViewById(R.id.btCheckPanicData);
        ll_DumperDefault = rootView.findViewById(R.id.ll_DumperDefault);
        btCheckAcData = rootView.findViewById(R.id.btCheckAcData);
        ll_Dumper = rootView.findViewById(R.id.ll_Dumper);
        ll_lidtype = rootView.findViewById(R.id.ll_lidtype);
        ll_selectDumpertype = rootView.findViewById(R.id.ll_selectDumpertype);
        btCheckDumperData = rootView.findViewById(R.id.btCheckDumperData);
        rblidout = rootView.findViewById(R.id.rblidout);
        rblidIn = rootView.findViewById(R.id.rblidIn);

        rglidInout = rootView.findViewById(R.id.rglidInout);
        rgdumplidType = rootView.findViewById(R.id.rgdumplidType);
        rbdumplidDefault = rootView.findViewById(R.id.rbdumplidDefault);
        rbdumplidInout = rootView.findViewById(R.id.rbdumplidInout);
        llAcSensor = rootView.findViewById(R.id.llAcSensor);
        llDumperSensor = rootView.findViewById(R.id.llDumperSensor);
        llTankDimensions = rootView.findViewById(R.id.llTankDimensions);
        btActivateACSensor = rootView.findViewById(R.id.btActivateACSensor);
        edTempOffset = rootView.findViewById(R.id.edTempOffset);
        btCheckTempData = rootView.findViewById(R.id.btCheckTempData);
        ll_TankDimensionInputs = rootView.findViewById(R.id.ll_TankDimensionInputs);
        ll_AC = rootView.findViewById(R.id.ll_AC);
        rbFuelAux3 = rootView.findViewById(R.id.rbFuelAux3);
        rbMilkAuxBoth = rootView.findViewById(R.id.rbMilkAuxBoth);
        rbMilkAux3 = rootView.findViewById(R.id.rbMilkAux3);
        rbBoth = rootView.findViewById(R.id.rbBoth);
        rbFuelAux4 = rootView.findViewById(R.id.rbFuelAux4);
        rbMilkAux4 = rootView.findViewById(R.id.rbMilkAux4);
        rbFuelAuxBoth = rootView.findViewById(R.id.rbFuelAuxBoth);
        tvSelectipFuel = rootView.findViewById(R.id.tvSelectipFuel);
        btCheckLidData = rootView.findViewById(R.id.btCheckLidData);
        btActivateLidSensor = rootView.findViewById(R.id.btActivateLidSensor);
        btActivateTempSensor = rootView.findViewById(R.id.btActivateTempSensor);
        tvSelectipMilk = rootView.findViewById(R.id.tvSelectipMilk);
        llAuxIps = rootView.findViewById(R.id.llAuxIps);
        llFuelLidAux = rootView.findViewById(R.id.llFuelLidAux);
        tvAuxIpHeading = rootView.findViewById(R.id.tvAuxIpHeading);
        llMilkLidAux = rootView.findViewById(R.id.llMilkLidAux);
        ll_LidData = rootView.findViewById(R.id.ll_LidData);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        radioGroupLid = (RadioGroup) rootView.findViewById(R.id.radioGroupLid);
        radioGroupAuxIpFuel = (RadioGroup) rootView.findViewById(R.id.radioGroupAuxIpFuel);
        radioGroupAuxIpMilk = (RadioGroup) rootView.findViewById(R.id.radioGroupAuxIpMilk);
        int selectedId = radioGroup.getCheckedRadioButtonId();
        int selectedId1 = radioGroupLid.getCheckedRadioButtonId();
        int selectedId2 = radioGroupAuxIpFuel.getCheckedRadioButtonId();
        int selectedId3 = radioGroupAuxIpMilk.getCheckedRadioButtonId();
        RadioButton radioButton = (RadioButton) radioGroup.findViewById(selectedId);
        RadioButton radioButton1 = (RadioButton) radioGroupLid.findViewById(selectedId1);
        RadioButton radioButton2 = (RadioButton) radioGroupAuxIpFuel.findViewById(selectedId2);
        RadioButton radioButton3 = (RadioButton) radioGroupAuxIpMilk.findViewById(selectedId3);
        // The four groups are cleared before their listeners are attached below, so nothing starts
        // pre-selected and no listener fires for this reset; the shape and lid listeners look up
        // the checked button by id and need that id to name a real button.
        radioGroup.clearCheck();
        radioGroupLid.clearCheck();
        radioGroupAuxIpFuel.clearCheck();
        radioGroupAuxIpMilk.clearCheck();
        edHeight = rootView.findViewById(R.id.edHeight);
        llFuelDetails = rootView.findViewById(R.id.llFuelDetails);
        rbRound = rootView.findViewById(R.id.rbRound);
        rbRectangle = rootView.findViewById(R.id.rbRectangle);
        btActivate = rootView.findViewById(R.id.btActivate);
        edWidth = rootView.findViewById(R.id.edWidth);
        edMaxFreq = rootView.findViewById(R.id.edMaxFreq);
        edMinFreq = rootView.findViewById(R.id.edMinFreq);
        edLength = rootView.findViewById(R.id.edLength);
        edDiameter = rootView.findViewById(R.id.edDiameter);
        ivImeiCheck = rootView.findViewById(R.id.ivImeiCheck);
        btSubmitFuelDimension = rootView.findViewById(R.id.btSubmitFuelDimension);
        // Stays hidden until a tank shape or liter-wise calibration is picked, because the shape
        // and calibration listeners are what show it.
        btSubmitFuelDimension.setVisibility(View.GONE);
        llFuelSensorInputs = rootView.findViewById(R.id.llFuelSensorInputs);
        llFrequency = rootView.findViewById(R.id.llFrequency);
        llAddonsLayout = rootView.findViewById(R.id.llAddonsLayout);
        llTempSensor = rootView.findViewById(R.id.llTempSensor);
        llPanicStatus = rootView.findViewById(R.id.llPanicStatus);
        llDeviceDataLayout = rootView.findViewById(R.id.llDeviceDataLayout);
        tvShowBoxData = rootView.findViewById(R.id.tvShowBoxData);
        llRectangle = rootView.findViewById(R.id.llRectangle);
        llRound = rootView.findViewById(R.id.llRound);
        llMilkFuelLid = rootView.findViewById(R.id.llMilkFuelLid);
        rvAddonDevices = rootView.findViewById(R.id.rvAddonDevices);
        rvAddonDataCheck = rootView.findViewById(R.id.rvAddonDataCheck);
        ivDateCheck = rootView.findViewById(R.id.ivDateCheck);
        ivGSMCheck = rootView.findViewById(R.id.ivGSMCheck);
        ivCheckLocation = rootView.findViewById(R.id.ivCheckLocation);
        ivBattryCheck = rootView.findViewById(R.id.ivBattryCheck);
        tvDate = rootView.findViewById(R.id.tvDate);
        ll_Fuel = rootView.findViewById(R.id.ll_Fuel);
        llAddon = rootView.findViewById(R.id.llAddon);
        tvHImei = rootView.findViewById(R.id.tvHImei);
        tvRefreshFuelData = rootView.findViewById(R.id.tvRefreshFuelData);
        tvHGSM = rootView.findViewById(R.id.tvHGSM);
        tvHBattery = rootView.findViewById(R.id.tvHBattery);
        rvAddOnData = rootView.findViewById(R.id.rvAddOnData);
        tvHDate = rootView.findViewById(R.id.tvHDate);
        ll_temp = rootView.findViewById(R.id.ll_temp);
        ll_EWH = rootView.findViewById(R.id.ll_EWH);
        ll_Panic = rootView.findViewById(R.id.ll_Panic);
        ll_RFID = rootView.findViewById(R.id.ll_RFID);
        ll_RearEngOutput = rootView.findViewById(R.id.ll_RearEngOutput);
        ll_Other = rootView.findViewById(R.id.ll_Other);
        tvGSM_Signal = rootView.findViewById(R.id.tvGSM_Signal);
        tvImei = rootView.findViewById(R.id.tvImei);
        tvLocation = rootView.findViewById(R.id.tvLocation);
        tvIgnition = rootView.findViewById(R.id.tvIgnition);
        viewLayout = rootView.findViewById(R.id.viewLayout);
        btProceed = rootView.findViewById(R.id.btProceed);
        btRefresh = rootView.findViewById(R.id.btRefresh);
        spType = rootView.findViewById(R.id.spType);
        spFuelSerialNo = rootView.findViewById(R.id.spFuelSerialNo);
        fuelChart = rootView.findViewById(R.id.fuelChart);
        // Only these fixed controls go through the shared onClick switch; sensor-specific buttons
        // get their own listeners later in the flow.
        btProceed.setOnClickListener(this);
        btRefresh.setOnClickListener(this);
        tvCall.setOnClickListener(this);

        ivAddPhone.setOnClickListener(this);
        ivLaptopGraph.setOnClickListener(this);
        ivRodPhoto.setOnClickListener(this);
        tvRefreshFuelData.setOnClickListener(this);
        tvShowBoxData.setOnClickListener(this);
        btActivate.setOnClickListener(this);
        tvBatteryLevel = rootView.findViewById(R.id.tvBatteryLevel);
        instance = this;
        // boxId stays empty when no box id has been chosen yet.
        if (!SelectmethodFragment.bbid.equals("")) {
            boxId = SelectmethodFragment.bbid;
        }
        // Maps the shape choice to tankshape: a button labelled Round gives 1 and any other label
        // gives 2. Each branch blanks the fields of the other shape, so switching never sends
        // stale values; choosing Round after typing height 80 and width 40 empties both.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                if(radioButton.isChecked()) {
                    if (radioButton.getText().equals("Round")) {
                        llRectangle.setVisibility(View.GONE);
                        llRound.setVisibility(View.VISIBLE);
                        llFrequency.setVisibility(View.VISIBLE);
                        tankshape = "1";
                        edHeight.setText("");
                        edWidth.setText("");
                        ll_TankDimensionInputs.setVisibility(View.VISIBLE);
                        btSubmitFuelDimension.setVisibility(View.VISIBLE);

                    } else {
                        btSubmitFuelDimension.setVisibility(View.GONE);
                        llRectangle.setVisibility(View.VISIBLE);
                        ll_TankDimensionInputs.setVisibility(View.VISIBLE);
                        tankshape = "2";
                        edDiameter.setText("");
                        llRound.setVisibility(View.GONE);
                        btSubmitFuelDimension.setVisibility(View.VISIBLE);
                        llFrequency.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Turns the lid choice into lidStatus 1, 2 or 3 and reveals the auxiliary input pickers
        // for the lids involved. Both auxiliary groups are cleared first so an input picked under
        // an earlier lid choice does not carry over; their listeners see no checked button during
        // that clear and change nothing.
        radioGroupLid.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                radioGroupAuxIpFuel.clearCheck();
                radioGroupAuxIpMilk.clearCheck();
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                if (radioButton.isChecked()) {
                    // For a single lid the Both input option (AuxIP 3) stays visible, and only the
                    // picker for that lid is shown.
                    if (radioButton.getText().equals("Fuel Lid")) {
                        lidStatus = "1";
                        btCheckLidData.setVisibility(View.VISIBLE);
                        radioGroupAuxIpMilk.clearCheck();
                        llAuxIps.setVisibility(View.VISIBLE);
                        llFuelLidAux.setVisibility(View.VISIBLE);
                        llMilkLidAux.setVisibility(View.GONE);
                        tvAuxIpHeading.setText("Select Auxiliary IP for Fuel Lid: ");
                        rbMilkAuxBoth.setVisibility(View.VISIBLE);
                        rbFuelAuxBoth.setVisibility(View.VISIBLE);
                        tvSelectipFuel.setText("On which input IP sensor is connected?");
                    }

                    if (radioButton.getText().equals("Milk Lid")) {
                        lidStatus = "2";
                        btCheckLidData.setVisibility(View.VISIBLE);
                        radioGroupAuxIpFuel.clearCheck();
                        llAuxIps.setVisibility(View.VISIBLE);
                        llFuelLidAux.setVisibility(View.GONE);
                        llMilkLidAux.setVisibility(View.VISIBLE);
                        tvAuxIpHeading.setText("Select Auxiliary IP for Milk Lid: ");
                        rbMilkAuxBoth.setVisibility(View.VISIBLE);
                        rbFuelAuxBoth.setVisibility(View.VISIBLE);
                        tvSelectipMilk.setText("On which input IP sensor is connected?");
                    }

                    // With both lids fitted the Both input options are hidden, so each lid must
                    // take one of the two single inputs, and the auxiliary listeners below keep
                    // the two lids on different inputs.
                    if (radioButton.getText().equals("Both")) {
                        lidStatus = "3";
                        btCheckLidData.setVisibility(View.VISIBLE);
                        llAuxIps.setVisibility(View.VISIBLE);
                        llFuelLidAux.setVisibility(View.VISIBLE);
                        llMilkLidAux.setVisibility(View.VISIBLE);
                        tvAuxIpHeading.setText("Select Auxiliary IP for Fuel lid and Milk lid: ");
                        rbMilkAuxBoth.setVisibility(View.GONE);
                        rbFuelAuxBoth.setVisibility(View.GONE);
                        tvSelectipFuel.setText("Choose Auxiliary IP For Fuel Lid Sensor");
                        tvSelectipMilk.setText("Choose Auxiliary IP For Milk Lid Sensor");
                    }
                }
            }
        });

        // Keeps the two lids on opposite inputs: choosing input 3 for the fuel lid checks input 4
        // on the milk side and the reverse. Checking the other group's button runs its listener at
        // once, before the next line here, so for a fuel pick of input 3 the milk listener first
        // sets milkLidSensor and AuxIP 2, then this listener ends with AuxIP 1.
        radioGroupAuxIpFuel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // fuellidsensor is only filled while the Both lid option is selected; for a single
                // lid it is emptied and the choice travels in AuxIP alone.
                if (rbFuelAux3.isChecked()) {
                    if (rbBoth.isChecked()) {
                        fuellidsensor = "1";
                    } else {
                        fuellidsensor = "";
                    }
                    rbMilkAux4.setChecked(true);
                    AuxIP = "1";
                }

                if (rbFuelAux4.isChecked()) {
                    if (rbBoth.isChecked()) {
                        fuellidsensor = "2";
                    } else {
                        fuellidsensor = "";
                    }
                    rbMilkAux3.setChecked(true);
                    AuxIP = "2";
                }

                // The Both input option is only visible for a single lid, so it sets just AuxIP to
                // 3 and leaves the other group untouched.
                if (rbFuelAuxBoth.isChecked()) {
                    AuxIP = "3";
                }
            }
        });

        // Mirror of the fuel-side listener: milk input 3 forces fuel input 4 and milk input 4
        // forces fuel input 3. The forced check re-enters the fuel listener, which writes
        // fuellidsensor for the complementary input before this listener writes its own AuxIP
        // value last.
        radioGroupAuxIpMilk.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rbMilkAux3.isChecked()) {
                    if (rbBoth.isChecked()) {
                        milkLidSensor = "1";
                    } else {
                        milkLidSensor = "";
                    }
                    rbFuelAux4.setChecked(true);
                    AuxIP = "1";
                }

                if (rbMilkAux4.isChecked()) {
                    if (rbBoth.isChecked()) {
                        milkLidSensor = "2";
                    } else {
                        milkLidSensor = "";
                    }
                    rbFuelAux3.setChecked(true);
                    AuxIP = "2";
                }

                if (rbMilkAuxBoth.isChecked()) {
                    AuxIP = "3";
                }
            }
        });

        // Default wiring sends dumpertype 69 with typeIn and typeOut at 0, and the guide points at
        // AuxIP 5; in/out wiring sends dumpertype 0 with typeIn 75 and typeOut 76, and the guide
        // points at AuxIP 3 and 4. The dumper check button later reads the same radio buttons to
        // pick which readings panel to show.
        rgdumplidType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rbdumplidDefault.isChecked()) {
                    typeIn = "0";
                    typeOut = "0";
                    dumpertype = "69";
                    rglidInout.clearCheck();
                    ll_lidtype.setVisibility(View.GONE);
                    tvTextDumperGuide.setText("You will get dumper lid value in AuxIP 5");
                }

                if (rbdumplidInout.isChecked()) {
                    dumpertype = "0";
                    typeIn = "75";
                    typeOut = "76";

                    ll_lidtype.setVisibility(View.GONE);
                    tvTextDumperGuide.setText("You will get dumper lid value in AuxIP 3 and AuxIP 4");
                }
            }
        });

        rglidInout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rblidIn.isChecked()) {

                }

                if (rblidout.isChecked()) {

                }
            }
        });
        // Liter-wise calibration reuses the rectangular-tank request: it forces the rectangle
        // shape, fixes width 1, min frequency 0 and length 1000, and mirrors the typed capacity
        // into height and max frequency. A 50 litre tank is therefore submitted as height 50,
        // width 1, length 1000, min 0 and max 50.
        rgCalibration.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rbLiter.isChecked()) {
                    // Checking the rectangle button runs the shape listener, which sets tankshape
                    // to 2 for any label other than Round and empties the diameter field.
                    rbRectangle.setChecked(true);
                    llTankDimensions.setVisibility(View.GONE);
                    ll_TankDimensionInputs.setVisibility(View.VISIBLE);
                    llLiterWise.setVisibility(View.VISIBLE);
                    llRectangle.setVisibility(View.VISIBLE);
                    btSubmitFuelDimension.setVisibility(View.VISIBLE);
                    // While liter-wise stays selected, every edit of the capacity is copied into
                    // height and max frequency, so those two fields need no separate input.
                    edCapacity.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            if (rbLiter.isChecked()) {
                                edHeight.setText(charSequence);
                                edMaxFreq.setText(charSequence);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });

                    edWidth.setText("1");
                    edMinFreq.setText("0");
                    edLength.setText("1000");

                    // Builds the pour steps and a fresh step adapter from the capacity; pressing
                    // it again replaces both lists and discards any immersion levels already
                    // entered.
                    btCreateSteps.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An empty capacity only shows the hint text and keeps the previous
                            // steps.
                            if (!edCapacity.getText().toString().equals("")) {
                                tvEnterCapacity.setVisibility(View.GONE);
                                double tankCapacity = Double.parseDouble(edCapacity.getText().toString());
                                steplist.clear();
                                steplist.add(String.valueOf(0.00));
                                // Steps of 20 litres, ending with the full capacity
                                if (tankCapacity > 20) {
                                    // For 50 litres the loop runs while i is below 2.5, adding
                                    // 20.0 and 40.0, then the capacity is appended: 0.0, 20.0,
                                    // 40.0, 50.0. For exactly 60 the loop stops at i = 2, so 60.0
                                    // appears once. At 20 or less the list is just 0.0 and the
                                    // capacity.
                                    for (int i = 1; i < tankCapacity / 20; i++) {
                                        steplist.add(String.valueOf((double) (20 * i)));
                                    }
                                    steplist.add(String.valueOf(tankCapacity));
                                } else {
                                    steplist.add(String.valueOf(tankCapacity));
                                }
                                // immersionModel is rebuilt in step with steplist so that adapter
                                // position poss indexes the same step in both lists.
                                immersionModel.clear();
                                ArrayList<StepListModel> stepModels = new ArrayList<>();
                                for (int i = 0; i < steplist.size(); i++) {
                                    StepListModel stepListModel = new StepListModel();
                                    stepListModel.setStep((String) steplist.get(i));
                                    stepModels.add(stepListModel);
                                    FuelStepGraphModel fuelStepGraphModel = new FuelStepGraphModel();
                                    fuelStepGraphModel.setImmersionLevel("0");
                                    fuelStepGraphModel.setImmersionPercentage("0");
                                    fuelStepGraphModel.setSetButtonVisible("1");
                                    immersionModel.add(fuelStepGraphModel);
                                }
                                Constant.hideKeyboard(getActivity(), btCreateSteps);
                                // The count includes the 0.0 starting step, so the 50 litre
                                // example reports 4 steps.
                                tvSteps.setText("No of steps to pour fuel: " + steplist.size());
                                rvTankSteps.setLayoutManager(new LinearLayoutManager(getActivity()));
                                fuelStepsAdapter = new FuelStepsAdapter(getActivity(), stepModels, immersionModel, steplist);
                                rvTankSteps.setAdapter(fuelStepsAdapter);
                                // Runs when the installer confirms an immersion level for one
                                // step: blank input is refused with a dialog, otherwise the level
                                // is stored at that step and the whole immersion series is rebuilt
                                // from every step, so unedited steps plot at 0.
                                fuelStepsAdapter.onItemSelectedListener(new FuelStepsAdapter.MyClickListener() {
                                    @Override
                                    public void textType(int poss, View v, EditText editText, Button btImmersionEdit, TextView tvLevel) {
                                        if (editText.getText().toString().trim().equals("")) {
                                            Constant.alertDialog(getActivity(), "Please enter immersion level.");
                                            return;
                                        }
                                        immersionModel.get(poss).setImmersionLevel(editText.getText().toString());
                                        immersionEntries.clear();
                                        for (int i = 0; i < immersionModel.size(); i++) {
                                            // Each entry puts the step's immersion level on the y
                                            // axis at x index i, matching label i of steplist;
                                            // with levels 0, 12, 0, 0 for the 50 litre example the
                                            // series is (0,0), (12,1), (0,2), (0,3).
                                            immersionEntries.add(new Entry(Float.parseFloat(immersionModel.get(i).getImmersionLevel()), i));
                                            setlinedata(immersionEntries);
                                        }
                                    }
                                });
                            } else {
                                tvEnterCapacity.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                // Dimension mode clears every field liter-wise mode may have filled, including the
                // fixed width, length and frequencies, so real measurements are entered from
                // scratch.
                if (rbDimension.isChecked()) {
                    edMaxFreq.setEnabled(true);
                    edCapacity.setText("");
                    edHeight.setText("");
                    edMaxFreq.setText("");
                    edMinFreq.setText("");
                    edLength.setText("");
                    edWidth.setText("");
                    llLiterWise.setVisibility(View.GONE);
                    llTankDimensions.setVisibility(View.VISIBLE);
                }
            }
        });

        // Ticking shows the graph and rod photo sections together with the activate button;
        // unticking hides the photo sections and leaves the activate button as it is.
        cbFuelCalibrationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llFuelGraphpic.setVisibility(View.VISIBLE);
                    ll_RodImage.setVisibility(View.VISIBLE);
                    btActivate.setVisibility(View.VISIBLE);
                } else {
                    llFuelGraphpic.setVisibility(View.GONE);
                    ll_RodImage.setVisibility(View.GONE);
                }
            }
        });


        return rootView;
    }

    /**
     * Draws the immersion series on fuelChartImmersion with steplist as x labels. The new data set
     * is appended to lines and the chart receives every set in lines, with grid, legend and right
     * axis switched off and the x axis placed at the bottom.
     */
    private void setlinedata(ArrayList<Entry> mentries) {
        LineDataSet linedataset1 = new LineDataSet(mentries, "");
        lines.add(linedataset1);
        fuelChartImmersion.animateX(3000);
        linedataset1.setDrawCubic(false);
        linedataset1.setColor(getResources().getColor(R.color.colorPrimary));
        fuelChartImmersion.setDescription("Fuel Data");
        // Uses the MPAndroidChart constructor that pairs string x labels with data sets; entries
        // refer to labels by index, so steplist must cover every x index used in the entries.
        fuelChartImmersion.setData(new LineData(steplist, lines));

        // no description text
        fuelChartImmersion.setDescription(" ");

        fuelChartImmersion.setDrawGridBackground(false);
        fuelChartImmersion.getLegend().setEnabled(false);
        fuelChartImmersion.getAxisRight().setEnabled(false);
        fuelChartImmersion.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        fuelChartImmersion.setDrawBorders(true);
    }

    /**
     * Returns the fragment stored in onCreateView, or null if no view has been created yet.
     */
    public static ViewDeviceDataFragment getInstance() {
        return instance;

    }

    /**
     * Requests vehicle data for the current box; the REQ_GET_DEVICE_DATA reply fills the IMEI,
     * date, GSM, battery, location and ignition rows and decides whether Proceed is allowed. A
     * JSONException while building the object is only printed and no request is sent.
     */
    public void getDeviceData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("IMEI", SelectmethodFragment.bbid);
            new Retrofit2(getActivity(), this, Constant.REQ_GET_DEVICE_DATA, "BlackboxInstallation/Getvehicledata", jsonObject).callService(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the serial list to the spinner and maps a selection back to fuelSerialModels. Choosing
     * a real serial records serialNo and shows the calibration choices; going back to the
     * placeholder hides calibration and tank dimensions while serialNo keeps its last value.
     */
    public void spinFuelSerialNo() {
        spFuelSerialNo.setAdapter(CustSpinnerAdapter.getAdapter(getActivity(),
                fuelserialList));
        spFuelSerialNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view;
                if (!spFuelSerialNo.getSelectedItem().equals("Select Serial no.")) {
                    // Index 0 of the spinner list is the "Select Serial no." placeholder added by
                    // the serial response. Spinner position p therefore maps to fuelSerialModels
                    // index p - 1, so position 1 is the first serial.
                    serialNo = fuelSerialModels.get(spFuelSerialNo.getSelectedItemPosition() - 1).getSerialNo();
                    llcalibration.setVisibility(View.VISIBLE);
                    Constant.hideKeyboard(getActivity(), spFuelSerialNo);
                } else {
                    llcalibration.setVisibility(View.GONE);
                    llTankDimensions.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Asks for the fuel graph of the last ten minutes: toDate is taken first, then the calendar
     * moves back ten minutes for beginDate, so at 03:15:00 PM the window runs from 03:05:00 PM to
     * 03:15:00 PM. The REQ_GET_FUEL_GRAPH reply builds the fuel and speed chart and the readings
     * table.
     */
    public void getFuelGraph() {
        Calendar cal1 = Calendar.getInstance();
        SimpleDateFormat df1 = new SimpleDateFormat("MM/dd/yyy hh:mm:ss a");
        String toDate = df1.format(cal1.getTime());
        cal1.add(Calendar.MINUTE, -10);
        SimpleDateFormat df2 = new SimpleDateFormat("MM/dd/yyy hh:mm:ss a");
        String startDate = df2.format(cal1.getTime());
        new Retrofit2(getActivity(), this, Constant.REQ_GET_FUEL_GRAPH, "CustomAPI/FuelDataGraph?vehicleId=" + SelectmethodFragment.bbid + "&beginDate=" + startDate + "&endDate=" + toDate).callService(false);
    }

    /**
     * Fetches the fuel rod serial numbers for the order; the REQ_GET_FUEL_SERIAL_NO reply rebuilds
     * the spinner list behind its placeholder.
     */
    public void getFuelSerialapi() {
        new Retrofit2(getActivity(), this, Constant.REQ_GET_FUEL_SERIAL_NO,
                "service/GetFuelRodSerialAddon?orderid=" + BoxInstallation.orderId).callMainServiceNew(false);
    }

    /**
     * Fetches recent add-on readings for the box. The reply is parsed according to type as it
     * stands when the reply arrives, so each check button sets type for its sensor.
     */
    public void getAddonData() {
        new Retrofit2(getActivity(), this, Constant.REQ_GET_ADDON_DATA,
                "BlackboxInstallation/GetfeatureValue?bbid=" + SelectmethodFragment.bbid).callService(true);
    }

    /**
     * Fetches the order's add-on products with type=2 in the query; the reply rebuilds the product
     * list whose clicks start each sensor's install path. It is called again after each successful
     * install so the list is reloaded from the server.
     */
    public void getAddonButtons() {
        new Retrofit2(getActivity(), this, Constant.REQ_GET_ADDON_DETAIL,
                "BlackboxInstallation/GetProductdetails?Orderid=" + BoxInstallation.orderId+"&type=2").
                callService(true);
    }

    /**
     * Activates the temperature sensor with the trimmed offset field; the check button only
     * fetches readings when that field is non-empty, and the button calling this is revealed by
     * that readings reply.
     */
    public void installTempSensor() {
        new Retrofit2(getActivity(), this, Constant.REQ_INSTALL_TEMP_SENSOR,
                "service/ActivateTempratureSensor?orderid=" + BoxInstallation.orderId + "&bbid=" + SelectmethodFragment.bbid + "&offsetVal=" + edTempOffset.getText().toString().trim()).callMainServiceNew(true);
    }

    /**
     * Activates A/C status reporting with status=1; nothing typed on screen is sent.
     */
    public void installACSensor() {
        new Retrofit2(getActivity(), this, Constant.REQ_INSTALL_AC_SENSOR,
                "service/ChangeAcStatus?orderid=" + BoxInstallation.orderId + "&bbid=" + SelectmethodFragment.bbid + "&status=1").callMainServiceNew(true);
    }

    /**
     * Activates the panic alert with the trimmed mobile number; the activate button refuses an
     * empty field before calling this.
     */
    public void installPanicSensor() {
        new Retrofit2(getActivity(), this, Constant.REQ_INSTALL_PANIC_SENSOR,
                "service/ChangePanicAlertStatus?orderid=" + BoxInstallation.orderId + "&bbid=" + SelectmethodFragment.bbid + "&status=1&mobile=" + edPhoneNum.getText().toString().trim()).callMainServiceNew(true);
    }

    /**
     * Sends the dumper lid configuration with status 69 and the dumpertype, typeIn and typeOut
     * chosen in the dumper radio group.
     */
    public void installDumperSensor() {
        new Retrofit2(getActivity(), this, Constant.REQ_INSTALL_DUMPER_SENSOR,
                "service/ChangeDumperLidStatus?orderid=" + BoxInstallation.orderId +
                        "&bbid=" + SelectmethodFragment.bbid + "&status=69&dumpertype=" + dumpertype + "&typeIn=" + typeIn + "&typeOut=" + typeOut).callMainServiceNew(true);
    }

    /**
     * Reads the immobilizer state; the reply is reduced to its last quoted string and shown as OFF
     * or ON.
     */
    public void getImmobilizeStatus() {
        new Retrofit2(getActivity(), this, Constant.REQ_GET_IMMOBILIZE_STATUS,
                "service/GetImmobilizerStatus?bbid=" + SelectmethodFragment.bbid).callMainServiceNew(true);
    }

    /**
     * Activates the immobilizer with status=1; a successful reply hides the immobilizer panel and
     * reloads the product list.
     */
    public void installImmobillization() {
        new Retrofit2(getActivity(), this, Constant.REQ_IMMOBILIZE_INSTALL,
                "service/ChangeImmobilizerStatus?orderid=" + BoxInstallation.orderId + "&bbid=" + SelectmethodFragment.bbid + "&status=1").callMainServiceNew(true);
    }

    /**
     * Final gate for btActivate on the fuel path. Checks run in order and only the first failure
     * is shown, so an installer with no serial and no photos sees only the serial message. Beyond
     * what fuelvalidation checks, it requires length and capacity, both graph confirmations and
     * both uploaded photos, in either calibration mode.
     */
    private boolean validation() {
        boolean validationFlag = false;
        if (SelectmethodFragment.bbid.equals("")) {
            Constant.alertDialog(getActivity(), "Invalid box ID.");
        } else if (serialNo.equals("")) {
            Constant.alertDialog(getActivity(), "Please select serial number.");
        } else if (BoxInstallation.orderId.equals("")) {
            Constant.alertDialog(getActivity(), "Invalid order ID");
        } else if (tankshape.equals("")) {
            Constant.alertDialog(getActivity(), "Please select tank shape");
        } else if (tankshape.equals("2") && edHeight.getText().toString().trim().equals("")) {
            Constant.alertDialog(getActivity(), "Please enter height");
        } else if (tankshape.equals("2") && edWidth.getText().toString().trim().equals("")) {
            Constant.alertDialog(getActivity(), "Please enter width");
        } else if (tankshape.equals("1") && edDiameter.getText().toString().trim().equals("")) {
            Constant.alertDialog(getActivity(), "Please enter diameter.");
        } else if (edLength.getText().toString().trim().equals("")) {
            Constant.alertDialog(getActivity(), "Please enter length.");
        } else if (edMinFreq.getText().toString().trim().equals("")) {
            Constant.alertDialog(getActivity(), "Please enter min frequency.");
        } else if (edMaxFreq.getText().toString().trim().equals("")) {
            Constant.alertDialog(getActivity(), "Please enter max frequency");
        } else if (edCapacity.getText().toString().trim().equals("")) {
            Constant.alertDialog(getActivity(), "Please enter tank capacity.");
        } else if (tvVerifyWithGraph.isChecked() == false) {
            Constant.alertDialog(getActivity(), "Please check that you have been verified the value with the graph.");
        } else if (tvVerifyWithGraphfilling.isChecked() == false) {
            Constant.alertDialog(getActivity(), "Please check that you have been verified the value with the graph.");
        } else if (graphImage.equals("")) {
            Constant.alertDialog(getActivity(), "Please upload graph photo.");
        } else if (rodInstalltionImage.equals("")) {
            Constant.alertDialog(getActivity(), "Please upload rod installation photo.");
        } else {
            validationFlag = true;
        }
        return validationFlag;
    }

    /**
     * Sends the rod serial, order, engineer and tank measurements as one JSON object. The same
     * request is re-sent by Update Dimensions and by the refresh link, and callers follow it with
     * getFuelGraph to show the readings produced by the rod.
     */
    public void installFuelRod() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bbid", SelectmethodFragment.bbid);
            jsonObject.put("FRSID", serialNo);
            // ServiceEng and Empid are read from saved preferences under the username and custId
            // keys.
            jsonObject.put("ServiceEng", PreferenceFile.getInstance().getPreferenceData(getActivity(), "username"));
            jsonObject.put("orderID", BoxInstallation.orderId);
            jsonObject.put("Tankshape", tankshape);
            // A rectangular tank sends its height, and its width under the Diameter key; a round
            // tank sends only Diameter. In liter-wise mode this means Height equals the capacity
            // and Diameter is the fixed width 1.
            if (tankshape.equals("2")) {
                jsonObject.put("Height", edHeight.getText().toString().trim());
                jsonObject.put("Diameter", edWidth.getText().toString().trim());
            } else {
                jsonObject.put("Diameter", edDiameter.getText().toString().trim());
            }
            jsonObject.put("Length", edLength.getText().toString().trim());
            jsonObject.put("MinFreq", edMinFreq.getText().toString().trim());
            jsonObject.put("MaxFreq", edMaxFreq.getText().toString().trim());
            // LevelinLtr carries the tank capacity, the same value liter-wise calibration mirrors
            // into height and max frequency.
            jsonObject.put("LevelinLtr", edCapacity.getText().toString().trim());
            jsonObject.put("Empid", PreferenceFile.getInstance().getPreferenceData(getActivity(), "custId"));
            // Without a connection only a dialog is shown and the request is not kept for later.
            if (Constant.isInternetAvailable(getActivity())) {
                new Retrofit2(getActivity(), this, Constant.REQ_INSTALL_FUEL_SENSOR, "service/InstallAddOn", jsonObject).callMainServiceNew(false);
            } else {
                Constant.alertDialog(getActivity(), "Internet connection not available.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the lid activation request from the lid radio choices. With both lids, AuxIP is
     * blanked and fuelSensor and MilkSensor carry each lid's input, for example 1 and 2 when the
     * fuel lid is on input 3 and the milk lid on input 4; for a single lid those two are empty and
     * AuxIP carries 1, 2 or 3.
     */
    public void installLidSensor() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bbid", SelectmethodFragment.bbid);
            jsonObject.put("mode", "Activate");
            jsonObject.put("lidStatus", lidStatus);
            if (rbBoth.isChecked()) {
                AuxIP = "";
            }
            jsonObject.put("AuxIP", AuxIP);
            jsonObject.put("fuelSensor", fuellidsensor);
            jsonObject.put("MilkSensor", milkLidSensor);
            jsonObject.put("orderid", BoxInstallation.orderId);
            Log.e("Paramss", jsonObject.toString());

            if (Constant.isInternetAvailable(getActivity())) {
                new Retrofit2(getActivity(), this, Constant.REQ_INSTALL_LID_SENSOR, "service/GetActivateFuleMilkLid", jsonObject).callMainServiceNew(true);
            } else {
                Constant.alertDialog(getActivity(), "Internet connection not available.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single callback for every request built in this class, dispatched by request code. Most
     * branches first require a successful HTTP response and parse the body with org.json; a
     * JSONException or IOException is printed and leaves the screen in whatever state the branch
     * had reached. Codes not listed here are ignored.
     */
    @Override
    public void onServiceResponse(int apicode, Response<ResponseBody> responseBodyResponse) {
        switch (apicode) {
            // The upload reply carries the stored path in data.imagePath; imageType, set when the
            // photo slot was tapped, decides whether it becomes the graph or the rod photo. The
            // bitmap appears in its slot only once the server has accepted it.
            case Constant.REQ_UPLOAD_IMAGE:
                if (!responseBodyResponse.isSuccessful()) break;
                try {
                    JSONObject jsonObject = new JSONObject(responseBodyResponse.body().string());
                    JSONObject aaData = jsonObject.getJSONObject("data");
                    String id = aaData.getString("id");
                    if (imageType.equals("1")) {
                        ivLaptopGraph.setImageBitmap(photo);
                        graphImage = aaData.getString("imagePath");
                    }
                    if (imageType.equals("2")) {
                        ivRodPhoto.setImageBitmap(photo);
                        rodInstalltionImage = aaData.getString("imagePath");
                    }
                    Log.e("ImageURL-->", aaData.getString("imagePath"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            // Fills the box health rows. Keys read with getString, such as Message, DeviceValid,
            // validmessage, VaahanserialNo, Ignition and EmergencyStatus, must be present, since a
            // missing one throws JSONException and the rows after it are not updated. DateTime,
            // GSMSignal, BatteryLevel and Location are tested with isNull first and show N/A when
            // empty.
            case Constant.REQ_GET_DEVICE_DATA:
                Log.e("response", String.valueOf(responseBodyResponse));
                try {
                    if (responseBodyResponse.isSuccessful()) {
                        // The IMEI tick depends only on whether a box id is set locally, not on
                        // anything in the reply.
                        if (SelectmethodFragment.bbid.equals("")) {
                            ivImeiCheck.setImageResource(R.drawable.ic_alert);
                        } else {
                            ivImeiCheck.setImageResource(R.drawable.ic_green_check);
                            tvImei.setText(SelectmethodFragment.bbid);
                        }
                        JSONObject jsonObject = new JSONObject(responseBodyResponse.body().string());
                        JSONObject aaData = jsonObject.getJSONObject("aaData");
                        String Message = aaData.getString("Message");
                        isvalid = aaData.getString("DeviceValid");
                        message = aaData.getString("validmessage");
                        Log.e("isvalid", isvalid);

                        // DeviceValid 0 shows the server's Message in the error text; any other
                        // value hides it. Proceed is coloured green only for exactly 1.
                        if (isvalid.equals("0")) {
                            tvErrorMessage.setText(Message);
                            tvErrorMessage.setVisibility(View.VISIBLE);
                        } else {
                            tvErrorMessage.setText("");
                            tvErrorMessage.setVisibility(View.GONE);
                        }

                        if (!aaData.isNull("chassisNumber")) {
                            String chassisNumber = aaData.getString("chassisNumber");
                            Log.e("chassisNumber", chassisNumber);
                        } else {
                            Log.e("Chassis_number", "else");
                        }
                        Log.e("isvalid", isvalid);
                        if (isvalid.equals("1")) {
                            btProceed.setBackgroundColor(getResources().getColor(R.color.green));
                        } else {
                            btProceed.setBackgroundColor(getResources().getColor(R.color.light_grey));
                        }
                        String VaahanserialNo = aaData.getString("VaahanserialNo");
                        if (aaData.isNull("DateTime")) {
                            tvDate.setText("N/A");
                            ivDateCheck.setImageResource(R.drawable.ic_alert);
                        } else {
                            String date = aaData.getString("DateTime");
                            tvDate.setText(date);
                            ivDateCheck.setImageResource(R.drawable.ic_green_check);
                            // The current time formatted here is only written to the log beside
                            // the server date and plays no part in the tick shown.
                            Date c = Calendar.getInstance().getTime();
                            SimpleDateFormat dataFormat = new SimpleDateFormat("M/dd/yyyy hh:mm:ss");

                            String formattedDate = dataFormat.format(c);
                            Log.e("CurrentDate", formattedDate + "--server date--" + date);

                        }
                        String Ignition = aaData.getString("Ignition");
                        String GSMSignal = "";
                        if (!aaData.isNull("GSMSignal")) {
                            GSMSignal = aaData.getString("GSMSignal");
                            double gsm = Double.parseDouble(GSMSignal);

                            // Reads GSMSignal as a number: above 31 means no signal, 25 to 31
                            // Excellent, 20 up to 25 Good, 10 up to 20 Insufficient and below 10
                            // Very low. For example 27 shows Excellent and 14 Insufficient. The
                            // final N/A branch is reached only by a value that fails every
                            // comparison, such as NaN.
                            if (gsm > 31) {
                                tvGSM_Signal.setText("GSM signal not available");

                            } else if (gsm < 32 && gsm >= 25) {
                                tvGSM_Signal.setText("Excellent");

                            } else if (gsm < 25 && gsm >= 20) {
                                tvGSM_Signal.setText("Good");

                            } else if (gsm < 20 && gsm >= 10) {
                                tvGSM_Signal.setText("Insufficient");

                            } else if (gsm < 10) {
                                tvGSM_Signal.setText("Very low");

                            } else {
                                tvGSM_Signal.setText("N/A");
                            }
                        } else {
                            tvGSM_Signal.setText("N/A");
                        }
                        String Batery_Volt = "";
                        if (!aaData.isNull("BatteryLevel")) {
                            Batery_Volt = aaData.getString("BatteryLevel");
                            double batValue = Double.parseDouble(Batery_Volt);
                            // Reads BatteryLevel as a number: 12.5 or more is Strong, above 10 and
                            // below 12.5 Low, 5 up to below 9 Very Low and below 5 Disconnected.
                            // Values in none of these ranges, such as 9.5 or exactly 10, show N/A.
                            if (batValue >= 12.5) {
                                tvBatteryLevel.setText("Strong");
                            } else if (batValue < 12.5 && batValue > 10) {
                                tvBatteryLevel.setText("Low");
                            } else if (batValue < 9 && batValue >= 5) {
                                tvBatteryLevel.setText("Very Low");
                            } else if (batValue < 5) {
                                tvBatteryLevel.setText("Disconnected");
                            } else {
                                tvBatteryLevel.setText("N/A");
                            }
                        } else {
                            tvBatteryLevel.setText("N/A");
                        }
                        if (aaData.isNull("Location")) {
                            ivCheckLocation.setImageResource(R.drawable.ic_alert);
                            tvLocation.setText("N/A");
                        } else {
                            String location = aaData.getString("Location");

                            ivCheckLocation.setImageResource(R.drawable.ic_green_check);
                            tvLocation.setText(location);
                        }
                        String EmergencyStatus = aaData.getString("EmergencyStatus");

                        // The tick and signal icon are chosen from the label just set, so the
                        // label texts above and these comparisons must stay in step; GSM signal
                        // not available and N/A leave both icons as they were.
                        if (tvGSM_Signal.getText().toString().equalsIgnoreCase("Excellent")) {
                            ivGSMCheck.setImageResource(R.drawable.ic_green_check);
                            tvGSM_Signal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.excellent_signal, 0);
                        } else if (tvGSM_Signal.getText().toString().equalsIgnoreCase("Good")) {
                            ivGSMCheck.setImageResource(R.drawable.ic_green_check);
                            tvGSM_Signal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.good_signal, 0);
                        } else if (tvGSM_Signal.getText().toString().equalsIgnoreCase("Insufficient")) {
                            tvGSM_Signal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.issuficient_signal, 0);
                            ivGSMCheck.setImageResource(R.drawable.ic_alert);
                        } else if (tvGSM_Signal.getText().toString().equalsIgnoreCase("Very low")) {
                            tvGSM_Signal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.no_signal, 0);
                            ivGSMCheck.setImageResource(R.drawable.ic_alert);
                        }

                        // An Ignition value of 0 is displayed as ON, and every other value,
                        // including 1, as OFF.
                        if (Ignition.equalsIgnoreCase("0")) {
                            tvIgnition.setText("ON");
                            tvIgnition.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.on_switch, 0);
                        } else {
                            tvIgnition.setText("OFF");
                            tvIgnition.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.off_switch, 0);
                        }
                        // Strong and Low both earn the green tick; Very Low and Disconnected show
                        // the alert icon, and N/A leaves the previous icons in place.
                        if (tvBatteryLevel.getText().toString().equalsIgnoreCase("Strong")) {
                            ivBattryCheck.setImageResource(R.drawable.ic_green_check);
                            tvBatteryLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_full, 0);
                        } else if (tvBatteryLevel.getText().toString().equalsIgnoreCase("Low")) {
                            ivBattryCheck.setImageResource(R.drawable.ic_green_check);
                            tvBatteryLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_half, 0);
                        } else if (tvBatteryLevel.getText().toString().equalsIgnoreCase("Very Low")) {
                            tvBatteryLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_low, 0);
                            ivBattryCheck.setImageResource(R.drawable.ic_alert);
                        } else if (tvBatteryLevel.getText().toString().equalsIgnoreCase("Disconnected")) {
                            tvBatteryLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.disconnect_battery, 0);
                            ivBattryCheck.setImageResource(R.drawable.ic_alert);
                        }
                    } else {
                        // An unsuccessful HTTP reply greys out Proceed and stores a fixed error
                        // text in message; isvalid keeps its previous value.
                        btProceed.setBackgroundColor(getResources().getColor(R.color.light_grey));
                        message = "Invalid data! Please check IMEI code and try again later.";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            // Turns the readings into AddOnDataModel rows whose fields depend on type. The
            // server's key spelling differs by type, Datadate for 1, 3, 4, 5, 6 and 7 and datadate
            // for 2, 8, 10, 11 and 13, so each branch reads its own keys. A type with no branch
            // still adds one empty row per reading.
            case Constant.REQ_GET_ADDON_DATA:
                if (responseBodyResponse.isSuccessful()) {
                    try {
                        addOnDataModels.clear();
                        JSONObject jsonObject = new JSONObject(responseBodyResponse.body().string());
                        JSONArray aaDtaArray = jsonObject.getJSONArray("aaData");
                        for (int i = 0; i < aaDtaArray.length(); i++) {
                            JSONObject aaDataObject = aaDtaArray.getJSONObject(i);
                            AddOnDataModel addOnDataModel = new AddOnDataModel();
                            if (type.equals("1")) {
                                addOnDataModel.setFuellevel(aaDataObject.getString("Fuellevel"));
                                addOnDataModel.setDatadate(aaDataObject.getString("Datadate"));
                                addOnDataModel.setIgnition(aaDataObject.getString("ignition"));
                                addOnDataModel.setType("1");
                            } else if (type.equals("8")) {
                                addOnDataModel.setAuxip3(aaDataObject.getString("auxip3"));
                                addOnDataModel.setAuxip4(aaDataObject.getString("auxip4"));
                                addOnDataModel.setDatadate(aaDataObject.getString("datadate"));
                                addOnDataModel.setType("8");
                            } else if (type.equals("2")) {
                                addOnDataModel.setTemp(aaDataObject.getString("temp2"));
                                addOnDataModel.setDatadate(aaDataObject.getString("datadate"));
                                addOnDataModel.setType("2");
                            } else if (type.equals("3")) {
                                addOnDataModel.setDatadate(aaDataObject.getString("Datadate"));
                                addOnDataModel.setIgnition(aaDataObject.getString("ignition"));
                                addOnDataModel.setEWHOutput(aaDataObject.getString("EWHOutput"));
                                addOnDataModel.setType("3");
                            } else if (type.equals("4")) {
                                addOnDataModel.setDatadate(aaDataObject.getString("Datadate"));
                                addOnDataModel.setLocation(aaDataObject.getString("location"));
                                addOnDataModel.setType("4");
                            } else if (type.equals("5")) {
                                addOnDataModel.setLocation(aaDataObject.getString("location"));
                                addOnDataModel.setRFIDtagno(aaDataObject.getString("RFIDtagno"));
                                addOnDataModel.setDatadate(aaDataObject.getString("Datadate"));
                                addOnDataModel.setType("5");
                            } else if (type.equals("6")) {
                                addOnDataModel.setRWHOutput(aaDataObject.getString("RWHOutput"));
                                addOnDataModel.setIgnition(aaDataObject.getString("ignition"));
                                addOnDataModel.setDatadate(aaDataObject.getString("Datadate"));
                                addOnDataModel.setType("6");
                            } else if (type.equals("10")) {
                                addOnDataModel.setAcsignal(aaDataObject.getString("acsignal"));
                                addOnDataModel.setDatadate(aaDataObject.getString("datadate"));
                                addOnDataModel.setType("10");
                            } else if (type.equals("11")) {
                                addOnDataModel.setAuxip5(aaDataObject.getString("auxip5"));
                                addOnDataModel.setAuxip3(aaDataObject.getString("auxip3"));
                                addOnDataModel.setAuxip4(aaDataObject.getString("auxip4"));
                                addOnDataModel.setDatadate(aaDataObject.getString("datadate"));
                                // The row is tagged 11 for default wiring and 12 for in/out
                                // wiring, both filled from the same three input values.
                                if (rbdumplidDefault.isChecked()) {
                                    addOnDataModel.setType("11");
                                } else {
                                    addOnDataModel.setType("12");
                                }
                            } else if (type.equals("13")) {
                                addOnDataModel.setDatadate(aaDataObject.getString("datadate"));
                                addOnDataModel.setLocation(aaDataObject.getString("loc"));
                                addOnDataModel.setType("13");
                            } else if (type.equals("7")) {
                                addOnDataModel.setIgnition(aaDataObject.getString("ignition"));
                                addOnDataModel.setDatadate(aaDataObject.getString("Datadate"));
                                addOnDataModel.setAcsignal(aaDataObject.getString("acsignal"));
                                addOnDataModel.setAuxip3(aaDataObject.getString("auxip3"));
                                addOnDataModel.setAuxip4(aaDataObject.getString("auxip4"));
                                addOnDataModel.setAuxip5(aaDataObject.getString("auxip5"));
                                addOnDataModel.setAuxip6(aaDataObject.getString("auxip6"));
                                addOnDataModel.setType("7");
                            }
                            addOnDataModels.add(addOnDataModel);
                        }
                        // An empty array shows Data not found but still binds the empty list,
                        // which clears rows left from an earlier check.
                        if (aaDtaArray.length() == 0) {
                            Constant.alertDialog(getActivity(), "Data not found");
                        }
                        rvAddonDataCheck.setLayoutManager(new LinearLayoutManager(getActivity()));
                        addOnDataAdapter = new AddOnDataAdapter(getActivity(), addOnDataModels);
                        rvAddonDataCheck.setAdapter(addOnDataAdapter);
                        // Only the activate button for the current type is revealed and bound,
                        // after its readings are on screen. Binding again on a later reply
                        // replaces that button's earlier listener.
                        if (type.equals("8")) {
                            btActivateLidSensor.setVisibility(View.VISIBLE);
                            btActivateLidSensor.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    installLidSensor();
                                }
                            });
                        }
                        if (type.equals("2")) {
                            btActivateTempSensor.setVisibility(View.VISIBLE);
                            btActivateTempSensor.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    installTempSensor();
                                }
                            });
                        }
                        if (type.equals("10")) {
                            btActivateACSensor.setVisibility(View.VISIBLE);
                            btActivateACSensor.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    installACSensor();
                                }
                            });
                        }
                        if (type.equals("13")) {
                            btActivatePanicSensor.setVisibility(View.VISIBLE);
                            btActivatePanicSensor.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!edPhoneNum.getText().toString().equals("")) {
                                        installPanicSensor();
                                    } else {
                                        Constant.alertDialog(getActivity(), "Please enter mobile number.");
                                    }
                                }
                            });
                        }
                        if (type.equals("11")) {
                            btActivateDumperSensor.setVisibility(View.VISIBLE);
                            btActivateDumperSensor.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    installDumperSensor();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // The product reply is a bare JSON array of objects with installed, pending,
            // productname and total. The click callback matches productname against fixed strings,
            // so a product whose name matches none of them opens nothing when tapped.
            case Constant.REQ_GET_ADDON_DETAIL:
                if (responseBodyResponse.isSuccessful()) {
                    addonList.clear();
                    try {
                        JSONArray jsonArray = new JSONArray(responseBodyResponse.body().string());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            AddonDetailModel addonDetailModel = new AddonDetailModel();
                            addonDetailModel.setInstalled(jsonObject.getString("installed"));
                            addonDetailModel.setPending(jsonObject.getString("pending"));
                            addonDetailModel.setProductname(jsonObject.getString("productname"));
                            addonDetailModel.setTotal(jsonObject.getString("total"));
                            addonList.add(addonDetailModel);
                        }
                        rvAddonDevices.setLayoutManager(new LinearLayoutManager(getActivity()));
                        addOnButtonsAdapter = new AddOnButtonsAdapter(getActivity(), addonList);
                        rvAddonDevices.setAdapter(addOnButtonsAdapter);
                        addOnButtonsAdapter.onItemSelectedListener(new AddOnButtonsAdapter.MyClickListener() {
                            @Override
                            public void onAddonClick(int poss, View v, TextView tvinstalledValue) {

                                // Every product branch follows one pattern: tint the tapped row
                                // green, ask for confirmation, and on Yes record the product in
                                // sensorTypelist, show that sensor's panel and hide the panels
                                // listed in the branch. Two spellings are accepted for the fuel
                                // rod.
                                if ((addonList.get(poss).getProductname()).equals("Fuel Rod Sensor") ||
                                        (addonList.get(poss).getProductname()).equals("Fuel Sensor Rod")) {
                                    v.setBackgroundColor(getActivity().getResources().getColor(R.color.green));
                                    AlertDialog.Builder builder6 = new AlertDialog.Builder(getActivity());
                                    builder6.setTitle("Blackbox");
                                    builder6.setMessage("Are you sure you want to proceed installation of Fuel Sensor?");
                                    builder6.setIcon(R.drawable.ic_info);
                                    builder6.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            sensorTypelist.add(addonList.get(poss).getProductname());
                                            // type 1 makes a later readings reply parse fuel data,
                                            // and the serial request starts the fuel path: serial,
                                            // calibration, submit, drain and filling checks,
                                            // photos, activate.
                                            type = "1";
                                            llFuelSensorInputs.setVisibility(View.VISIBLE);
                                            llMilkFuelLid.setVisibility(View.GONE);
                                            getFuelSerialapi();
                                            // Submitting dimensions sends the install request and
                                            // fetches the graph at once, then reveals the fuel
                                            // details; the button becomes Update Dimensions, and
                                            // pressing it again re-sends with the current fields.
                                            btSubmitFuelDimension.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (fuelvalidation()) {
                                                        installFuelRod();
                                                        getFuelGraph();
                                                        llFuelDetails.setVisibility(View.VISIBLE);
                                                        btSubmitFuelDimension.setText("Update Dimensions");
                                                    }
                                                }
                                            });
                                            fuelChart.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    builder6.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder6.show();
                                }

                                if ((addonList.get(poss).getProductname()).equals("Milk Lid Sensor") ||
                                        (addonList.get(poss).getProductname()).equals("Fuel Lid Sensor")) {
                                    v.setBackgroundColor(getActivity().getResources().getColor(R.color.green));
                                    AlertDialog.Builder builder6 = new AlertDialog.Builder(getActivity());
                                    builder6.setTitle("Blackbox");
                                    builder6.setMessage("Are you sure you want to proceed installation of Lid Sensors?");
                                    builder6.setIcon(R.drawable.ic_info);
                                    builder6.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            sensorTypelist.add(addonList.get(poss).getProductname());
                                            llFuelSensorInputs.setVisibility(View.GONE);
                                            llMilkFuelLid.setVisibility(View.VISIBLE);
                                            fuelChart.setVisibility(View.GONE);
                                            // Checking lid data sets type 8 so the reply reads
                                            // auxip3 and auxip4 and then reveals the lid activate
                                            // button.
                                            btCheckLidData.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    type = "8";
                                                    ll_LidData.setVisibility(View.VISIBLE);
                                                    getAddonData();
                                                }
                                            });
                                        }
                                    });

                                    builder6.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder6.show();
                                }

                                if ((addonList.get(poss).getProductname()).equals("Temperature Sensor") ||
                                        (addonList.get(poss).getProductname()).equals("Refrigration Sensor")) {
                                    v.setBackgroundColor(getActivity().getResources().getColor(R.color.green));
                                    AlertDialog.Builder builder6 = new AlertDialog.Builder(getActivity());
                                    builder6.setTitle("Blackbox");
                                    builder6.setMessage("Are you sure you want to proceed installation of temperature Sensor?");
                                    builder6.setIcon(R.drawable.ic_info);
                                    builder6.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            sensorTypelist.add(addonList.get(poss).getProductname());
                                            llFuelSensorInputs.setVisibility(View.GONE);
                                            llMilkFuelLid.setVisibility(View.GONE);
                                            fuelChart.setVisibility(View.GONE);
                                            llTempSensor.setVisibility(View.VISIBLE);
                                            // Readings are only fetched once an offset is typed;
                                            // the same offset field is later sent by
                                            // installTempSensor.
                                            btCheckTempData.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (!edTempOffset.getText().toString().trim().equals("")) {
                                                        type = "2";
                                                        ll_temp.setVisibility(View.VISIBLE);
                                                        getAddonData();
                                                    } else {
                                                        Constant.alertDialog(getActivity(), "Please enter temperature offset.");
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    builder6.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder6.show();
                                }

                                // The A/C product has a single accepted name; its check sets type
                                // 10, so the reply reads acsignal.
                                if ((addonList.get(poss).getProductname()).equals("A/C On Off Status")) {
                                    v.setBackgroundColor(getActivity().getResources().getColor(R.color.green));
                                    AlertDialog.Builder builder6 = new AlertDialog.Builder(getActivity());
                                    builder6.setTitle("Blackbox");
                                    builder6.setMessage("Are you sure you want to proceed installation of AC Sensor?");
                                    builder6.setIcon(R.drawable.ic_info);
                                    builder6.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            sensorTypelist.add(addonList.get(poss).getProductname());
                                            llFuelSensorInputs.setVisibility(View.GONE);
                                            llMilkFuelLid.setVisibility(View.GONE);
                                            fuelChart.setVisibility(View.GONE);
                                            llTempSensor.setVisibility(View.GONE);
                                            llAcSensor.setVisibility(View.VISIBLE);
                                            btCheckAcData.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    type = "10";
                                                    ll_AC.setVisibility(View.VISIBLE);
                                                    getAddonData();
                                                }
                                            });
                                        }
                                    });

                                    builder6.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder6.show();
                                }

                                if ((addonList.get(poss).getProductname()).equals("DumperLidSensor")) {
                                    v.setBackgroundColor(getActivity().getResources().getColor(R.color.green));
                                    AlertDialog.Builder builder6 = new AlertDialog.Builder(getActivity());
                                    builder6.setTitle("Blackbox");
                                    builder6.setMessage("Are you sure you want to proceed installation of dumper lid Sensor?");
                                    builder6.setIcon(R.drawable.ic_info);
                                    builder6.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            sensorTypelist.add(addonList.get(poss).getProductname());
                                            llFuelSensorInputs.setVisibility(View.GONE);
                                            llMilkFuelLid.setVisibility(View.GONE);
                                            fuelChart.setVisibility(View.GONE);
                                            llTempSensor.setVisibility(View.GONE);
                                            llAcSensor.setVisibility(View.GONE);
                                            llDumperSensor.setVisibility(View.VISIBLE);
                                            btCheckDumperData.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // type 11 is set for both wirings; the radio button
                                                    // at click time picks ll_DumperDefault for default
                                                    // wiring and ll_Dumper otherwise.
                                                    type = "11";
                                                    if (rbdumplidDefault.isChecked()) {
                                                        ll_DumperDefault.setVisibility(View.VISIBLE);
                                                        ll_Dumper.setVisibility(View.GONE);

                                                    } else {
                                                        ll_Dumper.setVisibility(View.VISIBLE);
                                                        ll_DumperDefault.setVisibility(View.GONE);

                                                    }
                                                    getAddonData();
                                                }
                                            });
                                        }
                                    });

                                    builder6.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder6.show();
                                }

                                if ((addonList.get(poss).getProductname()).equals("Panic Button")) {
                                    v.setBackgroundColor(getActivity().getResources().getColor(R.color.green));
                                    AlertDialog.Builder builder6 = new AlertDialog.Builder(getActivity());
                                    builder6.setTitle("Blackbox");
                                    builder6.setMessage("Are you sure you want to proceed installation of panic sensor?");
                                    builder6.setIcon(R.drawable.ic_info);
                                    builder6.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            sensorTypelist.add(addonList.get(poss).getProductname());
                                            llFuelSensorInputs.setVisibility(View.GONE);
                                            llMilkFuelLid.setVisibility(View.GONE);
                                            fuelChart.setVisibility(View.GONE);
                                            llTempSensor.setVisibility(View.GONE);
                                            llAcSensor.setVisibility(View.GONE);
                                            llDumperSensor.setVisibility(View.GONE);
                                            llPanicStatus.setVisibility(View.VISIBLE);
                                            // Panic readings are only fetched once a mobile number
                                            // is entered; the same field is later sent by
                                            // installPanicSensor.
                                            btCheckPanicData.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (!edPhoneNum.getText().toString().equals("")) {
                                                        getAddonData();
                                                        type = "13";
                                                        ll_PanicData.setVisibility(View.VISIBLE);

                                                    } else {
                                                        Constant.alertDialog(getActivity(), "Please enter mobile number to check panic data");
                                                    }
                                                }
                                            });
                                        }
                                    });

                                    builder6.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder6.show();
                                }

                                // Unlike the other sensors, the immobilizer has no readings check:
                                // confirming fetches its status at once, and the two buttons
                                // re-read that status or send the activation.
                                if ((addonList.get(poss).getProductname()).equals("Immobilized Status") || (addonList.get(poss).getProductname()).equals("Immobiliser")) {
                                    v.setBackgroundColor(getActivity().getResources().getColor(R.color.green));
                                    AlertDialog.Builder builder6 = new AlertDialog.Builder(getActivity());
                                    builder6.setTitle("Blackbox");
                                    builder6.setMessage("Are you sure you want to check status of immobilized sensor?");
                                    builder6.setIcon(R.drawable.ic_info);
                                    builder6.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            sensorTypelist.add(addonList.get(poss).getProductname());
                                            llFuelSensorInputs.setVisibility(View.GONE);
                                            llMilkFuelLid.setVisibility(View.GONE);
                                            fuelChart.setVisibility(View.GONE);
                                            llTempSensor.setVisibility(View.GONE);
                                            llAcSensor.setVisibility(View.GONE);
                                            llDumperSensor.setVisibility(View.GONE);
                                            llPanicStatus.setVisibility(View.GONE);
                                            ll_immobilizeData.setVisibility(View.VISIBLE);
                                            ll_ImmobButtons.setVisibility(View.VISIBLE);
                                            getImmobilizeStatus();
                                            btRefreshImmob.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    getImmobilizeStatus();
                                                }
                                            });
                                            btNextImmobilize.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    installImmobillization();
                                                }
                                            });
                                        }
                                    });
                                    builder6.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder6.show();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Rebuilds the serial spinner from a bare array of objects with SerialNo;
            // fuelserialList and fuelSerialModels grow in step, one serial each, behind the
            // placeholder. The spinner is rebound inside the loop, so an empty array leaves it
            // showing its earlier adapter.
            case Constant.REQ_GET_FUEL_SERIAL_NO:
                if (responseBodyResponse.isSuccessful()) {
                    try {
                        fuelSerialModels.clear();
                        fuelserialList.clear();
                        // The placeholder must stay at index 0, because the spinner's item
                        // listener subtracts one from the selected position to index
                        // fuelSerialModels.
                        fuelserialList.add(0, "Select Serial no.");
                        JSONArray jsonArray = new JSONArray(responseBodyResponse.body().string());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            FuelSerialModel fuelSerialModel = new FuelSerialModel();
                            fuelSerialModel.setSerialNo(jsonObject.getString("SerialNo"));
                            fuelserialList.add(jsonObject.getString("SerialNo"));
                            fuelSerialModels.add(fuelSerialModel);
                            spinFuelSerialNo();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Builds the fuel chart from the ten-minute window and lists the same readings below
            // it.
            case Constant.REQ_GET_FUEL_GRAPH:
                if (!responseBodyResponse.isSuccessful()) break;
                try {
                    addOnDataModels.clear();
                    ArrayList<Entry> fuelLevelEntries = new ArrayList<>();
                    ArrayList<Entry> speedEntries = new ArrayList<>();
                    ArrayList<String> xlabels = new ArrayList<>();
                    ArrayList<String> xlabels1 = new ArrayList<>();
                    ArrayList<String> xlabels2 = new ArrayList<>();
                    List<ILineDataSet> lineDataSets = new ArrayList<>();
                    xlabels.clear();
                    fuelLevelEntries.clear();
                    JSONArray jsonArray = new JSONArray(responseBodyResponse.body().string());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Rows with a null or empty FuelLevel get no chart point, and the x index
                        // is the number of labels kept so far, so points stay consecutive: levels
                        // 10, empty, 12 plot at indices 0 and 1 with those two rows' dates as
                        // labels. Speed is plotted at the same index.
                        if (!jsonObject.isNull("FuelLevel")) {
                            if (!jsonObject.getString("FuelLevel").equals("")) {
                                String fuelLevel = jsonObject.getString("FuelLevel");
                                String speed = jsonObject.getString("Speed");
                                fuelLevelEntries.add(new Entry(Float.parseFloat(fuelLevel), xlabels.size()));
                                speedEntries.add(new Entry(Float.parseFloat(speed), xlabels.size()));
                                xlabels.add(jsonObject.getString("DataDate"));
                                xlabels1.add(jsonObject.getString("DataDate"));
                                xlabels2.add(jsonObject.getString("DataDate"));
                            }
                        }
                    }

                    // The table loops over every row again, including those left off the chart, so
                    // rows without a fuel level still appear as readings.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AddOnDataModel addOnDataModel = new AddOnDataModel();
                        addOnDataModel.setFuellevel(jsonObject.getString("FuelLevel"));
                        addOnDataModel.setDatadate(jsonObject.getString("DataDate"));
                        addOnDataModel.setType("1");
                        addOnDataModels.add(addOnDataModel);
                    }

                    // The fuel and speed series share one x label per plotted row, and the chart
                    // gets both sets through the combined LineData built on xlabels2.
                    LineDataSet linedataset = new LineDataSet(fuelLevelEntries, "");
                    LineData data = new LineData(xlabels, linedataset);
                    lineDataSets.add(linedataset);
                    fuelChart.animateX(3000);
                    linedataset.setDrawCubic(true);
                    linedataset.setColor(getResources().getColor(R.color.colorPrimary));
                    fuelChart.setDescription("Fuel Data");
                    LineDataSet linedataset1 = new LineDataSet(speedEntries, "");
                    LineData data1 = new LineData(xlabels1, linedataset1);
                    lineDataSets.add(linedataset1);
                    fuelChart.setData(new LineData(xlabels2, lineDataSets));

                    // no description text
                    fuelChart.setDescription(" ");

                    fuelChart.setDrawGridBackground(false);
                    fuelChart.getLegend().setEnabled(false);
                    linedataset1.setDrawCubic(true);

                    // Speed circles are red; the fuel series keeps the library's default circle
                    // colour.
                    linedataset1.setCircleColor(getResources().getColor(R.color.red));
                    fuelChart.invalidate();
                    rvAddonDataCheck.setLayoutManager(new LinearLayoutManager(getActivity()));
                    addOnDataAdapter = new AddOnDataAdapter(getActivity(), addOnDataModels);
                    rvAddonDataCheck.setAdapter(addOnDataAdapter);
                    // Drain verification opens and both verify buttons are bound only here, so
                    // they work only after a graph has loaded; each graph reply binds them again.
                    llVerifyDrain.setVisibility(View.VISIBLE);
                    btVerifyDrain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            verifyDrain();
                        }
                    });

                    btVerifyFilling.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            verifyFilling();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;

            case Constant.REQ_INSTALL_FUEL_SENSOR:
                if (responseBodyResponse.isSuccessful()) {

                }
                break;
            // output 0 is treated as an occupied port: the lid panel is reset and the product list
            // reloaded, with a warning dialog. Any other output counts as success and asks whether
            // to install more add-ons.
            case Constant.REQ_INSTALL_LID_SENSOR:
                if (responseBodyResponse.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBodyResponse.body().string());
                        String output = jsonObject.getString("output");
                        if (output.equals("0")) {
                            getAddonButtons();
                            llMilkFuelLid.setVisibility(View.GONE);
                            btActivateLidSensor.setVisibility(View.GONE);
                            ll_LidData.setVisibility(View.GONE);
                            addOnDataModels.clear();
                            Constant.alertDialog(getActivity(), "Port already occupied, Please try another vehicle.");
                        } else {

                            // Yes leaves the installer here with the reloaded product list; No
                            // switches the host's tab layout to the tab at index 3.
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                            builder2.setTitle("Blackbox");
                            builder2.setMessage("Do you want to install other addon features?");
                            builder2.setIcon(R.drawable.ic_info);
                            builder2.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                            builder2.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BoxInstallation.tabLayout.getTabAt(3).select();

                                }
                            });
                            builder2.show();
                            getAddonButtons();
                            llMilkFuelLid.setVisibility(View.GONE);
                            btActivateLidSensor.setVisibility(View.GONE);
                            ll_LidData.setVisibility(View.GONE);
                            addOnDataModels.clear();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                break;
            // Same continue-or-leave dialog as the lid reply; then the temperature panel, its
            // readings and its activate button are hidden and the product list reloaded so the
            // next sensor can be picked.
            case Constant.REQ_INSTALL_TEMP_SENSOR:
                if (responseBodyResponse.isSuccessful()) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                    builder2.setTitle("Blackbox");
                    builder2.setMessage("Do you want to install other addon features?");
                    builder2.setIcon(R.drawable.ic_info);
                    builder2.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder2.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BoxInstallation.tabLayout.getTabAt(3).select();

                        }
                    });
                    builder2.show();
                    Toast.makeText(getActivity(), "Temperature sensor installed successfully", Toast.LENGTH_SHORT).show();
                    getAddonButtons();
                    llTempSensor.setVisibility(View.GONE);
                    btActivateTempSensor.setVisibility(View.GONE);
                    ll_temp.setVisibility(View.GONE);
                    addOnDataModels.clear();
                }
                break;
            // Same ending as the temperature reply, hiding the A/C panel, readings and activate
            // button.
            case Constant.REQ_INSTALL_AC_SENSOR:
                if (responseBodyResponse.isSuccessful()) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                    builder2.setTitle("Blackbox");
                    builder2.setMessage("Do you want to install other addon features?");
                    builder2.setIcon(R.drawable.ic_info);
                    builder2.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder2.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BoxInstallation.tabLayout.getTabAt(3).select();

                        }
                    });
                    builder2.show();
                    Toast.makeText(getActivity(), "AC sensor installed successfully", Toast.LENGTH_SHORT).show();
                    getAddonButtons();
                    llAcSensor.setVisibility(View.GONE);
                    ll_AC.setVisibility(View.GONE);
                    btActivateACSensor.setVisibility(View.GONE);
                    addOnDataModels.clear();
                }
                break;
            // Same ending as the temperature reply, hiding the panic readings, the panic panel and
            // its activate button.
            case Constant.REQ_INSTALL_PANIC_SENSOR:
                if (responseBodyResponse.isSuccessful()) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                    builder2.setTitle("Blackbox");
                    builder2.setMessage("Do you want to install other addon features?");
                    builder2.setIcon(R.drawable.ic_info);
                    builder2.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder2.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BoxInstallation.tabLayout.getTabAt(3).select();

                        }
                    });
                    builder2.show();
                    Toast.makeText(getActivity(), "Panic sensor installed successfully", Toast.LENGTH_SHORT).show();
                    getAddonButtons();
                    ll_PanicData.setVisibility(View.GONE);
                    llPanicStatus.setVisibility(View.GONE);
                    btActivatePanicSensor.setVisibility(View.GONE);
                    addOnDataModels.clear();
                }
                break;
            // Same ending as the temperature reply, hiding both dumper readings panels, the dumper
            // panel and its activate button.
            case Constant.REQ_INSTALL_DUMPER_SENSOR:
                if (responseBodyResponse.isSuccessful()) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                    builder2.setTitle("Blackbox");
                    builder2.setMessage("Do you want to install other addon features?");
                    builder2.setIcon(R.drawable.ic_info);
                    builder2.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder2.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BoxInstallation.tabLayout.getTabAt(3).select();

                        }
                    });
                    builder2.show();
                    Toast.makeText(getActivity(), "Dumper lid sensor installed successfully", Toast.LENGTH_SHORT).show();
                    getAddonButtons();
                    ll_Dumper.setVisibility(View.GONE);
                    ll_DumperDefault.setVisibility(View.GONE);
                    llDumperSensor.setVisibility(View.GONE);
                    btActivateDumperSensor.setVisibility(View.GONE);
                    addOnDataModels.clear();
                }
                break;

            case Constant.REQ_GET_IMMOBILIZE_STATUS:
                if (responseBodyResponse.isSuccessful()) {
                    try {
                        String body = responseBodyResponse.body().string();
                        // Takes the last double-quoted substring of the raw body. For a body of
                        // {"status":"OFF"} the matches are status and then OFF, so the result is
                        // OFF. A body with no quotes leaves immobilizerStatus empty.
                        Pattern regex = Pattern.compile("\"([^\"]*)\"");
                        Matcher m = regex.matcher(body);
                        String immobilizerStatus = "";
                        while (m.find()) {
                            immobilizerStatus = m.group(1);
                        }
                        // Only the exact text OFF is shown as OFF; any other last quoted string,
                        // and the empty result of a body without quotes, is shown as ON.
                        if (immobilizerStatus.equals("OFF")) {
                            tvImmobilizeStatus.setText(immobilizerStatus);
                            tvImmobilizeStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unreachable, 0);
                        } else {
                            tvImmobilizeStatus.setText("ON");
                            tvImmobilizeStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.moving, 0);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Same continue-or-leave dialog as the sensor replies, then the immobilizer status and
            // buttons are hidden and the product list reloaded.
            case Constant.REQ_IMMOBILIZE_INSTALL:
                if (responseBodyResponse.isSuccessful()) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                    builder2.setTitle("Blackbox");
                    builder2.setMessage("Do you want to install other addon features?");
                    builder2.setIcon(R.drawable.ic_info);
                    builder2.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder2.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BoxInstallation.tabLayout.getTabAt(3).select();

                        }
                    });
                    builder2.show();
                    ll_immobilizeData.setVisibility(View.GONE);
                    ll_ImmobButtons.setVisibility(View.GONE);
                    addOnDataModels.clear();
                    getAddonButtons();
                    Toast.makeText(getActivity(), "Immobilization installed successfully", Toast.LENGTH_SHORT).show();
                }
                break;

            // status 1 means the server detected the drain: the graph checkbox is ticked and
            // hidden so validation passes without a manual tick. Any other status shows the
            // checkbox so the installer can tick it after comparing with the graph. Either way the
            // drain button hides and filling verification opens.
            case Constant.REQ_VERIFY_DRAIN:
                if (responseBodyResponse.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBodyResponse.body().string());
                        String drainStatus = jsonObject.getString("status");
                        btVerifyDrain.setVisibility(View.GONE);
                        if (drainStatus.equals("1")) {
                            llverifyFilling.setVisibility(View.VISIBLE);
                            btVerifyDrain.setVisibility(View.GONE);
                            tvVerifyWithGraph.setVisibility(View.GONE);
                            tvVerifyWithGraph.setChecked(true);
                            tvVerifyDrain.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_green_check, 0);
                        } else {
                            llverifyFilling.setVisibility(View.VISIBLE);
                            tvVerifyWithGraph.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                break;

            case Constant.REQ_VERIFY_FILLING:
                if (responseBodyResponse.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBodyResponse.body().string());
                        String fillingStatus = jsonObject.getString("status");
                        btVerifyFilling.setVisibility(View.GONE);
                        // A confirmed filling also reveals the graph and rod photo sections;
                        // otherwise those can still be shown through the calibration checkbox.
                        if (fillingStatus.equals("1")) {
                            tvVerifyWithGraphfilling.setVisibility(View.GONE);
                            tvVerifyWithGraphfilling.setChecked(true);
                            tvVerifyFuel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_green_check, 0);
                            llFuelGraphpic.setVisibility(View.VISIBLE);
                            ll_RodImage.setVisibility(View.VISIBLE);
                        } else {
                            tvVerifyWithGraphfilling.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    /**
     * Asks the server whether a drain happened in the last ten minutes, with the same window
     * arithmetic as getFuelGraph and type=d; the REQ_VERIFY_DRAIN reply can tick the drain
     * checkbox.
     */
    public void verifyDrain() {
        Calendar cal1 = Calendar.getInstance();
        SimpleDateFormat df1 = new SimpleDateFormat("MM/dd/yyy hh:mm:ss a");
        String toDate = df1.format(cal1.getTime());
        cal1.add(Calendar.MINUTE, -10);
        SimpleDateFormat df2 = new SimpleDateFormat("MM/dd/yyy hh:mm:ss a");
        String startDate = df2.format(cal1.getTime());
        new Retrofit2(getActivity(), this, Constant.REQ_VERIFY_DRAIN, "BlackboxInstallation/verifyFuelDrain?boxId=" + SelectmethodFragment.bbid + "&beginDate=" + startDate + "&endDate=" + toDate + "&type=d").callService(true);
    }

    /**
     * Same endpoint and ten-minute window as verifyDrain, differing only in type=f; the
     * REQ_VERIFY_FILLING reply can tick the filling checkbox.
     */
    public void verifyFilling() {
        Calendar cal1 = Calendar.getInstance();
        SimpleDateFormat df1 = new SimpleDateFormat("MM/dd/yyy hh:mm:ss a");
        String toDate = df1.format(cal1.getTime());
        cal1.add(Calendar.MINUTE, -10);
        SimpleDateFormat df2 = new SimpleDateFormat("MM/dd/yyy hh:mm:ss a");
        String startDate = df2.format(cal1.getTime());
        new Retrofit2(getActivity(), this, Constant.REQ_VERIFY_FILLING, "BlackboxInstallation/verifyFuelDrain?boxId=" + SelectmethodFragment.bbid + "&beginDate=" + startDate + "&endDate=" + toDate + "&type=f").callService(true);
    }

    /**
     * Gate for submitting dimensions, lighter than validation: it needs a serial, then in
     * liter-wise mode a capacity and created steps, then the shape fields and both frequencies.
     * The shape is read from the radio buttons here, not from tankshape, and length, photos and
     * graph checks are left for validation at activation.
     */
    private boolean fuelvalidation() {
        boolean flag = false;
        if (serialNo.equals("")) {
            Constant.alertDialog(getActivity(), "Please select serial no.");
        } else if (rbLiter.isChecked() && edCapacity.getText().toString().trim().equals("")) {
            Constant.alertDialog(getActivity(), "Please enter tank capacity.");
        } else if (rbLiter.isChecked() && steplist.size() == 0) {
            Constant.alertDialog(getActivity(), "Click on Create steps button to create pour fuel steps for calibration.");
        } else if (rbRectangle.isChecked() && edHeight.getText().toString().trim().equals("")) {
            Constant.alertDialog(getActivity(), "Please enter height.");
        } else if (rbRectangle.isChecked() && edWidth.getText().toString().trim().equals("")) {
            Constant.alertDialog(getActivity(), "Please enter width.");
        } else if (rbRound.isChecked() && edDiameter.getText().toString().trim().equals("")) {
            Constant.alertDialog(getActivity(), "Please enter diameter.");
        } else if (edMinFreq.getText().toString().trim().equals("")) {
            Constant.alertDialog(getActivity(), "Please enter minimun frequency.");
        } else if (edMaxFreq.getText().toString().trim().equals("")) {
            Constant.alertDialog(getActivity(), "Please enter maximum frequency.");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Handles the fixed controls registered in onCreateView; sensor-specific buttons are handled
     * by their own listeners.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Activation sends no request of its own, since the rod was installed when dimensions
            // were submitted: after validation it asks about more add-ons, reloads the product
            // list, hides every fuel panel and sets viewdeviceDataFlag.
            case R.id.btActivate:
                if (validation()) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                    builder2.setTitle("Blackbox");
                    builder2.setMessage("Do you want to install other addon features?");
                    builder2.setIcon(R.drawable.ic_info);
                    builder2.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder2.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BoxInstallation.tabLayout.getTabAt(3).select();

                        }
                    });
                    builder2.show();
                    getAddonButtons();
                    llFuelSensorInputs.setVisibility(View.GONE);
                    llFuelDetails.setVisibility(View.GONE);
                    llVerifyDrain.setVisibility(View.GONE);
                    llverifyFilling.setVisibility(View.GONE);
                    llFuelGraphpic.setVisibility(View.GONE);
                    ll_RodImage.setVisibility(View.GONE);
                    btActivate.setVisibility(View.GONE);
                    addOnDataModels.clear();
                    viewdeviceDataFlag = "1";
                }
                break;
            // Proceed needs isvalid 1 from the last device-data reply. With
            // CheckConnectionFragment.addOnFlag equal to true it offers the add-on screen,
            // otherwise it moves straight to tab index 3; an invalid box shows a toast and goes
            // back to tab index 2.
            case R.id.btProceed:
                if (isvalid.equals("1")) {
                    if (CheckConnectionFragment.addOnFlag.equals("true")) {
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                        builder2.setTitle("Blackbox");
                        builder2.setMessage("Do you want to install addon features?");
                        builder2.setIcon(R.drawable.ic_info);
                        builder2.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                llAddonsLayout.setVisibility(View.VISIBLE);
                                llDeviceDataLayout.setVisibility(View.GONE);
                                getAddonButtons();
                            }
                        });

                        builder2.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                viewdeviceDataFlag = "1";
                                BoxInstallation.tabLayout.getTabAt(3).select();

                            }
                        });
                        builder2.show();
                    } else {
                        BoxInstallation.tabLayout.getTabAt(3).select();
                    }
                } else {
                    Toast.makeText(getActivity(), "Invalid Box data, Please refresh/re-Scan IMEI number.", Toast.LENGTH_SHORT).show();
                    BoxInstallation.tabLayout.getTabAt(2).select();
                }
                break;
            case R.id.btRefresh:
                getDeviceData();
                if (type.equals("")) {
                }
                break;

            // imageType is set before the picker opens because the upload reply, arriving later,
            // reads it to choose the photo slot.
            case R.id.ivLaptopGraph:
                status = 1;
                imageType = "1";
                selectImg();
                break;

            case R.id.ivRodPhoto:
                imageType = "2";
                status = 2;
                selectImg();
                break;
            // Starts a direct phone call, which needs the CALL_PHONE permission, and then reveals
            // the add-on section.
            case R.id.tvCall:
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + mobileNo));
                startActivity(callIntent);
                llAddon.setVisibility(View.VISIBLE);
                break;

            // Re-sends the fuel install with the fields as they stand now and reloads the
            // ten-minute graph.
            case R.id.tvRefreshFuelData:
                installFuelRod();
                getFuelGraph();
                break;

            // Returns from the add-on list to the box data view; add-on state and visible panels
            // are kept.
            case R.id.tvShowBoxData:
                llAddonsLayout.setVisibility(View.GONE);
                llDeviceDataLayout.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Offers camera or gallery. The camera writes to a new timestamped file in makeDirectory's
     * folder through a FileProvider uri kept in the uri field, and its result under 501 is cropped
     * from that uri; the gallery result under 111 is cropped from the returned content uri. Both
     * paths end in setImageafterCrop and an upload.
     */
    public void selectImg() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // If no camera app can handle the intent nothing happens and the dialog just
                    // closes.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        try {
                            final File user_image_directory_file = new File(makeDirectory());
                            file = new File(user_image_directory_file, System.currentTimeMillis() + "bbservice.png");
                            // The authority must match a FileProvider declared for the app, or
                            // getUriForFile throws; the exception is caught and printed and no
                            // camera opens.
                            uri = FileProvider.getUriForFile(getActivity(), "com.briverix.blackboxinstallation.provider", file);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, 501);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Take Photo matches neither of these tests, so only the camera branch above runs
                // for it.
                if (options[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, "Select Image from Gallery"), 111);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Returns the BBService folder on shared external storage when it is mounted, otherwise the
     * private folder created by getDir, named app_BBService. A nested BBService folder is also
     * created inside it, but the returned path is the outer folder, so photo files land there.
     */
    public String makeDirectory() {
        File mediaStorageDir = null;
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/BBService");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        } else {
            mediaStorageDir = getActivity().getDir("BBService", Context.MODE_PRIVATE);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        }
        // Create the storage sub-directory if it does not exist
        if (mediaStorageDir != null) {
            final File subDirectory = new File(mediaStorageDir + File.separator + "BBService");
            if (!subDirectory.exists()) {
                subDirectory.mkdirs();
            }
            path = mediaStorageDir.toString();
        }

        return path;

    }

    /**
     * Routes activity results by request code: 111 is the gallery, 501 the camera, and the crop
     * library's code returns the cropped file for upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FileOutputStream fos = null;
        Bitmap bitmap;
        Uri imageUri;
        InputStream input = null;

        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                    bitmap = (Bitmap) data.getExtras().get("data");

                    try {
                        bitmap = BitmapFactory.decodeStream(getActivity().getAssets().open("800x768.jpg"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    picturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BBService";
                    File directory = new File(picturePath);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }

                    if (Request_code == 1) {
                        file = new File(directory, "image0" + Calendar.getInstance().getTimeInMillis() + ".jpeg");
                        try {
                            fos = new FileOutputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                        try {
                            fos.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (status == 1) {
                            ivLaptopGraph.setImageBitmap(bitmap);
                        }
                        if (status == 2) {
                            ivRodPhoto.setImageBitmap(bitmap);
                        }
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
                        base64Image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    }
                }
                break;
            case 111:
                if (resultCode == Activity.RESULT_OK) {
                    final Uri selectedImageUri = data.getData();
                    try {
                        final String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // Resolves the gallery item to a file path through the MediaStore DATA
                        // column for the file field, falling back to the uri's own path when no
                        // cursor comes back; the crop below uses the uri itself, so a failure here
                        // does not stop it.
                        final Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                        if (cursor == null) {
                            final String currentImagePath = selectedImageUri.getPath();
                            file = new File(currentImagePath);
                        } else {
                            cursor.moveToFirst();
                            final int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            final String currentImagePath = cursor.getString(columnIndex);
                            cursor.close();
                            file = new File(currentImagePath);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cropImage(data.getData());
                }
                break;
            case 501:
                if (resultCode == Activity.RESULT_OK) {
                    // uri is the field set when the camera intent was built, so the crop starts
                    // from the file the camera wrote.
                    cropImage(uri);
                }
                break;

            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Log.e("EnterInMethod", "dsfds");
                if (resultCode == Activity.RESULT_OK) {
                    // The crop library returns a file uri whose path is decoded and uploaded; a
                    // crop error or cancel leaves the photo slot unchanged.
                    setImageafterCrop(result.getUri().getPath());
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                }
                break;

            case 1001:
                if (requestCode == 1001) {
                    imageUri = data.getData();
                    try {
                        input = getActivity().getContentResolver().openInputStream(imageUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Bitmap bitmap1 = BitmapFactory.decodeStream(input);
                    String encodedImage = encodeImage(bitmap1);
                }
        }
    }

    /**
     * Compresses to JPEG at quality 20 and returns Base64 in DEFAULT mode, which inserts line
     * breaks every 76 characters.
     */
    public String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Starting the crop with this fragment as target delivers the result to this fragment's
     * onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE; guidelines are drawn over
     * the crop area.
     */
    public void cropImage(Uri resultUri) {
        CropImage.activity(resultUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(getContext(), this);
    }

    /**
     * Decodes the cropped file into photo, which the upload reply later shows in its slot, and
     * encodes it as JPEG quality 20 Base64 before uploading.
     */
    public void setImageafterCrop(String picturePath) {
        Bitmap bitmap = null;
        Log.e("Path--->", picturePath);
        bitmap = BitmapFactory.decodeFile(picturePath);
        file = new File(picturePath);
        photo = BitmapFactory.decodeFile(file.getPath());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        base64Image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        Log.e("base64Image", base64Image);
        imageService();

    }

    /**
     * Sends the Base64 image as Imagebase; the REQ_UPLOAD_IMAGE reply stores its path. Without a
     * connection nothing is sent and no message appears, so the slot stays empty and validation
     * keeps asking for that photo.
     */
    public void imageService() {
        JSONObject object = new JSONObject();
        try {
            object.put("Imagebase", base64Image);
            if (Constant.isInternetAvailable(getActivity()))
                new Retrofit2(getActivity(), this, Constant.REQ_UPLOAD_IMAGE, "UploadImage", object).callServiceImage(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void phoneAdd() {
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < phoneNumbers.size(); i++) {
                if (!phoneNumbers.get(i).equalsIgnoreCase("")) {
                    sb.append(phoneNumbers.get(i).trim());
                    sb.append(",");
                }
            }

            if (phoneNumbers.size() == 0) {
                finalphones = String.valueOf(sb).substring(0, String.valueOf(sb).length());
            } else {
                finalphones = String.valueOf(sb).substring(0, String.valueOf(sb).length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
