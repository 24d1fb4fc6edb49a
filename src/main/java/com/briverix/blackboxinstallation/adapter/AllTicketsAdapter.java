/*
 * Shows a list of InstallTicketModel tickets as cards in a RecyclerView. onBindViewHolder fills
 * each card, works out how many hours remain until the ticket's to-date, and wires the call,
 * directions and change-location controls, which act on the card itself. Start, details and
 * update-location taps go to the MyClickListener set through onItemSelectedListener, so it must be
 * set before any of those taps. Each card's place search geocodes the chosen place into that
 * holder's picklat/picklon, and the update-location tap passes those values to the listener. As a
 * RetrofitResponse, the adapter also shows route distances from a response as toasts.
 */
package com.briverix.blackboxinstallation.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.models.InstallTicketModel;
import com.briverix.blackboxinstallation.retrofit.Retrofit2;
import com.briverix.blackboxinstallation.retrofit.RetrofitResponse;
import com.briverix.blackboxinstallation.util.GpsTracker;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class AllTicketsAdapter extends RecyclerView.Adapter<AllTicketsAdapter.MyHolder> implements RetrofitResponse {

    Context context;
    /**
     * Stored by reference, not copied, so the caller's later edits show up after a notify call.
     * Every position below indexes into it.
     */
    ArrayList<InstallTicketModel> list;
    /**
     * Stays null until onItemSelectedListener is called, and the holder's click handlers call it
     * without a check.
     */
    MyClickListener myClicklistener;
    /**
     * Shared by all rows and overwritten by whichever row geocoded a place last.
     */
    LatLng latLng ;
    /**
     * Replaced by the result of each geocode, whichever row it came from.
     */
    List<Address> addresses = new ArrayList<>();
    GpsTracker tracker;
    int flagChangeLocation = 0;

    public AllTicketsAdapter(Context context, ArrayList<InstallTicketModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ticket_adapter, parent, false);


        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, final int position) {
        myHolder.tvTicketType.setText(list.get(position).getTicketType());
        myHolder.tvTicketNo.setText("Ticket Id: " + list.get(position).getTicketNo());
        myHolder.tvLocation.setText(list.get(position).getLocation());
        myHolder.tvCustomerName.setText(list.get(position).getCustName());
        myHolder.tvMobile.setText(list.get(position).getCustPhone());

        myHolder.tvCreatedDate.setText(list.get(position).getCreatedDate());

        // The directions card is only ever made visible here, never hidden, so a row without a
        // location keeps the visibility its layout gives it.
        if (!list.get(position).getLocation().equals("") && !list.get(position).getLocation().equals("null") && !list.get(position).getLocation().equals(null)) {
            myHolder.cvGetDirections.setVisibility(View.VISIBLE);
        }
        String toDate = list.get(position).getTodate();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
        // Formatting now and parsing it back with the same pattern drops the milliseconds, so both
        // sides of the difference are whole seconds.
        String currentDate = df.format(c.getTime());
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
        try {
            Log.e("currentDate-->", currentDate);
            Log.e("toDate-->", toDate);
            Date date1 = format.parse(currentDate);
            // If toDate does not match the pattern, the ParseException is caught below and the
            // remaining-time text is left unchanged.
            Date date2 = format.parse(toDate);
            long difference = date2.getTime() - date1.getTime();

            // toHours truncates toward zero. A to-date 5 h 40 min ahead shows "5 hrs.", and one 30
            // min in the past gives 0 and still shows "0 hrs.". Only from one full hour past does
            // the row show "Expired".
            long hrs = TimeUnit.MILLISECONDS.toHours(difference);
            Log.e("Difference-->", "" + hrs);
            if (hrs >= 0) {
                myHolder.tvRemainingTime.setText(hrs + " hrs.");
            } else {
                myHolder.tvRemainingTime.setText("Expired");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // This gives the row's search box a new suggestion adapter and pick listener on every
        // bind.
        myHolder.mysearch(position);

        myHolder.tvCallCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Call Customer");
                builder.setMessage("Do you want to call on customer mobile no. " + list.get(position).getCustPhone());
                builder.setIcon(R.drawable.ic_phone);
                builder.setPositiveButton("Call", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The change-location card appears only after the user confirms the call,
                        // not on Cancel.
                        myHolder.cvChangeLocation.setVisibility(View.VISIBLE);
                        // ACTION_CALL dials without asking again, which Android allows only when
                        // the app holds the CALL_PHONE permission.
                        Intent i = new Intent(Intent.ACTION_CALL);
                        i.setData(Uri.parse("tel:" + list.get(position).getCustPhone()));
                        context.startActivity(i);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        myHolder.tvDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start card is shown as soon as directions is tapped, before and whatever the
                // dialog's answer.
                myHolder.cvStart.setVisibility(View.VISIBLE);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Get Direction");
                builder.setMessage("Do you want to get navigation direction of customer location on google map.");
                builder.setIcon(R.drawable.navigation);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // A null latitude does nothing at all. The text "null" or "0.0" gives the
                        // "Location not found!" toast instead.
                        if (list.get(position).getLat() != null) {
                            if (list.get(position).getLat().equalsIgnoreCase("null") || list.get(position).getLat() == null || list.get(position).getLat().equalsIgnoreCase("0.0")) {
                                Toast.makeText(context, "Location not found!", Toast.LENGTH_SHORT).show();
                            } else {
                                String map = "http://maps.google.com/maps?daddr=" + list.get(position).getLat() + "," + list.get(position).getLng();
                                Log.e("MapUrl-->","http://maps.google.com/maps?daddr=" + list.get(position).getLat() + "," + list.get(position).getLng());
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(map));
                                // Setting the package limits the intent to the Google Maps app
                                // instead of any app that can view the URL.
                                intent.setPackage("com.google.android.apps.maps");
                                context.startActivity(intent);
                            }
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        // The match is exact and case-sensitive, so any other status text keeps the installation
        // card visible.
        if (list.get(position).getTicketStatus().equals("Task Completed")) {
            myHolder.ll_installation.setVisibility(View.GONE);
        } else {
            myHolder.ll_installation.setVisibility(View.VISIBLE);
        }

        myHolder.tvChangeLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isShown also needs every ancestor to be visible. Each tap flips the panel, and
                // the label changes with it.
                if (myHolder.llManualLocation.isShown()) {
                    myHolder.tvChangeLocation.setText("Change Location");
                    myHolder.llManualLocation.setVisibility(View.GONE);
                } else {
                    myHolder.tvChangeLocation.setText("Cancel");

                    myHolder.llManualLocation.setVisibility(View.VISIBLE);
                }
            }
        });

        // Only an exact empty string hides the button, while "null" text still shows it.
        if (list.get(position).getLocation().equals("")) {
            myHolder.tvDirection.setVisibility(View.GONE);
        } else {
            myHolder.tvDirection.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Each callback gets the row's adapter position. onChangeLocation takes latitude before
     * longitude, and the holder passes picklat then picklon.
     */
    public interface MyClickListener {
        void onStartClick(int position, View v);
        void onDetailClick(int position, View v);
        void onChangeLocation(int position, View v, EditText etChangedLocation, double lat, double lng);
    }

    /**
     * Looks up the row's views once and sends the start, details and update-location taps to the
     * adapter's myClicklistener.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView tvTicketType, tvTicketNo, tvLocation, tvStartLocation, tvCreatedDate,
                tvCustomerName, tvMobile, tvCallCustomer, tvUpdateLocation, tvViewDetails, tvChangeLocation, tvDirection, tvRemainingTime;
        CardView ll_installation, cvStart,cvChangeLocation,cvGetDirections;
        ImageView ivNavigateRoute, ivNavigate;
        Button btChangeLocation, btProceedInstall;
         LinearLayout llManualLocation;
        AutoCompleteTextView edChangedLocation;
        /**
         * The place last picked in this row's search box; 0.0 until one is picked and geocoded.
         */
        double picklon, picklat;

        public MyHolder(View itemView) {
            super(itemView);
            ll_installation = (CardView) itemView.findViewById(R.id.ll_installation);
            cvChangeLocation = (CardView) itemView.findViewById(R.id.cvChangeLocation);
            cvGetDirections = (CardView) itemView.findViewById(R.id.cvGetDirections);
            tvViewDetails = (TextView) itemView.findViewById(R.id.tvViewDetails);
            tvDirection = (TextView) itemView.findViewById(R.id.tvDirection);
            tvCustomerName = (TextView) itemView.findViewById(R.id.tvCustomerName);
            tvUpdateLocation = (TextView) itemView.findViewById(R.id.tvUpdateLocation);
            cvStart = (CardView) itemView.findViewById(R.id.cvStart);
            tvCreatedDate = (TextView) itemView.findViewById(R.id.tvCreatedDate);
            tvRemainingTime = (TextView) itemView.findViewById(R.id.tvRemainingTime);

            tvMobile = (TextView) itemView.findViewById(R.id.tvMobile);

            ivNavigateRoute = (ImageView) itemView.findViewById(R.id.ivNavigateRoute);
            tvTicketType = (TextView) itemView.findViewById(R.id.tvTicketType);
            tvTicketNo = (TextView) itemView.findViewById(R.id.tvTicketNo);
            tvLocation = (TextView) itemView.findViewById(R.id.tvLocation);
            ivNavigate = (ImageView) itemView.findViewById(R.id.ivNavigate);
            llManualLocation = (LinearLayout) itemView.findViewById(R.id.llManualLocation);
            tvChangeLocation = (TextView) itemView.findViewById(R.id.tvChangeLocation);
            tvStartLocation = (TextView) itemView.findViewById(R.id.tvStartLocation);
            tvCallCustomer = (TextView) itemView.findViewById(R.id.tvCallCustomer);
            edChangedLocation = (AutoCompleteTextView) itemView.findViewById(R.id.edChangedLocation);
            tvStartLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at tap time, so it follows moves, and it is
                    // NO_POSITION (-1) while the row is being removed.
                    myClicklistener.onStartClick(getAdapterPosition(), view);
                }
            });

            tvViewDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myClicklistener.onDetailClick(getAdapterPosition(), view);
                }
            });

            tvUpdateLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                           // The manual panel closes first. The callback then gets this row's
                           // picklat/picklon.
                           cvGetDirections.setVisibility(View.VISIBLE);
                           llManualLocation.setVisibility(View.GONE);
                           // When nothing has been geocoded yet, the listener receives 0.0, 0.0.
                           myClicklistener.onChangeLocation(getAdapterPosition(), view, edChangedLocation, picklat, picklon);
                }
            });
        }

        /**
         * The position parameter is not read. A pick only updates this row's picklat/picklon.
         */
        public void mysearch(final int position) {
            // Each call replaces the previous suggestion adapter and pick listener on this box.
            edChangedLocation.setAdapter(new PlacesAutoCompleteAdapter(context, R.layout.maplayout));
            edChangedLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // The cast needs the suggestion adapter to supply its items as Strings.
                    String selectedPlace = (String) adapterView.getItemAtPosition(i);
                    // A pick that is not geocoded below leaves no earlier pick's coordinates.
                    picklat = 0;
                    picklon = 0;


                    try {
                        // Place names are matched using the device's default locale.
                        Geocoder geo = new Geocoder(context, Locale.getDefault());


                        // Only the first geocoder match is requested. Any failure, such as an
                        // IOException or an empty result, is swallowed by the catch below and
                        // leaves picklat/picklon at 0.0.
                        addresses = (ArrayList<Address>) geo.getFromLocationName(selectedPlace, 1);
                        Log.e("mapaddrs",addresses.get(0).toString());
                        Log.e("mapaddrs12",addresses.toString());
                        Log.e("mapaddrs1212",  addresses.get(0).getAdminArea()+","+addresses.get(0).getCountryName()+","+addresses.get(0).getPremises()+","+
                                addresses.get(0).getFeatureName()+","+addresses.get(0).getLocality()+","+ addresses.get(0).getSubAdminArea()+","+addresses.get(0).getSubLocality());
                        if (addresses != null && addresses.size() > 0) {
                            picklat = addresses.get(0).getLatitude();
                             picklon = addresses.get(0).getLongitude();
                             // The row's own fields and the shared latLng are both set before the
                             // permission check, so an early return only skips the log line below.
                             latLng = new LatLng(picklat,picklon);

                            Log.e("clickparammainlan", String.valueOf(picklat));
                            Log.e("clickparammainlon", "" + picklon);
                            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                            String provider = locationManager.getBestProvider(new Criteria(), true);
                            // Stop here without any location permission
                            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }


                            Log.e("robincountry1--->", addresses.get(0).getCountryName());
                        }
                    } catch (Exception e) {

                    }
                }
            });

        }
    }

    /**
     * Sends the first ticket's current coordinates under service code 135, with this adapter as
     * the response callback.
     */
    private void submitEngineerLatLong() {
        tracker = new GpsTracker(context);
            new Retrofit2(context, this, 135, "lat=" + list.get(0).getCurrentLat() + "lng" + list.get(0).getCurrentLong()).callService(true);

    }
    @Override
    public void onServiceResponse(int serviceCode, Response<ResponseBody> response) {
        JSONArray routeArray;
        // An unsuccessful response shows nothing.
        if (response.isSuccessful()) {

            try {
                // Reading body().string() uses up the body, so it can be parsed only once here.
                JSONObject object = new JSONObject(response.body().string());
                routeArray = object.getJSONArray("routes");
                for (int i = 0; i < routeArray.length(); i++) {

                    JSONObject routes = routeArray.getJSONObject(i);
                    JSONArray legs = routes.getJSONArray("legs");
                    for (int j = 0; j < legs.length(); j++) {
                        JSONObject leg = legs.getJSONObject(j);
                        JSONObject distance = leg.getJSONObject("distance");
                        String len = distance.getString("text");
                        Toast.makeText(context, len, Toast.LENGTH_SHORT).show();

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Must be called before any row's start, details or update-location tap.
     */
    public void onItemSelectedListener(MyClickListener myClicklistener) {

        this.myClicklistener = myClicklistener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
