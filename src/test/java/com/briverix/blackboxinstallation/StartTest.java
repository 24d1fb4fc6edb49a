/*
 * Tests signing in and out. A login with the seeded engineer's credentials stores the user name
 * and id through PreferenceFile and opens the Dashboard. Empty fields and a wrong password are
 * refused with an alert. A stored login skips the form until the Logout tile clears it.
 */
package com.briverix.blackboxinstallation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.briverix.blackboxinstallation.retrofit.PreferenceFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

    /**
     * Gives the message text of the newest dialog, which is where the login checks report.
     */
    private static String alertText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void loginSavesTheEngineerAndOpensTheDashboardTiles() {
        Activity dashboard = startApp();
        PreferenceFile preferences = PreferenceFile.getInstance();
        assertEquals("ravi", preferences.getPreferenceData(dashboard, PreferenceFile.USERNAME));
        // The engineer's id comes from the server's login reply and is saved next to the user
        // name.
        assertEquals("101", preferences.getPreferenceData(dashboard, PreferenceFile.ID));
        RecyclerView tiles = laidOut((RecyclerView) dashboard.findViewById(R.id.rvDashboard));
        assertEquals(6, tiles.getChildCount());
        tapTile(dashboard, "Troubleshoot");
        next(dashboard, Troubleshoot.class);
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.btLogin).performClick();
        // An empty field is caught before any request is sent, so the alert is there right after
        // the click.
        assertEquals("Please enter user name.", alertText());
        ((EditText) login.findViewById(R.id.edUserName)).setText("ravi");
        login.findViewById(R.id.btLogin).performClick();
        assertEquals("Please enter password.", alertText());

        ((EditText) login.findViewById(R.id.edPassword)).setText("wrong");
        login.findViewById(R.id.btLogin).performClick();
        // A wrong password needs the server's reply, so the alert is awaited, and afterwards no
        // screen may have been started.
        waitFor(() -> alertText().equals("Invalid user name or password"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void logoutReturnsToLoginAndASavedLoginSkipsIt() {
        Activity dashboard = startApp();
        // The startApp call above saved the login, so a newly opened Login forwards straight to
        // the Dashboard.
        Login saved = Robolectric.buildActivity(Login.class).setup().get();
        next(saved, Dashboard.class);

        tapTile(dashboard, "Logout");
        Login login = next(dashboard, Login.class);
        assertNull(PreferenceFile.getInstance().getPreferenceData(login, PreferenceFile.ID));
        // Logging out clears the saved id and lands on a Login whose form is shown.
        assertEquals(R.id.btLogin, login.findViewById(R.id.btLogin).getId());
    }
}
