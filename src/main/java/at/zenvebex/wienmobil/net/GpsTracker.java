/*
 * Uses Android's LocationManager to get a current fix and to receive later ones; it is built
 * directly with a Context, and the constructor runs updateLocation at once. updateLocation takes
 * the network provider's last known fix first and asks the GPS provider only when no fix is held,
 * registering this object for updates from each provider it queries. Each later fix arriving in
 * onLocationChanged replaces lastLocation and is forwarded to
 * WienMobileLocationService.sendLocation. The registrations stay active until stopListening is
 * called.
 */
package at.zenvebex.wienmobil.net;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import at.zenvebex.wienmobil.services.WienMobileLocationService;

import com.google.android.gms.maps.model.LatLng;

public final class GpsTracker extends Service implements LocationListener {

    /**
     * Assigned on each updateLocation; it stays null if the first call throws before getting it,
     * which stopListening checks for.
     */
    protected LocationManager locationManager;

    private final String tag = "GPSTracker";
    private Context context;
    /**
     * Latest fix, from a last-known lookup or from the listener. It is not cleared between calls,
     * so a fix held from an earlier call makes updateLocation skip the GPS lookup when the network
     * provider is disabled.
     */
    private Location lastLocation;

    public boolean gpsEnabled = false;
    public boolean networkEnabled = false;

    private double latitude;
    private double longitude;

    public boolean locationAvailable = false;

    public GpsTracker(Context context) {
        this.context = context;
        updateLocation();
    }

    /**
     * Returns the held fix, which may be null, and updates the provider and availability flags as
     * side effects.
     */
    public Location updateLocation() {

        try {
            locationManager = (LocationManager) this.context.getSystemService(LOCATION_SERVICE);

            // getting GPS status
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // getting network status
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (gpsEnabled || networkEnabled) {
                locationAvailable = true;
                // First get location from Network Provider
                if (networkEnabled) {
                    // Updates are requested at most every 60000 ms and only after moving at least
                    // 100 m, with callbacks delivered to this object.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 100, this);
                    if (locationManager != null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }

                // if GPS Enabled get lat/long using GPS Services
                if (gpsEnabled) {
                    // GPS is consulted only when the network step left no fix.
                    if (lastLocation == null) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 100, this);
                        if (locationManager != null) {
                            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                            }
                        }
                    }
                }

                // A provider can be enabled yet have no cached fix; a fix arriving later through
                // onLocationChanged sets lastLocation but does not set this flag back to true.
                if(lastLocation == null) {
                    locationAvailable = false;
                }
            }
        } catch (Exception e) {
            // Any exception, such as a SecurityException when location permission is missing,
            // clears the flag; the method still returns whatever fix was held.
            locationAvailable = false;
            Log.w(tag, "Location update failed", e);
        }
        return lastLocation;
    }

    public void stopListening() {
        if (locationManager != null) {
            // Removes this listener from every provider it was registered with.
            locationManager.removeUpdates(GpsTracker.this);
        }
    }

    /**
     * Null until some fix has been obtained.
     */
    public LatLng getLatLng() {
        if (lastLocation != null) {
            return new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        }
        return null;
    }

    public boolean isLocationAvailable() {
        return locationAvailable;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        // Each update is passed on through the Context given to the constructor.
        WienMobileLocationService.sendLocation(context, location);
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the class is used as a plain listener object.
        return null;
    }

}
