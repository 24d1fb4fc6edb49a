/*
 * Stores and reads string settings, such as the signed-in username, in the app-wide preferences
 * from AppController. getInstance lazily creates one shared object. logout erases every stored key
 * and drops that object, so the next getInstance builds a new one.
 */
package com.briverix.blackboxinstallation.retrofit;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceFile {
    private static SharedPreferences sharedPreferences;

    public static final String FIRST_LOGIN = "value";
    public static final String USERNAME = "username";
    public static final String ID = "custId";


    private static PreferenceFile instance = null;

    public PreferenceFile() {
        sharedPreferences = AppController.getGlobalPefs();
    }

    public static PreferenceFile getInstance() {
        if (instance != null) {
            return instance;
        }
        return instance = new PreferenceFile();
    }


    // Save data to shared preference
    public void saveData(Context context, String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes them to disk in the background.
        editor.apply();
    }

    // Retrieve data from shared preference
    public String getPreferenceData(Context context, String key) {
        SharedPreferences sharedPreferences = AppController.getGlobalPefs();
        // Gives null for a key that was never saved or was erased by logout.
        return sharedPreferences.getString(key, null);
    }

    public void logout() {
        SharedPreferences sharedPreferences = AppController.getGlobalPefs();
        sharedPreferences.edit().clear().apply();
        instance = null;
    }
}
