/*
 * Activity that shows the activity_collapse_demo layout and keeps a reference to its llLayout
 * view; it does nothing else.
 */
package com.briverix.blackboxinstallation.ui.boxinstall;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.briverix.blackboxinstallation.R;

public class CollapseDemo extends AppCompatActivity {
    LinearLayout llLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collapse_demo);
        llLayout=findViewById(R.id.llLayout);
    }


}
