/*
 * Walks the app from Login to the Dashboard and prints each screen's visible text to standard
 * output rather than asserting anything. Credentials come from system properties; without
 * login.user only Login is printed, and a refused login prints its alert dialog instead of the
 * Dashboard.
 */
package com.briverix.blackboxinstallation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the app as a user would (README: "Open the app"): the backend stand-in starts, Login shows,
 * and with -Dlogin.user / -Dlogin.password it logs in and shows the Dashboard. Each screen's
 * visible texts are printed. Not part of the test run (its name matches no test pattern).
 */
public class OpenApp extends AppTest {

    @Test
    public void open() {
        Activity screen = Robolectric.buildActivity(Login.class).setup().get();
        print(screen);
        String user = System.getProperty("login.user");
        if (user != null) {
            ((EditText) screen.findViewById(R.id.edUserName)).setText(user);
            ((EditText) screen.findViewById(R.id.edPassword)).setText(System.getProperty("login.password", ""));
            screen.findViewById(R.id.btLogin).performClick();
            // screen is reassigned below, and a lambda may only capture an effectively final
            // local, so the wait uses this copy.
            final Activity login = screen;
            // Login answers asynchronously with either a started activity or an AlertDialog, so
            // the wait ends on whichever comes first.
            waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
                    || ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
            if (shadowOf(login).peekNextStartedActivity() == null) {
                print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
                return;
            }
            screen = next(login, Dashboard.class);
            // The dashboard tiles live in a RecyclerView, which has no rows to print until it is
            // laid out.
            laidOut((RecyclerView) screen.findViewById(R.id.rvDashboard));
            print(screen);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is checked first because it is also a TextView; fields print as hint and text
        // even when empty, other text views only when non-empty.
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
