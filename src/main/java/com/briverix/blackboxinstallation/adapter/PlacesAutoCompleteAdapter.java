package com.briverix.blackboxinstallation.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.briverix.blackboxinstallation.PlaceAPI;
import com.google.android.gms.location.places.AutocompleteFilter;

import java.util.ArrayList;

/**
 * Place-name suggestions for an autocomplete field. Each filter pass replaces resultList with
 * whatever PlaceAPI returns, on the UI thread when the pass publishes its results.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

    ArrayList<String> resultList = new ArrayList<>();
    Context mContext;
    int mResource;
    PlaceAPI mPlaceAPI = new PlaceAPI();


    public PlacesAutoCompleteAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
        mResource = resource;

    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public String getItem(int pos) {
        return resultList.get(pos);
    }

    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults filterResults = new Filter.FilterResults();
                AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder()
                        .setTypeFilter(1005)
                        .setCountry("IN")
                        .build();
                Log.e("", filterResults.toString());
                // With a null constraint, count stays 0 and the previous resultList is kept.
                if (constraint != null) {
                    ArrayList<String> places = mPlaceAPI.autocomplete(constraint.toString());

                    // Assign the data to the FilterResults
                    filterResults.values = places;
                    filterResults.count = places.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // Runs on the UI thread, where getCount and getItem read resultList. An empty
                // result marks the data invalid; otherwise the view redraws from resultList.
                if (results != null && results.values != null) {
                    resultList = (ArrayList<String>) results.values;
                }
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

}
