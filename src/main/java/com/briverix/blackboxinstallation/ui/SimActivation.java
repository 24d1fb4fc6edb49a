/*
 * Shows the strings passed in the launching Intent's "list" extra in a removable list and submits
 * them, joined by commas, with the stored user name. initViews wires the adapter, and its cross
 * click removes an entry and rebuilds finalList through phoneAdd, so finalList follows each
 * removal. The submit button calls postData, which posts a JSON body through Retrofit2. A
 * successful reply, delivered to onServiceResponse, shows an alert tied to Home.
 */
package com.briverix.blackboxinstallation.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.briverix.blackboxinstallation.Home;
import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.adapter.SimPreActivationAdapter;
import com.briverix.blackboxinstallation.retrofit.Constant;
import com.briverix.blackboxinstallation.retrofit.PreferenceFile;
import com.briverix.blackboxinstallation.retrofit.Retrofit2;
import com.briverix.blackboxinstallation.retrofit.RetrofitResponse;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class SimActivation extends AppCompatActivity implements RetrofitResponse,View.OnClickListener{
    String year="";
    List<String> list;
    /**
     * The comma-joined, trimmed, non-empty entries of list; this is the IMEI value that postData
     * sends.
     */
    String finalList;
    RecyclerView rvRecycler;
    SimPreActivationAdapter activationAdapter;
    Dialog dialog;
    Button btSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_activation);
        initViews();
    }


    private void initViews() {
        rvRecycler=findViewById(R.id.rvRecycler);
        btSubmit=findViewById(R.id.btSubmit);
        // The cast holds because getStringArrayListExtra returns an ArrayList.
        list = getIntent().getStringArrayListExtra("list");
        activationAdapter = new SimPreActivationAdapter(this, (ArrayList<String>) list);
        rvRecycler.setLayoutManager(new LinearLayoutManager(this));
        rvRecycler.setAdapter(activationAdapter);
        activationAdapter.onItemSelectedListener(new SimPreActivationAdapter.MyClickListener() {
            @Override
            public void onCrossClick(int position,View view) {
                // position comes from the adapter row. finalList is rebuilt afterward, so a later
                // submit carries only the remaining entries; e.g. removing "b" from ["a","b","c"]
                // gives "a,c".
                list.remove(position);
                activationAdapter.notifyItemRemoved(position);
                activationAdapter.notifyDataSetChanged();
                phoneAdd();
            }
        });
        // Builds finalList once up front, so submitting without removing anything still sends
        // every entry.
        phoneAdd();

        getSupportActionBar().setTitle("Sim Pre-Activation");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        btSubmit.setOnClickListener(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up button in the action bar behaves like the back key; returning true marks the
        // event handled.
        onBackPressed();
        return true;

    }


    // Joins the non-empty entries of the list into a comma-separated string
    private void phoneAdd() {
        // Any exception is printed and leaves finalList at its earlier value.
        try {
            StringBuilder phonenumber = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                // Entries are compared with "" before trimming, so an entry of spaces is trimmed
                // to "" yet still appended; e.g. [" "] builds "," and gives "" after the cut.
                if (!list.get(i).equalsIgnoreCase("")) {
                    phonenumber.append(list.get(i).trim()).append(",");
                }

            }
            // An empty list, or one of empty entries only, leaves the builder empty, so the whole
            // empty string is kept; otherwise the trailing comma is cut, e.g. ["a","b"] gives "a,b".
            if(phonenumber.length()==0){
                finalList = String.valueOf(phonenumber).substring(0, (String.valueOf(phonenumber).length()));
            }else {
                finalList = String.valueOf(phonenumber).substring(0, (String.valueOf(phonenumber).length() - 1));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    private void postData(){
        // The body holds the stored user name under loginname and finalList under IMEI.
        JSONObject obj=new JSONObject();
        try {
            obj.put("loginname",PreferenceFile.getInstance().getPreferenceData(this,"username"));
            obj.put("IMEI",finalList);
            Log.e("Param--",obj.toString());
            // With no connection, the request is not sent from here.
            if (Constant.isInternetAvailable(SimActivation.this)){
                // The reply comes back to onServiceResponse through this activity as the
                // RetrofitResponse, with the code REQ_SUBMIT_PRE_REQUEST.
                new Retrofit2(SimActivation.this,this,Constant.REQ_SUBMIT_PRE_REQUEST,"PumaInstallapi/Insertsimrequestforbox",obj).callPumaService(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }
    @Override
    public void onServiceResponse(int requestCode, Response<ResponseBody> response) {
        // Only a success status is handled. requestCode is not checked, since this screen sends a
        // single kind of request.
        if (response.isSuccessful()){
            Constant.alertWithIntent(this,"Data Submit Successfully", Home.class);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.btSubmit){
            postData();
        }

    }
}
