/*
 * Stand-in for the location SDK the app's SHApplication uses (not in the tree, served by no
 * registry): a client over Android's LocationManager that, once started, keeps the newest
 * position from the network and GPS providers.
 */
package com.location.client;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationClient implements LocationListener {

    private static final long INTERVAL_MS = 60000;

    private final LocationManager manager;
    private boolean started;
    private Location last;

    public LocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Starts following the position; without permission or providers it stays unknown. */
    public void start() {
        for (String provider : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                manager.requestLocationUpdates(provider, INTERVAL_MS, 0, this);
                onLocationChanged(manager.getLastKnownLocation(provider));
                started = true;
            } catch (RuntimeException e) {
                // no such provider, or no permission
            }
        }
    }

    public boolean isStarted() {
        return started;
    }

    /** The newest known position, or null. */
    public Location getLastKnownLocation() {
        return last;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null && (last == null || location.getTime() >= last.getTime())) {
            last = location;
        }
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
}
