package com.briverix.blackboxinstallation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briverix.blackboxinstallation.retrofit.PreferenceFile;
import com.briverix.blackboxinstallation.retrofit.Retrofit2;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the app's tests: a fresh backend stand-in for each test, on a free port, with the
 * app's blackbox.backend setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Each test has a new Application: drop the preference singleton that a former test made.
        PreferenceFile.getInstance().logout();
        backend = new BackendServer(0).start();
        System.setProperty(Retrofit2.BACKEND_PROPERTY, backend.url());
    }

    @After
    public void stopBackend() {
        System.clearProperty(Retrofit2.BACKEND_PROPERTY);
        backend.stop();
    }

    /** Runs the main looper until the condition holds: server replies arrive through it. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the launcher, logs in as the seeded engineer ravi and returns the Dashboard. */
    protected Activity startApp() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.edUserName)).setText("ravi");
        ((EditText) login.findViewById(R.id.edPassword)).setText("ravi@123");
        login.findViewById(R.id.btLogin).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, Dashboard.class);
    }

    /** Builds the activity that the given one started last, which must be of that class. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("No activity was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lays out a list so that its rows exist as views, and returns it. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Taps the Dashboard tile with that heading. */
    protected static void tapTile(Activity dashboard, String heading) {
        RecyclerView tiles = laidOut((RecyclerView) dashboard.findViewById(R.id.rvDashboard));
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (((TextView) tile.findViewById(R.id.tvHeading)).getText().toString().equals(heading)) {
                tile.findViewById(R.id.ll_layout).performClick();
                return;
            }
        }
        throw new AssertionError("No tile " + heading);
    }

    /** The row of a laid-out list whose text view with that id shows the value, or null. */
    protected static View row(RecyclerView list, int id, String value) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(id)).getText().toString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The last dialog shown that is still open, other than a request's progress dialog. */
    protected static Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && !(dialogs.get(i) instanceof ProgressDialog)) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("No dialog open");
    }

    /** Taps that button of the open dialog. */
    protected static void answer(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
