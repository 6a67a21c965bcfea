package sharedResources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Reads the device position from the LocationManager, from the GPS provider when it is on, else
 * from the network provider. Creating it starts listening for fixes.
 */
public class GPSTracker implements LocationListener {
    private static final long MIN_TIME_MS = 60000;
    private static final float MIN_DISTANCE_M = 10;

    private final LocationManager locationManager;
    boolean canGetLocation = false;
    private Location location;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        getLocation();
    }

    /**
     * Refreshes the last known fix from the enabled provider; null when no provider is on or none
     * has a fix.
     */
    @SuppressLint("MissingPermission")
    public Location getLocation() {
        try {
            String provider = null;
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            }
            canGetLocation = provider != null;
            if (canGetLocation) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            canGetLocation = false;
        }
        return location;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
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
