/*
 * Shows the engineer's complaint tickets in a RecyclerView, and shows llnoRecord when the server
 * returns none. onCreateView binds the views and publishes the fragment through the static
 * instance field. getComplaints then sends a GET through Retrofit2 with this fragment as the
 * callback, and onServiceResponse turns the JSON array reply into ComplaintTicketModel rows. The
 * list field is the single data store: each successful reply clears and refills it, and every
 * adapter built is handed it. getComplaints needs onCreateView to have run first, because
 * getInstance returns null until then.
 */
package com.briverix.blackboxinstallation.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.adapter.ComplaintTicketAdapter;
import com.briverix.blackboxinstallation.models.ComplaintTicketModel;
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
 * List of complaint tickets. It only requests data when HomeFragment calls getComplaints on
 * page change.
 */
public class ComplaintTicketFragment extends Fragment implements RetrofitResponse {

    /**
     * Bound in onCreateView, so onServiceResponse relies on the view having been created before
     * any reply arrives.
     */
    RecyclerView rvComplaints;
    LinearLayout llnoRecord;
    /**
     * Null until the first reply with at least one row; after that it holds the last adapter
     * built, which shares the list below.
     */
    ComplaintTicketAdapter adapter;
    ArrayList<ComplaintTicketModel> list = new ArrayList<>();

    /**
     * Points to the newest fragment whose view was created, and stays null before the first
     * onCreateView; HomeFragment reaches the fragment through getInstance.
     */
    public static ComplaintTicketFragment instance;
    public static ComplaintTicketFragment getInstance(){
        return  instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.complaint_ticket_frag, container, false);

        instance = this;
        rvComplaints = (RecyclerView) view.findViewById(R.id.rvComplaints);
        llnoRecord = (LinearLayout) view.findViewById(R.id.llnoRecord);

        return view;
    }

    @Override
    public void onServiceResponse(int code, Response<ResponseBody> response) {
        // Unsuccessful replies are ignored, and so is the request code, so the rows already shown
        // stay as they are.
        if (response.isSuccessful()) {
            try {
                // Clearing first makes each reply replace the rows rather than add to them. The adapter
                // shown holds this list, so it is told of the clear.
                list.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                // The body must be a top-level JSON array; any other body throws JSONException,
                // which is caught below, leaving the list empty and llnoRecord unchanged.
                JSONArray jsonarray = new JSONArray(response.body().string());
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    ComplaintTicketModel model = new ComplaintTicketModel();
                    // getString throws when a key is missing, so one incomplete object stops the
                    // parse; rows added before it stay in the list and llnoRecord is not updated.
                    model.setCreatedDate(jsonobject.getString("CreatedDate"));
                    model.setLocation(jsonobject.getString("Location"));
                    model.setTicketNo(jsonobject.getString("TicketNo"));
                    model.setTicketType(jsonobject.getString("TicketType"));
                    model.setVehicleName(jsonobject.getString("VehicleName"));
                    model.setComplainbbid(jsonobject.getString("complainbbid"));
                    model.setTicketStatus(jsonobject.getString("TicketStatus"));
                    model.setCustId(jsonobject.getString("custid"));
                    model.setLat(jsonobject.getString("lat"));
                    model.setLng(jsonobject.getString("lng"));
                    list.add(model);

                    // A new adapter and layout manager are set for every row, so three rows build
                    // three adapters and the third stays attached; an empty array sets none, and
                    // the earlier adapter keeps showing the now-empty list.
                    adapter = new ComplaintTicketAdapter(getActivity(), list);
                    rvComplaints.setLayoutManager(new LinearLayoutManager(getActivity()));
                    rvComplaints.setAdapter(adapter);

                }

                // Checked after the loop, so a reply of [] shows the empty-state view and any row
                // hides it.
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

    public void getComplaints(){
        // With custId stored as 42, the relative URL is
        // BlackboxInstallation/Getdetailsoftickert?enggid=42&tickettype=1; InstallationFragment
        // calls the same endpoint with tickettype 2.
        String URL = "BlackboxInstallation/Getdetailsoftickert?" +
                "enggid="+ PreferenceFile.getInstance().getPreferenceData(getActivity(), "custId") +
                "&tickettype="+1;
        // The reply arrives in this fragment's onServiceResponse, which does not check the
        // REQ_GET_TICKETS code.
        new Retrofit2(getActivity(), this, Constant.REQ_GET_TICKETS ,URL).callService(false);
    }
}
