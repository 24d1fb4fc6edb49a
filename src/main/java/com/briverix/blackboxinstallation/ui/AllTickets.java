/*
 * Shows the tickets for the engineer id stored under custId in three tabs that share one
 * RecyclerView, and fetches each tab's list from the server through Retrofit2. Each request
 * carries a request code, and every result comes back through onServiceResponse, which switches on
 * that code to parse a JSON array into a model list and attach the matching adapter. On the
 * installation tab an item can open BoxInstallation, open a customer detail dialog or submit an
 * edited location. The dialog's views are kept in fields so that the later device, addon and tools
 * responses can fill them. A successful location change reloads the installation tab.
 */
package com.briverix.blackboxinstallation.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabItem;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.adapter.AddonDeviceInstallAdapter;
import com.briverix.blackboxinstallation.adapter.AllTicketsAdapter;
import com.briverix.blackboxinstallation.adapter.ComplaintTicketAdapter;
import com.briverix.blackboxinstallation.adapter.CompleteTicketAdapter;
import com.briverix.blackboxinstallation.adapter.InstallDeviceDeatilsAdapter;
import com.briverix.blackboxinstallation.adapter.ToolsAdapter;
import com.briverix.blackboxinstallation.models.AddonDetailModel;
import com.briverix.blackboxinstallation.models.ComplaintTicketModel;
import com.briverix.blackboxinstallation.models.CompletedTicketsModel;
import com.briverix.blackboxinstallation.models.DeviceInstallDetailModel;
import com.briverix.blackboxinstallation.models.InstallTicketModel;
import com.briverix.blackboxinstallation.models.ToolsModel;
import com.briverix.blackboxinstallation.retrofit.Constant;
import com.briverix.blackboxinstallation.retrofit.PreferenceFile;
import com.briverix.blackboxinstallation.retrofit.Retrofit2;
import com.briverix.blackboxinstallation.retrofit.RetrofitResponse;
import com.briverix.blackboxinstallation.util.GpsTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * The activity is itself the RetrofitResponse listener, so each Retrofit2 built here gets this for
 * both of its first two arguments and reports back to onServiceResponse.
 */
public class AllTickets extends AppCompatActivity implements RetrofitResponse {

    TabLayout mTabLayout;
    /**
     * All three tabs use this one list view, and each ticket response swaps its adapter, so the
     * tab whose response arrives last decides what is shown.
     */
    RecyclerView rvRecycler;
    TabItem tab1, tab2, tab3;
    AllTicketsAdapter adapter;
    ComplaintTicketAdapter complaintTicketAdapter;
    CompleteTicketAdapter completeTicketAdapter;
    InstallDeviceDeatilsAdapter installDeviceDeatilsAdapter;
    ToolsAdapter toolsAdapter;
    AddonDeviceInstallAdapter addonDeviceInstallAdapter;
    /**
     * Read while installation tickets are parsed, so each model holds the device position from the
     * moment the list loaded.
     */
    GpsTracker tracker;

    /**
     * These views live in the customer detail dialog. They stay null until showCustDetail inflates
     * it and are reassigned each time it opens.
     */
    private TextView tvclose, tvCustomerName, tvMobile, tvAddress;
    /**
     * The detail, addon and tools responses fill these, so those responses depend on
     * showCustDetail having run first.
     */
    private RecyclerView rvTools, rvInstalltiondetail, rvAddondetail;

    /**
     * llBlackBox and llAddon belong to the dialog and are hidden when their lists come back empty.
     * llnoRecord belongs to the main layout and replaces rvRecycler when the current tab has no
     * tickets.
     */
    private LinearLayout llBlackBox, llAddon, llnoRecord;

    /**
     * Backs the installation tab. Click callbacks, submitChangeLocation and showCustDetail all
     * index into it by adapter position.
     */
    ArrayList<InstallTicketModel> list = new ArrayList<>();
    /**
     * Each of the three ticket responses clears all three lists before parsing, so only the list
     * of the tab just loaded holds data.
     */
    ArrayList<ComplaintTicketModel> complaintlist = new ArrayList<>();
    ArrayList<CompletedTicketsModel> completelist = new ArrayList<>();
    /**
     * Dialog data. Each list is cleared only by its own response, so reopening the dialog replaces
     * its rows instead of appending to them.
     */
    ArrayList<DeviceInstallDetailModel> devicelist = new ArrayList<>();
    ArrayList<AddonDetailModel> addonDetailModels = new ArrayList<>();
    ArrayList<ToolsModel> toolsList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_tickets);
        mTabLayout = findViewById(R.id.tabs);
        rvRecycler = findViewById(R.id.rvRecycler);
        tab1 = findViewById(R.id.tab1);
        tab2 = findViewById(R.id.tab2);
        tab3 = findViewById(R.id.tab3);

        tracker = new GpsTracker(this);
        llnoRecord = findViewById(R.id.llnoRecord);

        getSupportActionBar().setTitle("Tickets");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The first tab is already selected when the layout is inflated, so attaching the listener
        // fires no selection event for it, and the installation list is requested directly.
        setupTabLayout();
        Installation();
    }

    /**
     * Both selection and reselection go to OnTabTapped, so tapping the tab already shown fetches
     * its list again. Unselection needs no work because the next tab's response replaces the
     * adapter.
     */
    private void setupTabLayout() {
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                OnTabTapped(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                OnTabTapped(tab.getPosition());
            }
        });
    }

    /**
     * Positions 0, 1 and 2 map to the installation, complaints and completed fetches. Any other
     * position is ignored.
     */
    private void OnTabTapped(int tabPosition) {
        switch (tabPosition) {
            case 0:
                Installation();
                break;
            case 1:
                Complaints();
                break;
            case 2:
                Completed();
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow acts like the back button, and returning true marks the event as handled.
        onBackPressed();
        return true;
    }

    /**
     * Requests tickettype=2 for the id stored under custId. The result arrives as REQ_GET_TICKETS.
     */
    private void Installation() {
        String ticketUrl = "BlackboxInstallation/Getdetailsoftickert?enggid=" + PreferenceFile.getInstance().getPreferenceData(this, "custId") + "&tickettype=2";

        Retrofit2 retrofit2 = new Retrofit2(this, this, Constant.REQ_GET_TICKETS, ticketUrl);
        retrofit2.callService(true);
    }

    /**
     * Same endpoint as Installation but with tickettype=1. The result arrives as
     * REQ_GET_COMPLAINTS_TICKETS.
     */
    private void Complaints() {
        String ticketUrl = "BlackboxInstallation/Getdetailsoftickert?enggid=" + PreferenceFile.getInstance().getPreferenceData(this, "custId") + "&tickettype=1";

        Retrofit2 retrofit2 = new Retrofit2(this, this, Constant.REQ_GET_COMPLAINTS_TICKETS, ticketUrl);
        retrofit2.callService(true);
    }

    /**
     * Same endpoint with no tickettype parameter. The completed tab then counts only the entries
     * whose status is Task Completed.
     */
    private void Completed() {
        String ticketUrl = "BlackboxInstallation/Getdetailsoftickert?enggid=" + PreferenceFile.getInstance().getPreferenceData(this, "custId");

        Retrofit2 retrofit2 = new Retrofit2(this, this, Constant.REQ_GET_COMPLETED_TICKETS, ticketUrl);
        retrofit2.callService(true);
    }

    /**
     * Fetches the tool list for sensortype fuel. It is called only from showCustDetail, because
     * its response fills rvTools inside the dialog.
     */
    private void getTools() {
        String ticketUrl = "BlackboxInstallation/gettoolkit?sensortype=fuel";

        Retrofit2 retrofit2 = new Retrofit2(this, this, Constant.REQ_GET_TOOLS, ticketUrl);
        retrofit2.callService(false);
    }

    /**
     * One callback handles every request this screen makes, and the request code picks the parser.
     * A failed HTTP status leaves every list and view unchanged. A JSONException or IOException is
     * only printed, so a bad entry stops parsing there and keeps the items added before it.
     */
    @Override
    public void onServiceResponse(int requestCode, Response<ResponseBody> response) {
        switch (requestCode) {
            case Constant.REQ_GET_TICKETS:
                if (response.isSuccessful()) {
                    try {
                        list.clear();
                        complaintlist.clear();
                        completelist.clear();
                        // Counts the tickets whose status is not Task Completed. With three
                        // entries of which one is completed, the tab reads Installation (2).
                        int count = 0;

                        // The body is read whole and must be a JSON array at its top level, or
                        // parsing throws after the lists are cleared and before any item is added.
                        JSONArray jsonArray = new JSONArray(response.body().string());

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            InstallTicketModel model = new InstallTicketModel();
                            // getString throws JSONException when a key is missing, which ends the
                            // loop with only the earlier tickets in list.
                            model.setCreatedDate(jsonObject.getString("CreatedDate"));
                            model.setLocation(jsonObject.getString("Location"));
                            model.setTicketNo(jsonObject.getString("TicketNo"));
                            model.setTicketStatus(jsonObject.getString("TicketStatus"));
                            model.setTicketType(jsonObject.getString("TicketType"));
                            model.setVehicleName(jsonObject.getString("VehicleName"));
                            model.setInstalbbid(jsonObject.getString("Instalbbid"));
                            model.setCustPhone(jsonObject.getString("phoneno"));
                            model.setCustId(jsonObject.getString("custid"));
                            model.setCustName(jsonObject.getString("Customername"));
                            model.setLat(jsonObject.getString("lat"));
                            model.setLng(jsonObject.getString("lng"));
                            model.setId(jsonObject.getString("Id"));
                            model.setFromdate(jsonObject.getString("Fromdate"));
                            model.setTodate(jsonObject.getString("Todate"));
                            // Stamps each ticket with the tracker's position at parse time, not at
                            // tap time.
                            model.setCurrentLat(String.valueOf(tracker.getLatitude()));
                            model.setCurrentLong(String.valueOf(tracker.getLongitude()));

                            list.add(model);
                            if (!jsonObject.getString("TicketStatus").equals("Task Completed")) {
                                count += 1;
                            }

                            // The label and adapter are set inside the loop. An empty array gets the
                            // plain tab label back below, and the RecyclerView keeps its previous
                            // adapter, which is why the visibility toggle below hides it.
                            mTabLayout.getTabAt(0).setText("Installation (" + count + ")");

                            // The layout manager and adapter are rebuilt on every pass. Only the
                            // ones built on the last pass stay attached, and by then list holds
                            // every parsed ticket.
                            rvRecycler.setLayoutManager(new LinearLayoutManager(AllTickets.this));
                            adapter = new AllTicketsAdapter(AllTickets.this, list);
                            rvRecycler.setAdapter(adapter);
                            adapter.onItemSelectedListener(new AllTicketsAdapter.MyClickListener() {
                                @Override
                                public void onStartClick(int position, View view) {
                                    // Start first asks the server to notify the client for this
                                    // ticket's Id and ignores the reply. It then opens
                                    // BoxInstallation with the ticket number, Id, box id and
                                    // customer data as extras.
                                    sendNotification(list.get(position).getId());
                                    Intent intent = new Intent(AllTickets.this, BoxInstallation.class);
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
                                public void onDetailClick(int position, View view) {
                                    showCustDetail(position);
                                }

                                @Override
                                public void onChangeLocation(int position, View view, EditText editText, double Lat, double Long) {
                                    // Sends the trimmed text of the item's field with the
                                    // coordinates the adapter supplies. On success the
                                    // REQ_CHANGE_LOCATION case reloads this tab.
                                    String loc = editText.getText().toString().trim();
                                    submitChangeLocation(position, loc, Lat, Long);
                                }
                            });
                        }

                        if (list.size() == 0) {
                            mTabLayout.getTabAt(0).setText("Installation");
                            rvRecycler.setVisibility(View.GONE);
                            llnoRecord.setVisibility(View.VISIBLE);
                        } else {
                            rvRecycler.setVisibility(View.VISIBLE);
                            llnoRecord.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case Constant.REQ_GET_COMPLAINTS_TICKETS:
                if (response.isSuccessful()) {
                    try {
                        list.clear();
                        complaintlist.clear();
                        completelist.clear();
                        JSONArray jsonArray = new JSONArray(response.body().string());

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ComplaintTicketModel model = new ComplaintTicketModel();

                            model.setCreatedDate(jsonObject.getString("CreatedDate"));
                            model.setLocation(jsonObject.getString("Location"));
                            model.setTicketNo(jsonObject.getString("TicketNo"));
                            model.setTicketType(jsonObject.getString("TicketType"));
                            model.setVehicleName(jsonObject.getString("VehicleName"));
                            model.setComplainbbid(jsonObject.getString("complainbbid"));
                            model.setTicketStatus(jsonObject.getString("TicketStatus"));
                            model.setCustId(jsonObject.getString("custid"));
                            model.setLat(jsonObject.getString("lat"));
                            model.setLng(jsonObject.getString("lng"));
                            complaintlist.add(model);

                            // Unlike the other two tabs, this label counts every parsed complaint
                            // whatever its status, using the list size.
                            mTabLayout.getTabAt(1).setText("Complaints (" + complaintlist.size() + ")");

                            rvRecycler.setLayoutManager(new LinearLayoutManager(AllTickets.this));
                            complaintTicketAdapter = new ComplaintTicketAdapter(AllTickets.this, complaintlist);
                            rvRecycler.setAdapter(complaintTicketAdapter);
                        }

                        if (complaintlist.size() == 0) {
                            mTabLayout.getTabAt(1).setText("Complaints");
                            rvRecycler.setVisibility(View.GONE);
                            llnoRecord.setVisibility(View.VISIBLE);
                        } else {
                            rvRecycler.setVisibility(View.VISIBLE);
                            llnoRecord.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case Constant.REQ_GET_COMPLETED_TICKETS:
                if (response.isSuccessful()) {
                    try {
                        list.clear();
                        complaintlist.clear();
                        completelist.clear();
                        int count = 0;
                        JSONArray jsonArray = new JSONArray(response.body().string());

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            CompletedTicketsModel model = new CompletedTicketsModel();
                            model.setCreatedDate(jsonObject.getString("CreatedDate"));
                            model.setLocation(jsonObject.getString("Location"));
                            model.setTicketNo(jsonObject.getString("TicketNo"));
                            model.setTicketType(jsonObject.getString("TicketType"));
                            model.setVehicleName(jsonObject.getString("VehicleName"));
                            model.setTicketStatus(jsonObject.getString("TicketStatus"));
                            model.setAssignBy(jsonObject.getString("Createdby"));
                            model.setCustomername(jsonObject.getString("Customername"));
                            model.setEmail(jsonObject.getString("email"));
                            model.setCompleteDate(jsonObject.getString("completiondate"));
                            model.setAddons(jsonObject.getString("sensortype"));
                            model.setBoxImage(jsonObject.getString("boxinstallproof"));
                            model.setAddonImages(jsonObject.getString("Installproof"));
                            model.setPhoneno(jsonObject.getString("phoneno"));
                            model.setStatus(jsonObject.getString("clusterverified"));
                            completelist.add(model);

                            // Only Task Completed entries raise the count, yet every entry is
                            // listed. Two entries with one completed show Completed (1) above two
                            // rows.
                            if (jsonObject.getString("TicketStatus").equals("Task Completed")) {
                                count += 1;
                            }

                            mTabLayout.getTabAt(2).setText("Completed (" + count + ")");

                            rvRecycler.setLayoutManager(new LinearLayoutManager(AllTickets.this));
                            completeTicketAdapter = new CompleteTicketAdapter(AllTickets.this, completelist);
                            rvRecycler.setAdapter(completeTicketAdapter);
                        }
                        if (completelist.size() == 0) {
                            mTabLayout.getTabAt(2).setText("Completed");
                            rvRecycler.setVisibility(View.GONE);
                            llnoRecord.setVisibility(View.VISIBLE);
                        } else {
                            rvRecycler.setVisibility(View.VISIBLE);
                            llnoRecord.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                break;

            // Fills the dialog's device table using llBlackBox and rvInstalltiondetail from
            // showCustDetail. The adapter is attached even for an empty list, while the section
            // around it is hidden.
            case Constant.REQ_GET_INSTALLATION_DETAIL:
                if (response.isSuccessful()) {
                    try {
                        devicelist.clear();
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            DeviceInstallDetailModel model = new DeviceInstallDetailModel();

                            model.setInstalled(jsonObject.getString("Installed"));
                            model.setPending(jsonObject.getString("Pending"));
                            model.setProductname(jsonObject.getString("Product"));
                            model.setTotal(jsonObject.getString("Total"));
                            devicelist.add(model);
                        }

                        if (devicelist.size() == 0) {
                            llBlackBox.setVisibility(View.GONE);
                        } else {
                            llBlackBox.setVisibility(View.VISIBLE);
                        }

                        rvInstalltiondetail.setLayoutManager(new LinearLayoutManager(AllTickets.this));
                        installDeviceDeatilsAdapter = new InstallDeviceDeatilsAdapter(AllTickets.this, devicelist);
                        rvInstalltiondetail.setAdapter(installDeviceDeatilsAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Works like the device table, but this response uses lowercase keys, so the two
            // parsers can't be swapped.
            case Constant.REQ_GET_ADDON_DETAIL:
                if (response.isSuccessful()) {
                    try {
                        addonDetailModels.clear();
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            AddonDetailModel model = new AddonDetailModel();
                            model.setInstalled(jsonObject.getString("installed"));
                            model.setPending(jsonObject.getString("pending"));
                            model.setProductname(jsonObject.getString("productname"));
                            model.setTotal(jsonObject.getString("total"));
                            addonDetailModels.add(model);
                        }

                        if (addonDetailModels.size() == 0) {
                            llAddon.setVisibility(View.GONE);
                        } else {
                            llAddon.setVisibility(View.VISIBLE);
                        }

                        rvAddondetail.setLayoutManager(new LinearLayoutManager(AllTickets.this));
                        addonDeviceInstallAdapter = new AddonDeviceInstallAdapter(AllTickets.this, addonDetailModels);
                        rvAddondetail.setAdapter(addonDeviceInstallAdapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Tool rows have no empty state: an empty array just attaches an empty adapter to
            // rvTools.
            case Constant.REQ_GET_TOOLS:
                if (response.isSuccessful()) {
                    try {
                        toolsList.clear();

                        JSONArray jsonArray = new JSONArray(response.body().string());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ToolsModel model = new ToolsModel();
                            model.setSNO(jsonObject.getString("SNO"));
                            model.setToolName(jsonObject.getString("ToolName"));
                            toolsList.add(model);
                        }

                        rvTools.setLayoutManager(new LinearLayoutManager(AllTickets.this));
                        toolsAdapter = new ToolsAdapter(AllTickets.this, toolsList);
                        rvTools.setAdapter(toolsAdapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // The notification reply needs no handling, because BoxInstallation has already been
            // started by then.
            case Constant.REQ_SEND_NOTIFICATION:
                break;

            // Only a successful change reloads the installation list, which fetches the tickets
            // again with their new locations. A failure changes nothing on screen.
            case Constant.REQ_CHANGE_LOCATION:
                if (response.isSuccessful()) {
                    Installation();
                }
        }
    }

    /**
     * Uses the ticket's Id, not its ticket number, as ticketid. It is called from the Start click
     * just before BoxInstallation opens.
     */
    public void sendNotification(String refId) {
        String ticketUrl = "BlackboxInstallation/Getnoticationandsmsforclient?ticketid=" + refId;

        Retrofit2 retrofit2 = new Retrofit2(this, this, Constant.REQ_SEND_NOTIFICATION, ticketUrl);
        retrofit2.callService(false);
    }

    /**
     * Builds a JSON body with location, lat, longi and ticketid, taking ticketid from the Id of
     * the installation ticket at position, and passes it to Retrofit2's constructor that takes an
     * object. position must index into list.
     */
    public void submitChangeLocation(int position, String location, double lat, double longi) {

        JSONObject object = new JSONObject();

        try {
            object.put("location", location);
            object.put("lat", lat);
            object.put("longi", longi);
            object.put("ticketid", list.get(position).getId());

            String ticketUrl = "BlackboxInstallation/Getlocationchange";

            Retrofit2 retrofit2 = new Retrofit2(this, this, Constant.REQ_CHANGE_LOCATION, ticketUrl, object);
            retrofit2.callService(true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog for the installation ticket at position, stores its views in fields, and
     * starts three requests whose responses fill those views once the dialog is shown.
     */
    public void showCustDetail(int position) {
        final Dialog dialog_new = new Dialog(AllTickets.this);
        dialog_new.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_new.setContentView(R.layout.ticketdetail_dialog);
        // The width is a fixed 650 pixels, and the height wraps the content.
        dialog_new.getWindow().setLayout(650, ViewGroup.LayoutParams.WRAP_CONTENT);

        tvclose = dialog_new.findViewById(R.id.tvclose);
        rvTools = dialog_new.findViewById(R.id.rvTools);
        tvCustomerName = dialog_new.findViewById(R.id.tvCustomerName);
        tvMobile = dialog_new.findViewById(R.id.tvMobile);
        tvAddress = dialog_new.findViewById(R.id.tvAddress);
        rvInstalltiondetail = dialog_new.findViewById(R.id.rvInstalltiondetail);
        rvAddondetail = dialog_new.findViewById(R.id.rvAddondetail);
        llBlackBox = dialog_new.findViewById(R.id.llBlackBox);
        llAddon = dialog_new.findViewById(R.id.llAddon);

        tvCustomerName.setText(list.get(position).getCustName());
        tvMobile.setText(list.get(position).getCustPhone());

        // An empty location shows a placeholder instead of a blank address. getLocation must not
        // return null here.
        if (!list.get(position).getLocation().equals("")) {
            tvAddress.setText(list.get(position).getLocation());
        } else {
            tvAddress.setText("location not updated!");
        }

        // The characters T, k and t are delimiters, so the first token is the order id inside the ticket number
        StringTokenizer tokenizer = new StringTokenizer(list.get(position).getTicketNo(), "Tkt");
        // For a ticket number such as Tkt1045 the delimiter characters are skipped and the token
        // is 1045. An empty ticket number, or one made only of T, k and t, leaves no token, and
        // nextToken then throws NoSuchElementException.
        String ticketId = tokenizer.nextToken();
        // The install and addon lookups use the same order id with type 1 and type 2. The three
        // requests are independent, so their responses can arrive in any order.
        getInstallData(ticketId);
        getAddOnData(ticketId);
        getTools();

        tvclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_new.dismiss();
            }
        });

        // Back presses and taps outside the dialog don't close it, so tvclose is the only way to
        // dismiss it.
        dialog_new.setCancelable(false);
        dialog_new.show();
    }

    /**
     * type=1 asks for the device rows, whose result is handled as REQ_GET_INSTALLATION_DETAIL.
     */
    public void getInstallData(String ticketId) {
        String ticketUrl = "BlackboxInstallation/GetProductdetails?Orderid=" + ticketId + "&type=1";

        Retrofit2 retrofit2 = new Retrofit2(this, this, Constant.REQ_GET_INSTALLATION_DETAIL, ticketUrl);
        retrofit2.callService(false);
    }

    /**
     * type=2 asks for the addon rows, whose result is handled as REQ_GET_ADDON_DETAIL.
     */
    public void getAddOnData(String ticketId) {
        String ticketUrl = "BlackboxInstallation/GetProductdetails?Orderid=" + ticketId + "&type=2";

        Retrofit2 retrofit2 = new Retrofit2(this, this, Constant.REQ_GET_ADDON_DETAIL, ticketUrl);
        retrofit2.callService(false);
    }
}
