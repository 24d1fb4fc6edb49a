package com.briverix.blackboxinstallation;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.briverix.blackboxinstallation.ui.home.HomeFragment;

/**
 * The ticket home that the installation, complaint and finish flows return to: it hosts
 * HomeFragment's three ticket tabs.
 */
public class Home extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getSupportActionBar().setTitle("Home");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new HomeFragment()).commit();
        }
    }
}
