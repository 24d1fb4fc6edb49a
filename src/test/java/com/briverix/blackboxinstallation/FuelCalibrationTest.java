/*
 * Runs the fuel-rod calibration screen FuelImmersion through tank entry, step creation, empty and
 * full setting, immersion recording, update, save and stop, against the test backend and a
 * mosquitto broker. startBroker finds a free port, launches mosquitto on it, waits until it
 * accepts connections, passes its address through the blackbox.broker system property and binds a
 * real MqttService. stopBroker unregisters the app's MQTT client, clears the property and ends the
 * broker. Each test calls open first, because every helper reads the activity held in fuel.
 * recorded and tank lock the backend store while reading it.
 */
package com.briverix.blackboxinstallation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.briverix.blackboxinstallation.ui.boxinstall.FuelImmersion;
import com.google.gson.JsonObject;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fuel rod calibration (FuelImmersion, opened by intent as nothing in the app starts it) against
 * the backend stand-in, its fuel rod stand-in and a local mosquitto broker started for each test.
 */
public class FuelCalibrationTest extends AppTest {
    /**
     * BOX and ROD are typed into the box id and serial fields; tank() finds the stored tank by
     * BOX.
     */
    private static final String BOX = "860000000000011", ROD = "FR-2041";
    private Process broker;
    private FuelImmersion fuel;

    @Before
    public void startBroker() throws Exception {
        int port;
        // Port 0 makes the OS choose a free port. The socket is closed again so that mosquitto can
        // bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // /usr/sbin/mosquitto is used when present; otherwise the name is resolved on the PATH.
        String mosquitto = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
        // The broker's output is discarded, so it never has to be read.
        broker = new ProcessBuilder(mosquitto, "-p", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (java.io.IOException notYet) {
                // The test fails if ten seconds pass or the broker process has exited. Otherwise
                // the connect is retried every 20 ms.
                assertTrue("mosquitto did not start", System.currentTimeMillis() < end && broker.isAlive());
                Thread.sleep(20);
            }
        }
        // The broker's address reaches the app through this property, and stopBroker clears it
        // again.
        System.setProperty("blackbox.broker", "tcp://127.0.0.1:" + port);
        // Robolectric binds no service by itself: the app's MQTT client gets the real MqttService.
        Application app = RuntimeEnvironment.getApplication();
        // The service's binder is registered for its component, so the app's bindService call
        // receives this service.
        MqttService service = Robolectric.setupService(MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                service.onBind(new Intent()));
    }

    @After
    public void stopBroker() throws Exception {
        // The app's MQTT client outlives the test: unregistered here, what it hears late (the
        // broker's stop, a late connect) reaches no later test.
        if (fuel != null) {
            // The client field is private and may still be null if no connection was started,
            // hence the check.
            Field client = FuelImmersion.class.getDeclaredField("client");
            client.setAccessible(true);
            if (client.get(fuel) != null) {
                ((MqttAndroidClient) client.get(fuel)).unregisterResources();
            }
        }
        System.clearProperty("blackbox.broker");
        broker.destroy();
        // Waiting for the process to exit ensures the broker is gone before the next test starts
        // its own.
        broker.waitFor();
    }

    @Test
    public void rectangularTankCalibratedFromStartToStop() {
        // Capacity is length × breadth × height / 1000: 50 × 25 × 40 = 50000, shown as 50.0.
        open(R.id.rbRectangular, "50", "25", "40");
        assertEquals("50.0", text(R.id.edCapacity));
        startConfig();
        click(R.id.btSetEmpty);
        waitForDialog("Empty tank set successfully");
        click(R.id.btSetFull);
        waitForDialog("Full tank set successfully");
        // 50 litres in pours of 20 gives four steps, stored later as fuellvl 0.0, 20.0, 40.0 and
        // 50.0.
        assertEquals(4, rows().getAdapter().getItemCount());
        String[] immersion = {"0.00", "85.00", "92.50", "95.00"};
        for (int row = 0; row < 4; row++) {
            done(row);
            assertEquals(immersion[row], rowText(row, R.id.tvValue));
        }
        assertEquals("9000", text(R.id.tvemptyTankFrequency));
        assertEquals("3000", text(R.id.tvFullTankFrequency));
        click(R.id.btCompleteCalibration);
        click(R.id.btUpdateTankDetails);
        waitForDialog("Tank details updated successfully.");
        JsonObject tank = tank();
        assertEquals("rectangular", tank.get("tanktype").getAsString());
        assertEquals("0.00,85.00,92.50,95.00", tank.get("imlvl").getAsString());
        assertEquals("0.0,20.0,40.0,50.0", tank.get("fuellvl").getAsString());
        assertEquals("50.0", tank.get("tanksize").getAsString());
        click(R.id.btSaveCalibration);
        waitForDialog("Tank details save successfully.");
        assertEquals("1", tank().get("Saved").getAsString());
        click(R.id.btStopCalib);
        waitForDialog("Fuel Rod calibrated successfully.");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(fuel).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(fuel).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cylindricalTankPassesUpdateTankDetailsWithoutBreadth() {
        // For a cylindrical tank, breadth is hidden and left empty. Update still passes, and
        // length 30 is stored as tanklength.
        open(R.id.rbCylindrical, "30", "", "50");
        assertEquals(View.GONE, fuel.findViewById(R.id.edBreadth).getVisibility());
        startConfig();
        click(R.id.btSkipFullEmpty);
        for (int row = 0; row < rows().getAdapter().getItemCount(); row++) {
            done(row);
        }
        click(R.id.btCompleteCalibration);
        click(R.id.btUpdateTankDetails);
        waitForDialog("Tank details updated successfully.");
        assertEquals("cylindrical", tank().get("tanktype").getAsString());
        assertEquals("30", tank().get("tanklength").getAsString());
        assertEquals(View.VISIBLE, fuel.findViewById(R.id.btSaveCalibration).getVisibility());
    }

    @Test
    public void readingArrivesOverMqttAndLostConnectionShowsReconnect() throws Exception {
        open(R.id.rbRectangular, "50", "25", "40");
        startConfig();
        // The wait for the subscribe log means the reading the rod publishes after the step is
        // recorded is not missed.
        waitFor(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.equals("Subscribe success")));
        click(R.id.btSkipFullEmpty);
        done(0);
        // Recording the step raises the rod's level; the rod's next reading, not yet settled,
        // comes only over MQTT.
        waitFor(() -> text(R.id.tvImrLevel).equals("85.00"));
        assertEquals("3900", text(R.id.tvFreqLevelone));
        assertEquals("6450", text(R.id.tvFreqLevelTwo));
        assertTrue(text(R.id.tvLastUpdate).startsWith("Updated On: "));

        // Ending the broker drops the client's connection, which hides the last-update line and
        // shows Reconnect with a toast.
        broker.destroy();
        broker.waitFor();
        waitFor(() -> fuel.findViewById(R.id.tvReconnect).getVisibility() == View.VISIBLE);
        assertEquals("Connection Lost, Please Reconnect", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, fuel.findViewById(R.id.tvLastUpdate).getVisibility());
    }

    @Test
    public void capacityOver500AndLitresOutOfRangeAreRefused() {
        // 100 × 100 × 60 / 1000 = 600, which is over 500, so Create Steps is refused. Height 40
        // then gives 400, which is accepted.
        open(R.id.rbRectangular, "100", "100", "60");
        click(R.id.btCreateSteps);
        assertEquals("Capacity cannot be greater than 500", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, fuel.findViewById(R.id.llsetTankData).getVisibility());

        type(R.id.edHeight, "40");
        click(R.id.btCalCapacity);
        startConfig();
        click(R.id.btSkipFullEmpty);
        ((TextView) row(0).findViewById(R.id.tvengineerValue)).setText("6");
        row(0).findViewById(R.id.btDoneCheck).performClick();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        // Lets the work posted by the refusal run before the store is counted.
        waitFor(() -> true);
        assertEquals(0, recorded());

        // An empty entry, or a capacity emptied after the rows were made, is refused the same way.
        int toasts = ShadowToast.shownToastCount();
        ((TextView) row(0).findViewById(R.id.tvengineerValue)).setText("");
        row(0).findViewById(R.id.btDoneCheck).performClick();
        ((TextView) row(0).findViewById(R.id.tvengineerValue)).setText("0");
        type(R.id.edCapacity, "");
        row(0).findViewById(R.id.btDoneCheck).performClick();
        // Each of the two refused taps shows one more toast.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertEquals(0, recorded());
    }

    @Test
    public void anErrorReplyToStartLeavesCreateSteps() {
        open(R.id.rbRectangular, "50", "25", "40");
        // An error reply to the start call leaves the step section hidden and Create Steps
        // visible, so the user can try again.
        backend.on("misc/STARTFuelConfig", request -> {
            throw new RuntimeException("down");
        });
        click(R.id.btCreateSteps);
        waitForProgress();
        assertEquals(View.GONE, fuel.findViewById(R.id.llsetTankData).getVisibility());
        assertEquals(View.VISIBLE, fuel.findViewById(R.id.btCreateSteps).getVisibility());
    }

    @Test
    public void errorRepliesToSetEmptyLeaveItToBePressedAgain() {
        open(R.id.rbRectangular, "50", "25", "40");
        startConfig();
        backend.on("misc/SETEMPTYTANK", request -> {
            throw new RuntimeException("down");
        });
        click(R.id.btSetEmpty);
        waitForProgress();
        assertEquals(View.VISIBLE, fuel.findViewById(R.id.btSetEmpty).getVisibility());

        // The reading that Set Empty asks for first fails too, before any step row was tapped.
        AtomicInteger reads = new AtomicInteger();
        backend.on("misc/getfuelcalib", request -> {
            reads.incrementAndGet();
            throw new RuntimeException("down");
        });
        click(R.id.btSetEmpty);
        waitFor(() -> reads.get() == 1);
        // After the single failed read, one more second passes so the app can handle the reply
        // before the button is checked.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(View.VISIBLE, fuel.findViewById(R.id.btSetEmpty).getVisibility());
    }

    @Test
    public void unchangedImmersionAndCompleteBelow85AreRefused() {
        open(R.id.rbRectangular, "50", "25", "40");
        startConfig();
        click(R.id.btSkipFullEmpty);
        done(0);
        click(R.id.btCompleteCalibration);
        // Completing after one recorded step is refused, since the immersion has not reached 85
        // percent.
        waitForDialog("Immersion percentage is not accurate, Calibrate it upto 85%");
        assertEquals(View.GONE, fuel.findViewById(R.id.btUpdateTankDetails).getVisibility());

        // Clear starts the rows again while the tank keeps its fuel: re-recording step 1 pours
        // nothing, so the next row reads the same immersion.
        click(R.id.tvClear);
        done(0);
        // Row 1 is tapped with no new pour, so its reading equals row 0's and is refused; it stays
        // 0, and the store still holds one step.
        row(1).findViewById(R.id.btDoneCheck).performClick();
        waitFor(() -> "Immersion value cannot be same".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", rowText(1, R.id.tvValue));
        assertEquals(1, recorded());
    }

    private void open(int tankType, String length, String breadth, String height) {
        // The activity is built from an explicit intent and taken through setup before its fields
        // are typed.
        fuel = Robolectric.buildActivity(FuelImmersion.class,
                new Intent(RuntimeEnvironment.getApplication(), FuelImmersion.class)).setup().get();
        type(R.id.edBoxid, BOX);
        type(R.id.edFuelSerial, ROD);
        click(tankType);
        type(R.id.edLength, length);
        type(R.id.edBreadth, breadth);
        type(R.id.edHeight, height);
        // Calculating the capacity is what fills edCapacity from the three dimensions.
        click(R.id.btCalCapacity);
    }

    private void startConfig() {
        click(R.id.btCreateSteps);
        waitForDialog("Box successfully attached");
    }

    /** Taps the row's Done with its litres as filled in, and waits until the row's reading is recorded. */
    private void done(int row) {
        // Steps are stored from 1, so row n is matched against stored step n + 1. Its value must
        // also differ from 0, which is the value before recording.
        row(row).findViewById(R.id.btDoneCheck).performClick();
        waitFor(() -> !rowText(row, R.id.tvValue).equals("0") && rowText(row, R.id.tvValue).equals(recorded(row + 1)));
    }

    /** The immersion recorded for the step, as the app sent it. */
    private String recorded(int step) {
        synchronized (backend.store) {
            JsonObject row = backend.store.find("fuelcalib", "step", String.valueOf(step));
            return row == null ? null : row.get("im").getAsString();
        }
    }

    private int recorded() {
        synchronized (backend.store) {
            return backend.store.table("fuelcalib").size();
        }
    }

    private JsonObject tank() {
        synchronized (backend.store) {
            return backend.store.find("fueltanks", "bbid", BOX);
        }
    }

    private RecyclerView rows() {
        return fuel.findViewById(R.id.rvTankSteps);
    }

    private View row(int position) {
        // Lets pending UI work run first. findViewHolderForAdapterPosition returns null for a
        // position that is not laid out, and itemView would then throw.
        waitFor(() -> true);
        return laidOut(rows()).findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) fuel.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((TextView) fuel.findViewById(id)).setText(value);
    }

    private void click(int id) {
        fuel.findViewById(id).performClick();
        // Lets pending main-thread work run after each tap.
        waitFor(() -> true);
    }

    /** Waits until the server call that showed the progress dialog has been answered. */
    private static void waitForProgress() {
        // Done once the latest dialog is a ProgressDialog that is no longer showing, which means
        // the call's reply has been handled.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void waitForDialog(String message) {
        // Polls the latest dialog's message until it equals the expected text; a dialog without a
        // message view does not end the wait.
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
            return text != null && text.getText().toString().equals(message);
        });
    }
}
