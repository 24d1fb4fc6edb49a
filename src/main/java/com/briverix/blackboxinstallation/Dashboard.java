/*
 * Builds the dashboard grid: each label in HEADINGS is wrapped in its own HeadingModel, in array
 * order, and the resulting list is handed to DashboardAdapter inside a two-column grid.
 */
package com.briverix.blackboxinstallation;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.briverix.blackboxinstallation.adapter.DashboardAdapter;
import com.briverix.blackboxinstallation.models.HeadingModel;

import java.util.ArrayList;

/**
 * The engineer's start screen: one tile per task, each opening its screen (see DashboardAdapter).
 */
public class Dashboard extends AppCompatActivity {

    /**
     * Tile order follows this array, two tiles per row, so "Troubleshoot" at index 3 sits in row
     * 2, right column, and "Logout" at index 5 ends row 3.
     */
    private static final String[] HEADINGS = {"Tickets", "Sim Activation", "Check Device Data", "Troubleshoot",
            "Add Complaint", "Logout"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        getSupportActionBar().setTitle("Dashboard");

        ArrayList<HeadingModel> headings = new ArrayList<>();
        // A new HeadingModel per label keeps each tile's text in its own object, so the list size
        // equals the array length.
        for (String text : HEADINGS) {
            HeadingModel heading = new HeadingModel();
            heading.setHeadings(text);
            headings.add(heading);
        }
        RecyclerView rvDashboard = (RecyclerView) findViewById(R.id.rvDashboard);
        // The span count of 2 is what puts the tiles in two columns.
        rvDashboard.setLayoutManager(new GridLayoutManager(this, 2));
        rvDashboard.setAdapter(new DashboardAdapter(this, headings));
    }
}
