/*
 * End-to-end tests of the box installation wizard, driven through the real screens while the
 * backend records what reaches it. Most tests log in, open a ticket's Start and move the ViewPager
 * steps by tapping their buttons. Helpers at the top answer the app's photo requests (camera,
 * gallery, crop) by registering JPEG bytes with the shadow content resolver and handing results
 * back to the host activity. Server replies are handled on the main looper, so checks wait with
 * waitFor instead of asserting at once. Other tests set the wizard's statics directly or register
 * refusing or delayed backend handlers to reach edge cases.
 */
package com.briverix.blackboxinstallation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.briverix.blackboxinstallation.ui.AllTickets;
import com.briverix.blackboxinstallation.ui.BoxInstallation;
import com.briverix.blackboxinstallation.ui.InstallDevices;
import com.briverix.blackboxinstallation.ui.boxinstall.CollapseDemo;
import com.briverix.blackboxinstallation.ui.boxinstall.ViewDeviceDataFragment;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The box installation wizard, each Start starting clean, the scan hand-back, error replies, what the
 * vehicle is recorded with, and InstallDevices and CollapseDemo.
 */
public class BoxInstallationTest extends AppTest {

    /**
     * Flat colours for the test photos; each preview is told apart by comparing its centre pixel
     * with one of them in shows().
     */
    private static final int GREEN = 0xFF00A000, BLUE = 0xFF0000A0, RED = 0xFFA00000;

    // ---------- photo answers, as the host gives them ----------

    /** A small JPEG, as a camera or gallery would hand over. */
    private static byte[] jpeg(int colour) {
        // A uniform 8x8 fill at quality 90 keeps the centre pixel close to the colour despite JPEG
        // loss.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A camera app on the device, so that ACTION_IMAGE_CAPTURE resolves. */
    private static void installCamera() {
        // The activity and a filter are both registered; implicit intents match only filters
        // carrying CATEGORY_DEFAULT, so the category is added next to the action.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    /** Taps an image slot and picks an entry of its "Add Photo!" dialog. */
    private static void choosePhoto(View slot, int option) {
        // Option 0 is the camera entry and 1 the gallery entry, as photo() uses them; the title
        // check makes sure the tap opened the photo chooser and not some other dialog.
        slot.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Add Photo!", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(option);
    }

    /**
     * The camera's picture lands at EXTRA_OUTPUT and it answers OK. (The picture is served for that
     * Uri by the test's content resolver: writing through the FileProvider needs java.io opened to
     * Robolectric, which the build does not do.)
     */
    private static void answerCamera(Activity host, int colour) {
        // The capture intent must be the next activity the host started; its EXTRA_OUTPUT Uri is
        // where the app reads the picture, so the bytes are registered there before the OK result
        // arrives with no data intent.
        Intent capture = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(host.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(jpeg(colour)));
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** The gallery answers with a picked picture's content Uri. */
    private static void answerGallery(Activity host, int colour) {
        // The gallery request is wrapped in a chooser, so the ACTION_PICK intent is read from
        // EXTRA_INTENT while the result is delivered for the chooser intent itself.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The colour's hex ends the Uri so that each colour gets its own content Uri and
        // registrations for different photos do not collide.
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toHexString(colour));
        shadowOf(host.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(jpeg(colour)));
        shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Runs the crop stand-in that the host opened and hands its answer back. */
    private static void answerCrop(Activity host) {
        // The crop screen is built from the exact intent the host started and run through setup;
        // its result code and intent are then passed back to the host as if it had finished.
        Intent crop = shadowOf(host).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(host).receiveResult(crop, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Whether a preview shows the photo of that colour (JPEG shifts colours a little). */
    private static boolean shows(ImageView view, int colour) {
        // Compares the blue, green and red bytes (shifts 0, 8 and 16; alpha is skipped) of the
        // centre pixel, each within 24. E.g. a channel expected at 160 and read back as 154
        // differs by 6 and passes; one read as 130 differs by 30 and fails.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((pixel >> shift & 0xFF) - (colour >> shift & 0xFF)) > 24) {
                return false;
            }
        }
        return true;
    }

    // ---------- the wizard ----------

    /** The wizard's steps keep their state in statics; each test is a fresh run of the app. */
    @Before
    public void freshRun() {
        // Without this reset a former test's box, ticket or current step would leak into this one.
        BoxInstallation.newInstallation();
    }

    /**
     * The list is laid out first so that findViewHolderForAdapterPosition finds a holder; for a
     * position with no laid-out row it returns null and itemView throws.
     */
    private static View row(RecyclerView list, int position) {
        laidOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * -1 tells a list with no adapter yet apart from an adapter with no items, which the
     * refused-reply test relies on.
     */
    private static int count(View parent, int listId) {
        RecyclerView list = parent.findViewById(listId);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Casts to TextView, so the id must name a TextView or subclass such as an EditText.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static ViewPager pager(Activity box) {
        return box.findViewById(R.id.viewPager);
    }

    /** The view of the wizard's step (its page). */
    private static View step(Activity box, int position) {
        // The fragment for that position comes from the pager's adapter, so helpers reach widgets
        // on pages other than the one shown.
        ViewPager pager = pager(box);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** The wizard of a ticket's Start, from the app's start: Dashboard → Tickets → the row's Start. */
    private BoxInstallation startTicket(int position) {
        return startTicket(startApp(), position);
    }

    /**
     * Waits until the tickets list holds four rows before reading a row, since the list is filled
     * from a server reply.
     */
    private BoxInstallation startTicket(Activity dashboard, int position) {
        tapTile(dashboard, "Tickets");
        AllTickets tickets = next(dashboard, AllTickets.class);
        waitFor(() -> count(tickets.getWindow().getDecorView(), R.id.rvRecycler) == 4);
        View ticket = row(tickets.findViewById(R.id.rvRecycler), position);
        // Start shows once the way there has been asked for.
        ticket.findViewById(R.id.tvDirection).performClick();
        // The directions dialog is only closed; asking the way is what makes the Start card
        // visible, which is checked before Start is tapped.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.cvStart).getVisibility());
        ticket.findViewById(R.id.tvStartLocation).performClick();
        return next(tickets, BoxInstallation.class);
    }

    /** Step 1: Enter manually, the box id, Proceed; step 2 then shows the box's status. */
    private static View enterBox(BoxInstallation box, String id) {
        // Step 1's view is reached through the adapter even while step 0 is current; Proceed must
        // then move the pager to step 2.
        View method = step(box, 1);
        method.findViewById(R.id.tvManual).performClick();
        ((EditText) method.findViewById(R.id.edCode)).setText(id);
        method.findViewById(R.id.btProceedManual).performClick();
        assertEquals(2, pager(box).getCurrentItem());
        View status = step(box, 2);
        // The IMEI and the validity flag arrive from the server after the page switch, so both are
        // waited for; the flag's empty value means no answer yet.
        waitFor(() -> text(status, R.id.tvImei).equals(id) && !ViewDeviceDataFragment.isvalid.isEmpty());
        return status;
    }

    /** Steps 0 to 3 of a valid box with the ticket's customer; returns step 4's view. */
    private static View toVehicleStep(BoxInstallation box, String id) {
        // Each Proceed is checked to advance exactly one page, so a validation failure shows up as
        // a wrong current item. Five spinner entries are the prompt at position 0 plus the types
        // the server returns.
        step(box, 0).findViewById(R.id.btProceedConnection).performClick();
        enterBox(box, id).findViewById(R.id.btProceed).performClick();
        assertEquals(3, pager(box).getCurrentItem());
        step(box, 3).findViewById(R.id.btProceedCust).performClick();
        assertEquals(4, pager(box).getCurrentItem());
        View vehicle = step(box, 4);
        waitFor(() -> ((Spinner) vehicle.findViewById(R.id.spVehicleType)).getCount() == 5);
        return vehicle;
    }

    private static void type(View parent, int id, String value) {
        ((EditText) parent.findViewById(id)).setText(value);
    }

    /** Registration, make, model and the vehicle type at that position of the list. */
    private static void describe(View vehicle, String registration, int type) {
        // After setSelection the spinner is measured, laid out and the looper idled, so the
        // selection is acted on before the caller goes on. Position 0 is the prompt, which submit
        // rejects.
        type(vehicle, R.id.edRegistration, registration);
        type(vehicle, R.id.edMake, "Tata");
        type(vehicle, R.id.edModel, "LPT 1613");
        Spinner types = vehicle.findViewById(R.id.spVehicleType);
        types.setSelection(type);
        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        types.layout(0, 0, 1080, types.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo for the slot by camera or gallery, cropped and uploaded; waits for its preview. */
    private static void photo(BoxInstallation box, View vehicle, int slot, boolean camera, int colour) {
        // The camera path needs a camera activity installed first; both paths end with the crop
        // answer, and the wait lasts until the upload reply has put the photo into the slot's
        // preview.
        ImageView view = vehicle.findViewById(slot);
        if (camera) {
            installCamera();
            choosePhoto(view, 0);
            answerCamera(box, colour);
        } else {
            choosePhoto(view, 1);
            answerGallery(box, colour);
        }
        answerCrop(box);
        waitFor(() -> shows(view, colour));
    }

    /** Step 4: the vehicle, its type and three photos, then Submit; waits for the done step. */
    private static void submitVehicle(BoxInstallation box, View vehicle, String registration) {
        // Always vehicle type 3 and gallery photos in fixed colours per slot; the wait ends when
        // the pager reaches step 5, the done step.
        describe(vehicle, registration, 3);
        photo(box, vehicle, R.id.ivonlyRC, false, GREEN);
        photo(box, vehicle, R.id.ivBoxPhoto, false, BLUE);
        photo(box, vehicle, R.id.ivVehicleImage, false, RED);
        vehicle.findViewById(R.id.btSubmit).performClick();
        waitFor(() -> pager(box).getCurrentItem() == 5);
    }

    /**
     * The latest dialog's message is read and the dialog closed, so the next call sees only a
     * dialog opened after this one.
     */
    private static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    @Test
    public void ticketToDoneClosesTicketAndNextInstallationStartsAtStepZero() {
        BoxInstallation box = startTicket(1);
        // Step 0: Tkt1043's customer and its order (one black box, no add-ons).
        View connection = step(box, 0);
        assertEquals("Patel Transport", text(connection, R.id.tvCustomerName));
        assertEquals("4 Ring Road, Surat", text(connection, R.id.tvAddress));
        // Both lists are filled by server replies, so their counts are waited for: no add-on rows
        // and one product row.
        waitFor(() -> count(connection, R.id.rvAddondetail) == 0 && count(connection, R.id.rvInstalltiondetail) == 1);
        assertEquals("Black Box", text(row(connection.findViewById(R.id.rvInstalltiondetail), 0), R.id.tvProductName));
        assertEquals(View.GONE, connection.findViewById(R.id.llAddon).getVisibility());
        connection.findViewById(R.id.btProceedConnection).performClick();

        // Step 1 offers the ticket's box; step 2 shows it reporting, Proceed green.
        assertEquals("860000000000092", text(step(box, 1), R.id.edCode));
        View status = enterBox(box, "860000000000092");
        assertEquals(View.GONE, status.findViewById(R.id.tvErrorMessage).getVisibility());
        assertEquals(box.getResources().getColor(R.color.green),
                ((ColorDrawable) status.findViewById(R.id.btProceed).getBackground()).getColor());
        status.findViewById(R.id.btProceed).performClick();

        // Step 3: the ticket's customer; a search offers customers by name.
        View customer = step(box, 3);
        assertEquals("Patel Transport", text(customer, R.id.tvCustname));
        AutoCompleteTextView search = customer.findViewById(R.id.actvCustName);
        search.setText("Patel");
        waitFor(() -> search.getAdapter() != null && search.getAdapter().getCount() == 1);
        assertEquals("Patel Transport", search.getAdapter().getItem(0));
        customer.findViewById(R.id.btProceedCust).performClick();

        // Step 4: the vehicle, its type and three photos.
        assertEquals(4, pager(box).getCurrentItem());
        View vehicle = step(box, 4);
        assertEquals("860000000000092", text(vehicle, R.id.edIMEI));
        Spinner types = vehicle.findViewById(R.id.spVehicleType);
        waitFor(() -> types.getCount() == 5);
        assertEquals("Select Vehicle Type", types.getItemAtPosition(0));
        describe(vehicle, "GJ05XY9002", 3);
        photo(box, vehicle, R.id.ivonlyRC, true, GREEN);
        photo(box, vehicle, R.id.ivBoxPhoto, false, BLUE);
        photo(box, vehicle, R.id.ivVehicleImage, false, RED);
        // Each photo is uploaded as soon as it is cropped, so the backend already holds three
        // images before Submit.
        assertEquals(3, backend.store.table("images").size());
        vehicle.findViewById(R.id.btSubmit).performClick();

        // Sent, the ticket closed, then the done step.
        waitFor(() -> pager(box).getCurrentItem() == 5);
        JsonObject installed = backend.store.find("vehicles", "VehicleName", "GJ05XY9002");
        assertEquals("860000000000092", installed.get("BBID").getAsString());
        assertEquals("502", installed.get("CustId").getAsString());
        assertEquals("3", installed.get("VehicleType").getAsString());
        // Paths are joined in slot order, RC, box, vehicle, matching the upload order above.
        assertEquals("/uploads/image_1.jpg,/uploads/image_2.jpg,/uploads/image_3.jpg", installed.get("Image").getAsString());
        JsonObject ticket = backend.store.find("tickets", "TicketNo", "Tkt1043");
        assertEquals("Task Completed", ticket.get("TicketStatus").getAsString());
        // The box photo, the second upload, is stored on the ticket as proof of installation.
        assertEquals("/uploads/image_2.jpg", ticket.get("boxinstallproof").getAsString());

        // Done: Home, where the next ticket's Start begins at step 0.
        step(box, 5).findViewById(R.id.btDone).performClick();
        Home home = next(box, Home.class);
        waitFor(() -> count(home.getWindow().getDecorView(), R.id.rvInstallationTickets) == 4);
        RecyclerView open = home.findViewById(R.id.rvInstallationTickets);
        // The completed ticket's row hides its installation section.
        assertEquals(View.GONE, row(open, 1).findViewById(R.id.ll_installation).getVisibility());
        row(open, 0).findViewById(R.id.tvStartLocation).performClick();
        BoxInstallation second = next(home, BoxInstallation.class);
        // A new Start opens at step 0 with the other ticket's customer, not at the finished
        // wizard's last step.
        assertEquals(0, pager(second).getCurrentItem());
        assertEquals("Sharma Logistics", text(step(second, 0), R.id.tvCustomerName));
    }

    @Test
    public void scannedBoxIdComesBackToStepOne() {
        BoxInstallation box = startTicket(0);
        step(box, 0).findViewById(R.id.btProceedConnection).performClick();
        step(box, 1).findViewById(R.id.cvScan).performClick();
        MainActivity scanner = next(box, MainActivity.class);
        // The scanner is told with a flag that the scan is for installation.
        assertEquals("installation", scanner.getIntent().getStringExtra("flag"));
        Intent capture = shadowOf(scanner).getNextStartedActivity();
        // The scan result is handed to the scanner as the reply to the capture it started.
        shadowOf(scanner).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "860000000000096"));

        // The scanner hands back by starting the wizard again, which must open at step 1 with the
        // scanned code filled in.
        BoxInstallation back = next(scanner, BoxInstallation.class);
        assertEquals(1, pager(back).getCurrentItem());
        assertEquals("860000000000096", text(step(back, 1), R.id.edCode));
        enterBox(back, "860000000000096");
        assertEquals("1", ViewDeviceDataFragment.isvalid);
    }

    @Test
    public void unknownBoxShowsServerMessageAndProceedStays() {
        BoxInstallation box = startTicket(0);
        step(box, 0).findViewById(R.id.btProceedConnection).performClick();
        View status = enterBox(box, "860000000000555");
        assertEquals("Invalid IMEI number, device not found.", text(status, R.id.tvErrorMessage));
        status.findViewById(R.id.btProceed).performClick();
        // Proceed on an invalid box shows a toast and keeps the pager on step 2.
        assertEquals("Invalid Box data, Please refresh/re-Scan IMEI number.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, pager(box).getCurrentItem());
    }

    @Test
    public void submitChecksEachFieldAndSendsNothingUntilComplete() {
        BoxInstallation box = startTicket(1);
        View vehicle = toVehicleStep(box, "860000000000092");
        // Row count taken before submitting, to prove below that no incomplete vehicle was stored.
        int vehicles = backend.store.table("vehicles").size();
        vehicle.findViewById(R.id.btSubmit).performClick();
        assertEquals(box.getString(R.string.enter_registration), alert());
        type(vehicle, R.id.edRegistration, "GJ05XY9002");
        vehicle.findViewById(R.id.btSubmit).performClick();
        assertEquals("Please enter vehicle make", alert());
        // Make and model are filled but the prompt entry is selected, so the type check fails
        // next.
        describe(vehicle, "GJ05XY9002", 0);
        vehicle.findViewById(R.id.btSubmit).performClick();
        assertEquals("Please select vehicle type.", alert());
        describe(vehicle, "GJ05XY9002", 1);
        photo(box, vehicle, R.id.ivonlyRC, false, GREEN);
        photo(box, vehicle, R.id.ivBoxPhoto, false, BLUE);
        vehicle.findViewById(R.id.btSubmit).performClick();
        // Only two photos were added, so the vehicle photo check fails.
        assertEquals("Please upload vehicle photo.", alert());
        assertEquals(4, pager(box).getCurrentItem());
        // Nothing was sent: the vehicle table is unchanged and the ticket keeps its earlier
        // status.
        assertEquals(vehicles, backend.store.table("vehicles").size());
        assertEquals("Assigned", backend.store.find("tickets", "TicketNo", "Tkt1043").get("TicketStatus").getAsString());
    }

    // ---------- each Start from a ticket starts clean ----------

    @Test
    public void secondInstallationRecordsOnlyItsOwnAddOns() {
        // Tkt1042 with box 093 and its A/C sensor fitted, to Done.
        BoxInstallation first = startTicket(0);
        step(first, 0).findViewById(R.id.btProceedConnection).performClick();
        View status = enterBox(first, "860000000000093");
        status.findViewById(R.id.btProceed).performClick();
        // Proceed on a box with add-ons asks a question before going on; the positive answer takes
        // the add-on path.
        answer(DialogInterface.BUTTON_POSITIVE);
        RecyclerView addOns = status.findViewById(R.id.rvAddonDevices);
        waitFor(() -> row(laidOut(addOns), R.id.tvProductName, "A/C On Off Status") != null);
        row(addOns, R.id.tvProductName, "A/C On Off Status").findViewById(R.id.btAddons).performClick();
        // Confirms fitting the selected add-on; the A/C check and activation buttons follow.
        answer(DialogInterface.BUTTON_POSITIVE);
        status.findViewById(R.id.btCheckAcData).performClick();
        waitFor(() -> status.findViewById(R.id.btActivateACSensor).isShown());
        status.findViewById(R.id.btActivateACSensor).performClick();
        waitFor(() -> "AC sensor installed successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The negative answer to the next question leaves the add-on path without adding more.
        answer(DialogInterface.BUTTON_NEGATIVE);
        step(first, 3).findViewById(R.id.btProceedCust).performClick();
        View vehicle = step(first, 4);
        waitFor(() -> ((Spinner) vehicle.findViewById(R.id.spVehicleType)).getCount() == 5);
        submitVehicle(first, vehicle, "MH12XY9001");
        step(first, 5).findViewById(R.id.btDone).performClick();

        // Then Tkt1043 from Home with box 099 and no add-on.
        Home home = next(first, Home.class);
        RecyclerView open = home.findViewById(R.id.rvInstallationTickets);
        waitFor(() -> count(home.getWindow().getDecorView(), R.id.rvInstallationTickets) == 4);
        row(open, 1).findViewById(R.id.tvStartLocation).performClick();
        BoxInstallation second = next(home, BoxInstallation.class);
        // The second run goes through every step without any add-on.
        submitVehicle(second, toVehicleStep(second, "860000000000099"), "GJ05XY9002");

        assertEquals("A/C On Off Status", backend.store.find("vehicles", "VehicleName", "MH12XY9001").get("Sensortype").getAsString());
        JsonObject installed = backend.store.find("vehicles", "VehicleName", "GJ05XY9002");
        assertEquals("860000000000099", installed.get("BBID").getAsString());
        // An empty sensor type proves the first run's add-on was not carried into the second
        // record.
        assertEquals("", installed.get("Sensortype").getAsString());
    }

    @Test
    public void startingTicketAgainAfterBackOpensStepZeroAndRecordsTheNewBox() {
        BoxInstallation box = startTicket(1);
        step(box, 0).findViewById(R.id.btProceedConnection).performClick();
        // An unknown box is entered before leaving, so a later run must not reuse it.
        assertEquals("Invalid IMEI number, device not found.", text(enterBox(box, "860000000000777"), R.id.tvErrorMessage));
        box.onBackPressed();

        // Back returns to the Dashboard, from which the same ticket is started anew.
        BoxInstallation again = startTicket(next(box, Dashboard.class), 1);
        assertEquals(0, pager(again).getCurrentItem());
        // The new run starts at step 0 and step 1 offers the ticket's own box again, not the
        // unknown one typed before.
        assertEquals("860000000000092", text(step(again, 1), R.id.edCode));
        submitVehicle(again, toVehicleStep(again, "860000000000099"), "GJ05XY9002");
        assertEquals("860000000000099", backend.store.find("vehicles", "VehicleName", "GJ05XY9002").get("BBID").getAsString());
    }

    @Test
    public void backLeavesForDashboard() {
        BoxInstallation box = startTicket(0);
        box.onBackPressed();
        // Back finishes the wizard and must start the Dashboard.
        assertTrue(box.isFinishing());
        next(box, Dashboard.class);
    }

    // ---------- the scan hand-back, error replies and what the vehicle is recorded with ----------

    /** Runs the main looper half a second, so that replies already given are handled. */
    private static void settle() {
        // The condition only checks time, so waitFor idles the main looper repeatedly for half a
        // second and handles replies that arrive in that span.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Types in the customer search and taps the first suggestion, which must start with that text. */
    private static void pick(Activity box, AutoCompleteTextView search, String text) {
        // The suggestions come from a server reply, so the first item is waited for and must start
        // with the typed text.
        search.setText(text);
        waitFor(() -> search.getAdapter() != null && search.getAdapter().getCount() > 0
                && search.getAdapter().getItem(0).toString().startsWith(text));
        // The ListView only carries the adapter, since a dropdown tap passes its parent list to
        // the listener; the text is set to the suggestion first, as a real tap would.
        ListView list = new ListView(box);
        list.setAdapter(search.getAdapter());
        search.setText(search.getAdapter().getItem(0).toString());
        search.getOnItemClickListener().onItemClick(list, null, 0, 0);
    }

    @Test
    public void scanHandBackToAFreshProcessOpensStepOne() {
        // The process was started afresh for the hand-back: no launch has stored a ticket.
        BoxInstallation.ticketid = null;
        BoxInstallation.boxId = null;
        BoxInstallation box = Robolectric.buildActivity(BoxInstallation.class, new Intent(RuntimeEnvironment.getApplication(),
                BoxInstallation.class).putExtra("scanResult", "860000000000096")).setup().get();
        assertEquals(1, pager(box).getCurrentItem());
        assertEquals("860000000000096", text(step(box, 1), R.id.edCode));
        enterBox(box, "860000000000096");
        assertEquals("1", ViewDeviceDataFragment.isvalid);
    }

    @Test
    public void errorRepliesLeaveEachStepOpen() {
        // Each handler throws, so every request to these paths fails; the counter tells how many
        // were tried.
        AtomicInteger refused = new AtomicInteger();
        for (String path : new String[]{"BlackboxInstallation/GetProductdetails", "adminapi/AutoCompleteCustomerList",
                "fmsapi/GetVehicleTypes", "UploadImage"}) {
            backend.on(path, r -> {
                refused.incrementAndGet();
                throw new RuntimeException("down");
            });
        }
        // Step 0: the order's products and add-ons.
        BoxInstallation box = startTicket(1);
        // Step 0 makes two refused calls; settle lets their failures be handled before the step is
        // checked.
        waitFor(() -> refused.get() == 2);
        settle();
        // No adapter was set on the products list after the refused reply.
        assertEquals(-1, count(step(box, 0), R.id.rvInstalltiondetail));
        step(box, 0).findViewById(R.id.btProceedConnection).performClick();
        enterBox(box, "860000000000092").findViewById(R.id.btProceed).performClick();

        // Step 3: a customer search; step 4 (made alongside) asks for the vehicle types.
        View customer = step(box, 3);
        ((AutoCompleteTextView) customer.findViewById(R.id.actvCustName)).setText("Patel");
        // Refusals three and four are the customer search and the vehicle types request.
        waitFor(() -> refused.get() == 4);
        settle();
        customer.findViewById(R.id.btProceedCust).performClick();

        // Step 4: no type to pick, and a photo whose upload is refused.
        View vehicle = step(box, 4);
        type(vehicle, R.id.edRegistration, "GJ05XY9002");
        type(vehicle, R.id.edMake, "Tata");
        type(vehicle, R.id.edModel, "LPT 1613");
        vehicle.findViewById(R.id.btSubmit).performClick();
        assertEquals("Please select vehicle type.", alert());
        ImageView rc = vehicle.findViewById(R.id.ivonlyRC);
        Drawable empty = rc.getDrawable();
        choosePhoto(rc, 1);
        answerGallery(box, GREEN);
        answerCrop(box);
        // The fifth refusal is the photo upload; the preview must keep its earlier drawable.
        waitFor(() -> refused.get() == 5);
        settle();
        assertEquals(empty, rc.getDrawable());
        assertEquals(4, pager(box).getCurrentItem());
    }

    @Test
    public void vehicleIsRecordedAsTheFormLastShowsIt() {
        BoxInstallation box = startTicket(1);
        step(box, 0).findViewById(R.id.btProceedConnection).performClick();
        enterBox(box, "860000000000092").findViewById(R.id.btProceed).performClick();

        // A customer picked, then the text changed to another name: no customer is chosen.
        View customer = step(box, 3);
        AutoCompleteTextView search = customer.findViewById(R.id.actvCustName);
        // After a pick, changing the text must drop the chosen customer, so Proceed is refused
        // until a new pick.
        pick(box, search, "Sharma");
        search.setText("Singh");
        customer.findViewById(R.id.btProceedCust).performClick();
        assertEquals("Please enter and select customer name.", alert());
        assertEquals(3, pager(box).getCurrentItem());
        pick(box, search, "Singh");
        customer.findViewById(R.id.btProceedCust).performClick();
        View vehicle = step(box, 4);
        waitFor(() -> ((Spinner) vehicle.findViewById(R.id.spVehicleType)).getCount() == 5);

        // The IMEI corrected on the form; the RC photo's upload answers after the box slot was tapped.
        type(vehicle, R.id.edIMEI, "860000000000099");
        describe(vehicle, "GJ05XY9002", 3);
        // The first upload blocks on the latch for up to ten seconds while later ones do not wait;
        // each reply's id and path are numbered by arrival.
        CountDownLatch held = new CountDownLatch(1);
        AtomicInteger uploads = new AtomicInteger();
        backend.on("UploadImage", r -> {
            int n = uploads.incrementAndGet();
            try {
                held.await(n == 1 ? 10 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", String.valueOf(n));
            data.addProperty("imagePath", "/uploads/photo_" + n + ".jpg");
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return reply;
        });
        ImageView rc = vehicle.findViewById(R.id.ivonlyRC), boxPhoto = vehicle.findViewById(R.id.ivBoxPhoto);
        Drawable empty = boxPhoto.getDrawable();
        choosePhoto(rc, 1);
        answerGallery(box, GREEN);
        answerCrop(box);
        waitFor(() -> uploads.get() == 1);
        // The box slot is tapped while the RC reply is still pending, and its photo dialog closed
        // unanswered.
        boxPhoto.performClick();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        held.countDown();
        // Once released, the delayed reply must land in the RC slot that asked for it, not in the
        // slot tapped last.
        waitFor(() -> shows(rc, GREEN) || shows(boxPhoto, GREEN));
        assertTrue(shows(rc, GREEN));
        assertEquals(empty, boxPhoto.getDrawable());
        photo(box, vehicle, R.id.ivBoxPhoto, false, BLUE);
        photo(box, vehicle, R.id.ivVehicleImage, false, RED);
        vehicle.findViewById(R.id.btSubmit).performClick();
        waitFor(() -> pager(box).getCurrentItem() == 5);

        JsonObject installed = backend.store.find("vehicles", "VehicleName", "GJ05XY9002");
        // The record takes the IMEI as corrected on the form and the customer of the last pick.
        assertEquals("860000000000099", installed.get("BBID").getAsString());
        assertEquals("503", installed.get("CustId").getAsString());
        assertEquals("/uploads/photo_1.jpg,/uploads/photo_2.jpg,/uploads/photo_3.jpg", installed.get("Image").getAsString());
    }

    // ---------- InstallDevices and CollapseDemo ----------

    @Test
    public void installDevicesTabsSwitchPanesAndRcPhotoShows() throws Exception {
        InstallDevices screen = Robolectric.buildActivity(InstallDevices.class).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        int[] panes = {R.id.svStep1, R.id.svStep2, R.id.svStep3, R.id.svStep4, R.id.svStep5, R.id.svStep6};
        assertEquals(6, tabs.getTabCount());
        // Tabs are selected from last to first so that each select changes tab; the first tab is
        // already selected at start, and selecting it again would not switch panes.
        for (int tab = 5; tab >= 0; tab--) {
            tabs.getTabAt(tab).select();
            for (int pane = 0; pane < 6; pane++) {
                assertEquals(pane == tab ? View.VISIBLE : View.GONE, screen.findViewById(panes[pane]).getVisibility());
            }
        }
        tabs.getTabAt(4).select();
        ImageView rc = screen.findViewById(R.id.ivonlyRC);
        assertTrue(rc.isShown());

        // No photo yet; then a camera photo, and a gallery photo that replaces it.
        assertFalse(shows(rc, GREEN));
        installCamera();
        choosePhoto(rc, 0);
        answerCamera(screen, GREEN);
        answerCrop(screen);
        assertTrue(shows(rc, GREEN));

        choosePhoto(rc, 1);
        answerGallery(screen, BLUE);
        answerCrop(screen);
        assertTrue(shows(rc, BLUE));
    }

    @Test
    public void collapseDemoOpens() {
        // Only checks that the screen builds and its layout holds the expected view.
        CollapseDemo screen = Robolectric.buildActivity(CollapseDemo.class).setup().get();
        assertNotNull(screen.findViewById(R.id.llLayout));
    }
}
