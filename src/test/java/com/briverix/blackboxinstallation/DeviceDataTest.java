/*
 * Drives the installation wizard from the dashboard to its device-data step, then checks what that
 * step shows and what it saves for each add-on sensor. Each test first calls toStep2, which walks
 * from the ticket list into the wizard, enters the box id by hand and stores the step's view in
 * screen. The helpers text, shown, click and type all read that view, so toStep2 must run before
 * them. addOns opens the add-on list, install picks and confirms a product, and waitPending polls
 * that list for a count. device and product read the backend store to check what the app sent, and
 * failing and answered turn a path into an erroring one and wait out its single request.
 */
package com.briverix.blackboxinstallation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briverix.blackboxinstallation.ui.AllTickets;
import com.briverix.blackboxinstallation.ui.BoxInstallation;
import com.briverix.blackboxinstallation.ui.boxinstall.CheckConnectionFragment;
import com.briverix.blackboxinstallation.ui.boxinstall.ViewDeviceDataFragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

/** Step 2 of the installation wizard: the box's live status and the add-on sensors. */
public class DeviceDataTest extends AppTest {
    /**
     * Set by toStep2; pick uses it to catch the gallery and crop intents the wizard starts and to
     * hand their results back.
     */
    private BoxInstallation wizard;
    private View screen;

    /**
     * The tests read statics such as CheckConnectionFragment.addOnFlag,
     * ViewDeviceDataFragment.graphImage and BoxInstallation.tabLayout, so
     * BoxInstallation.newInstallation() is called before any screen of a test opens.
     */
    @Before
    public void freshProcess() {
        BoxInstallation.newInstallation();
    }

    /** From the app's start: Tickets → the ticket's Start → step 0 Proceed → step 1 box id typed → step 2. */
    private void toStep2(String ticketNo, String box) {
        Activity dashboard = startApp();
        tapTile(dashboard, "Tickets");
        AllTickets tickets = next(dashboard, AllTickets.class);
        // The ticket's row exists only once the list has loaded, so the lookup is polled; the next
        // statement looks the row up again instead of keeping a View from the lambda.
        waitFor(() -> row(laidOut((RecyclerView) tickets.findViewById(R.id.rvRecycler)), R.id.tvTicketNo,
                "Ticket Id: " + ticketNo) != null);
        row((RecyclerView) tickets.findViewById(R.id.rvRecycler), R.id.tvTicketNo, "Ticket Id: " + ticketNo)
                .findViewById(R.id.tvStartLocation).performClick();
        wizard = next(tickets, BoxInstallation.class);
        // Proceed on step 0 is pressed only after that step has set
        // CheckConnectionFragment.addOnFlag.
        waitFor(() -> CheckConnectionFragment.addOnFlag != null);
        wizard.findViewById(R.id.btProceedConnection).performClick();
        // Idling the main looper lets step 1 be shown before tvManual is looked up in the wizard.
        shadowOf(Looper.getMainLooper()).idle();
        wizard.findViewById(R.id.tvManual).performClick();
        ((EditText) wizard.findViewById(R.id.edCode)).setText(box);
        wizard.findViewById(R.id.btProceedManual).performClick();
        // If no ViewDeviceDataFragment is attached, screen keeps its old value, and the helpers
        // below then read the wrong view or throw.
        for (Fragment fragment : wizard.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ViewDeviceDataFragment) {
                screen = fragment.getView();
            }
        }
        // Either outcome ends the wait: the IMEI text matching the typed box, or the error message
        // being shown. This lets the same walk serve a box that never reported.
        waitFor(() -> text(R.id.tvImei).equals(box) || shown(R.id.tvErrorMessage));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return screen.findViewById(id).isShown();
    }

    /**
     * The looper is idled after the tap so that dialogs, toasts and tab changes posted by the
     * click can be seen by the next assertion.
     */
    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the message of the latest dialog through the inherited dialog(), so it must run while
     * the question is still the latest one.
     */
    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Proceed on a valid box, Yes to the add-ons: the order's add-on list. */
    private RecyclerView addOns() {
        // The list is returned only once it has at least one laid-out row, so install can find a
        // product in it right away.
        click(R.id.btProceed);
        assertEquals("Do you want to install addon features?", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rvAddonDevices);
        waitFor(() -> laidOut(list).getChildCount() > 0);
        return list;
    }

    /** Taps the product's install button and confirms. */
    private void install(String product) {
        // The product is found by its name text. Only the start of the confirmation is checked, so
        // one check covers every product's wording.
        RecyclerView list = laidOut((RecyclerView) screen.findViewById(R.id.rvAddonDevices));
        row(list, R.id.tvProductName, product).findViewById(R.id.btAddons).performClick();
        assertTrue(message().startsWith("Are you sure you want to"));
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** The product's pending count as listed, once the list shows the expected one. */
    private void waitPending(String product, String pending) {
        // The row is looked up again on each poll, so a row that is laid out or relabelled after a
        // reply is still found.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rvAddonDevices);
        waitFor(() -> {
            View row = row(laidOut(list), R.id.tvProductName, product);
            return row != null && ((TextView) row.findViewById(R.id.tvPending)).getText().toString().equals(pending);
        });
    }

    /**
     * Counts laid-out children, that is, the reading rows present after a layout pass, not the
     * adapter's count.
     */
    private int dataRows() {
        return laidOut((RecyclerView) screen.findViewById(R.id.rvAddonDataCheck)).getChildCount();
    }

    private void type(int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** Runs the main looper's due work and what a layout pass posts (a spinner's selection). */
    private static void settle() {
        // idleFor(100 ms) also runs work posted with a delay of up to 100 ms, which a bare idle()
        // would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private JsonObject device(String imei) {
        return backend.store.find("devices", "IMEI", imei);
    }

    private JsonObject product(String order, String name) {
        for (JsonElement row : backend.store.find("orders", "Orderid", order).getAsJsonArray("products")) {
            if (row.getAsJsonObject().get("name").getAsString().equals(name)) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError(name);
    }

    /** The fuel rod's section with the order's first serial picked. */
    private void fuelRod() {
        // Index 0 of the serial spinner is not a serial, so the wait is for 3 entries and
        // setSelection(1) takes the first serial. settle lets the selection callback run before
        // llcalibration is checked.
        install("Fuel Rod Sensor");
        SearchableSpinner serials = (SearchableSpinner) screen.findViewById(R.id.spFuelSerialNo);
        waitFor(() -> serials.getAdapter() != null && serials.getAdapter().getCount() == 3);
        serials.setSelection(1);
        settle();
        assertTrue(shown(R.id.llcalibration));
    }

    /** A photo for the image view: Choose from Gallery, the crop screen, the upload; returns the stored path. */
    private String photo(int imageView, Supplier<String> path) throws Exception {
        // path reads a static that the upload sets, so a non-empty value means the upload has been
        // answered.
        pick(imageView);
        waitFor(() -> !path.get().isEmpty());
        return path.get();
    }

    /** Picks a picture from the gallery for the image view and crops it: the app then uploads it. */
    private void pick(int imageView) throws Exception {
        // Item 1 of the chooser dialog is Choose from Gallery. The gallery intent is answered with
        // a 40×30 PNG written to a temp file. The crop intent is then run through a real
        // CropImageActivity, and its result code and intent are fed back to the wizard.
        click(imageView);
        shadowOf((AlertDialog) dialog()).clickOnItem(1);
        Intent gallery = shadowOf(wizard).getNextStartedActivity();
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(wizard).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(wizard).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(wizard).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** The path's replies are now an error status (HTTP 500); the count of requests that reached it. */
    private AtomicInteger failing(String path) {
        // Every request to the path throws in the handler, and the backend answers that with an
        // error status. The counter records how many requests arrived.
        AtomicInteger calls = new AtomicInteger();
        backend.on(path, request -> {
            calls.incrementAndGet();
            throw new RuntimeException("down");
        });
        return calls;
    }

    /** Waits until the path was asked, then a second more for the app to handle the reply. */
    private static void answered(AtomicInteger calls) {
        // Nothing in the UI marks an error reply as handled, so after exactly one call the second
        // waitFor only lets one second of wall time pass.
        waitFor(() -> calls.get() == 1);
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** What the chart plots (the chart stand-in keeps it to itself). */
    private LineData chart(int id) throws Exception {
        // The chart's plotted LineData is read by reflection from LineChart's data field.
        Field data = LineChart.class.getDeclaredField("data");
        data.setAccessible(true);
        return (LineData) data.get(screen.findViewById(id));
    }

    /** A round tank by its dimensions: 180 litres, 60 across, 90 long, 40 to 960 Hz. */
    private void roundTank() {
        // Test 250 expects the device to store this as Tankshape 1, Diameter 60, Length 90 and
        // LevelinLtr 180.
        click(R.id.rbDimension);
        click(R.id.rbRound);
        type(R.id.edCapacity, "180");
        type(R.id.edDiameter, "60");
        type(R.id.edLength, "90");
        type(R.id.edMinFreq, "40");
        type(R.id.edMaxFreq, "960");
    }

    /** Submit, then the graph of the last ten minutes: its readings listed under the chart. */
    private void submitFuel(int readings) {
        // readings is how many listed rows the box's data yields. Box 092 gives 4 and box 091
        // gives 8, as the tests pass them.
        click(R.id.btSubmitFuelDimension);
        waitFor(() -> dataRows() == readings);
        assertEquals("Update Dimensions", text(R.id.btSubmitFuelDimension));
        assertTrue(shown(R.id.fuelChart) && shown(R.id.llVerifyDrain));
    }

    @Test
    public void step2ShowsTheBoxStatusAndProceedsWithoutAddOns() {
        // Ticket 1043 asks no add-on question: Proceed goes straight to tab 3, the customer step.
        toStep2("Tkt1043", "860000000000092");
        assertEquals("Good", text(R.id.tvGSM_Signal));
        assertEquals("Low", text(R.id.tvBatteryLevel));
        assertEquals("Bhosari, Pune", text(R.id.tvLocation));
        assertEquals("OFF", text(R.id.tvIgnition));
        assertTrue(!text(R.id.tvDate).equals("N/A") && !shown(R.id.tvErrorMessage));
        click(R.id.btProceed);
        assertEquals(3, BoxInstallation.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void aBoxThatNeverReportedShowsTheServersMessageAndCannotProceed() {
        // The server's error text replaces the status, and Proceed is refused with a toast while
        // the tab stays at 2.
        toStep2("Tkt1043", "860000000000095");
        assertEquals("Device has not sent any data yet, please check its power and SIM.", text(R.id.tvErrorMessage));
        click(R.id.btProceed);
        assertEquals("Invalid Box data, Please refresh/re-Scan IMEI number.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, BoxInstallation.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void fuelRodByTankDimensionsIsConfirmedAgainstTheGraphAndActivated() throws Exception {
        // Full fuel-rod path on box 092. Submit stores the dimensions, then drain and filling are
        // confirmed by hand against the graph, two photos are uploaded and the rod is activated.
        toStep2("Tkt1042", "860000000000092");
        addOns();
        fuelRod();
        roundTank();
        submitFuel(4);
        JsonObject rod = device("860000000000092").getAsJsonObject("FuelRod");
        assertEquals("FRS-7001 1 60 90 180", rod.get("FRSID").getAsString() + " " + rod.get("Tankshape").getAsString() + " "
                + rod.get("Diameter").getAsString() + " " + rod.get("Length").getAsString() + " " + rod.get("LevelinLtr").getAsString());
        // No drop nor rise in this box's readings: the engineer confirms each against the graph.
        click(R.id.btVerifyDrain);
        waitFor(() -> shown(R.id.tvVerifyWithGraph));
        click(R.id.tvVerifyWithGraph);
        click(R.id.btVerifyFilling);
        waitFor(() -> shown(R.id.tvVerifyWithGraphfilling));
        click(R.id.tvVerifyWithGraphfilling);
        click(R.id.cbFuelCalibrationCheck);
        click(R.id.btActivate);
        assertEquals("Please upload graph photo.", message());
        // Activate is refused until the graph photo is uploaded. Both stored paths must be
        // non-empty before the second Activate.
        assertTrue(photo(R.id.ivLaptopGraph, () -> ViewDeviceDataFragment.graphImage).length() > 0);
        assertTrue(photo(R.id.ivRodPhoto, () -> ViewDeviceDataFragment.rodInstalltionImage).length() > 0);
        click(R.id.btActivate);
        assertEquals("Do you want to install other addon features?", message());
        waitPending("Fuel Rod Sensor", "1");
        assertTrue(!shown(R.id.llFuelSensorInputs));
    }

    @Test
    public void createStepsListsThePoursOf20LitresAndPlotsTheImmersion() throws Exception {
        // Steps are pours of 20 litres up to the capacity, starting from empty. 45 litres gives 0,
        // 20, 40 and 45, which is four rows with 45.0 last, and 100 gives 0, 20, 40, 60, 80 and
        // 100, which is six rows.
        toStep2("Tkt1042", "860000000000091");
        addOns();
        fuelRod();
        click(R.id.rbLiter);
        type(R.id.edCapacity, "45");
        click(R.id.btCreateSteps);
        RecyclerView steps = laidOut((RecyclerView) screen.findViewById(R.id.rvTankSteps));
        assertEquals("No of steps to pour fuel: 4", text(R.id.tvSteps));
        assertEquals(4, steps.getChildCount());
        assertEquals("45.0", ((TextView) steps.getChildAt(3).findViewById(R.id.tvengineerValue)).getText().toString());
        ((EditText) steps.getChildAt(1).findViewById(R.id.tvengineerValue)).setText("31");
        steps.getChildAt(1).findViewById(R.id.btDoneCheck).performClick();
        type(R.id.edCapacity, "100");
        click(R.id.btCreateSteps);
        assertEquals("No of steps to pour fuel: 6", text(R.id.tvSteps));
        assertEquals(6, laidOut(steps).getChildCount());
        // The immersion chart plots one point per step of the new list only.
        ((EditText) steps.getChildAt(1).findViewById(R.id.tvengineerValue)).setText("31");
        steps.getChildAt(1).findViewById(R.id.btDoneCheck).performClick();
        List<ILineDataSet> lines = chart(R.id.fuelChartImmersion).getDataSets();
        assertEquals(6, lines.get(lines.size() - 1).getEntryCount());
        ((EditText) steps.getChildAt(2).findViewById(R.id.tvengineerValue)).setText("");
        steps.getChildAt(2).findViewById(R.id.btDoneCheck).performClick();
        assertEquals("Please enter immersion level.", message());
    }

    @Test
    public void failedGraphAndUploadLeaveTheScreenAndAReadingWithoutFuelIsLeftOffTheChart() throws Exception {
        toStep2("Tkt1042", "860000000000092");
        addOns();
        fuelRod();
        roundTank();
        // With the graph request failing, the verify section stays hidden. With the upload
        // failing, graphImage stays "".
        AtomicInteger graph = failing("CustomAPI/FuelDataGraph");
        click(R.id.btSubmitFuelDimension);
        answered(graph);
        assertTrue(!shown(R.id.llVerifyDrain));
        AtomicInteger upload = failing("UploadImage");
        pick(R.id.ivLaptopGraph);
        answered(upload);
        assertEquals("", ViewDeviceDataFragment.graphImage);

        // A reading without a fuel level is listed but not plotted: each point stays at its own time.
        backend.on("CustomAPI/FuelDataGraph", request -> {
            JsonArray readings = new JsonArray();
            for (String[] row : new String[][] {{"50.5", "10:00"}, {"", "10:01"}, {"49.0", "10:02"}}) {
                JsonObject reading = new JsonObject();
                reading.addProperty("FuelLevel", row[0]);
                reading.addProperty("Speed", "0");
                reading.addProperty("DataDate", row[1]);
                readings.add(reading);
            }
            return readings;
        });
        // The refresh triggers a new graph request, which the handler registered above answers
        // with three readings.
        click(R.id.tvRefreshFuelData);
        waitFor(() -> dataRows() == 3);
        LineData plotted = chart(R.id.fuelChart);
        for (ILineDataSet line : plotted.getDataSets()) {
            // The 10:01 reading has no plotted entry, so index 1 in each data set is the 10:02
            // reading, and its x index points at the label "10:02" rather than "10:01".
            assertEquals("10:02", plotted.getXVals().get(line.getEntryForIndex(1).getXIndex()));
        }
    }

    @Test
    public void aDrainAndFillingVerifiedByTheServerCountAsConfirmed() throws Exception {
        // For box 091 the server confirms drain and filling itself, so the manual
        // verify-with-graph links never appear and the photo section follows.
        toStep2("Tkt1042", "860000000000091");
        addOns();
        fuelRod();
        click(R.id.rbLiter);
        type(R.id.edCapacity, "100");
        click(R.id.btCreateSteps);
        submitFuel(8);
        click(R.id.btVerifyDrain);
        waitFor(() -> shown(R.id.llverifyFilling));
        click(R.id.btVerifyFilling);
        waitFor(() -> shown(R.id.llFuelGraphpic));
        assertTrue(!shown(R.id.tvVerifyWithGraph) && !shown(R.id.tvVerifyWithGraphfilling));
        photo(R.id.ivLaptopGraph, () -> ViewDeviceDataFragment.graphImage);
        photo(R.id.ivRodPhoto, () -> ViewDeviceDataFragment.rodInstalltionImage);
        click(R.id.cbFuelCalibrationCheck);
        click(R.id.btActivate);
        assertEquals("Do you want to install other addon features?", message());
        waitPending("Fuel Rod Sensor", "1");
    }

    @Test
    public void aLidOnATakenInputIsRefusedThenActivatedOnAFreeOne() {
        // AUX 4 is already taken on box 091, so activation is refused and 1 stays pending. On AUX
        // 3 it succeeds, the count drops to 0 and the device stores Fuel Lid under AuxIP3.
        toStep2("Tkt1042", "860000000000091");
        addOns();
        install("Fuel Lid Sensor");
        click(R.id.rbFuelLid);
        click(R.id.rbFuelAux4);
        click(R.id.btCheckLidData);
        waitFor(() -> shown(R.id.btActivateLidSensor));
        assertTrue(dataRows() > 0);
        click(R.id.btActivateLidSensor);
        waitFor(() -> !shown(R.id.llMilkFuelLid));
        assertEquals("Port already occupied, Please try another vehicle.", message());
        waitPending("Fuel Lid Sensor", "1");
        install("Fuel Lid Sensor");
        click(R.id.rbFuelLid);
        click(R.id.rbFuelAux3);
        click(R.id.btCheckLidData);
        waitFor(() -> shown(R.id.btActivateLidSensor));
        click(R.id.btActivateLidSensor);
        waitPending("Fuel Lid Sensor", "0");
        assertEquals("Do you want to install other addon features?", message());
        assertEquals("Fuel Lid", device("860000000000091").get("AuxIP3").getAsString());
    }

    @Test
    public void temperatureAcDumperAndPanicActivateEachLoweringItsPendingCount() {
        // After each activation a toast confirms it and the app asks about other add-ons. Yes
        // returns to the list, and the final No moves on to tab 3.
        toStep2("Tkt1042", "860000000000091");
        addOns();
        install("Temperature Sensor");
        type(R.id.edTempOffset, "-1.5");
        click(R.id.btCheckTempData);
        waitFor(() -> shown(R.id.btActivateTempSensor));
        click(R.id.btActivateTempSensor);
        waitPending("Temperature Sensor", "0");
        assertEquals("Temperature sensor installed successfully", ShadowToast.getTextOfLatestToast());
        answer(DialogInterface.BUTTON_POSITIVE);

        install("A/C On Off Status");
        click(R.id.btCheckAcData);
        waitFor(() -> shown(R.id.btActivateACSensor));
        click(R.id.btActivateACSensor);
        waitPending("A/C On Off Status", "0");
        assertEquals("AC sensor installed successfully", ShadowToast.getTextOfLatestToast());
        answer(DialogInterface.BUTTON_POSITIVE);

        install("DumperLidSensor");
        click(R.id.rbdumplidInout);
        assertEquals("You will get dumper lid value in AuxIP 3 and AuxIP 4", text(R.id.tvTextDumperGuide));
        click(R.id.btCheckDumperData);
        waitFor(() -> shown(R.id.btActivateDumperSensor));
        assertTrue(shown(R.id.ll_Dumper));
        click(R.id.btActivateDumperSensor);
        waitPending("DumperLidSensor", "0");
        assertEquals("Dumper lid sensor installed successfully", ShadowToast.getTextOfLatestToast());
        answer(DialogInterface.BUTTON_POSITIVE);

        install("Panic Button");
        type(R.id.edPhoneNum, "9876500001");
        click(R.id.btCheckPanicData);
        waitFor(() -> shown(R.id.btActivatePanicSensor));
        click(R.id.btActivatePanicSensor);
        waitPending("Panic Button", "0");
        assertEquals("Panic sensor installed successfully", ShadowToast.getTextOfLatestToast());
        JsonObject box = device("860000000000091");
        // The four saved values are joined into one string, so a single assertion checks them all.
        assertEquals("-1.5 1 0/75/76 9876500001", box.get("TempOffset").getAsString() + " " + box.get("AcStatus").getAsString()
                + " " + box.get("DumperLid").getAsString() + " " + box.get("PanicMobile").getAsString());
        // No to "install other addon features?": on to the customer step.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, BoxInstallation.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void immobiliserShowsItsStatusAndNextInstallsIt() {
        // Changed before toStep2 so that the app loads the immobiliser as still pending.
        product("1042", "Immobiliser").addProperty("installed", 0); // an order whose immobiliser is still to fit
        toStep2("Tkt1042", "860000000000091");
        addOns();
        install("Immobiliser");
        TextView status = (TextView) screen.findViewById(R.id.tvImmobilizeStatus);
        waitFor(() -> status.getText().toString().equals("OFF"));
        // The box's stored Immobilizer value is switched to ON, so Refresh has a new status to
        // show.
        device("860000000000091").addProperty("Immobilizer", "ON"); // the box now reports it wired
        click(R.id.btRefreshImmob);
        waitFor(() -> status.getText().toString().equals("ON"));
        click(R.id.btNextImmobilize);
        waitPending("Immobiliser", "0");
        assertEquals("Immobilization installed successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(!shown(R.id.ll_immobilizeData));
    }

    @Test
    public void anEmptyRequiredFieldRefusesTheCheckOrTheActivation() {
        // Each required field is checked on the client: the check or the activation is refused
        // with a dialog, nothing is installed, and total minus installed for the panic button
        // stays 1.
        toStep2("Tkt1042", "860000000000091");
        addOns();
        install("Temperature Sensor");
        click(R.id.btCheckTempData);
        assertEquals("Please enter temperature offset.", message());
        assertTrue(!shown(R.id.ll_temp));
        install("Panic Button");
        click(R.id.btCheckPanicData);
        assertEquals("Please enter mobile number to check panic data", message());
        type(R.id.edPhoneNum, "9876500001");
        click(R.id.btCheckPanicData);
        waitFor(() -> shown(R.id.btActivatePanicSensor));
        type(R.id.edPhoneNum, "");
        click(R.id.btActivatePanicSensor);
        assertEquals("Please enter mobile number.", message());
        assertEquals(1, product("1042", "Panic Button").get("total").getAsInt()
                - product("1042", "Panic Button").get("installed").getAsInt());
    }
}
