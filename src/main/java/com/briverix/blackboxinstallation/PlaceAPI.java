package com.briverix.blackboxinstallation;

import android.util.Log;

import com.briverix.blackboxinstallation.retrofit.Retrofit2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Place-name suggestions for typed text from the Places Autocomplete web service, limited to India.
 * Blocking: call it off the main thread (a Filter's worker does). With the blackbox.backend
 * setting the request goes to that server's /api/ path instead.
 */
public class PlaceAPI {

    private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String OUT_JSON = "/json";
    // The app's Places web service key.
    private static final String API_KEY = "";

    /** The descriptions of the service's predictions for the text; empty on any failure, never null. */
    public ArrayList<String> autocomplete(String input) {
        ArrayList<String> resultList = new ArrayList<>();
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            String backend = System.getProperty(Retrofit2.BACKEND_PROPERTY);
            String base = backend == null || backend.isEmpty() ? PLACES_API_BASE : backend.replaceAll("/+$", "") + "/api/place";
            URL url = new URL(base + TYPE_AUTOCOMPLETE + OUT_JSON
                    + "?input=" + URLEncoder.encode(input, "utf8")
                    + "&components=country:in"
                    + "&key=" + API_KEY);
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
            char[] buff = new char[1024];
            int read;
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
            in.close();

            JSONArray predsJsonArray = new JSONObject(jsonResults.toString()).getJSONArray("predictions");
            for (int i = 0; i < predsJsonArray.length(); i++) {
                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
            }
        } catch (IOException | JSONException e) {
            Log.e("PlaceAPI", "Cannot get place suggestions", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return resultList;
    }
}
