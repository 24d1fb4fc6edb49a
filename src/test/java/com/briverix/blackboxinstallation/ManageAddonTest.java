/*
 * Exercises the Manage Add On screen reached from the Dashboard and the InstallAddon screen opened
 * on its own, against the data held in the inherited backend store. Each test picks a vehicle
 * through its autocomplete suggestion, then an add-on type from the spinner, waits for the
 * readings list to hold the expected row count, and then checks which panels show, what the rows
 * read and what Submit does. Configuration needs a picked vehicle, a type and a ticked
 * declaration; success writes an addonconfigs record and starts Home, while failed lookups, an
 * edited vehicle or an unknown box leave the screen and store unchanged.
 */
package com.briverix.blackboxinstallation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.briverix.blackboxinstallation.ui.manageAddon.InstallAddon;
import com.briverix.blackboxinstallation.ui.manageAddon.ManageAddonActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Manage Add On (Dashboard's "Check Device Data" tile) and its unstarted twin InstallAddon. */
public class ManageAddonTest extends AppTest {

    /** Dashboard → "Check Device Data" tile → Manage Add On. */
    private ManageAddonActivity openManageAddon() {
        Activity dashboard = startApp();
        tapTile(dashboard, "Check Device Data");
        return next(dashboard, ManageAddonActivity.class);
    }

    /** Types part of a vehicle number and picks the suggestion, as the engineer does. */
    private static void pickVehicle(Activity screen, String typed) {
        AutoCompleteTextView vehicle = screen.findViewById(R.id.actvVehicleNo);
        vehicle.setText(typed);
        // Suggestions arrive asynchronously after typing, so the wait needs a non-empty adapter;
        // index 0 is then taken as the wanted vehicle.
        waitFor(() -> vehicle.getAdapter() != null && vehicle.getAdapter().getCount() > 0);
        // The item-click listener is called directly with a fresh ListView holding the suggestion
        // adapter, which is the call a tap on the first dropdown row would make.
        ListView suggestions = new ListView(screen);
        suggestions.setAdapter(vehicle.getAdapter());
        vehicle.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
    }

    /** Picks the add-on type whose spinner label is given, once the types are loaded. */
    private static void pickType(Activity screen, String feature) {
        Spinner types = screen.findViewById(R.id.spType);
        // Waits for more than one entry, so a spinner holding a single item does not count as
        // loaded.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 1);
        // There is no break: if two labels matched, the last would be selected, and if none
        // matches the selection stays as it was.
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if (types.getAdapter().getItem(i).equals(feature)) {
                types.setSelection(i);
            }
        }
    }

    /** The readings list once it holds the rows asked for, laid out. */
    private static RecyclerView readings(Activity screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.rvAddOnData);
        // Exact equality keeps the wait going while the list still holds another count of rows; a
        // RecyclerView needs layout before getChildAt returns its rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return laidOut(list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null only when no dialog has been shown; otherwise the latest dialog's message, even if
        // it was already dismissed.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void readingsOfAnAddOnForAVehicle() {
        ManageAddonActivity screen = openManageAddon();
        assertEquals("Manage Add On", screen.getSupportActionBar().getTitle());
        pickVehicle(screen, "MH12AB");
        pickType(screen, "Fuel Sensor");

        // Fuel Sensor for MH12AB yields two readings; only the first row is checked, and the fuel
        // panel shows while the temperature panel stays gone.
        RecyclerView list = readings(screen, 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.viewLayout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_Fuel).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_temp).getVisibility());
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.llFuel).getVisibility());
        assertEquals("42.5", text(row, R.id.tvFuelLevel));
        assertEquals("12/17/2026 10:05:00 AM", text(row, R.id.tvFuelDataDate));
    }

    @Test
    public void aTypeWithoutReadingsSaysDataNotFound() {
        ManageAddonActivity screen = openManageAddon();
        pickVehicle(screen, "MH12CD");
        pickType(screen, "Temperature Sensor");

        // Waiting for zero rows first makes sure the empty result has been applied before the
        // dialog is read.
        readings(screen, 0);
        assertEquals("Data not found", latestDialogMessage());
    }

    /** Every type of the add-on table shows its readings in its own block (types 4 and 7 included). */
    @Test
    public void everyTypeShowsItsReadingsInItsBlock() {
        ManageAddonActivity screen = openManageAddon();
        pickVehicle(screen, "MH12AB");
        // Rows of types and views pair by index: spinner label with expected text, panel id with
        // text view id.
        String[][] types = {
                {"Temperature Sensor", "4.5"}, {"Engine Working Hours", "1250"}, {"Panic Button", "Hinjewadi, Pune"},
                {"RFID Reader", "RF0042"}, {"Rear Engine Output", "1"}, {"Other Inputs", "1"}};
        int[][] views = {
                {R.id.ll_temp, R.id.tvTemp}, {R.id.ll_EWH, R.id.tvEWH}, {R.id.ll_Panic, R.id.tvPanicLocation},
                {R.id.ll_RFID, R.id.tvRFID_TAG}, {R.id.ll_RearEngOutput, R.id.tvRE_Output}, {R.id.ll_Other, R.id.tvOtherIgnition}};
        for (int t = 0; t < types.length; t++) {
            pickType(screen, types[t][0]);
            int panel = views[t][0];
            // Every type here has one row, so readings(screen, 1) alone could return the previous
            // type's rows; the new panel turning visible marks the switch.
            waitFor(() -> screen.findViewById(panel).getVisibility() == View.VISIBLE);
            View row = readings(screen, 1).getChildAt(0);
            // The type label is the assertion message, so a failure names the type.
            assertEquals(types[t][0], View.VISIBLE, row.findViewById(views[t][0]).getVisibility());
            assertEquals(types[t][0], types[t][1], text(row, views[t][1]));
        }
    }

    @Test
    public void configureAnAddOnAfterTheDeclaration() {
        ManageAddonActivity screen = openManageAddon();
        pickVehicle(screen, "MH12AB");
        pickType(screen, "Temperature Sensor");
        readings(screen, 1);

        // Submit opens a declaration dialog; OK without the box ticked only shows a toast and
        // keeps the dialog open.
        screen.findViewById(R.id.btSubmitManageaddon).performClick();
        Dialog declaration = ShadowDialog.getLatestDialog();
        declaration.findViewById(R.id.tvOKDialog).performClick();
        assertEquals("Please Check declaration", ShadowToast.getTextOfLatestToast());
        assertTrue(declaration.isShowing());

        ((CheckBox) declaration.findViewById(R.id.cbDeclaration)).setChecked(true);
        declaration.findViewById(R.id.tvOKDialog).performClick();
        // The configuration is sent asynchronously, so the test waits for the screen to finish
        // before checking the toast and the Home intent.
        waitFor(screen::isFinishing);
        assertEquals("Add-on feature configured successfully", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        // The record is keyed by the box id behind MH12AB; the Temperature Sensor pick is stored
        // as sensortype 2.
        JsonObject config = backend.store.find("addonconfigs", "bbid", "860000000000011");
        assertEquals("2", config.get("sensortype").getAsString());
        assertEquals("ravi", config.get("username").getAsString());
    }

    @Test
    public void submitIsRefusedWithoutVehicleOrType() {
        ManageAddonActivity screen = openManageAddon();
        View submit = screen.findViewById(R.id.btSubmitManageaddon);
        // With nothing picked, the vehicle check refuses first.
        submit.performClick();
        assertEquals("Please enter and select vehicle number.", latestDialogMessage());

        pickVehicle(screen, "PB10");
        // Only the types adapter is awaited and no type is selected, so the second refusal
        // concerns the type.
        waitFor(() -> ((Spinner) screen.findViewById(R.id.spType)).getAdapter() != null);
        submit.performClick();
        assertEquals("Please select sensor type.", latestDialogMessage());
    }

    @Test
    public void aVehicleEditedAfterItsPickIsNotConfigured() {
        ManageAddonActivity screen = openManageAddon();
        pickVehicle(screen, "MH12AB");
        pickType(screen, "Temperature Sensor");
        readings(screen, 1);
        ((TextView) screen.findViewById(R.id.actvVehicleNo)).setText("MH12CD5678"); // typed over, not picked

        // Text typed over a picked vehicle cancels the pick, so submission gets the vehicle
        // refusal and no record is written.
        screen.findViewById(R.id.btSubmitManageaddon).performClick();
        assertEquals("Please enter and select vehicle number.", latestDialogMessage());
        assertNull(backend.store.find("addonconfigs", "bbid", "860000000000011"));
    }

    @Test
    public void failedTypeAndVehicleLookupsLeaveTheScreenAsItWas() {
        // The types lookup fails from the start, so the spinner is never filled.
        backend.on("BlackboxInstallation/getaddontable", r -> { throw new RuntimeException("down"); });
        ManageAddonActivity screen = openManageAddon();
        pickVehicle(screen, "MH12AB");
        // After one good pick, the vehicle search fails for the next text change.
        backend.on("adminapi/Getsearchvehicle", r -> { throw new RuntimeException("down"); });
        AutoCompleteTextView vehicle = screen.findViewById(R.id.actvVehicleNo);
        ListAdapter suggestions = vehicle.getAdapter();
        vehicle.setText("MH12CD");
        // A failed request leaves nothing to wait on, so a fixed second passes before checking
        // that nothing changed.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(0, ((Spinner) screen.findViewById(R.id.spType)).getCount());
        // assertSame: the earlier suggestion adapter is kept, neither replaced nor cleared.
        assertSame(suggestions, vehicle.getAdapter());
    }

    @Test
    public void aBoxTheServerDoesNotKnowIsNotConfigured() {
        ManageAddonActivity screen = openManageAddon();
        pickVehicle(screen, "GJ05");
        pickType(screen, "Temperature Sensor");
        readings(screen, 1);
        // the vehicle leaves the server's records before the engineer submits
        backend.store.table("vehicles").remove(backend.store.find("vehicles", "BBID", "860000000000021"));

        screen.findViewById(R.id.btSubmitManageaddon).performClick();
        Dialog declaration = ShadowDialog.getLatestDialog();
        ((CheckBox) declaration.findViewById(R.id.cbDeclaration)).setChecked(true);
        declaration.findViewById(R.id.tvOKDialog).performClick();
        // The failure shows only as this toast; afterwards the screen stays open, Home is not
        // started and no record exists for that box.
        waitFor(() -> "Something went wrong, Please try later".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(backend.store.find("addonconfigs", "bbid", "860000000000021"));
    }

    /** InstallAddon: nothing starts it, so it is opened by intent; the same lookup, and Submit does nothing. */
    @Test
    public void installAddonLooksUpReadingsTheSameWay() {
        // Built without extras, so the screen opens with nothing passed to it.
        InstallAddon screen = Robolectric.buildActivity(InstallAddon.class).setup().get();
        assertEquals("Install Add On", screen.getSupportActionBar().getTitle());
        pickVehicle(screen, "PB10");
        pickType(screen, "Temperature Sensor");

        View row = readings(screen, 1).getChildAt(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_temp).getVisibility());
        assertEquals("6.0", text(row, R.id.tvTemp));
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btSubmitManageaddon).performClick();
        // The latest dialog is still the one from before the click, so Submit opened no dialog.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }
}
