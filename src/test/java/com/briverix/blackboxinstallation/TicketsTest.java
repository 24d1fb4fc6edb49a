/*
 * Drives the ticket screens from a real login against the seeded server. openTickets waits until
 * the first tab's list has loaded. row lays a list out tall enough that every adapter position has
 * a bound view. count tells a list that never loaded (-1) from one that loaded empty (0). Server
 * replies arrive on the main looper, so every check that follows a request goes through waitFor.
 * Place picks are resolved by the NameGeocoder shadow, whose static name and address a test sets
 * before it picks; they stay set for later tests in the same run.
 */
package com.briverix.blackboxinstallation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.briverix.blackboxinstallation.ui.AllTickets;
import com.briverix.blackboxinstallation.ui.BoxInstallation;
import com.briverix.blackboxinstallation.ui.BoxReplaceComplaintActivity;
import com.briverix.blackboxinstallation.ui.home.CompletedTicketFragments;
import com.briverix.blackboxinstallation.ui.home.ComplaintTicketFragment;
import com.briverix.blackboxinstallation.ui.home.InstallationFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The tickets of the engineer: the Tickets screen (Dashboard's "Tickets" tile) and Home's three tabs,
 * with the installation rows' actions, against the backend stand-in's seeded tickets
 * (stubs/data/backend/tickets.json: ravi has installation tickets Tkt1042 (5.5 h left, located),
 * Tkt1043 (30.5 h, no lat/lng), Tkt1044 (3 h late, no location), Tkt1040 (completed), complaints
 * Tkt2001 and Tkt2002, and the completed Tkt1040 and Tkt2000).
 */
@Config(shadows = TicketsTest.NameGeocoder.class)
public class TicketsTest extends AppTest {

    /** The device's geocoder: it knows the one place the test names. */
    @Implements(Geocoder.class)
    public static class NameGeocoder {
        /**
         * These are static, so a test sets them before a pick and they carry over to later tests.
         * While name is unset (null), no place is ever found.
         */
        static String name;
        static Address address;

        /**
         * Replaces Geocoder's lookup by name. Only an exact match of the text gives the one set
         * address; anything else gives an empty list, which is how a pick that can't be placed is
         * made. maxResults is ignored.
         */
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            ArrayList<Address> found = new ArrayList<>();
            if (locationName.equals(name)) {
                found.add(address);
            }
            return found;
        }
    }

    private AllTickets openTickets() {
        Activity dashboard = startApp();
        tapTile(dashboard, "Tickets");
        AllTickets tickets = next(dashboard, AllTickets.class);
        // The list holds four rows although the tab counts three: the completed installation
        // ticket is in the adapter, but its row is hidden.
        waitFor(() -> count(tickets, R.id.rvRecycler) == 4);
        return tickets;
    }

    /** Lays the list out and returns the row view at the position. */
    private static View row(RecyclerView list, int position) {
        // A 40000-pixel-tall layout binds every row. With the 1920 pixels of AppTest.laidOut,
        // positions below the screen could have no view holder, and
        // findViewHolderForAdapterPosition would then return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // Returns -1 until an adapter is set, so a list that was never loaded can be told apart
        // from one that loaded empty (0).
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the button's handler posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void selectTab(AllTickets tickets, int position) {
        ((TabLayout) tickets.findViewById(R.id.tabs)).getTabAt(position).select();
    }

    @Test
    public void ticketsScreenListsEachTabWithCountsAndDeadlines() {
        AllTickets tickets = openTickets();
        TabLayout tabs = tickets.findViewById(R.id.tabs);
        RecyclerView list = tickets.findViewById(R.id.rvRecycler);
        // Four installation tickets, the completed one hidden and not counted.
        assertEquals("Installation (3)", tabs.getTabAt(0).getText().toString());
        assertEquals("Ticket Id: Tkt1042", text(row(list, 0), R.id.tvTicketNo));
        assertEquals("Sharma Logistics", text(row(list, 0), R.id.tvCustomerName));
        // Shows whole hours of the time left: 5.5 h reads as 5, 30.5 h as 30, and a deadline 3 h
        // past as Expired.
        assertEquals("5 hrs.", text(row(list, 0), R.id.tvRemainingTime));
        assertEquals("30 hrs.", text(row(list, 1), R.id.tvRemainingTime));
        assertEquals("Expired", text(row(list, 2), R.id.tvRemainingTime));
        // Row 3 is the completed ticket, and its installation panel is gone.
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.ll_installation).getVisibility());

        selectTab(tickets, 1);
        // Switching tab gives the same list the complaints, so two rows are awaited.
        waitFor(() -> count(tickets, R.id.rvRecycler) == 2);
        assertEquals("Complaints (2)", tabs.getTabAt(1).getText().toString());
        assertEquals("860000000000012", text(row(list, 0), R.id.tvBoxId));

        selectTab(tickets, 2);
        // The completed tab's title carries its count only once its list has loaded, so the title
        // is what is awaited.
        waitFor(() -> tabs.getTabAt(2).getText().toString().equals("Completed (2)"));
        assertEquals("Ticket Id: Tkt1040", text(row(list, 0), R.id.tvTicketNo));
        assertEquals("Verified", text(row(list, 0), R.id.tvStatus));
        // While rows are present, the no-record panel stays hidden.
        assertEquals(View.GONE, tickets.findViewById(R.id.llnoRecord).getVisibility());
    }

    @Test
    public void emptyListShowsNoRecordPanel() {
        // meena has no completed ticket.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.edUserName)).setText("meena");
        ((TextView) login.findViewById(R.id.edPassword)).setText("meena@123");
        login.findViewById(R.id.btLogin).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity dashboard = next(login, Dashboard.class);
        tapTile(dashboard, "Tickets");
        AllTickets tickets = next(dashboard, AllTickets.class);
        // This second engineer has one installation ticket; once that row is in, the first tab has
        // loaded.
        waitFor(() -> count(tickets, R.id.rvRecycler) == 1);

        selectTab(tickets, 2);
        waitFor(() -> tickets.findViewById(R.id.llnoRecord).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tickets.findViewById(R.id.rvRecycler).getVisibility());
        // With nothing completed, the tab title has no count in brackets.
        assertEquals("Completed", ((TabLayout) tickets.findViewById(R.id.tabs)).getTabAt(2).getText().toString());
    }

    @Test
    public void homeTabsLoadTheirListsWhenSelected() {
        startApp();
        // startApp is only used to save the login here; Home is then built directly rather than
        // reached through a Dashboard tile.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        waitFor(() -> count(home, R.id.rvInstallationTickets) == 4);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // The complaints page has not been shown yet, so its list has no adapter.
        assertEquals(-1, count(home, R.id.rvComplaints));

        ViewPager pager = home.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        waitFor(() -> count(home, R.id.rvComplaints) == 2);
        pager.setCurrentItem(2);
        waitFor(() -> count(home, R.id.rvComplete) == 2);
        // Home's completed list never reads clusterverified: the row leaves it out.
        assertEquals(View.GONE, row(home.findViewById(R.id.rvComplete), 0).findViewById(R.id.tvStatus).getVisibility());

        // Home's Start opens the installation without notifying the customer.
        pager.setCurrentItem(0);
        // Back on the first page, the installations list is awaited again before its row is read.
        waitFor(() -> count(home, R.id.rvInstallationTickets) == 4);
        View first = row(home.findViewById(R.id.rvInstallationTickets), 0);
        click(first, R.id.tvStartLocation);
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals(BoxInstallation.class.getName(), start.getComponent().getClassName());
        assertEquals("Tkt1042", start.getStringExtra("ticketId"));
        // No notification is stored on the server, unlike a Start on the Tickets screen.
        assertEquals(0, backend.store.table("notifications").size());
    }

    @Test
    public void callAndDirectionsFromAnInstallationRow() {
        AllTickets tickets = openTickets();
        RecyclerView list = tickets.findViewById(R.id.rvRecycler);
        View located = row(list, 0);

        // The call is confirmed in a dialog first, and the call intent goes to the ticket's mobile
        // number.
        click(located, R.id.tvCallCustomer);
        confirm();
        Intent call = shadowOf(tickets).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876500001", call.getDataString());
        // After the call, the row offers the change-location card.
        assertEquals(View.VISIBLE, located.findViewById(R.id.cvChangeLocation).getVisibility());

        click(located, R.id.tvDirection);
        // Directions shows the Start card at once, before the maps dialog is even confirmed.
        assertEquals(View.VISIBLE, located.findViewById(R.id.cvStart).getVisibility());
        confirm();
        Intent maps = shadowOf(tickets).getNextStartedActivity();
        // The intent opens the maps app with the ticket's latitude and longitude as the
        // destination.
        assertEquals("http://maps.google.com/maps?daddr=18.5204,73.8567", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());

        // Tkt1043 has lat/lng 0.0.
        click(row(list, 1), R.id.tvDirection);
        confirm();
        // Coordinates of 0.0 count as no location: the result is a toast and no maps intent.
        assertEquals("Location not found!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(tickets).getNextStartedActivity());
    }

    @Test
    public void changeLocationFromPlaceSuggestions() {
        AllTickets tickets = openTickets();
        RecyclerView list = tickets.findViewById(R.id.rvRecycler);
        // The call is made and confirmed first so that the row shows its change-location card.
        click(row(list, 1), R.id.tvCallCustomer);
        confirm();
        click(row(list, 1), R.id.tvChangeLocation);
        // While the location can be changed, the same button reads Cancel.
        assertEquals("Cancel", text(row(list, 1), R.id.tvChangeLocation));

        AutoCompleteTextView place = row(list, 1).findViewById(R.id.edChangedLocation);
        // Typed a letter at a time: one letter is below the threshold and clears the suggestions.
        place.setText("r");
        // Runs the filter's posted results so that the emptied adapter is what gets counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, place.getAdapter().getCount());
        place.setText("ring road");
        // Suggestions come from PlaceAPI on the filter's worker thread, and the blackbox.backend
        // setting sends that request to the test server, so they are awaited.
        waitFor(() -> place.getAdapter().getCount() > 0);
        assertEquals(1, place.getAdapter().getCount());
        String picked = (String) place.getAdapter().getItem(0);
        assertEquals("Ring Road, Surat, Gujarat, India", picked);

        // The shadow is set before the item click so that the pick resolves to these coordinates.
        NameGeocoder.name = picked;
        NameGeocoder.address = new Address(Locale.ENGLISH);
        NameGeocoder.address.setLatitude(21.1959);
        NameGeocoder.address.setLongitude(72.8302);
        // onItemClick is called with a ListView that holds the suggestions adapter, as a tap in
        // the dropdown would pass its list.
        ListView suggestions = new ListView(tickets);
        suggestions.setAdapter(place.getAdapter());
        place.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        // The field also gets the picked text, which a tap in the dropdown would put there.
        place.setText(picked);
        click(row(list, 1), R.id.tvUpdateLocation);

        // The update reloads the list: the row count returns to four and row 1 shows the new
        // place.
        waitFor(() -> count(tickets, R.id.rvRecycler) == 4
                && text(row(list, 1), R.id.tvLocation).equals(picked));
        // Row 1 is the ticket with Id 2 in the server's table, and the geocoded coordinates are
        // stored there as strings.
        JsonObject ticket = backend.store.find("tickets", "Id", "2");
        assertEquals("21.1959", ticket.get("lat").getAsString());
        assertEquals("72.8302", ticket.get("lng").getAsString());
    }

    @Test
    public void ticketDetailsShowOrderProductsAndToolKit() {
        AllTickets tickets = openTickets();
        RecyclerView list = tickets.findViewById(R.id.rvRecycler);
        click(row(list, 0), R.id.tvViewDetails);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Sharma Logistics", text(details.getWindow().getDecorView(), R.id.tvCustomerName));
        assertEquals("12 MG Road, Pune", text(details.getWindow().getDecorView(), R.id.tvAddress));
        RecyclerView tools = details.findViewById(R.id.rvTools);
        RecyclerView addons = details.findViewById(R.id.rvAddondetail);
        // The dialog fills its three lists from separate requests, so all three adapters are
        // awaited.
        waitFor(() -> tools.getAdapter() != null && addons.getAdapter() != null
                && ((RecyclerView) details.findViewById(R.id.rvInstalltiondetail)).getAdapter() != null);
        assertEquals(4, tools.getAdapter().getItemCount());
        assertEquals(7, addons.getAdapter().getItemCount());
        // This is the last of the seven add-on rows, and its Pending count is 0.
        View immobiliser = row(addons, 6);
        assertEquals("Immobiliser", text(immobiliser, R.id.tvProductName));
        assertEquals("0", text(immobiliser, R.id.tvPending));
        assertEquals("Black Box", text(row(details.findViewById(R.id.rvInstalltiondetail), 0), R.id.tvProductName));
        click(details.getWindow().getDecorView(), R.id.tvclose);
        // tvclose dismisses the details dialog.
        assertFalse(details.isShowing());

        // Tkt1043's order has no add-ons; Tkt1044 has no location.
        click(row(list, 1), R.id.tvViewDetails);
        Dialog second = ShadowDialog.getLatestDialog();
        waitFor(() -> ((RecyclerView) second.findViewById(R.id.rvAddondetail)).getAdapter() != null);
        // With no add-ons, the add-on panel is gone while the black box panel stays.
        assertEquals(View.GONE, second.findViewById(R.id.llAddon).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.llBlackBox).getVisibility());
        second.dismiss();
        click(row(list, 2), R.id.tvViewDetails);
        // A ticket with no location shows this text in place of an address.
        assertEquals("location not updated!", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvAddress));
    }

    @Test
    public void startInstallationNotifiesCustomerAndOpensBoxInstallation() {
        AllTickets tickets = openTickets();
        View first = row(tickets.findViewById(R.id.rvRecycler), 0);
        // Directions is tapped to show the Start card. Its maps dialog is dismissed, not
        // confirmed, so no maps intent is queued ahead of the BoxInstallation one.
        click(first, R.id.tvDirection);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(first, R.id.tvStartLocation);

        Intent start = shadowOf(tickets).getNextStartedActivity();
        assertEquals(BoxInstallation.class.getName(), start.getComponent().getClassName());
        assertEquals("Tkt1042", start.getStringExtra("ticketId"));
        // ticketRefId is the ticket's row Id, the key that the notification below is stored under.
        assertEquals("1", start.getStringExtra("ticketRefId"));
        assertEquals("860000000000091", start.getStringExtra("bbid"));
        assertEquals("501", start.getStringExtra("custId"));
        assertEquals("Sharma Logistics", start.getStringExtra("custName"));
        assertEquals("9876500001", start.getStringExtra("mobile"));
        assertEquals("12 MG Road, Pune", start.getStringExtra("address"));
        // The customer notice is a separate request, so its stored row is awaited.
        waitFor(() -> backend.store.table("notifications").size() == 1);
        assertEquals("9876500001", backend.store.find("notifications", "ticketid", "1").get("mobile").getAsString());
    }

    @Test
    public void complaintRowOpensComplaintResolution() {
        AllTickets tickets = openTickets();
        selectTab(tickets, 1);
        waitFor(() -> count(tickets, R.id.rvRecycler) == 2);
        // A tap anywhere on a complaint row opens its resolution screen with the box, ticket and
        // customer ids.
        row(tickets.findViewById(R.id.rvRecycler), 1).performClick();

        BoxReplaceComplaintActivity complaint = next(tickets, BoxReplaceComplaintActivity.class);
        Intent intent = complaint.getIntent();
        assertEquals("860000000000021", intent.getStringExtra("boxid"));
        assertEquals("Tkt2002", intent.getStringExtra("ticketId"));
        assertEquals("502", intent.getStringExtra("custid"));
    }

    /** Picks the place from a row's suggestions, as a tap on the suggestion does. */
    private static void pick(View row, String place) {
        AutoCompleteTextView field = row.findViewById(R.id.edChangedLocation);
        ListView suggestions = new ListView(row.getContext());
        // A one-item adapter holding the place lets the pick happen without asking PlaceAPI for
        // suggestions.
        suggestions.setAdapter(new ArrayAdapter<>(row.getContext(), R.layout.maplayout, Collections.singletonList(place)));
        field.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        // Passing false keeps setText from filtering, so no suggestion request is started.
        field.setText(place, false);
    }

    @Test
    public void aRowSendsOnlyTheCoordinatesOfItsOwnLastPick() {
        AllTickets tickets = openTickets();
        RecyclerView list = tickets.findViewById(R.id.rvRecycler);
        NameGeocoder.name = "Ring Road, Surat, Gujarat, India";
        NameGeocoder.address = new Address(Locale.ENGLISH);
        NameGeocoder.address.setLatitude(21.1959);
        NameGeocoder.address.setLongitude(72.8302);
        pick(row(list, 1), NameGeocoder.name);
        // Tkt1044's new location is typed, no place picked in its row.
        ((AutoCompleteTextView) row(list, 2).findViewById(R.id.edChangedLocation)).setText("Main Bazar, Amritsar", false);
        // Row 2 updates with typed text only. Its stored latitude staying 0.0 shows that row 1's
        // pick did not reach it.
        click(row(list, 2), R.id.tvUpdateLocation);
        waitFor(() -> text(row(list, 2), R.id.tvLocation).equals("Main Bazar, Amritsar"));
        assertEquals(0.0, backend.store.find("tickets", "Id", "3").get("lat").getAsDouble(), 0);

        // A second pick that the geocoder can't place leaves no coordinates of the first.
        pick(row(list, 1), NameGeocoder.name);
        // This second pick is unknown to the geocoder.
        pick(row(list, 1), "Ring Road, Rajkot, Gujarat, India");
        click(row(list, 1), R.id.tvUpdateLocation);
        waitFor(() -> text(row(list, 1), R.id.tvLocation).equals("Ring Road, Rajkot, Gujarat, India"));
        // Latitude 0.0 for Id 2 shows that the failed second pick dropped the first pick's
        // coordinates.
        assertEquals(0.0, backend.store.find("tickets", "Id", "2").get("lat").getAsDouble(), 0);
    }

    @Test
    @Config(qualifiers = "ko")
    public void deadlinesShowUnderALocaleWithItsOwnAmPmMarkers() {
        AllTickets tickets = openTickets();
        // Under the Korean locale, the deadline still reads the same as under the default one.
        assertEquals("5 hrs.", text(row(tickets.findViewById(R.id.rvRecycler), 0), R.id.tvRemainingTime));
    }

    @Test
    public void homeListsEmptiedByAReloadKeepNoRows() {
        startApp();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewPager);
        waitFor(() -> count(home, R.id.rvInstallationTickets) == 4);
        pager.setCurrentItem(2);
        waitFor(() -> count(home, R.id.rvComplete) == 2);
        pager.setCurrentItem(1);
        // Visiting each page loads all three lists, and the installations are checked again as
        // well.
        waitFor(() -> count(home, R.id.rvComplaints) == 2 && count(home, R.id.rvInstallationTickets) == 4);
        // Each list shows rows.
        int[] lists = {R.id.rvInstallationTickets, R.id.rvComplaints, R.id.rvComplete};
        for (int id : lists) {
            RecyclerView list = home.findViewById(id);
            // Rows exist as child views before the reload, so their absence afterwards means
            // something.
            assertTrue(list.getChildCount() > 0);
        }

        // From here on, the tickets endpoint answers with an empty array for every list that
        // reloads.
        backend.on("BlackboxInstallation/Getdetailsoftickert", r -> new JsonArray());
        // Each fragment's reload is called directly through its static instance.
        InstallationFragment.getInstance().getInstallations();
        ComplaintTicketFragment.getInstance().getComplaints();
        CompletedTicketFragments.getInstance().getCompletedTickets();
        waitFor(() -> count(home, R.id.rvInstallationTickets) == 0 && count(home, R.id.rvComplaints) == 0
                && count(home, R.id.rvComplete) == 0);
        for (int id : lists) {
            RecyclerView list = home.findViewById(id);
            // A scroll makes the list apply pending changes, so any child views left from the
            // former rows would still be counted.
            list.scrollBy(0, 1000);
            assertEquals(0, list.getChildCount());
            // The no-record panel is found through the list's parent, because each list has its
            // own panel beside it.
            assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.llnoRecord).getVisibility());
        }
    }
}
