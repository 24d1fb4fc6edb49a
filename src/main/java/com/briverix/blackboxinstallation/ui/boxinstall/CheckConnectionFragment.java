/*
 * Shows the customer details and two product tables for the current order, one of blackbox
 * products and one of add-ons, before the installer moves on to the next tab. When its view is
 * created, it reads the order id and customer fields from the static BoxInstallation state and
 * sends two lookups for that order. Both replies return to onServiceResponse, which tells them
 * apart by request code, parses each JSON array into its own list, and shows or hides the matching
 * section. The proceed button sets the static checkConnectionflag and selects tab 1.
 */
package com.briverix.blackboxinstallation.ui.boxinstall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.adapter.AddonDeviceInstallAdapter;
import com.briverix.blackboxinstallation.adapter.InstallDeviceDeatilsAdapter;
import com.briverix.blackboxinstallation.models.AddonDetailModel;
import com.briverix.blackboxinstallation.models.DeviceInstallDetailModel;
import com.briverix.blackboxinstallation.retrofit.Constant;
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

public class CheckConnectionFragment extends Fragment implements View.OnClickListener,RetrofitResponse {
    /**
     * Holds the rows of the type=1 lookup. It is cleared at the start of each reply, so a repeated
     * reply replaces the rows instead of adding to them.
     */
    ArrayList<DeviceInstallDetailModel> list =new ArrayList<>();
    /**
     * Holds the rows of the type=2 lookup, refilled the same way.
     */
    ArrayList<AddonDetailModel> addonDetailModels =new ArrayList<>();

    Button btProceedConnection;
    /**
     * Stays "0" until the proceed button is pressed, then becomes "1". It is static, so it
     * outlives this fragment.
     */
    public static String checkConnectionflag="0";
    /**
     * "false" until an add-on response parses, then "true" or "false".
     */
    public static String addOnFlag="false";
    RecyclerView rvInstalltiondetail,rvAddondetail;
    InstallDeviceDeatilsAdapter adapter;
    AddonDeviceInstallAdapter adapter2;

    /**
     * Set in onCreateView, so getInstance returns null until a view has been created, and after
     * that returns the fragment whose view was created last.
     */
    public static CheckConnectionFragment instance;
    TextView tvCustomerName,tvMobile,tvAddress;
    LinearLayout llBlackBox,llAddon;

    public static CheckConnectionFragment getInstance(){
        return instance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.check_connectionfragment, container, false);
        instance=this;
        btProceedConnection=v.findViewById(R.id.btProceedConnection);
        tvCustomerName=v.findViewById(R.id.tvCustomerName);
        tvMobile=v.findViewById(R.id.tvMobile);
        tvAddress=v.findViewById(R.id.tvAddress);
        rvInstalltiondetail=v.findViewById(R.id.rvInstalltiondetail);
        rvAddondetail=v.findViewById(R.id.rvAddondetail);
        llBlackBox=v.findViewById(R.id.llBlackBox);
        llAddon=v.findViewById(R.id.llAddon);
        btProceedConnection.setOnClickListener(this);
        // Both requests are sent before the text views are filled. Their replies arrive through
        // onServiceResponse, and each reply touches only its own list and section.
        getInstallData(BoxInstallation.orderId);
        getAddOnData(BoxInstallation.orderId);
        tvCustomerName.setText(BoxInstallation.CustName);
        tvMobile.setText(BoxInstallation.custmobile);
        tvAddress.setText(BoxInstallation.installaddress);

        return v;
    }

    public void getInstallData(String id){
        // The type=1 reply fills the blackbox section; the type=2 reply below fills the add-on
        // section.
        new Retrofit2(getActivity(),this,Constant.REQ_GET_INSTALLATION_DETAIL,"BlackboxInstallation/GetProductdetails?Orderid="+id+"&type=1").callService(false);
    }
    public void getAddOnData(String id){
        new Retrofit2(getActivity(),this,Constant.REQ_GET_ADDON_DETAIL,"BlackboxInstallation/GetProductdetails?Orderid="+id+"&type=2").callService(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btProceedConnection){
            checkConnectionflag="1";
            // Selecting tab 1 of the shared BoxInstallation tab layout moves the flow on. The flag
            // is set first, before the tab change.
            BoxInstallation.tabLayout.getTabAt(1).select();
        }
    }

    @Override
    public void onServiceResponse(int requestCode, Response<ResponseBody> response) {
        switch (requestCode){
            case Constant.REQ_GET_INSTALLATION_DETAIL:
                // A failed status leaves the earlier rows and section visibility as they were.
                if (!response.isSuccessful()) break;
                try {
                    // A missing key makes getString throw JSONException, which skips the
                    // visibility and adapter steps below; rows parsed before that point stay in
                    // list.
                    list.clear();
                    JSONArray jsonArray =new JSONArray(response.body().string());
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject object = jsonArray.getJSONObject(i);
                        DeviceInstallDetailModel detailModel =new DeviceInstallDetailModel();
                        // This reply uses capitalized keys (Installed, Pending, Product, Total),
                        // unlike the add-on reply.
                        detailModel.setInstalled(object.getString("Installed"));
                        detailModel.setPending(object.getString("Pending"));
                        detailModel.setProductname(object.getString("Product"));
                        detailModel.setTotal(object.getString("Total"));
                        list.add(detailModel);
                    }
                    // An empty array hides the whole blackbox section; e.g. [] gives GONE and a
                    // single object gives VISIBLE.
                    if (list.size()==0){
                        llBlackBox.setVisibility(View.GONE);
                    }else {
                        llBlackBox.setVisibility(View.VISIBLE);
                    }
                    // A new layout manager and a new adapter are set on every reply instead of
                    // notifying the old adapter.
                    rvInstalltiondetail.setLayoutManager(new LinearLayoutManager(getActivity()));
                    adapter=new InstallDeviceDeatilsAdapter(getActivity(),list);
                    rvInstalltiondetail.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case Constant.REQ_GET_ADDON_DETAIL:
                if (!response.isSuccessful()) break;
                try {
                    addonDetailModels.clear();
                    JSONArray jsonArray =new JSONArray(response.body().string());
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject object = jsonArray.getJSONObject(i);
                        AddonDetailModel detailModel =new AddonDetailModel();
                        // The add-on reply uses lowercase keys, and its product name key is
                        // productname.
                        detailModel.setInstalled(object.getString("installed"));
                        detailModel.setPending(object.getString("pending"));
                        detailModel.setProductname(object.getString("productname"));
                        detailModel.setTotal(object.getString("total"));
                        addonDetailModels.add(detailModel);
                    }
                    // addOnFlag follows the same count: zero rows gives "false" and a hidden
                    // section, and one or more rows gives "true" and a shown section.
                    if (addonDetailModels.size()==0){
                        addOnFlag="false";
                        llAddon.setVisibility(View.GONE);
                    }else {
                        addOnFlag="true";
                        llAddon.setVisibility(View.VISIBLE);
                    }
                    rvAddondetail.setLayoutManager(new LinearLayoutManager(getActivity()));
                    adapter2=new AddonDeviceInstallAdapter(getActivity(),addonDetailModels);
                    rvAddondetail.setAdapter(adapter2);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }

    }
}
