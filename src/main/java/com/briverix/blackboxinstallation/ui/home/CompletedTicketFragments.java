/*
 * Shows the engineer's completed tickets in a RecyclerView, with llnoRecord as the empty state.
 * onCreateView binds the two views and stores this fragment in the static instance field so
 * HomeFragment can reach it. getCompletedTickets sends the ticket query through Retrofit2 with
 * this fragment as the callback. onServiceResponse parses the JSON array into
 * CompletedTicketsModel rows held in the shared list, which every adapter built here displays.
 * Calling getCompletedTickets before onCreateView has run fails, because getInstance is still
 * null.
 */
package com.briverix.blackboxinstallation.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.adapter.CompleteTicketAdapter;
import com.briverix.blackboxinstallation.models.CompletedTicketsModel;
import com.briverix.blackboxinstallation.retrofit.Constant;
import com.briverix.blackboxinstallation.retrofit.PreferenceFile;
import com.briverix.blackboxinstallation.retrofit.Retrofit2;
import com.briverix.blackboxinstallation.retrofit.RetrofitResponse;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * List of completed tickets, loaded only when HomeFragment selects page 2 and calls
 * getCompletedTickets.
 */
public class CompletedTicketFragments extends Fragment  implements RetrofitResponse {

    /**
     * Set only in onCreateView; onServiceResponse writes to both views, so replies must come after
     * the view exists.
     */
    RecyclerView rvComplete;
    LinearLayout llnoRecord;
    /**
     * Null until a reply with at least one row arrives; afterwards it is the adapter last
     * attached, backed by the list field.
     */
    CompleteTicketAdapter adapter;
    ArrayList<CompletedTicketsModel> list = new ArrayList<>();

    /**
     * Holds the most recently created fragment rather than a fixed one; before any onCreateView it
     * is null.
     */
    public static CompletedTicketFragments instance;
    public static CompletedTicketFragments getInstance(){
        return  instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.completed_ticket_frag, container, false);

        instance = this;
        rvComplete = (RecyclerView) view.findViewById(R.id.rvComplete);
        llnoRecord = (LinearLayout) view.findViewById(R.id.llnoRecord);

        return view;
    }

    @Override
    public void onServiceResponse(int code, Response<ResponseBody> response) {
        // Failed replies change nothing, and the request code is not consulted, so any reply
        // routed here is treated as a ticket list.
        if (response.isSuccessful()) {
            try {
                // Cleared before parsing so a reload replaces the rows instead of appending
                // duplicates. The adapter shown holds this list, so it is told of the clear.
                list.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                // Expects a top-level JSON array; an object or malformed body throws
                // JSONException, caught below, with the list already cleared and llnoRecord left
                // as it was.
                JSONArray jsonarray = new JSONArray(response.body().string());
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    CompletedTicketsModel model = new CompletedTicketsModel();
                    // Each of the fourteen keys is read with getString, which throws when the key
                    // is absent, ending the parse at that object while earlier rows stay listed.
                    model.setCreatedDate(jsonobject.getString("CreatedDate"));
                    model.setLocation(jsonobject.getString("Location"));
                    model.setTicketNo(jsonobject.getString("TicketNo"));
                    model.setTicketType(jsonobject.getString("TicketType"));
                    model.setVehicleName(jsonobject.getString("VehicleName"));
                    model.setTicketStatus(jsonobject.getString("TicketStatus"));
                    // Several JSON keys feed setters with other names: Createdby to assignBy,
                    // completiondate to completeDate, sensortype to addons, and boxinstallproof
                    // and Installproof to the two image fields.
                    model.setAssignBy(jsonobject.getString("Createdby"));
                    model.setCustomername(jsonobject.getString("Customername"));
                    model.setEmail(jsonobject.getString("email"));
                    model.setCompleteDate(jsonobject.getString("completiondate"));
                    model.setAddons(jsonobject.getString("sensortype"));
                    model.setBoxImage(jsonobject.getString("boxinstallproof"));
                    model.setAddonImages(jsonobject.getString("Installproof"));
                    model.setPhoneno(jsonobject.getString("phoneno"));

                    list.add(model);
                    // A fresh adapter and layout manager are attached per row, so the one built
                    // for the last row is what remains; an empty array attaches none and leaves
                    // the old adapter on the cleared list.
                    adapter = new CompleteTicketAdapter(getActivity(), list);
                    rvComplete.setLayoutManager(new LinearLayoutManager(getActivity()));
                    rvComplete.setAdapter(adapter);
                    // Logs the running count, so a reply of four rows logs 1, 2, 3 and 4.
                    Log.e("list_Size", String.valueOf(list.size()));

                }

                // Runs only when parsing finished without an exception: an empty array shows the
                // no-record view, otherwise it is hidden.
                if (list.size() == 0){
                    llnoRecord.setVisibility(View.VISIBLE);
                } else {
                    llnoRecord.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void getCompletedTickets(){
        // Unlike the other two tabs, no tickettype parameter is sent; with custId 42 the URL is
        // BlackboxInstallation/Getdetailsoftickert?enggid=42.
        String URL = "BlackboxInstallation/Getdetailsoftickert?" +
                "enggid="+ PreferenceFile.getInstance().getPreferenceData(getActivity(), "custId");
        // Uses the same REQ_GET_TICKETS code as the other tabs, and onServiceResponse here ignores
        // the code anyway.
        new Retrofit2(getActivity(), this, Constant.REQ_GET_TICKETS ,URL).callService(false);
    }
}
