package com.briverix.blackboxinstallation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.briverix.blackboxinstallation.ui.BoxInstallation;
import com.briverix.blackboxinstallation.ui.BoxReplaceComplaintActivity;
import com.briverix.blackboxinstallation.ui.SimActivation;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;

/**
 * The box-id scanner. It opens the zxing capture screen and hands the scanned id on according to
 * the extras it was opened with: "flag"="installation" back to BoxInstallation ("scanResult"),
 * "troubleshoot" back to Troubleshoot ("bbid"), "replace" back to BoxReplaceComplaintActivity
 * ("newBoxId" with "oldBoxId", "custid" and "ticketId" echoed). With no extras (the "Sim Activation"
 * tile) it collects one or more ids and opens SimActivation with them in "list".
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tvScanned;
    Button btScan, btDone;
    ArrayList<String> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setTitle("Scan Box");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvScanned = findViewById(R.id.tvScanned);
        btScan = findViewById(R.id.btScan);
        btDone = findViewById(R.id.btDone);
        btScan.setOnClickListener(this);
        btDone.setOnClickListener(this);
        // Only the SIM list mode collects several ids, so only it has a Done button.
        if (isListMode()) {
            btDone.setVisibility(View.VISIBLE);
        }

        if (savedInstanceState == null) {
            scan();
        }
    }

    private boolean isListMode() {
        Intent intent = getIntent();
        return !"installation".equals(intent.getStringExtra("flag")) && !intent.hasExtra("troubleshoot")
                && !intent.hasExtra("replace");
    }

    private void scan() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("Scan the barcode on the black box");
        integrator.setOrientationLocked(false);
        integrator.setBeepEnabled(true);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (result.getContents() == null) {
            // Scan cancelled: a hand-off returns to its screen, the list mode keeps what it has.
            if (!isListMode() || list.isEmpty()) {
                finish();
            }
            return;
        }
        handOff(result.getContents().trim());
    }

    private void handOff(String id) {
        Intent extras = getIntent();
        Intent intent;
        if ("installation".equals(extras.getStringExtra("flag"))) {
            intent = new Intent(this, BoxInstallation.class);
            intent.putExtra("scanResult", id);
        } else if (extras.hasExtra("troubleshoot")) {
            intent = new Intent(this, Troubleshoot.class);
            intent.putExtra("bbid", id);
        } else if (extras.hasExtra("replace")) {
            intent = new Intent(this, BoxReplaceComplaintActivity.class);
            intent.putExtra("newBoxId", id);
            intent.putExtra("oldBoxId", extras.getStringExtra("oldBoxId"));
            intent.putExtra("custid", extras.getStringExtra("custid"));
            intent.putExtra("ticketId", extras.getStringExtra("ticketId"));
        } else {
            if (!list.contains(id)) {
                list.add(id);
            }
            tvScanned.setText("Scanned boxes (" + list.size() + "):\n" + TextUtils.join("\n", list));
            return;
        }
        // The screens read their extras only in onCreate: CLEAR_TOP without SINGLE_TOP recreates the
        // screen that opened the scanner with the new extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btScan:
                scan();
                break;
            case R.id.btDone:
                if (list.isEmpty()) {
                    Toast.makeText(this, "Please scan a box first.", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, SimActivation.class);
                    intent.putStringArrayListExtra("list", list);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
