/*
 * Keeps one process-wide instance, built on the application context, that holds the newest
 * location it has seen. start() first takes the most recent cached fix across the enabled
 * providers, comparing fix times. It then registers one shared listener with each of those
 * providers. The first live update from any provider replaces the held location and unregisters
 * that listener from all of them at once. Calling start() again registers the listener anew.
 */
package com.lf.controler.tools.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Finds where the device is through the platform's LocationManager: start() asks every enabled
 * provider for updates and keeps the latest fix; the updates stop after the first one.
 */
public class Location2 {

    private static Location2 mInstance;

    private Context mContext;
    private Location mLocation;

    private LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLocation = location;
            // The listener is shared by every provider, so this one call stops the updates of all
            // of them, not just the provider that answered.
            getManager().removeUpdates(this);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static Location2 getInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept so the singleton holds no activity.
            mInstance = new Location2(context.getApplicationContext());
        }
        return mInstance;
    }

    private Location2(Context context) {
        mContext = context;
    }

    private LocationManager getManager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Call with the location permission granted.
     */
    public void start() {
        LocationManager manager = getManager();
        if (manager == null) {
            return;
        }
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            // A cached fix replaces the held one only when it is newer: one at time 1000 beats one
            // at 900, and one at 900 is ignored.
            if (last != null && (mLocation == null || last.getTime() > mLocation.getTime())) {
                mLocation = last;
            }
            // A minimum time and distance of 0 ask for the next update as soon as it is available.
            // Callbacks come on the main looper, so the listener writes mLocation on the main
            // thread.
            manager.requestLocationUpdates(provider, 0, 0, mListener, Looper.getMainLooper());
        }
    }
}
