/*
 * Covers the scanner activity MainActivity as it hands scanned ids back to its callers, the SIM
 * pre-activation flow it feeds, and the Troubleshoot screen that finds a box SIM's mobile number.
 * A scan is simulated by answering the capture intent the scanner started; later screens are
 * followed through started intents, and server effects are read from the backend store. Lookups
 * run asynchronously, so tests wait on shown text, dialogs or toasts, and the failure cases check
 * that nothing is started and the refusal dialog appears.
 */
package com.briverix.blackboxinstallation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briverix.blackboxinstallation.ui.BoxInstallation;
import com.briverix.blackboxinstallation.ui.BoxReplaceComplaintActivity;
import com.briverix.blackboxinstallation.ui.SimActivation;
import com.google.gson.JsonElement;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The box-id scanner's hand-offs, SIM pre-activation and Troubleshoot, from the Dashboard's tiles. */
public class ScannerTest extends AppTest {

    /** Answers the capture screen that the scanner opened last with a scanned id. */
    private static void scan(Activity scanner, String id) {
        // Consumes the next started intent, so each scan must follow exactly one capture launch;
        // the class check fails if the scanner started something else.
        Intent capture = shadowOf(scanner).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        shadowOf(scanner).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, id));
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null also for a dismissed dialog, so a closed alert does not count as the current
        // message.
        return dialog != null && dialog.isShowing()
                ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    private Troubleshoot openTroubleshoot() {
        Activity dashboard = startApp();
        tapTile(dashboard, "Troubleshoot");
        return next(dashboard, Troubleshoot.class);
    }

    private static void check(Troubleshoot screen, String imei) {
        ((EditText) screen.findViewById(R.id.edPumaId)).setText(imei);
        screen.findViewById(R.id.ivCheck).performClick();
    }

    private static String mobileText(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tvMobileNumber)).getText().toString();
    }

    @Test
    public void scannerHandsTheIdBackToEachCaller() {
        Activity scanner = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", "installation")).setup().get();
        // The spaces around the scanned id are gone in the scanResult extra, so the id is trimmed
        // before it is passed on.
        scan(scanner, " 860000000000091 ");
        Intent back = shadowOf(scanner).getNextStartedActivity();
        assertEquals(BoxInstallation.class.getName(), back.getComponent().getClassName());
        assertEquals("860000000000091", back.getStringExtra("scanResult"));
        assertTrue(scanner.isFinishing());

        // With replace set, the scanner returns to the complaint screen and forwards oldBoxId,
        // custid and ticketId beside the new id.
        scanner = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("replace", "replace").putExtra("oldBoxId", "860000000000011")
                .putExtra("custid", "501").putExtra("ticketId", "Tkt2001")).setup().get();
        scan(scanner, "860000000000092");
        back = shadowOf(scanner).getNextStartedActivity();
        assertEquals(BoxReplaceComplaintActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("860000000000092", back.getStringExtra("newBoxId"));
        assertEquals("860000000000011", back.getStringExtra("oldBoxId"));
        assertEquals("501", back.getStringExtra("custid"));
        assertEquals("Tkt2001", back.getStringExtra("ticketId"));
    }

    @Test
    public void simPreActivationSubmitsTheScannedBoxes() {
        Activity dashboard = startApp();
        tapTile(dashboard, "Sim Activation");
        MainActivity scanner = next(dashboard, MainActivity.class);
        // Four scans with 091 repeated reach SimActivation as three ids, so a repeated scan is not
        // added twice.
        scan(scanner, "860000000000091");
        scanner.findViewById(R.id.btScan).performClick();
        scan(scanner, "860000000000092");
        scanner.findViewById(R.id.btScan).performClick();
        scan(scanner, "860000000000091");
        scanner.findViewById(R.id.btScan).performClick();
        scan(scanner, "860000000000093");
        scanner.findViewById(R.id.btDone).performClick();
        SimActivation sim = next(scanner, SimActivation.class);
        assertEquals(3, sim.getIntent().getStringArrayListExtra("list").size());

        RecyclerView rv = sim.findViewById(R.id.rvRecycler);
        // Removing the second row, 092, leaves 091 and 093, the only IMEIs recorded below.
        rv.getChildAt(1).findViewById(R.id.ivCross).performClick();
        waitFor(() -> rv.getChildCount() == 2);
        // A Wi-Fi-only device: no mobile network at all.
        ConnectivityManager connectivity = (ConnectivityManager) sim.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile info is null while Wi-Fi is connected, and the submit below still succeeds.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        sim.findViewById(R.id.btSubmit).performClick();
        waitFor(() -> "Data Submit Successfully".equals(dialogMessage()));

        List<String> recorded = new ArrayList<>();
        // Rows are read in store order, so the expected list also checks that the submitted order
        // is kept.
        for (JsonElement row : backend.store.table("simrequests")) {
            assertEquals("ravi", row.getAsJsonObject().get("loginname").getAsString());
            recorded.add(row.getAsJsonObject().get("IMEI").getAsString());
        }
        assertEquals(List.of("860000000000091", "860000000000093"), recorded);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the OK click before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(sim).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        // Home starts a new task in place of the screens behind it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                home.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Test
    public void troubleshootFindsTheSimByImeiVehicleOrScan() {
        Troubleshoot screen = openTroubleshoot();
        check(screen, "860000000000021");
        // The typed IMEI resolves to its SIM number asynchronously.
        waitFor(() -> mobileText(screen).equals("Mobile No: 5550002221"));

        AutoCompleteTextView vehicle = screen.findViewById(R.id.actvVehicleNo);
        // Lowercase pb10 still yields exactly one suggestion.
        vehicle.setText("pb10");
        waitFor(() -> vehicle.getAdapter() != null && vehicle.getAdapter().getCount() == 1);
        ListView list = new ListView(screen);
        list.setAdapter(vehicle.getAdapter());
        vehicle.getOnItemClickListener().onItemClick(list, null, 0, 0);
        assertEquals("Mobile No: 5550003331", mobileText(screen));

        screen.findViewById(R.id.ivScanIMEI).performClick();
        // The scan icon opens the scanner, which hands the id to a new Troubleshoot that fills the
        // field and finds the number itself.
        MainActivity scanner = next(screen, MainActivity.class);
        scan(scanner, "860000000000012");
        Troubleshoot scanned = next(scanner, Troubleshoot.class);
        assertEquals("860000000000012", ((EditText) scanned.findViewById(R.id.edPumaId)).getText().toString());
        waitFor(() -> mobileText(scanned).equals("Mobile No: 5550001112"));
    }

    @Test
    public void troubleshootCommandsTextTheBoxSim() {
        Troubleshoot screen = openTroubleshoot();
        check(screen, "860000000000031");
        waitFor(() -> mobileText(screen).equals("Mobile No: 5550003331"));

        screen.findViewById(R.id.btResetSim).performClick();
        // Each command opens the messaging app with an SMS to the looked-up number; the body
        // carries the command text.
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5550003331", sms.getData().toString());
        assertEquals("CDATA?", sms.getStringExtra("sms_body"));

        screen.findViewById(R.id.btResetDevice).performClick();
        assertEquals(";RST", shadowOf(screen).getNextStartedActivity().getStringExtra("sms_body"));

        // Read Msg views the SMS conversation with the same number.
        screen.findViewById(R.id.tvReadMsg).performClick();
        Intent read = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, read.getAction());
        assertEquals("sms:5550003331", read.getData().toString());
    }

    @Test
    public void troubleshootRefusesAnUnknownImeiAndAMissingNumber() {
        Troubleshoot screen = openTroubleshoot();
        String alert = "Mobile no. not found, Please enter/scan IMEI numer OR enter vehicle number ";
        // Before any lookup there is no number, so a command shows the alert and starts nothing.
        screen.findViewById(R.id.btResetDevice).performClick();
        assertEquals(alert, dialogMessage());
        assertNull(shadowOf(screen).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        check(screen, "860000000000031");
        waitFor(() -> mobileText(screen).equals("Mobile No: 5550003331"));
        // An unknown IMEI after a known one clears the shown number, so the old number cannot be
        // used for a command.
        check(screen, "860000000000099999");
        waitFor(() -> "Invalid IMEI number.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Mobile No: ", mobileText(screen));
        screen.findViewById(R.id.btResetSim).performClick();
        assertEquals(alert, dialogMessage());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void troubleshootOutlivesFailedLookups() {
        backend.on("BlackboxInstallation/getsimmobnoofdevice", r -> { throw new RuntimeException("down"); });
        backend.on("adminapi/Getsearchvehicle", r -> { throw new RuntimeException("down"); });
        Troubleshoot screen = openTroubleshoot();
        check(screen, "860000000000031");
        AutoCompleteTextView vehicle = screen.findViewById(R.id.actvVehicleNo);
        vehicle.setText("pb10");
        // Failed lookups give nothing to wait on, so a fixed second passes before checking that no
        // suggestions appeared and no number was set.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertNull(vehicle.getAdapter());
        screen.findViewById(R.id.btResetDevice).performClick();
        assertEquals("Mobile no. not found, Please enter/scan IMEI numer OR enter vehicle number ", dialogMessage());
    }
}
