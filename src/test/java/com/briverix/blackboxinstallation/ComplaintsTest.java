/*
 * Drives the complaint flows end to end under Robolectric. It covers adding a complaint, both from
 * the dashboard and from AddComplaintFragment hosted in a bare AppCompatActivity. It also works
 * one open ticket through the troubleshoot, wiring-photo, SIM-change and box-replacement steps of
 * BoxReplaceComplaintActivity. Each test opens a screen, fills it through the pick, text and check
 * helpers, then waits for a toast, an alert or a visible view, and finally reads backend.store to
 * see what was or wasn't written. Between steps, reporting switches a seeded box between reporting
 * and silent, and backend.on swaps a route's handler, which several tests use to make replies
 * fail.
 */
package com.briverix.blackboxinstallation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.briverix.blackboxinstallation.ui.AddComplaintActivity;
import com.briverix.blackboxinstallation.ui.AddComplaintFragment;
import com.briverix.blackboxinstallation.ui.AllTickets;
import com.briverix.blackboxinstallation.ui.BoxReplaceComplaintActivity;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Relies on AppTest for backend, startApp, tapTile, next, waitFor and laidOut, and on the seeded
 * records named by the constants below.
 */
public class ComplaintsTest extends AppTest {
    /** Seeded open complaint Tkt2001 of ravi: MH12CD5678 (customer 501), its box and SIM. */
    private static final String BOX = "860000000000012";
    /**
     * assertSms expects every reset SMS to go to smsto plus this number, and the SIM tests expect
     * the vehicle's MobileNo to start as it.
     */
    private static final String SIM = "5550001112";
    /** Seeded boxes in no vehicle: one reporting, one that never reported. */
    private static final String FREE_BOX = "860000000000091";
    /**
     * Checking this box in the replacement step is refused as invalid device data, while checking
     * FREE_BOX passes.
     */
    private static final String SILENT_BOX = "860000000000095";

    /**
     * Files a complaint for Sharma Logistics' MH12AB1234, then looks for its row on Home's second
     * page.
     */
    @Test
    public void addComplaintFromTheDashboardShowsItInHomesComplaintsTab() throws Exception {
        Activity dashboard = startApp();
        tapTile(dashboard, "Add Complaint");
        AddComplaintActivity add = next(dashboard, AddComplaintActivity.class);
        pick(add, R.id.actvCustName, "Sharma", "Sharma Logistics");
        pick(add, R.id.actvVehicleNo, "MH12AB", "MH12AB1234");
        text(add, R.id.edReason).setText("No location since Monday");
        add.findViewById(R.id.btAddComplaint).performClick();
        // The toast is the only sign that the request has come back, so isFinishing is checked
        // only after it.
        waitFor(() -> "Complaint added successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(add.isFinishing());
        // The new ticket is found by the box id it should carry for MH12AB1234, and tickettype 1
        // is what this flow is expected to store.
        JsonObject added = backend.store.find("tickets", "complainbbid", "860000000000011");
        assertEquals("1", added.get("tickettype").getAsString());
        // Rows show the number after a "Ticket Id: " prefix, so the expected text is built from
        // the stored TicketNo rather than fixed in the test.
        String shown = "Ticket Id: " + added.get("TicketNo").getAsString();

        // Home is taken as the activity started once the add screen finishes.
        Home home = next(add, Home.class);
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView rows = (RecyclerView) home.findViewById(R.id.rvComplaints);
        // The complaints list loads after the page is selected, so the row is polled for rather
        // than read at once.
        waitFor(() -> row(rows, shown) != null);
        assertEquals("MH12AB1234", text(row(rows, shown), R.id.tvVehicleName).getText().toString());
    }

    /**
     * Checks three refusals in order: no customer, then no vehicle, then a picked vehicle that the
     * server refuses because it belongs to another customer.
     */
    @Test
    public void addComplaintRefusesAMissingCustomerOrVehicleAndAVehicleOfAnotherCustomer() throws Exception {
        Activity dashboard = startApp();
        tapTile(dashboard, "Add Complaint");
        AddComplaintActivity add = next(dashboard, AddComplaintActivity.class);
        View submit = add.findViewById(R.id.btAddComplaint);
        submit.performClick();
        assertEquals("Please select customer name.", alertText());
        pick(add, R.id.actvCustName, "Patel", "Patel Transport");
        submit.performClick();
        assertEquals("Please enter and select vehicle number.", alertText());

        // Counting the tickets first lets the last asserts prove that the server-side refusal
        // wrote nothing.
        int tickets = backend.store.table("tickets").size();
        pick(add, R.id.actvVehicleNo, "MH12AB", "MH12AB1234");
        submit.performClick();
        // This refusal arrives as the generic failure toast rather than a local alert, and the
        // screen stays open.
        waitFor(() -> "Something went wrong, Please try later".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(tickets, backend.store.table("tickets").size());
        assertFalse(add.isFinishing());
    }

    @Test
    public void addComplaintDropsACustomerOrVehicleEditedAfterItsPick() throws Exception {
        Activity dashboard = startApp();
        tapTile(dashboard, "Add Complaint");
        refusesEditedPicks(next(dashboard, AddComplaintActivity.class));
    }

    /** AddComplaintFragment: nothing shows it, so a plain activity hosts it. */
    @Test
    public void addComplaintFragmentDropsACustomerOrVehicleEditedAfterItsPick() throws Exception {
        refusesEditedPicks(complaintFragmentHost());
    }

    /** Picks customer and vehicle, edits one of them, and is refused without a complaint filed. */
    private void refusesEditedPicks(Activity add) throws Exception {
        int tickets = backend.store.table("tickets").size();
        text(add, R.id.edReason).setText("No location since Monday");
        pick(add, R.id.actvCustName, "Sharma", "Sharma Logistics");
        pick(add, R.id.actvVehicleNo, "MH12AB", "MH12AB1234");
        text(add, R.id.actvCustName).setText("Patel Transport"); // typed over, not picked
        add.findViewById(R.id.btAddComplaint).performClick();
        // Typing over the picked customer voids the pick, even though a vehicle was picked after
        // it.
        assertEquals("Please select customer name.", alertText());

        // Picking the customer again restores it, so the next refusal can come only from the
        // vehicle typed over its pick.
        pick(add, R.id.actvCustName, "Sharma", "Sharma Logistics");
        text(add, R.id.actvVehicleNo).setText("MH12CD5678");
        add.findViewById(R.id.btAddComplaint).performClick();
        assertEquals("Please enter and select vehicle number.", alertText());
        // Gives any request the clicks may have sent time to finish before the ticket count is
        // compared.
        settle();
        assertEquals(tickets, backend.store.table("tickets").size());
    }

    /**
     * Both suggestion routes throw, so no adapter is ever set. Both hosts must still refuse the
     * unpicked customer without crashing.
     */
    @Test
    public void addComplaintOutlivesFailedSuggestionLookups() {
        // The handlers are set before startApp, so every lookup in this test fails, including
        // those of the fragment host built later.
        backend.on("adminapi/AutoCompleteCustomerList", r -> { throw new RuntimeException("down"); });
        backend.on("adminapi/Getsearchvehicle", r -> { throw new RuntimeException("down"); });
        Activity dashboard = startApp();
        tapTile(dashboard, "Add Complaint");
        AddComplaintActivity add = next(dashboard, AddComplaintActivity.class);
        typeInBothFields(add);
        add.findViewById(R.id.btAddComplaint).performClick();
        assertEquals("Please select customer name.", alertText());

        AppCompatActivity host = complaintFragmentHost();
        typeInBothFields(host);
        host.findViewById(R.id.btAddComplaint).performClick();
        assertEquals("Please select customer name.", alertText());
    }

    /**
     * Removes the fragment while its customer lookup is pending, so settle delivers the reply to a
     * detached fragment.
     */
    @Test
    public void addComplaintFragmentLeftWhileALookupRunsIgnoresItsReply() {
        AppCompatActivity host = complaintFragmentHost();
        text(host, R.id.actvCustName).setText("Sharma");
        host.getSupportFragmentManager().beginTransaction()
                .remove(host.getSupportFragmentManager().findFragmentById(android.R.id.content)).commitNow();
        settle();
        // The outcome rests mainly on settle running the late reply without an exception;
        // isFinishing just confirms the host is still up.
        assertFalse(host.isFinishing());
    }

    /**
     * commitNow adds the fragment synchronously, so its views can be found through the host as
     * soon as this returns.
     */
    private static AppCompatActivity complaintFragmentHost() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AddComplaintFragment()).commitNow();
        return host;
    }

    /**
     * Types partial text into both fields without picking. Null adapters after settle show that no
     * suggestions arrived, which callers expect only when the lookups fail.
     */
    private static void typeInBothFields(Activity add) {
        text(add, R.id.actvCustName).setText("Sharma");
        text(add, R.id.actvVehicleNo).setText("MH12AB");
        settle();
        assertNull(((AutoCompleteTextView) add.findViewById(R.id.actvCustName)).getAdapter());
        assertNull(((AutoCompleteTextView) add.findViewById(R.id.actvVehicleNo)).getAdapter());
    }

    @Test
    public void step1TroubleshootResetsTheBoxAndResolvesOnceItReports() {
        // The box starts silent, so the screen offers Continue instead of Submit.
        reporting(BOX, false);
        BoxReplaceComplaintActivity screen = openComplaint();
        assertEquals("Mobile No: " + SIM, text(screen, R.id.tvMobileNumber).getText().toString());
        assertEquals(BOX, text(screen, R.id.tvImeiTroubleshoot).getText().toString());
        // N/A stands in the date field of a box that has not reported.
        assertEquals("N/A", text(screen, R.id.tvDateTroubleshoot).getText().toString());
        assertShown(screen, R.id.tvContinue, true);
        assertShown(screen, R.id.btSubmitComplaintTrouble, false);

        // Each reset button starts an SMS intent, and assertSms consumes the next one, so each
        // click must be checked before the next one is made.
        screen.findViewById(R.id.btResetDevice).performClick();
        assertSms(screen, ";RST");
        screen.findViewById(R.id.btResetSim).performClick();
        assertSms(screen, "CDATA?");

        // Once the box reports, Refresh reloads its status and swaps Continue for the Submit
        // button.
        reporting(BOX, true);
        screen.findViewById(R.id.btRefreshTr).performClick();
        waitFor(() -> screen.findViewById(R.id.btSubmitComplaintTrouble).isShown());
        assertShown(screen, R.id.tvContinue, false);
        assertEquals("Kharadi, Pune", text(screen, R.id.tvLocationTroubleshoot).getText().toString());
        assertEquals("Good", text(screen, R.id.tvGSM_SignalTroubleshoot).getText().toString());
        screen.findViewById(R.id.btSubmitComplaintTrouble).performClick();
        waitFor(() -> "Complaint resolved successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // Resolving returns to Home; the ticket's status is read only after that.
        next(screen, Home.class);
        assertEquals("Task Completed", ticket().get("TicketStatus").getAsString());
    }

    @Test
    public void step2WiringPhotoIsUploadedAndSentWithTheResolution() throws Exception {
        reporting(BOX, false);
        BoxReplaceComplaintActivity screen = openComplaint();
        screen.findViewById(R.id.tvContinue).performClick();
        assertShown(screen, R.id.llStep2, true);
        ImageView photo = (ImageView) screen.findViewById(R.id.ivWireConnections);
        // The drawable from before the pick is kept so the assert below can show that the image
        // view got a new one.
        Drawable before = photo.getDrawable();

        reporting(BOX, true); // the engineer mends the wiring
        pickWiringPhoto(screen, photo);

        waitFor(() -> screen.findViewById(R.id.btSubmitComplaintWire).isShown());
        assertNotSame(before, photo.getDrawable());
        assertShown(screen, R.id.tvContinue1, false);
        screen.findViewById(R.id.btSubmitComplaintWire).performClick();
        waitFor(() -> "Complaint resolved successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The only upload in this test is the first stored image, and its path must reach the
        // ticket's boxinstallproof.
        String uploaded = backend.store.table("images").get(0).getAsJsonObject().get("imagePath").getAsString();
        assertEquals(uploaded, ticket().get("boxinstallproof").getAsString());
    }

    @Test
    public void step3SimChangeGivesTheBoxTheAliasesSim() throws Exception {
        reporting(BOX, false);
        BoxReplaceComplaintActivity screen = openComplaint();
        screen.findViewById(R.id.tvContinue).performClick();
        // Two Continue clicks pass troubleshooting and wiring to reach the SIM step.
        screen.findViewById(R.id.tvContinue1).performClick();
        assertShown(screen, R.id.llStep3, true);
        assertEquals(SIM, text(screen, R.id.edCurrentSim).getText().toString());

        // Picking alias BBSIM7002 fills its mobile number and the engineer name ravi, the engineer
        // of the seeded complaint.
        pick(screen, R.id.actvNewAliasNo, "BBSIM70", "BBSIM7002");
        assertEquals("5550007002", text(screen, R.id.edNewSimMobile).getText().toString());
        assertEquals("ravi", text(screen, R.id.edServiceEngg).getText().toString());
        waitFor(() -> text(screen, R.id.tvImeiSim).getText().toString().equals(BOX));
        screen.findViewById(R.id.btReplaceSim).performClick();
        // The SIM change is confirmed in the store through the vehicle's MobileNo, not on the
        // screen.
        waitFor(() -> vehicle().get("MobileNo").getAsString().equals("5550007002"));

        reporting(BOX, true); // the box reports over its new SIM
        screen.findViewById(R.id.bt_refreshSimData).performClick();
        waitFor(() -> screen.findViewById(R.id.btSubmitCompSim).isShown());
        assertShown(screen, R.id.tvContinue2, false);
    }

    @Test
    public void aliasSearchStartsAtThreeCharactersAndSimChangeNeedsAPickedAlias() throws Exception {
        reporting(BOX, false);
        BoxReplaceComplaintActivity screen = openComplaint();
        screen.findViewById(R.id.tvContinue).performClick();
        screen.findViewById(R.id.tvContinue1).performClick();
        AutoCompleteTextView alias = (AutoCompleteTextView) screen.findViewById(R.id.actvNewAliasNo);
        alias.setText("BB");
        // Two characters must start no search; waiting half a second would let a reply arrive if
        // one had been sent.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertNull(alias.getAdapter());
        alias.setText("BBSIM7002"); // typed in full, not picked from the list
        // From three characters on, suggestions arrive, yet a full id typed without a pick still
        // counts as unpicked.
        waitFor(() -> alias.getAdapter() != null);
        screen.findViewById(R.id.btReplaceSim).performClick();
        assertEquals("Please enter and select alias number.", alertText());
        // Neither refusal may change the vehicle's SIM.
        assertEquals(SIM, vehicle().get("MobileNo").getAsString());

        pick(screen, R.id.actvNewAliasNo, "BBSIM70", "BBSIM7002");
        alias.setText("BBSIM7003"); // typed over the pick, not picked
        screen.findViewById(R.id.btReplaceSim).performClick();
        assertEquals("Please enter and select alias number.", alertText());
        // Waits out any request before checking that the vehicle's number is unchanged.
        settle();
        assertEquals(SIM, vehicle().get("MobileNo").getAsString());
    }

    @Test
    public void boxReplacementWithAScannedBoxMovesTheVehicleAndClosesTheTicket() {
        reporting(BOX, false);
        BoxReplaceComplaintActivity screen = toReplacement(openComplaint());
        assertEquals(BOX, text(screen, R.id.edOldBoxId).getText().toString());
        // The scan icon opens MainActivity, which starts a capture activity for result. Delivering
        // SCAN_RESULT back to it plays the scan of FREE_BOX.
        screen.findViewById(R.id.ivScanImei).performClick();
        MainActivity scanner = next(screen, MainActivity.class);
        ShadowActivity.IntentForResult capture = shadowOf(scanner).getNextStartedActivityForResult();
        shadowOf(scanner).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", FREE_BOX));

        // The scanner returns to a new BoxReplaceComplaintActivity, which has to be walked to the
        // replacement step again.
        BoxReplaceComplaintActivity back = toReplacement(next(scanner, BoxReplaceComplaintActivity.class));
        assertEquals(FREE_BOX, text(back, R.id.tvNewBoxId).getText().toString());
        // The location appears only after the new box's status is fetched, so it is awaited before
        // Replace is pressed.
        waitFor(() -> text(back, R.id.tvLocation).getText().toString().equals("Chakan MIDC, Pune"));
        text(back, R.id.edReason).setText("Box burnt out");
        back.findViewById(R.id.btReplace).performClick();
        waitFor(() -> "Box Replaced Successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(back.isFinishing());
        next(back, Home.class);
        // After replacement the vehicle carries FREE_BOX and the ticket is closed.
        assertEquals(FREE_BOX, vehicle().get("BBID").getAsString());
        assertEquals("Task Completed", ticket().get("TicketStatus").getAsString());
    }

    @Test
    public void boxReplacementRefusesNoReasonAnInvalidOrUncheckedBoxAndTheSameBox() {
        reporting(BOX, false);
        BoxReplaceComplaintActivity screen = toReplacement(openComplaint());
        EditText newBox = text(screen, R.id.tvNewBoxId);
        View replace = screen.findViewById(R.id.btReplace);

        // A box that never reported is refused even with a reason given.
        check(screen, SILENT_BOX);
        text(screen, R.id.edReason).setText("Box burnt out");
        replace.performClick();
        assertEquals("Device data is not valid for replacement", alertText());

        // A valid box with an empty reason shows that the reason rule is applied on its own.
        text(screen, R.id.edReason).setText("");
        check(screen, FREE_BOX);
        replace.performClick();
        assertEquals("Please enter reason for replacement.", alertText());

        text(screen, R.id.edReason).setText("Box burnt out");
        newBox.setText(SILENT_BOX); // typed after FREE_BOX was checked, not checked itself
        replace.performClick();
        assertEquals("Device data is not valid for replacement", alertText());

        // With BOX reporting, checking the vehicle's own box passes the data rule but meets the
        // same-box rule.
        reporting(BOX, true);
        check(screen, BOX);
        text(screen, R.id.edReason).setText("Box burnt out");
        replace.performClick();
        assertEquals("Box already installed, Please Enter/Scan new Blackbox for replacement.", alertText());
        // Across all four refusals, neither the vehicle's box nor any started activity changes.
        assertEquals(BOX, vehicle().get("BBID").getAsString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void resetButtonsAlertWhenTheServerHasNoSimForTheBox() {
        // An aaData of -1 makes the SIM lookup fail, which shows up on opening as the invalid IMEI
        // toast.
        backend.on("BlackboxInstallation/getsimmobnoofdevice", r -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("aaData", "-1");
            return reply;
        });
        BoxReplaceComplaintActivity screen = complaintByIntent();
        waitFor(() -> "Invalid IMEI number.".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.btResetDevice).performClick();
        assertEquals("Mobile no. not found.", alertText());
        screen.findViewById(R.id.btResetSim).performClick();
        assertEquals("Mobile no. not found.", alertText());
        // With no number known, neither reset button starts an SMS intent.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void failedRepliesLeaveTheComplaintScreenAsItWas() throws Exception {
        // The SIM lookup, the alias search and the image upload all throw. Each step below then
        // checks that its part of the screen is left as it was.
        for (String path : new String[]{"BlackboxInstallation/getsimmobnoofdevice",
                "BlackboxInstallation/GetAliasNobySearch", "UploadImage"}) {
            backend.on(path, r -> { throw new RuntimeException("down"); });
        }
        BoxReplaceComplaintActivity screen = complaintByIntent();
        settle();
        screen.findViewById(R.id.btResetSim).performClick();
        // The failed SIM lookup leaves no number, so the reset button alerts.
        assertEquals("Mobile no. not found.", alertText());

        screen.findViewById(R.id.tvContinue).performClick();
        ImageView photo = (ImageView) screen.findViewById(R.id.ivWireConnections);
        Drawable before = photo.getDrawable();
        pickWiringPhoto(screen, photo);
        settle();
        // assertSame is used, not equals, because the image view must keep the exact drawable when
        // the upload fails.
        assertSame(before, photo.getDrawable());

        screen.findViewById(R.id.tvContinue1).performClick();
        AutoCompleteTextView alias = (AutoCompleteTextView) screen.findViewById(R.id.actvNewAliasNo);
        // A failed alias search must leave the field without an adapter.
        alias.setText("BBSIM70");
        settle();
        assertNull(alias.getAdapter());
    }

    /** Taps the wiring photo, chooses a picture from the gallery and crops it: the app then uploads it. */
    private static void pickWiringPhoto(BoxReplaceComplaintActivity screen, ImageView photo) throws Exception {
        photo.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Choose from Gallery
        // A 40 by 30 PNG written to the cache dir gives the gallery result a real file to crop.
        File picture = new File(screen.getCacheDir(), "wiring.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Returning the gallery pick makes the screen start the cropper for result.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // CropImageActivity is only created with that intent to obtain its result code and data,
        // which are then fed back to the screen as the crop result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** The complaint screen of Tkt2001 opened with the extras that its Complaints row gives. */
    private static BoxReplaceComplaintActivity complaintByIntent() {
        return Robolectric.buildActivity(BoxReplaceComplaintActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoxReplaceComplaintActivity.class)
                        .putExtra("boxid", BOX).putExtra("ticketId", "Tkt2001").putExtra("custid", "501")).setup().get();
    }

    /** Runs the main looper for a second, so that the replies to the requests just sent are handled. */
    private static void settle() {
        // The condition can only turn true with time, so waitFor keeps going for a full second
        // whatever else happens.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** From the Dashboard's Tickets tile, the Complaints tab's row of Tkt2001. */
    private BoxReplaceComplaintActivity openComplaint() {
        Activity dashboard = startApp();
        tapTile(dashboard, "Tickets");
        AllTickets tickets = next(dashboard, AllTickets.class);
        TabLayout tabs = (TabLayout) tickets.findViewById(R.id.tabs);
        // The Installation tab's count appearing shows the lists have loaded before the Complaints
        // tab is chosen.
        waitFor(() -> tabs.getTabAt(0).getText().toString().startsWith("Installation ("));
        tabs.getTabAt(1).select();
        waitFor(() -> tabs.getTabAt(1).getText().toString().startsWith("Complaints ("));
        RecyclerView rows = (RecyclerView) tickets.findViewById(R.id.rvRecycler);
        row(rows, "Ticket Id: Tkt2001").performClick();
        BoxReplaceComplaintActivity screen = next(tickets, BoxReplaceComplaintActivity.class);
        // The troubleshoot IMEI and the current SIM are filled separately, so the screen is
        // returned only once both have text.
        waitFor(() -> text(screen, R.id.tvImeiTroubleshoot).getText().length() > 0
                && text(screen, R.id.edCurrentSim).getText().length() > 0);
        return screen;
    }

    /**
     * Clicks the three Continue links in step order to reach the box replacement step, then
     * confirms its details panel is shown.
     */
    private static BoxReplaceComplaintActivity toReplacement(BoxReplaceComplaintActivity screen) {
        screen.findViewById(R.id.tvContinue).performClick();
        screen.findViewById(R.id.tvContinue1).performClick();
        screen.findViewById(R.id.tvContinue2).performClick();
        assertShown(screen, R.id.ll_details, true);
        return screen;
    }

    /** Types a box id in the new box field and checks it, until its status is shown. */
    private static void check(Activity screen, String box) {
        // Clearing tvImei first lets the wait below tell a fresh status from one left by an
        // earlier check. For example, checking BOX right after FREE_BOX still waits for BOX to
        // appear.
        text(screen, R.id.tvImei).setText("");
        text(screen, R.id.tvNewBoxId).setText(box);
        screen.findViewById(R.id.ivCheck).performClick();
        waitFor(() -> text(screen, R.id.tvImei).getText().toString().equals(box));
    }

    /** Types into a suggestion field, waits for the server's suggestions and picks one from the list. */
    private static void pick(Activity screen, int id, String typed, String item) throws Exception {
        AutoCompleteTextView field = (AutoCompleteTextView) screen.findViewById(id);
        field.setText(typed);
        // Suggestions arrive after the typing, so this waits until the adapter holds the item.
        waitFor(() -> position(field.getAdapter(), item) >= 0);
        field.showDropDown();
        // The drop-down's ListPopupWindow sits in a private field of AutoCompleteTextView, read by
        // reflection to reach its ListView.
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView list = ((ListPopupWindow) popup.get(field)).getListView();
        int at = position(field.getAdapter(), item);
        // Clicking the item through the list runs the field's item-click handling, which setText
        // would not. The assert then checks that the pick replaced the typed text.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        assertEquals(item, field.getText().toString());
    }

    /**
     * Compares each item with equals; a null adapter or an item not found gives -1.
     */
    private static int position(ListAdapter adapter, String item) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (item.equals(adapter.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only the children currently attached to the list are searched, after laidOut. So a row that
     * isn't laid out yet gives null, which callers poll on.
     */
    private static View row(RecyclerView rows, String ticketNo) {
        laidOut(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.tvTicketNo).getText().toString().equals(ticketNo)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Each call consumes the next started activity, which must be a SENDTO to SIM carrying the
     * given sms_body.
     */
    private static void assertSms(Activity screen, String body) {
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + SIM, sms.getDataString());
        assertEquals(body, sms.getStringExtra("sms_body"));
    }

    /**
     * isShown is true only when the view and all of its ancestors are visible, so a hidden step
     * panel also hides its buttons.
     */
    private static void assertShown(Activity screen, int id, boolean shown) {
        assertEquals(shown, screen.findViewById(id).isShown());
    }

    /**
     * Unchecked cast to whatever TextView subtype the caller assigns, so EditText or
     * AutoCompleteTextView fields can be taken without a cast.
     */
    private static <T extends TextView> T text(Activity screen, int id) {
        return (T) screen.findViewById(id);
    }

    /**
     * Same lookup within a row view, used on RecyclerView children.
     */
    private static TextView text(View parent, int id) {
        return (TextView) parent.findViewById(id);
    }

    /**
     * Reads the message of the most recent dialog, so it sees the alert raised by the last click.
     */
    private static String alertText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The device stand-in's box starts or stops sending data. */
    private void reporting(String box, boolean on) {
        // A missing MinutesSinceData marks a silent box, and a value of 1 marks one that has just
        // reported.
        synchronized (backend.store) {
            JsonObject device = backend.store.find("devices", "IMEI", box);
            if (on) {
                device.addProperty("MinutesSinceData", 1);
            } else {
                device.remove("MinutesSinceData");
            }
        }
    }

    /**
     * The seeded complaint that all BoxReplaceComplaintActivity tests work on.
     */
    private JsonObject ticket() {
        return backend.store.find("tickets", "TicketNo", "Tkt2001");
    }

    /**
     * The seeded vehicle whose box and SIM the complaint tests change.
     */
    private JsonObject vehicle() {
        return backend.store.find("vehicles", "VehicleName", "MH12CD5678");
    }
}
