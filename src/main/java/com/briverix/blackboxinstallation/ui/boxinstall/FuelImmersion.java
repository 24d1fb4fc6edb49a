/*
 * Drives a fuel-rod calibration screen: the installer enters a box id, fuel serial and tank size,
 * asks the server to start configuration, then receives live frequency and immersion readings over
 * MQTT on the topic "box id/fuel serial". Clicks in onClick and the row callback from
 * FuelStepsAdapter send Retrofit2 requests. onServiceResponse moves the flow forward by request
 * code, showing or hiding the next buttons. The string field flag records which action started the
 * latest calibration poll, so the poll response knows whether to mark empty, mark full or record a
 * step row. Recorded rows fill the parallel xAxislist and yAxisList, which feed both the GraphView
 * line and the comma lists sent with the tank details.
 */
package com.briverix.blackboxinstallation.ui.boxinstall;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.briverix.blackboxinstallation.MainActivity;
import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.adapter.FuelStepsAdapter;
import com.briverix.blackboxinstallation.models.FuelStepGraphModel;
import com.briverix.blackboxinstallation.models.StepListModel;
import com.briverix.blackboxinstallation.retrofit.Constant;
import com.briverix.blackboxinstallation.retrofit.Retrofit2;
import com.briverix.blackboxinstallation.retrofit.RetrofitResponse;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import okhttp3.ResponseBody;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Acts as its own Retrofit2 callback (RetrofitResponse) and as the shared click listener for most
 * buttons, so every server reply and most clicks end up in onServiceResponse and onClick.
 */
public class FuelImmersion extends AppCompatActivity implements RetrofitResponse, View.OnClickListener {
    /**
     * Created anew by each createSteps call. Handlers reach it through this field to refresh
     * single rows after changing immersionModel or steplist.
     */
    FuelStepsAdapter fuelStepsAdapter;
    LinearLayout llsetTankData, tvClear;
    Button btCreatefuelSteps, btCreateSteps, btSetFull, btUpdateTankDetails, btCalCapacity,
            btSkipFullEmpty, btSetEmpty, btCompleteCalibration, btSaveCalibration, btStopCalib;
    /**
     * One StepListModel per calibration row, in row order. A recorded row's step text is
     * overwritten with the entered value, and later range checks read that new value.
     */
    ArrayList<StepListModel> steplist = new ArrayList<>();
    /**
     * Step labels built by createSteps, starting at "0.0" and ending at the capacity.
     */
    ArrayList<String> newsteplist = new ArrayList<>();
    /**
     * Immersion readings of recorded rows, index-aligned with yAxisList; each pair becomes one
     * graph point, with x taken from here.
     */
    ArrayList<String> xAxislist = new ArrayList<>();
    ArrayList<String> yAxisList = new ArrayList<>();
    RecyclerView rvTankSteps;
    GraphView graph;
    /**
     * Row state parallel to steplist: entered level, captured immersion reading, and "1"/"0" for
     * whether the row's set button is shown.
     */
    ArrayList<FuelStepGraphModel> immersionModel = new ArrayList<>();
    List<ILineDataSet> lines = new ArrayList<>();
    /**
     * flag selects what the next calibration poll does: "1" marks empty, "2" marks full, "3"
     * rebuilds steps and "4" records the chosen row. It is not reset after use. The other three
     * strings hold values from the latest poll response.
     */
    String flag = "0", UpdateConfig, liveInternalfreq, liveinternalavgfreq, LiveImRLvL;
    /**
     * tankType is "" until a radio button is picked, and validation refuses "". The two comma
     * lists are built by makeCommaseperate and read by updateTankDetails. totalSteps is the row
     * count sent when saving.
     */
    String tankType = "", fuelDataStatus, fuelsid, BBID, fuelCommaSeperateList,
            commaseparatedlist, totalSteps = "";
    RadioGroup rgTanktype;
    RadioButton rbCylindrical, rbRectangular, rbOther;
    TextView tvImrLevel, tvFreqLevelone, tvFreqLevelTwo, tvReconnect;
    TextView tvLastUpdate, tvFullTankFrequency, tvemptyTankFrequency;
    /**
     * Filled in onCreate with sixteen fixed ascending percentages.
     */
    ArrayList<String> dummyImmersionPercentage = new ArrayList<>();

    /**
     * Null until connect runs, which first happens after a successful start-config reply. Each
     * later connect replaces it with a new client.
     */
    private MqttAndroidClient client;
    private String clientId;
    EditText edLength, edBreadth, edHeight, edCapacity, edBoxid, edFuelSerial;

    /**
     * These fields keep the row the user last checked, because the poll reply that acts on that
     * row arrives later in onServiceResponse.
     */
    Button rowCheckButton;
    TextView rowValueText;

    int rowPosition;
    EditText rowEntry;
    View rowView;

    /**
     * Wires views and listeners. Nothing is sent to the server until btCreateSteps is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_fuel_immersion );
        getSupportActionBar().setTitle( "Fuel Calibration" );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        // Parses two fixed timestamps and passes them to printDifference, which only logs the gap.
        DateFormat format = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm" );
        Date dateOne = null;
        Date dateTwo = null;
        try {
            dateOne = format.parse( "2021-04-3T02:40" );
            dateTwo = format.parse( "2021-04-3T02:43" );
        } catch (ParseException e) {
            e.printStackTrace();
        }
        printDifference( dateOne, dateTwo );


        // Sixteen fixed values added in ascending order.
        dummyImmersionPercentage.add( "0" );
        dummyImmersionPercentage.add( "7.74" );
        dummyImmersionPercentage.add( "14.53" );
        dummyImmersionPercentage.add( "21.09" );
        dummyImmersionPercentage.add( "27.77" );
        dummyImmersionPercentage.add( "34.44" );
        dummyImmersionPercentage.add( "41.01" );
        dummyImmersionPercentage.add( "47.47" );
        dummyImmersionPercentage.add( "53.92" );
        dummyImmersionPercentage.add( "60.71" );
        dummyImmersionPercentage.add( "67.06" );
        dummyImmersionPercentage.add( "73.62" );
        dummyImmersionPercentage.add( "80.19" );
        dummyImmersionPercentage.add( "86.86" );
        dummyImmersionPercentage.add( "93.65" );
        dummyImmersionPercentage.add( "98.02" );

        tvemptyTankFrequency = findViewById( R.id.tvemptyTankFrequency );
        tvFullTankFrequency = findViewById( R.id.tvFullTankFrequency );
        tvReconnect = findViewById( R.id.tvReconnect );
        btUpdateTankDetails = findViewById( R.id.btUpdateTankDetails );
        tvLastUpdate = findViewById( R.id.tvLastUpdate );
        btCalCapacity = findViewById( R.id.btCalCapacity );
        btSkipFullEmpty = findViewById( R.id.btSkipFullEmpty );
        tvImrLevel = findViewById( R.id.tvImrLevel );
        tvFreqLevelone = findViewById( R.id.tvFreqLevelone );
        tvFreqLevelTwo = findViewById( R.id.tvFreqLevelTwo );
        btSaveCalibration = findViewById( R.id.btSaveCalibration );
        btStopCalib = findViewById( R.id.btStopCalib );
        edLength = findViewById( R.id.edLength );
        edBreadth = findViewById( R.id.edBreadth );
        edHeight = findViewById( R.id.edHeight );
        edCapacity = findViewById( R.id.edCapacity );

        // Any change to the capacity, including the setText done by btCalCapacity, sends the
        // screen back to the start step. The set, skip and create buttons are only looked up
        // further down, but afterTextChanged runs only on later edits, when they are already
        // assigned.
        edCapacity.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hiding skip, empty and full and showing btCreateSteps makes the installer
                // restart configuration for the new capacity.
                btSkipFullEmpty.setVisibility( View.GONE );
                btCreateSteps.setVisibility( View.VISIBLE );
                btSetEmpty.setVisibility( View.GONE );
                btSetFull.setVisibility( View.GONE );
            }
        } );
        btCreateSteps = findViewById( R.id.btCreateSteps );
        edBoxid = findViewById( R.id.edBoxid );
        edFuelSerial = findViewById( R.id.edFuelSerial );
        btSetEmpty = findViewById( R.id.btSetEmpty );
        btCompleteCalibration = findViewById( R.id.btCompleteCalibration );
        btSetFull = findViewById( R.id.btSetFull );
        llsetTankData = findViewById( R.id.llsetTankData );
        btCreatefuelSteps = findViewById( R.id.btCreatefuelSteps );
        tvClear = findViewById( R.id.tvClear );
        rgTanktype = findViewById( R.id.rgTanktype );
        rbCylindrical = findViewById( R.id.rbCylindrical );
        rbRectangular = findViewById( R.id.rbRectangular );
        rbOther = findViewById( R.id.rbOther );
        rvTankSteps = findViewById( R.id.rvTankSteps );
        graph = findViewById( R.id.graph );

        // Requires a non-empty capacity of at most 500 and a network connection before asking the
        // server to start configuration. For example, 500 passes and 500.5 gets the toast.
        btCreateSteps.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!edCapacity.getText().toString().trim().equals( "" )) {
                    // Float.parseFloat throws NumberFormatException on text that is not a number,
                    // so only numeric capacities reach the comparison.
                    if (Float.parseFloat( edCapacity.getText().toString().trim() ) <= 500) {
                        if (Constant.isConnectingToInternet( FuelImmersion.this )) {
                            setStartFuelConfig();
                        } else {
                            Constant.alertDialog( FuelImmersion.this, "Internet connection not available" );
                        }
                    } else {
                        Toast.makeText( FuelImmersion.this, "Capacity cannot be greater than 500", Toast.LENGTH_SHORT ).show();
                    }
                } else {
                    Toast.makeText( FuelImmersion.this, "Select Tank Dimensions for calculations", Toast.LENGTH_SHORT ).show();
                }
            }
        } );

        // These views share this activity's onClick, which switches on the view id.
        btSetEmpty.setOnClickListener( this );
        btCompleteCalibration.setOnClickListener( this );
        btSkipFullEmpty.setOnClickListener( this );
        btSetFull.setOnClickListener( this );
        btCreatefuelSteps.setOnClickListener( this );
        tvClear.setOnClickListener( this );
        btUpdateTankDetails.setOnClickListener( this );
        btSaveCalibration.setOnClickListener( this );
        btStopCalib.setOnClickListener( this );
        btCalCapacity.setOnClickListener( this );
        tvReconnect.setOnClickListener( this );

        // Sets tankType for validation and adjusts the fields. For a cylinder, the length field
        // holds the diameter and breadth is hidden. The checks run one after another, so only the
        // checked button takes effect.
        rgTanktype.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (rbCylindrical.isChecked()) {
                    edLength.setHint( "Diameter" );
                    edBreadth.setVisibility( View.GONE );
                    tankType = "cylindrical";
                }
                if (rbRectangular.isChecked()) {
                    edLength.setHint( "Length" );
                    edBreadth.setVisibility( View.VISIBLE );
                    tankType = "rectangular";
                }
                // "other" leaves the hint and the breadth visibility as the last shape left them.
                if (rbOther.isChecked()) {
                    tankType = "other";
                }

            }
        } );

    }

    /**
     * Sends the action-bar up arrow through onBackPressed, so the MQTT disconnect there also runs.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Splits a millisecond gap into whole hours, minutes and seconds and logs them. For example,
     * 3,723,000 ms gives 1 h (remainder 123,000), then 2 min (remainder 3,000), then 3 s.
     */
    public void printDifference(Date startDate, Date endDate) {

        long different = endDate.getTime() - startDate.getTime();

        System.out.println( "startDate : " + startDate );
        System.out.println( "endDate : " + endDate );
        System.out.println( "different : " + different );

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;

        // Each division takes the whole units, and the modulo keeps the leftover for the next
        // smaller unit.
        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;


        Log.e( "timediff--->", String.valueOf( elapsedHours ) );
        Log.e( "elapsedMinutes--->", String.valueOf( elapsedMinutes ) );
        Log.e( "elapsedSeconds--->", String.valueOf( elapsedSeconds ) );

    }


    /**
     * Builds a new MQTT client with a fresh random client id and starts an asynchronous connect.
     * The subscription happens only in the success callback, so readings flow only after the
     * broker accepts.
     */
    private void connect() {
        try {
            clientId = MqttClient.generateClientId();
            MqttConnectOptions options = new MqttConnectOptions();
            // A clean session means the broker keeps no earlier subscriptions for this id, so
            // subscribe must run after every connect.
            options.setCleanSession( true );
            options.setUserName( "MQTT_USERNAME" );
            options.setPassword( "MQTT_PASSWORD".toCharArray() );
            // Keep-alive is 300 seconds.
            options.setKeepAliveInterval( 300 );
            // The JVM setting blackbox.broker (e.g. tcp://127.0.0.1:1883) replaces the broker URI.
            client = new MqttAndroidClient( this.getApplicationContext(), System.getProperty( "blackbox.broker", "tcp://203.0.113.10" ), clientId );
            Log.e( "clientCheck", String.valueOf( client ) );
            Log.e( "clientIdclientCheck", String.valueOf( clientId ) );

            try {
                // connect returns at once. The result arrives later through the token's action
                // callback.
                IMqttToken token = client.connect( options );
                token.setActionCallback( new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Log.e( "TAG", "Enter in onSuccess" );
                        Log.e( "TAG", edBoxid.getText().toString().trim() + "/" + edFuelSerial.getText().toString() );
                        // The topic is read from the box id and fuel serial fields at connect
                        // time, so a reconnect after editing them subscribes to the new topic.
                        subscribe( edBoxid.getText().toString().trim() + "/" + edFuelSerial.getText().toString() );
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        // On failure, only the reconnect link is shown. Pressing it calls connect
                        // again.
                        Log.e( "TAG", "Fail" );
                        tvReconnect.setVisibility( View.VISIBLE );
                    }
                } );
            } catch (MqttException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            Log.e( "Excsdgsfdg", e.getMessage() );
        }
    }

    /**
     * Subscribes to the topic with QoS 1 (at-least-once delivery) and installs the callback that
     * parses incoming readings.
     */
    private void subscribe(String topic) {

        try {
            client.subscribe( topic, 1 ).setActionCallback( new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.e( "TAG", "Subscribe success" );
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {


                }
            } );
        } catch (MqttException e) {
            e.printStackTrace();
        }

        // setCallback replaces any earlier callback on this client. Because connect creates a new
        // client each time, each connection gets its own callback.
        client.setCallback( new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {

                Toast.makeText( FuelImmersion.this, "Connection Lost, Please Reconnect", Toast.LENGTH_SHORT ).show();
                tvReconnect.setVisibility( View.VISIBLE );
                tvLastUpdate.setVisibility( View.GONE );
                Log.e( "CAUSE-->", "runnnn" );
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                String messageOne = String.valueOf( message );

                // payload is wrapped in '#', values follow the first ':' as freq1,freq2,immersion
                if (messageOne.startsWith( "#" ) && messageOne.endsWith( "#" )) {
                    Log.e( "TagCheck", "Enter in message" );
                    // For a payload such as "#x:1200,1180,35#", the first token "#x" is skipped
                    // and the second, "1200,1180,35#", has its '#' removed. Anything after a
                    // second ':' is ignored.
                    StringTokenizer tokenMessageHash = new StringTokenizer( messageOne, ":" );
                    tokenMessageHash.nextToken();
                    String messageTwo_s = tokenMessageHash.nextToken();
                    String messageTwo = messageTwo_s.replace( "#", "" );
                    Log.e( "MessageTwo", messageTwo );
                    // The first three comma values are shown in order as frequency one, frequency
                    // two and immersion level. Extra values are ignored.
                    String[] words = messageTwo.split( "," );

                    String freqLevelOne = words[0];
                    String freqLevelTwo = words[1];
                    String imrLevel = words[2];
                    tvFreqLevelone.setText( freqLevelOne );
                    tvFreqLevelTwo.setText( freqLevelTwo );
                    tvImrLevel.setText( imrLevel );
                    try {
                        Calendar calendar = Calendar.getInstance();
                        Date date = calendar.getTime();
                        // The update time uses a 12-hour clock with seconds and AM/PM in the
                        // device locale.
                        String todayAsString = new SimpleDateFormat( "hh:mm:ss a", Locale.getDefault() ).format( date );
                        tvLastUpdate.setText( "Updated On: " + todayAsString );
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {

            }
        } );
    }

    /**
     * Asks the server to start configuration for this box and fuel sensor. The reply is handled
     * under REQ_START_FUEL_CONFIG. The query is built directly from the raw field text.
     */
    public void setStartFuelConfig() {
        Retrofit2 call = new Retrofit2( this, this, Constant.REQ_START_FUEL_CONFIG, "misc/STARTFuelConfig?bbid=" + edBoxid.getText().toString() + "" +
                "&fuelID=" + edFuelSerial.getText().toString() );
        // The state-changing calls in this class pass true. The calibration poll and the per-step
        // update pass false.
        call.callMainServiceNew( true );
    }

    public void setEmptyTank() {
        Retrofit2 call = new Retrofit2( this, this, Constant.REQ_SET_EMPTY_TANK, "misc/SETEMPTYTANK?bbid=" + edBoxid.getText().toString() + "" +
                "&fuelID=" + edFuelSerial.getText().toString() );
        call.callMainServiceNew( true );
    }

    public void setFullTank() {
        Retrofit2 call = new Retrofit2( this, this, Constant.REQ_SET_FULL_TANK, "misc/SETFULLTANK?bbid=" + edBoxid.getText().toString() + "" +
                "&fuelID=" + edFuelSerial.getText().toString() );
        call.callMainServiceNew( true );
    }

    /**
     * Polls the current calibration readings. The reply under REQ_GET_FUELCALIB uses flag to
     * choose the next action, so set flag before calling this.
     */
    public void getFuelCalibration() {
        Retrofit2 call = new Retrofit2( this, this, Constant.REQ_GET_FUELCALIB, "misc/getfuelcalib?bbid=" + edBoxid.getText().toString() + "" +
                "&fuelID=" + edFuelSerial.getText().toString() );
        call.callMainServiceNew( false );
    }

    /**
     * Records one step on the server. setGraphData sends a 1-based step number, the entered level
     * as ltr and the immersion reading as im.
     */
    public void updateFuelCalib(String step, String ltr, String im) {
        Retrofit2 call = new Retrofit2( this, this, Constant.REQ_UPDATE_FUEL_CALIB, "misc/updatefuelcalib?bbid=" + edBoxid.getText().toString() + "" +
                "&fuelID=" + edFuelSerial.getText().toString() + "&step=" + step + "&ltr=" + ltr + "&im=" + im );
        call.callMainServiceNew( false );
    }

    /**
     * Sends the tank shape, size and both calibration lists as JSON. Run makeCommaseperate first:
     * the btCompleteCalibration handler calls it before it shows btUpdateTankDetails.
     */
    public void updateTankDetails() {
        // The tank size is the last fuel value. For "0,20,40,50" it is "50". A list with no comma
        // gives the whole string, since lastIndexOf returns -1.
        String tankSize = fuelCommaSeperateList.substring( fuelCommaSeperateList.lastIndexOf( ',' ) + 1 );
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put( "bbid", edBoxid.getText().toString().trim() );
            jsonObject.put( "fuelsid", edFuelSerial.getText().toString().trim() );
            jsonObject.put( "tanktype", tankType );
            jsonObject.put( "tanklength", edLength.getText().toString().trim() );
            jsonObject.put( "tankbreadth", edBreadth.getText().toString().trim() );
            jsonObject.put( "tankheight", edHeight.getText().toString().trim() );
            jsonObject.put( "tanksize", tankSize );
            // imlvl carries the immersion readings (x values) and fuellvl the entered levels (y
            // values), each joined by makeCommaseperate.
            jsonObject.put( "imlvl", commaseparatedlist );
            jsonObject.put( "fuellvl", fuelCommaSeperateList );

            Retrofit2 call = new Retrofit2( this, this, Constant.REQ_UPDATE_TANK_DETAILS, "misc/updateTankdetails", jsonObject );
            call.callMainServiceNew( true );
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the calibration together with the row count that createSteps stored in totalSteps.
     */
    public void saveTankCalibration() {
        Retrofit2 call = new Retrofit2( this, this, Constant.REQ_SAVE_TANK_CALIB, "misc/SAVETANKCALIB?bbid=" + edBoxid.getText().toString().trim() + "" +
                "&fuelID=" + edFuelSerial.getText().toString().trim() + "&steps=" + totalSteps );
        call.callMainServiceNew( true );
    }

    /**
     * Ends configuration on the server. A "success" reply leads back to MainActivity.
     */
    public void endTankCalibration() {
        Retrofit2 call = new Retrofit2( this, this, Constant.REQ_END_TANK_CALIB, "misc/STOPFuelConfig?bbid=" + edBoxid.getText().toString().trim() + "" +
                "&fuelID=" + edFuelSerial.getText().toString().trim() );
        call.callMainServiceNew( true );
    }

    /**
     * Rebuilds the rows from the capacity: steps every 20 units, plus one final step at the exact
     * capacity. It resets all row state, shows only the first row's set button and installs a new
     * adapter. Nothing happens if the capacity is empty.
     */
    public void createSteps() {
        if (!edCapacity.getText().toString().equals( "" )) {
            // Double.parseDouble throws NumberFormatException on non-numeric text. A value above
            // 500 can reach here through the skip button, since only btCreateSteps checks the 500
            // limit.
            double capactity = Double.parseDouble( edCapacity.getText().toString() );
            steplist.clear();
            newsteplist.clear();
            immersionModel.clear();

            // The list always ends up with at least two entries; even capacity 0 gives 0.0 and
            // 0.0. The get(0) below and the rowPosition + 1 access in the 137 handler rely on this.
            newsteplist.add( String.valueOf( 0.0 ) );
            if (capactity > 20) {
                // The loop adds every multiple of 20 strictly below the capacity. Capacity 50 runs
                // i = 1 and 2 (i < 2.5), giving 0.0, 20.0, 40.0, 50.0. Capacity 40 runs only i =
                // 1, giving 0.0, 20.0, 40.0, with no repeated 40.
                for (int i = 1; i < capactity / 20; i++) {
                    newsteplist.add( String.valueOf( (double) (i * 20) ) );
                }
                newsteplist.add( String.valueOf( capactity ) );
            } else {
                newsteplist.add( String.valueOf( capactity ) );
            }

            // Each label becomes one StepListModel, so steplist and newsteplist have the same
            // length.
            for (int i = 0; i < newsteplist.size(); i++) {
                StepListModel model = new StepListModel();
                model.setStep( newsteplist.get( i ) );
                steplist.add( model );
            }
            // One FuelStepGraphModel per row with zeroed values, keeping immersionModel
            // index-aligned with steplist.
            for (int i = 0; i < steplist.size(); i++) {
                FuelStepGraphModel model = new FuelStepGraphModel();
                model.setImmersionLevel( "0" );
                model.setImmersionPercentage( "0" );
                model.setSetButtonVisible( "0" );
                immersionModel.add( model );
            }
            tvClear.setVisibility( View.VISIBLE );
            // Only the first row's set button starts visible. Each recorded row then reveals the
            // next, which makes the rows fill in order.
            immersionModel.get( 0 ).setSetButtonVisible( "1" );
            // The row count, for example "4" for capacity 50, is what saveTankCalibration sends.
            totalSteps = String.valueOf( steplist.size() );

            rvTankSteps.setLayoutManager( new LinearLayoutManager( this ) );
            // The adapter is given the row lists. Handlers below change entries in them and then
            // call notifyItemChanged for the affected row.
            fuelStepsAdapter = new FuelStepsAdapter( FuelImmersion.this, steplist, immersionModel, newsteplist );
            rvTankSteps.setAdapter( fuelStepsAdapter );

            // Called when the user checks a row. It stores the row for the later poll reply,
            // checks the entry against the allowed range and, if it fits, polls the calibration
            // readings.
            fuelStepsAdapter.onItemSelectedListener( new FuelStepsAdapter.MyClickListener() {
                @Override
                public void textType(int position, View view, EditText editText, Button btCheck, TextView tvValue) {
                    // flag "4" tells the poll reply to record this row.
                    flag = "4";
                    rowPosition = position;
                    rowView = view;
                    rowEntry = editText;
                    rowCheckButton = btCheck;
                    rowValueText = tvValue;
                    Log.e( "ConditionCheck", String.valueOf( rowPosition == steplist.size() ) );
                    Log.e( "ConditionCheck", String.valueOf( rowPosition ) );
                    Log.e( "ConditionCheck", String.valueOf( steplist.size() ) );
                    // On the last row the entry must be within 20 of the capacity; capacity 50
                    // accepts 30 to 70. Other rows must be within 5 of the row's step; step 40
                    // accepts 35 to 45. An empty entry or capacity is refused like an
                    // out-of-range one; other non-numeric text throws NumberFormatException.
                    if (rowEntry.getText().toString().trim().equals( "" ) || edCapacity.getText().toString().trim().equals( "" )) {
                        Toast.makeText( FuelImmersion.this, "Error", Toast.LENGTH_SHORT ).show();
                    } else if (rowPosition == steplist.size() - 1) {
                        float endlimit = Float.parseFloat( edCapacity.getText().toString().trim() ) - 20;
                        float endUplimit = Float.parseFloat( edCapacity.getText().toString().trim() ) + 20;
                        if (Float.parseFloat( rowEntry.getText().toString() ) >= endlimit &&
                                Float.parseFloat( rowEntry.getText().toString() ) <= endUplimit) {
                            getFuelCalibration();
                        } else {
                            Toast.makeText( FuelImmersion.this, "Error", Toast.LENGTH_SHORT ).show();
                        }
                    } else {

                        // The range comes from the row's current step text. After a row is
                        // recorded this is the entered value, not the original multiple of 20, so
                        // a re-check centres on the last entry.
                        float lowerlimit = Float.parseFloat( steplist.get( position ).getStep() ) - 5;
                        float upperlimit = Float.parseFloat( steplist.get( position ).getStep() ) + 5;
                        if (Float.parseFloat( rowEntry.getText().toString() ) >= lowerlimit &&
                                Float.parseFloat( rowEntry.getText().toString() ) <= upperlimit) {
                            getFuelCalibration();
                        } else {
                            Toast.makeText( FuelImmersion.this, "Error", Toast.LENGTH_SHORT ).show();
                        }
                    }
                }
            } );


        }


    }

    /**
     * Stores the entry and the live immersion reading in the row, updates the row's step text and
     * the graph. It passes the stored immersion reading as setGraphData's first argument and the
     * entry as its second.
     */
    private void setimmersionLevelinGraph(int position, EditText rowEntry) {
        immersionModel.get( position ).setImmersionLevel( rowEntry.getText().toString() );
        immersionModel.get( position ).setImmersionPercentage( LiveImRLvL );
        steplist.get( position ).setStep( rowEntry.getText().toString() );
        fuelStepsAdapter.notifyItemChanged( position );
        setGraphData( immersionModel.get( position ).getImmersionPercentage(), immersionModel.get( position ).getImmersionLevel(), position );
    }

    /**
     * Sends the step to the server, then inserts the point at the row's index in both axis lists
     * and redraws. The first argument goes to yAxisList and the second to xAxislist.
     */
    private void setGraphData(String liveImR, String immersionpercentage, int position) {

        updateFuelCalib( String.valueOf( (position + 1) ), liveImR, immersionpercentage );
        // Once the lists hold one point per row, the last point is dropped before inserting, so
        // the lists never grow past the row count. With 4 rows and points for rows 0 to 3,
        // re-recording row 1 removes the row-3 point and inserts the new one at index 1.
        if (steplist.size() == yAxisList.size()) {
            yAxisList.remove( yAxisList.size() - 1 );
            xAxislist.remove( xAxislist.size() - 1 );
            yAxisList.add( position, liveImR );
            xAxislist.add( position, immersionpercentage );
            // Existing series are removed so only the rebuilt line is shown.
            graph.removeAllSeries();

            // Points are built in list order, so the x values are plotted in row order, not
            // sorted. Double.parseDouble throws on non-numeric entries.
            DataPoint[] dp = new DataPoint[yAxisList.size()];
            for (int i = 0; i < yAxisList.size(); i++) {
                dp[i] = new DataPoint( Double.parseDouble( xAxislist.get( i ) ), Double.parseDouble( yAxisList.get( i ) ) );
            }
            LineGraphSeries<DataPoint> series = new LineGraphSeries<DataPoint>( dp );
            graph.addSeries( series );
            // The x axis is fixed to a maximum of 120 so the scale stays the same as readings are
            // added.
            graph.getViewport().setXAxisBoundsManual( true );
            graph.getViewport().setMaxX( 120 );
            series.setDrawDataPoints( true );
            series.setDataPointsRadius( 5 );
            series.setThickness( 3 );
        } else {
            // The insert needs position to be at most the current list size. This holds while rows
            // are recorded in order, as the visible set buttons enforce.
            yAxisList.add( position, liveImR );
            xAxislist.add( position, immersionpercentage );


            DataPoint[] dp = new DataPoint[yAxisList.size()];
            for (int i = 0; i < yAxisList.size(); i++) {
                dp[i] = new DataPoint( Double.parseDouble( xAxislist.get( i ) ), Double.parseDouble( yAxisList.get( i ) ) );
            }
            LineGraphSeries<DataPoint> series = new LineGraphSeries<DataPoint>( dp );
            graph.addSeries( series );
            graph.getViewport().setXAxisBoundsManual( true );
            graph.getViewport().setMaxX( 120 );
            series.setDrawDataPoints( true );
            series.setDataPointsRadius( 5 );
            series.setThickness( 3 );
        }

    }


    /**
     * Handles every Retrofit2 reply by request code. Most branches read the "data" field and act
     * only on "success". In the start, empty and full branches, a non-null "Message" is shown
     * instead.
     */
    @Override
    public void onServiceResponse(int requestcode, Response<ResponseBody> response) {
        switch (requestcode) {
            case Constant.REQ_START_FUEL_CONFIG:
                // Unsuccessful replies are ignored here, leaving the screen unchanged.
                if (!response.isSuccessful()) break;
                try {
                    // response.body().string() reads the body, so each branch reads it once into a
                    // JSONObject and works from that.
                    JSONObject jsonObject2 = new JSONObject( response.body().string() );
                    String str_data = jsonObject2.getString( "data" );
                    Log.e( "TAGCHECK--", str_data );
                    if (!jsonObject2.isNull( "Message" ))
                        Constant.alertDialog( FuelImmersion.this, jsonObject2.getString( "Message" ) );
                    else {
                        if (str_data.equals( "success" )) {
                            Log.e( "TAG--", str_data );

                            // Opens MQTT so live readings start, then reveals the empty/skip step.
                            // The button changes happen even when there is no network.
                            if (Constant.isConnectingToInternet( FuelImmersion.this )) {
                                connect();
                                if (client.isConnected()) {
                                    try {
                                        client.disconnect();
                                    } catch (MqttException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                Constant.alertDialog( FuelImmersion.this, "Internet connection not available" );
                            }
                            // After a successful start, the tank data area and the empty and skip
                            // buttons appear. Full appears only after empty succeeds.
                            btCreateSteps.setVisibility( View.GONE );
                            llsetTankData.setVisibility( View.VISIBLE );
                            btSetFull.setVisibility( View.GONE );
                            btSetEmpty.setVisibility( View.VISIBLE );
                            btSkipFullEmpty.setVisibility( View.VISIBLE );
                            Constant.alertDialog( FuelImmersion.this, "Box successfully attached" );

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            // Reply to the calibration poll. It reconnects MQTT if needed, shows the returned
            // frequencies and immersion level, stores them in fields, and then acts according to
            // flag.
            case Constant.REQ_GET_FUELCALIB:
                if (response.isSuccessful()) {
                    try {
                        Log.e( "MQTT_CONNECT_CHECK", String.valueOf( client.isConnected() ) );
                        // The reconnect is asynchronous. The toast and log report that it was
                        // started, not that it finished.
                        if (!client.isConnected()) {
                            connect();
                            Toast.makeText( this, "MQTT Re-Connected", Toast.LENGTH_SHORT ).show();
                            Log.e( "MQTT_CONNECT_CHECK", String.valueOf( client.isConnected() ) );

                        }
                        JSONObject jsonObjectResponse = new JSONObject( response.body().string() );
                        JSONObject jsonObject = jsonObjectResponse.getJSONObject( "data" );
                        BBID = jsonObject.getString( "BBID" );
                        fuelsid = jsonObject.getString( "fuelsid" );
                        UpdateConfig = jsonObject.getString( "UpdateConfig" );
                        liveInternalfreq = jsonObject.getString( "liveInternalfreq" );
                        liveinternalavgfreq = jsonObject.getString( "liveinternalavgfreq" );
                        LiveImRLvL = jsonObject.getString( "LiveImRLvL" );
                        tvFreqLevelone.setText( liveInternalfreq );
                        tvFreqLevelTwo.setText( liveinternalavgfreq );
                        // EmptyTankFreq and FullTankFreq are shown as returned. The parsed
                        // readings stay in fields for the flag branches and the save and stop
                        // buttons.
                        tvemptyTankFrequency.setText( jsonObject.getString( "EmptyTankFreq" ) );
                        tvFullTankFrequency.setText( jsonObject.getString( "FullTankFreq" ) );
                        tvImrLevel.setText( LiveImRLvL );
                        fuelDataStatus = jsonObject.getString( "Status" );
                        if (flag.equals( "1" )) {
                            // The empty or full mark is sent only when UpdateConfig is "81".
                            // Otherwise the user is asked to wait and must press the button again.
                            if (UpdateConfig.equals( "81" )) {
                                setEmptyTank();
                            } else {
                                Toast.makeText( FuelImmersion.this, "Waiting for device", Toast.LENGTH_SHORT ).show();
                            }
                        } else if (flag.equals( "2" )) {
                            if (UpdateConfig.equals( "81" )) {
                                setFullTank();
                            } else {
                                Toast.makeText( FuelImmersion.this, "Waiting for device", Toast.LENGTH_SHORT ).show();
                            }
                        } else if (flag.equals( "3" )) {
                            // Equal live and average frequencies are taken as a settled reading.
                            // Otherwise the user is asked to wait and retry.
                            if (liveInternalfreq.equals( liveinternalavgfreq )) {
                                createSteps();
                            } else {
                                Toast.makeText( FuelImmersion.this, "Waiting for immersion level", Toast.LENGTH_SHORT ).show();
                            }
                        } else if (flag.equals( "4" )) {
                            if (liveInternalfreq.equals( liveinternalavgfreq )) {
                                // The poll reply also caps the entry at capacity + 20. For
                                // capacity 50, an entry of 71 gets the alert.
                                if (Float.parseFloat( rowEntry.getText().toString() ) > (Float.parseFloat( edCapacity.getText().toString() ) + 20)) {
                                    Constant.alertDialog( FuelImmersion.this, "Immersion level cannot be greater than tank capacity." );
                                } else {
                                    Log.e( "LiveImR", LiveImRLvL );
                                    // The recorded row's set button is hidden, so recording moves
                                    // to the next row.
                                    immersionModel.get( rowPosition ).setSetButtonVisible( "0" );
                                    // Row 0 always has a next row, because createSteps makes at
                                    // least two, so revealing rowPosition + 1 is safe here.
                                    if (rowPosition == 0) {
                                        immersionModel.get( rowPosition + 1 ).setSetButtonVisible( "1" );
                                        fuelStepsAdapter.notifyItemChanged( rowPosition + 1 );
                                        immersionModel.get( rowPosition ).setImmersionLevel( rowEntry.getText().toString() );
                                        immersionModel.get( rowPosition ).setImmersionPercentage( LiveImRLvL );
                                        steplist.get( rowPosition ).setStep( rowEntry.getText().toString() );
                                        fuelStepsAdapter.notifyItemChanged( rowPosition );
                                        setGraphData( rowEntry.getText().toString().trim(), LiveImRLvL, rowPosition );
                                    } else {
                                        // A later row is refused when the live immersion reading
                                        // is the same string as the one stored for the row before
                                        // it, because a level change must change the reading.
                                        if (!immersionModel.get( rowPosition - 1 ).getImmersionPercentage().equals( jsonObject.getString( "LiveImRLvL" ) )) {
                                            Log.e( "finalposs", String.valueOf( rowPosition ) );
                                            Log.e( "immersionModelsize: ", String.valueOf( immersionModel.size() ) );
                                            // The last row has no next button to reveal.
                                            if (rowPosition != immersionModel.size() - 1) {
                                                immersionModel.get( rowPosition + 1 ).setSetButtonVisible( "1" );
                                                fuelStepsAdapter.notifyItemChanged( rowPosition + 1 );
                                            }
                                            immersionModel.get( rowPosition ).setImmersionLevel( rowEntry.getText().toString() );
                                            immersionModel.get( rowPosition ).setImmersionPercentage( LiveImRLvL );
                                            steplist.get( rowPosition ).setStep( rowEntry.getText().toString() );
                                            fuelStepsAdapter.notifyItemChanged( rowPosition );
                                            setGraphData( rowEntry.getText().toString().trim(), LiveImRLvL, rowPosition );
                                        } else {
                                            Toast.makeText( FuelImmersion.this, "Immersion value cannot be same", Toast.LENGTH_SHORT ).show();
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText( FuelImmersion.this, "Waiting for immersion level", Toast.LENGTH_SHORT ).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (rowCheckButton != null) {
                    rowCheckButton.setEnabled( false );
                }

                break;

            // After the empty mark succeeds, the full button takes the empty button's place.
            case Constant.REQ_SET_EMPTY_TANK:
                if (!response.isSuccessful()) break;
                try {
                    JSONObject jsonObject2 = new JSONObject( response.body().string() );
                    String str_data = jsonObject2.getString( "data" );
                    if (!jsonObject2.isNull( "Message" ))
                        Constant.alertDialog( FuelImmersion.this, jsonObject2.getString( "Message" ) );
                    else {
                        if (str_data.equals( "success" )) {
                            btSetFull.setVisibility( View.VISIBLE );
                            btSetEmpty.setVisibility( View.GONE );
                            btCreateSteps.setVisibility( View.GONE );
                            Constant.alertDialog( FuelImmersion.this, "Empty tank set successfully" );
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            // After the full mark succeeds, the rows are built from the current capacity and the
            // setup buttons are hidden.
            case Constant.REQ_SET_FULL_TANK:
                if (!response.isSuccessful()) break;
                try {
                    JSONObject jsonObject2 = new JSONObject( response.body().string() );
                    String str_data = jsonObject2.getString( "data" );
                    if (!jsonObject2.isNull( "Message" ))
                        Constant.alertDialog( FuelImmersion.this, jsonObject2.getString( "Message" ) );
                    else {
                        if (str_data.equals( "success" )) {
                            btSkipFullEmpty.setVisibility( View.GONE );
                            createSteps();
                            btSetFull.setVisibility( View.GONE );
                            btSetEmpty.setVisibility( View.GONE );
                            btCreateSteps.setVisibility( View.GONE );
                            btCreatefuelSteps.setVisibility( View.GONE );
                            Constant.alertDialog( FuelImmersion.this, "Full tank set successfully" );
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            // After the details are accepted, the identity and size fields are locked and saving
            // becomes the next step.
            case Constant.REQ_UPDATE_TANK_DETAILS:
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObjectResponse = new JSONObject( response.body().string() );
                        String str_status = jsonObjectResponse.getString( "data" );
                        if (str_status.equals( "success" )) {
                            Constant.alertDialog( FuelImmersion.this, "Tank details updated successfully." );
                            btUpdateTankDetails.setVisibility( View.GONE );
                            btSaveCalibration.setVisibility( View.VISIBLE );
                            // Locking these fields keeps the box, sensor and size from changing
                            // after the details are sent.
                            edBoxid.setEnabled( false );
                            edFuelSerial.setEnabled( false );
                            edLength.setEnabled( false );
                            edBreadth.setEnabled( false );
                            edHeight.setEnabled( false );
                            edCapacity.setEnabled( false );
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                break;

            // After saving, only the stop button remains as the last step.
            case Constant.REQ_SAVE_TANK_CALIB:
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObjectResponse = new JSONObject( response.body().string() );
                        String str_status = jsonObjectResponse.getString( "data" );
                        if (str_status.equals( "success" )) {
                            Constant.alertDialog( FuelImmersion.this, "Tank details save successfully." );
                            btUpdateTankDetails.setVisibility( View.GONE );
                            btSaveCalibration.setVisibility( View.GONE );
                            btStopCalib.setVisibility( View.VISIBLE );
                            edBoxid.setEnabled( false );
                            edFuelSerial.setEnabled( false );
                            edLength.setEnabled( false );
                            edBreadth.setEnabled( false );
                            edHeight.setEnabled( false );
                            edCapacity.setEnabled( false );
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // A successful stop shows a dialog that leads to MainActivity.
            case Constant.REQ_END_TANK_CALIB:
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObjectResponse = new JSONObject( response.body().string() );
                        String str_status = jsonObjectResponse.getString( "data" );
                        if (str_status.equals( "success" )) {
                            Constant.alertWithIntent( FuelImmersion.this, "Fuel Rod calibrated successfully.", MainActivity.class );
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
     * Single dispatcher for the buttons registered in onCreate, by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Resets the calibration. The axis lists are cleared before createSteps rebuilds the
            // rows, so setGraphData starts from empty lists again.
            case R.id.tvClear:
                tvImrLevel.setText( "" );
                tvFreqLevelone.setText( "" );
                tvFreqLevelTwo.setText( "" );
                xAxislist.clear();
                yAxisList.clear();
                createSteps();
                graph.removeAllSeries();
                break;

            // Reconnects only when the current client reports it is not connected. The reconnect
            // link is hidden right away, without waiting for the asynchronous connect result.
            case R.id.tvReconnect:
                if (Constant.isConnectingToInternet( this )) {
                    if (!client.isConnected()) {
                        connect();
                        Toast.makeText( FuelImmersion.this, "Connected", Toast.LENGTH_SHORT ).show();
                        Log.e( "MQTT_CONNECT_CHECK", String.valueOf( client.isConnected() ) );
                        tvLastUpdate.setVisibility( View.VISIBLE );
                        tvReconnect.setVisibility( View.GONE );
                    }

                } else {
                    Constant.alertDialog( FuelImmersion.this, "Internet connection not available" );
                }
                break;

            // Uses the UpdateConfig value from the latest calibration poll. Saving proceeds only
            // when it is "81".
            case R.id.btSaveCalibration:
                if (UpdateConfig.equals( "81" )) {
                    saveTankCalibration();
                } else {
                    Toast.makeText( FuelImmersion.this, "Waiting for device", Toast.LENGTH_SHORT ).show();
                }
                break;

            case R.id.btStopCalib:
                if (UpdateConfig.equals( "81" )) {
                    endTankCalibration();
                } else {
                    Toast.makeText( FuelImmersion.this, "Waiting for device", Toast.LENGTH_SHORT ).show();
                }

                break;

            // Needs valid tank fields and a last immersion reading of at least 85. The comma lists
            // must already exist, which the btCompleteCalibration path ensures.
            case R.id.btUpdateTankDetails:

                if (validation()) {
                    if (Float.parseFloat( xAxislist.get( xAxislist.size() - 1 ) ) >= 85) {
                        updateTankDetails();
                    } else {
                        Constant.alertDialog( FuelImmersion.this, "Immersion percentage is not accurate, Calibrate it upto 100%" );
                    }
                }

                break;
            // Computes capacity from the dimensions and writes it to edCapacity. That setText
            // fires the capacity watcher and shows btCreateSteps again.
            case R.id.btCalCapacity:
                Constant.hideKeyboard( this, btCalCapacity );

                if (rbCylindrical.isChecked()) {
                    if (validationCylindrical()) {
                        // Cylinder: diameter² × 3.14 × height / 4 / 1000. Diameter 100 and height
                        // 200 give 10000 × 3.14 = 31400, × 200 = 6,280,000, / 4 = 1,570,000, /
                        // 1000 = 1570.
                        double resultCapacity =
                                (((Float.parseFloat( edLength.getText().toString().trim() ) *
                                        Float.parseFloat( edLength.getText().toString().trim() )) * 3.14) *
                                        Float.parseFloat( edHeight.getText().toString().trim() ) / 4) / 1000;
                        edCapacity.setText( "" + resultCapacity );
                    }
                }
                if (rbRectangular.isChecked()) {
                    if (validationRectangle()) {
                        // Box: length × breadth × height / 1000. 100 × 50 × 40 gives 200,000, /
                        // 1000 = 200.
                        double resultCapacity =
                                ((Float.parseFloat( edLength.getText().toString().trim() ) *
                                        Float.parseFloat( edBreadth.getText().toString().trim() )) *
                                        Float.parseFloat( edHeight.getText().toString().trim() )) / 1000;
                        edCapacity.setText( "" + resultCapacity );
                    }
                }
                // Capacity is shown for every tank type. For "other" it is left as typed.
                edCapacity.setVisibility( View.VISIBLE );
                break;
            // Skips the empty and full marks and goes straight to the step rows. The axis lists
            // are cleared first, so the graph starts empty.
            case R.id.btSkipFullEmpty:
                btSetEmpty.setVisibility( View.GONE );
                btSetFull.setVisibility( View.GONE );
                xAxislist.clear();
                yAxisList.clear();
                createSteps();
                break;

            // The empty and full marks go through a poll first, so the reply can check
            // UpdateConfig before sending them.
            case R.id.btSetEmpty:
                flag = "1";
                getFuelCalibration();
                break;

            case R.id.btSetFull:
                flag = "2";
                getFuelCalibration();
                break;

            // Needs at least one recorded point. If the last immersion reading is at least 85, the
            // lists are joined and the update button appears. Otherwise the last row's set button
            // is shown again so the top step can be redone.
            case R.id.btCompleteCalibration:
                if (xAxislist.size() > 0) {
                    if (Float.parseFloat( xAxislist.get( xAxislist.size() - 1 ) ) >= 85) {
                        makeCommaseperate();
                        btUpdateTankDetails.setVisibility( View.VISIBLE );
                    } else {
                        makeCommaseperate();
                        // The last row is reopened by setting it visible and refreshing only that
                        // row.
                        immersionModel.get( immersionModel.size() - 1 ).setSetButtonVisible( "1" );
                        fuelStepsAdapter.notifyItemChanged( immersionModel.size() - 1 );
                        Constant.alertDialog( FuelImmersion.this, "Immersion percentage is not accurate, Calibrate it upto 85%" );
                    }
                } else {
                    Toast.makeText( FuelImmersion.this, "Please complete all steps", Toast.LENGTH_SHORT ).show();
                }

                break;
        }
    }

    /**
     * Returns true only when diameter and height are non-empty, showing an alert for the first
     * missing field. Any text, even non-numeric, passes.
     */
    private boolean validationCylindrical() {
        boolean flag = false;
        if (edLength.getText().toString().equals( "" )) {
            Constant.alertDialog( FuelImmersion.this, "Please enter diameter." );
        } else if (edHeight.getText().toString().equals( "" )) {
            Constant.alertDialog( FuelImmersion.this, "Please enter Height." );
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Same rule for a box: length, then breadth, then height, with an alert only for the first
     * empty one.
     */
    private boolean validationRectangle() {
        boolean flag = false;
        if (edLength.getText().toString().equals( "" )) {
            Constant.alertDialog( FuelImmersion.this, "Please enter length." );
        } else if (edBreadth.getText().toString().equals( "" )) {
            Constant.alertDialog( FuelImmersion.this, "Please enter width." );
        } else if (edHeight.getText().toString().equals( "" )) {
            Constant.alertDialog( FuelImmersion.this, "Please enter height." );
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Joins each axis list with commas and drops the trailing comma. For example, ["0","35.2"]
     * becomes "0,35.2", and an empty list gives "".
     */
    private void makeCommaseperate() {
        StringBuilder builder = new StringBuilder( "" );
        for (String each :
                xAxislist) {
            builder.append( each ).append( "," );
        }
        // The length check keeps an empty list from calling substring with -1.
        commaseparatedlist = builder.toString();
        if (commaseparatedlist.length() > 0)
            commaseparatedlist = commaseparatedlist.substring( 0, commaseparatedlist.length() - 1 );
        Log.e( "CommaSeparateList", commaseparatedlist );

        StringBuilder build = new StringBuilder( "" );
        for (String each :
                yAxisList) {
            build.append( each ).append( "," );
        }
        fuelCommaSeperateList = build.toString();
        if (fuelCommaSeperateList.length() > 0)
            fuelCommaSeperateList = fuelCommaSeperateList.substring( 0, fuelCommaSeperateList.length() - 1 );
        Log.e( "fuelseperate", fuelCommaSeperateList );
    }

    /**
     * Breadth is required for every tank type but a cylinder, whose breadth field is hidden, as in
     * validationCylindrical.
     */
    private boolean validation() {
        // Checks run in a fixed order, and only the first failing field gets an alert. Values are
        // only checked for emptiness, not parsed.
        boolean flag = false;
        if (edCapacity.getText().toString().equals( "" )) {
            Constant.alertDialog( FuelImmersion.this, "Please enter tank capacity." );
        } else if (tankType.equals( "" )) {
            Constant.alertDialog( FuelImmersion.this, "Please select tank type." );
        } else if (edLength.getText().toString().equals( "" )) {
            Constant.alertDialog( FuelImmersion.this, "Please enter length of tank" );
        } else if (!tankType.equals( "cylindrical" ) && edBreadth.getText().toString().equals( "" )) {
            Constant.alertDialog( FuelImmersion.this, "Please enter breadth of tank." );
        } else if (edHeight.getText().toString().equals( "" )) {
            Constant.alertDialog( FuelImmersion.this, "Please enter height of tank." );
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Leaves the screen first, then disconnects MQTT if a client was ever created. A disconnect
     * error is only printed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if (client != null) {
                client.disconnect();
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }
}
