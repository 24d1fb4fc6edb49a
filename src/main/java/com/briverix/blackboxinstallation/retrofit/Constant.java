/*
 * Gathers the app's network constants: relative endpoint paths each followed by an int request
 * code, the base URLs those paths join, and query-string separators. Static helpers alongside them
 * check connectivity, show alert dialogs, hide the soft keyboard and test whether the app's
 * process is in the foreground. The helpers keep no state between calls and rely on the Context
 * each caller passes in. The timer field is the only instance state.
 */
package com.briverix.blackboxinstallation.retrofit;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;

public class Constant {
    /**
     * Paths have no leading slash so they join a base URL that ends in '/'; those ending in '?'
     * are ready for a query string built from the separators below, e.g. LOGIN followed by
     * "k1=v1&k2=v2".
     */
    public static final String LOGIN = "PumaInstallapi/login?";
    /**
     * Each request code follows its path and is a plain int; most run upward from 100.
     */
    public static final int REQ_LOGIN = 100;

    public static final String GET_TICKETS = "BlackboxInstallation/Getdetailsoftickert?";
    public static final int REQ_GET_TICKETS = 101;

    public static final String UPLOAD_IMAGE = "UploadImage";
    public static final int REQ_UPLOAD_IMAGE = 102;

    public static final String INSTALL_BOX = "BlackboxInstallation/SubmitData";
    public static final int REQ_INSTALL_BOX = 103;

    /**
     * These two codes come without a path constant of their own in this class.
     */
    public static final int REQ_GET_COMPLAINTS_TICKETS = 1001;
    public static final int REQ_GET_COMPLETED_TICKETS = 1002;

    public static final String GET_DEVICE_DATA = "BlackboxInstallation/Getvehicledata";
    public static final int REQ_GET_DEVICE_DATA = 104;



    /**
     * These small codes stand apart from the 100-based numbering and carry no path here.
     */
    public static final int REQ_GET_DEVICE_DATA_TROUBLE = 1;
    public static final int REQ_GET_DEVICE_DATA_WIRING = 2;
    public static final int REQ_GET_DEVICE_DATA_SIM_REPLACE = 3;


    public static final String CUST_NAME = "adminapi/AutoCompleteCustomerList?";
    public static final int REQ_CUST_NAME = 105;

    public static final String SUBMIT_PRE_REQUEST = "PumaInstallapi/Insertsimrequestforbox";
    public static final int REQ_SUBMIT_PRE_REQUEST = 106;

    public static final String UPDATE_TICKET_STATUS = "BlackboxInstallation/updateticketstatus?";
    public static final int REQ_UPDATE_TICKET_STATUS = 107;

    public static final String VEHICLE_LIST = "fmsapi/GetVehicleTypes";
    public static final int REQ_VEHICLE_LIST = 108;

    public static final  String SUMBIT_BOX_REPLACE= "BlackboxInstallation/ReplaceBlackBox";
    public static final int REQ_SUMBIT_BOX_REPLACE = 109;

    public static final  String AllVEHICLE_LIST= "adminapi/Getsearchvehicle?";
    public static final int REQ_AllVEHICLE_LIST = 110;

    public static final  String GET_MOBILE_NO= "BlackboxInstallation/getsimmobnoofdevice?";
    public static final int REQ_GET_MOBILE_NO= 111;

    public static final  String GET_ADDON_TYPE= "BlackboxInstallation/getaddontable";
    public static final int REQ_GET_ADDON_TYPE= 112;

    public static final  String GET_ADDON_DATA= "BlackboxInstallation/GetfeatureValue?";
    public static final int REQ_GET_ADDON_DATA= 113;

    public static final  String UPDATE_MANAGE_ADDON= "BlackboxInstallation/UpdateManageaddon?";
    public static final int REQ_UPDATE_MANAGE_ADDON= 114;

    public static final  String ADD_COMPLAINT= "BlackboxInstallation/Updatecomplainstatus?";
    public static final int REQ_ADD_COMPLAINT= 115;

    public static final  String CHANGE_LOCATION= "BlackboxInstallation/Getlocationchange";
    public static final int REQ_CHANGE_LOCATION= 116;

    public static final  String GET_NEWALIAS_NO= "BlackboxInstallation/GetAliasNobySearch";
    public static final int REQ_GET_NEWALIAS_NO= 117;

    public static final  String SIM_REPLACE= "BlackboxInstallation/UpdateBBSimInfo";
    public static final int REQ_SIM_REPLACE= 118;

    /**
     * This path text is identical to GET_ADDON_DETAIL below; only the request codes, 119 and 120,
     * differ.
     */
    public static final  String GET_INSTALLATION_DETAIL= "BlackboxInstallation/GetProductdetails?";
    public static final int REQ_GET_INSTALLATION_DETAIL= 119;

    public static final  String GET_ADDON_DETAIL= "BlackboxInstallation/GetProductdetails?";
    public static final int REQ_GET_ADDON_DETAIL= 120;

    public static final  String SEND_NOTIFICATION= "BlackboxInstallation/Getnoticationandsmsforclient?";
    public static final int REQ_SEND_NOTIFICATION= 121;

    public static final  String GET_FUEL_SERIAL_NO= "service/GetFuelRodSerialAddon?";
    public static final int REQ_GET_FUEL_SERIAL_NO= 122;

    public static final  String GET_FUEL_GRAPH= "CustomAPI/FuelDataGraph?";
    public static final int REQ_GET_FUEL_GRAPH= 123;

    public static final  String INSTALL_FUEL_SENSOR= "service/InstallAddOn";
    public static final int REQ_INSTALL_FUEL_SENSOR= 124;

    public static final  String INSTALL_LID_SENSOR= "service/GetActivateFuleMilkLid";
    public static final int REQ_INSTALL_LID_SENSOR= 125;

    public static final  String INSTALL_TEMP_SENSOR= "service/ActivateTempratureSensor?";
    public static final int REQ_INSTALL_TEMP_SENSOR= 126;

    public static final  String INSTALL_AC_SENSOR= "service/ChangeAcStatus?";
    public static final int REQ_INSTALL_AC_SENSOR= 127;

    public static final  String INSTALL_PANIC_SENSOR= "service/ChangePanicAlertStatus?";
    public static final int REQ_INSTALL_PANIC_SENSOR= 128;

    public static final  String INSTALL_DUMPER_SENSOR= "service/ChangeDumperLidStatus?";
    public static final int REQ_INSTALL_DUMPER_SENSOR= 129;

    public static final  String GET_IMMOBILIZE_STATUS= "service/GetImmobilizerStatus?";
    public static final int REQ_GET_IMMOBILIZE_STATUS= 130;

    public static final  String IMMOBILIZE_INSTALL= "service/ChangeImmobilizerStatus?";
    public static final int REQ_IMMOBILIZE_INSTALL= 131;

    /**
     * VERIFY_FILLING below uses this same path text; the two constants differ only in their
     * request codes.
     */
    public static final  String VERIFY_DRAIN= "BlackboxInstallation/verifyFuelDrain?";
    public static final int REQ_VERIFY_DRAIN= 132;

    public static final  String VERIFY_FILLING= "BlackboxInstallation/verifyFuelDrain?";
    public static final int REQ_VERIFY_FILLING= 133;

    public static final  String GET_TOOLS= "BlackboxInstallation/gettoolkit?";
    public static final int REQ_GET_TOOLS= 134;

    public static final  String SUBMIT_ENGINEER_LATLNG= "";
    public static final int REQ_SUBMIT_ENGINEER_LATLNG= 135;

    public static final  String GET_TICKET_DETAIL= "BlackboxInstallation/GetticketInformationwithticketid?";
    public static final int REQ_GET_TICKET_DETAIL= 135;

    public static final  String SUBMIT_CHECKPOINT= "BlackboxInstallation/getcheckpoint?";
    public static final int REQ_SUBMIT_CHECKPOINT= 135;

    /**
     * Paths under misc/ mix upper- and lower-case names; keep each spelling exactly, because URL
     * paths can be matched case-sensitively.
     */
    public static final  String START_FUEL_CONFIG= "misc/STARTFuelConfig?";
    public static final int REQ_START_FUEL_CONFIG= 136;

    public static final  String GET_FUELCALIB= "misc/getfuelcalib?";
    public static final int REQ_GET_FUELCALIB= 137;

    public static final  String SET_EMPTY_TANK= "misc/SETEMPTYTANK?";
    public static final int REQ_SET_EMPTY_TANK= 138;

    public static final  String SET_FULL_TANK= "misc/SETFULLTANK?";
    public static final int REQ_SET_FULL_TANK= 139;

    public static final  String UPDATE_TANK_DETAILS= "misc/updateTankdetails";
    public static final int REQ_UPDATE_TANK_DETAILS= 140;

    public static final  String SAVE_TANK_CALIB= "misc/SAVETANKCALIB?";
    public static final int REQ_SAVE_TANK_CALIB= 141;

    public static final  String END_TANK_CALIB= "misc/STOPFuelConfig?";
    public static final int REQ_END_TANK_CALIB= 142;
    public static final  String UPDATE_FUEL_CALIB= "misc/updatefuelcalib?";
    public static final int REQ_UPDATE_FUEL_CALIB= 143;

    /**
     * This is the only non-static member, so each Constant instance has its own timer; none of the
     * static helpers read it.
     */
    public Timer timer;


    /**
     * Returns true when either the mobile or the Wi-Fi NetworkInfo reports CONNECTED. Other
     * transports such as Ethernet or VPN are not examined, so a device that is online only through
     * them gets false, unlike isConnectingToInternet below.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without a mobile radio (or without Wi-Fi) has no NetworkInfo of that type.
        if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                || (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static int dialogclose = 2000;
    /**
     * Shows a dialog titled Blackbox with the message and a single OK button that only dismisses
     * it. The context must be able to host a window, normally an Activity; an application context
     * cannot show a dialog.
     */
    public static void alertDialog(final Context context, String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Blackbox");
        builder.create().getWindow().setGravity(Gravity.CENTER);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * On OK, dismisses the dialog and starts aclass as the root of a fresh task. The dialog stays
     * cancelable, so a back press closes it without starting anything.
     */
    public static void alertWithIntent(final Context context, String msg, final Class aclass)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Blackbox");
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(context,aclass);
                // setFlags replaces all earlier flags, and addFlags then ORs in CLEAR_TASK and
                // NEW_TASK. CLEAR_TASK is honoured only together with NEW_TASK and empties the
                // existing task, so pressing back from the new screen leaves the app.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        builder.create().show();
    }

    /**
     * Each base URL ends in '/', so a path above appends directly, e.g. BASE_URL + GET_TICKETS
     * ends in api/BlackboxInstallation/Getdetailsoftickert?. Which base a given path is sent to is
     * not decided here.
     */
    public static final String BASE_URL = "https://api1.fleetapi.example/api/";
    public static final String BASE_IMAGE_URL = "https://api1.fleetapi.example:124/api/";
    public static final String CUST_URL = "https://api1.fleetapi.example/api/adminapi/";
    public static final String BASE_puma = "https://api1.partnerapi.example/api/";
    public static final String BASE_140 = "https://203.0.113.10:114/api/";
    public static final String BASE_DISTANCE="https://maps.google.com/maps/api/";

    /**
     * Hides the soft keyboard for the window holding v, and does nothing for a null view.
     * HIDE_NOT_ALWAYS leaves the keyboard up when the user opened it explicitly.
     */
    public static void hideKeyboard(Context ctx,View v)
    {
        InputMethodManager inputManager = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(v != null)
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }


    /**
     * Joining key, PARAMETER_EQUALS, value and PARAMETER_SEP gives "a=1&b=2"; a value containing &
     * or = must be URL-encoded first, or it splits into extra pairs.
     */
    public static final String PARAMETER_SEP = "&";
    public final static String PARAMETER_EQUALS = "=";
    /**
     * This URL is complete on its own and needs no base URL.
     */
    public static final String TRANS_URL = "https://secure.ccavenue.com/transaction/initTrans";

    /**
     * Checks Wi-Fi, then mobile, then the active network of any type, and returns true at the
     * first one that is connected. For example, on Ethernet only, the first two are null or
     * disconnected and the active network decides. Connected means a link is up, not that a server
     * is reachable.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected())
            return true;
        NetworkInfo mobileNetworkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected())
            return true;
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * getMyMemoryState fills processInfo for the calling process, and only IMPORTANCE_FOREGROUND
     * counts, so a process that is merely visible returns false. Each call also writes an
     * error-level log line.
     */
    public static boolean checkActivation(Context context){
        // The app's own process is in the foreground only while one of its activities is shown.
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        boolean isActivityFound = processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;

        Log.e(" FCM ", "Activity open: "+isActivityFound);

        return isActivityFound;
    }

}
