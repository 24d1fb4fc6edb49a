/*
 * Reads one position in the constructor and exposes it through two getters. No listener is
 * registered and nothing in the class updates the fields after construction, so a caller needs a
 * new tracker for a newer fix.
 */
package com.briverix.blackboxinstallation.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

/**
 * The device's last known position, read once when the tracker is made: GPS first, then the
 * network provider. Without a location permission or a fix, latitude and longitude stay 0.0.
 */
public class GpsTracker {

    /**
     * Package-private, so same-package code can read or write them directly; until a fix is stored
     * they hold the default 0.0.
     */
    double latitude;
    double longitude;

    public GpsTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // && binds tighter than ||, so this returns when there is no location service, or when
        // fine and coarse permission are both missing; either one alone is enough to go on.
        if (locationManager == null
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location location = null;
        // Once a provider has given a location, the null check skips the rest, so network is asked
        // only when GPS is disabled or has no last fix.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (location == null && locationManager.isProviderEnabled(provider)) {
                location = locationManager.getLastKnownLocation(provider);
            }
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
