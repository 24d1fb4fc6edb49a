/*
 * Lists the engineer's installation tickets and lets the engineer start an installation or correct
 * a ticket's location. onCreateView binds the views, publishes the fragment through the static
 * instance field and immediately requests the tickets. onServiceResponse dispatches on the request
 * code. Ticket replies rebuild the shared list and its adapter, and hook up row clicks that open
 * BoxInstallation or post a location change. A successful location change triggers a fresh ticket
 * request, so the list shows the stored location.
 */
package com.briverix.blackboxinstallation.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.adapter.AllTicketsAdapter;
import com.briverix.blackboxinstallation.models.InstallTicketModel;
import com.briverix.blackboxinstallation.retrofit.Constant;
import com.briverix.blackboxinstallation.retrofit.PreferenceFile;
import com.briverix.blackboxinstallation.retrofit.Retrofit2;
import com.briverix.blackboxinstallation.retrofit.RetrofitResponse;
import com.briverix.blackboxinstallation.ui.BoxInstallation;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class InstallationFragment extends Fragment implements RetrofitResponse {

    RecyclerView rvInstallationTickets;
    LinearLayout llnoRecord;
    AllTicketsAdapter adapter;
    /**
     * Shared by the adapters and the click listener, which indexes it at click time, so after a
     * reload a position refers to the newly loaded rows.
     */
    ArrayList<InstallTicketModel> list = new ArrayList<>();

    /**
     * Set by each onCreateView to the newest fragment; null until then. HomeFragment uses it for
     * page-change reloads.
     */
    public static InstallationFragment instance;

    public static InstallationFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.installation_ticket_frag, container, false);

        instance = this;
        rvInstallationTickets = (RecyclerView) view.findViewById(R.id.rvInstallationTickets);
        llnoRecord = (LinearLayout) view.findViewById(R.id.llnoRecord);
        // Loads the first tab here, since HomeFragment's page listener only reloads on a page
        // change.
        getInstallations();

        return view;
    }

    @Override
    public void onServiceResponse(int code, Response<ResponseBody> response) {
        // Unlike the other ticket tabs, this fragment issues three request types, so it branches
        // on the code it passed to Retrofit2.
        switch (code) {
            case Constant.REQ_GET_TICKETS:
                if (response.isSuccessful()) {
                    try {
                        list.clear();
                        // The list is cleared just before, so a reload replaces all rows. An empty
                        // array shows llnoRecord. The adapter shown holds this list, so it is told
                        // of the clear.
                        if (adapter != null) adapter.notifyDataSetChanged();
                        // The reply must be a top-level JSON array; a JSONException or IOException
                        // is only printed, leaving the cleared list and llnoRecord as they were.
                        JSONArray jsonarray = new JSONArray(response.body().string());
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            InstallTicketModel model = new InstallTicketModel();
                            // getString throws on any missing key, which ends parsing at that
                            // object; earlier rows remain.
                            model.setCreatedDate(jsonobject.getString("CreatedDate"));
                            model.setLocation(jsonobject.getString("Location"));
                            model.setTicketNo(jsonobject.getString("TicketNo"));
                            model.setTicketStatus(jsonobject.getString("TicketStatus"));
                            model.setTicketType(jsonobject.getString("TicketType"));
                            model.setVehicleName(jsonobject.getString("VehicleName"));
                            model.setInstalbbid(jsonobject.getString("Instalbbid"));
                            model.setCustPhone(jsonobject.getString("phoneno"));
                            model.setCustId(jsonobject.getString("custid"));
                            model.setCustName(jsonobject.getString("Customername"));
                            model.setLat(jsonobject.getString("lat"));
                            model.setLng(jsonobject.getString("lng"));
                            // Id is the ticket reference sent as ticketid in location changes and
                            // as ticketRefId to BoxInstallation, separate from TicketNo.
                            model.setId(jsonobject.getString("Id"));
                            model.setFromdate(jsonobject.getString("Fromdate"));
                            model.setTodate(jsonobject.getString("Todate"));

                            list.add(model);
                            // Rebuilt for every row with a new listener each time; the last one
                            // stays attached. An empty array attaches none, so the previous
                            // adapter shows the emptied list.
                            adapter = new AllTicketsAdapter(getActivity(), list);
                            rvInstallationTickets.setLayoutManager(new LinearLayoutManager(getActivity()));
                            rvInstallationTickets.setAdapter(adapter);

                            adapter.onItemSelectedListener(new AllTicketsAdapter.MyClickListener() {
                                @Override
                                public void onStartClick(int position, View v) {
                                    // Passes the tapped row's ticket number, reference id, box id,
                                    // customer id, name, phone and location as extras.
                                    Intent intent = new Intent(getActivity(), BoxInstallation.class);
                                    intent.putExtra("ticketId", list.get(position).getTicketNo());
                                    intent.putExtra("ticketRefId", list.get(position).getId());
                                    intent.putExtra("bbid", list.get(position).getInstalbbid());
                                    intent.putExtra("custId", list.get(position).getCustId());
                                    intent.putExtra("custName", list.get(position).getCustName());
                                    intent.putExtra("mobile", list.get(position).getCustPhone());
                                    intent.putExtra("address", list.get(position).getLocation());
                                    startActivity(intent);
                                }

                                @Override
                                public void onDetailClick(int position, View v) {

                                }

                                @Override
                                public void onChangeLocation(int position, View v, EditText address, double lat, double lng) {
                                    // Trimmed so surrounding spaces are not sent; lat and lng come
                                    // from the adapter unchanged.
                                    String addressTxt = address.getText().toString().trim();
                                    submitChangeLocation(position, addressTxt, lat, lng);
                                }
                            });

                        }

                        if (list.size() == 0) {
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
                break;
            // Only a successful change triggers a reload, which brings in the stored location;
            // failures leave the list as shown.
            case Constant.REQ_CHANGE_LOCATION:
                if (response.isSuccessful()) {
                    getInstallations();
                }
                break;
            // Notification replies are accepted and discarded.
            case Constant.REQ_SEND_NOTIFICATION:
                break;
        }
    }

    public void getInstallations() {
        // With custId 42, this gives
        // BlackboxInstallation/Getdetailsoftickert?enggid=42&tickettype=2.
        String URL = "BlackboxInstallation/Getdetailsoftickert?" +
                "enggid=" + PreferenceFile.getInstance().getPreferenceData(getActivity(), "custId") +
                "&tickettype=" + 2;

        new Retrofit2(getActivity(), this, Constant.REQ_GET_TICKETS, URL).callService(false);
    }

    public void sendNotification(String ticketId) {
        // The ticket id is concatenated into the query as given, without encoding.
        String URL = "BlackboxInstallation/Getnoticationandsmsforclient?ticketid=" + ticketId;
        new Retrofit2(getActivity(), this, Constant.REQ_SEND_NOTIFICATION, URL).callService(false);
    }

    public void submitChangeLocation(int position, String address, double lat, double lng) {
        // For lat 12.5 and lng 77.25, the body becomes
        // {"location":address,"lat":12.5,"longi":77.25,"ticketid":Id of that row}; put throws
        // JSONException for NaN or infinite doubles, which skips the request.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("location", address);
            jsonBody.put("lat", lat);
            jsonBody.put("longi", lng);
            // Position must be a valid index into the current list, otherwise get throws
            // IndexOutOfBoundsException, which this catch does not handle.
            jsonBody.put("ticketid", list.get(position).getId());
            // Uses the Retrofit2 constructor that takes a JSON body; the reply comes back under
            // REQ_CHANGE_LOCATION.
            new Retrofit2(getActivity(), this, Constant.REQ_CHANGE_LOCATION
                    , "BlackboxInstallation/Getlocationchange",
                    jsonBody).callService(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
