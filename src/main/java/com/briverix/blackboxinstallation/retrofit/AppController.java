package com.briverix.blackboxinstallation.retrofit;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application class: holds the one instance so that PreferenceFile reaches the app's
 * preferences from anywhere.
 */
public class AppController extends Application {
    private static final String PREFS_NAME = "BlackboxInstallation";
    private static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static SharedPreferences getGlobalPefs() {
        return instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
