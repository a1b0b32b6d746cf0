package com.evtetix.proshot;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Keeps GPS updates running while location tagging is on. A capture reads the last known
 * location itself, so the updates need no handling here.
 */
class LocationUpdateListener implements LocationListener {
    final MainActivity activity;

    LocationUpdateListener(MainActivity t) {
        activity = t;
    }

    public void onLocationChanged(Location location) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }
}
