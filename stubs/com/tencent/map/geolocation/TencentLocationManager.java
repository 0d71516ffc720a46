// Stand-in for Tencent's location SDK (needs Tencent's servers): relays Android's LocationManager,
// the GPS provider when the request allows GPS, else the network one, at the request's interval.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one manager per application context and maps each Tencent listener to the Android relay
 * registered for it, so a repeat request first drops that listener's old relay and removeUpdates
 * can find it. Each fix is reverse-geocoded on the main looper, and any geocoding failure leaves
 * the address null.
 */
public class TencentLocationManager {
    /** requestLocationUpdates' codes: registered, privacy not agreed, no location permission. */
    private static final int REQUEST_OK = 0;
    private static final int REQUEST_PRIVACY_NOT_AGREED = 1;
    private static final int REQUEST_NO_PERMISSION = 2;
    /** The errno a listener gets when the provider is disabled. */
    private static final int ERROR_PROVIDER_DISABLED = 1;

    private static boolean userAgreePrivacy;
    private static TencentLocationManager instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Map<TencentLocationListener, LocationListener> relays = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new TencentLocationManager(app);
        }
        return instance;
    }

    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        if (!userAgreePrivacy) {
            return REQUEST_PRIVACY_NOT_AGREED;
        }
        removeUpdates(listener);
        LocationListener relay = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new TencentLocation(location, placeOf(location)), TencentLocation.ERROR_OK, "OK");
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onLocationChanged(null, ERROR_PROVIDER_DISABLED, provider + " disabled");
            }
        };
        String provider = request.isAllowGPS() ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, relay, Looper.getMainLooper());
        } catch (SecurityException e) {
            return REQUEST_NO_PERMISSION;
        }
        relays.put(listener, relay);
        return REQUEST_OK;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener relay = relays.remove(listener);
        if (relay != null) {
            locationManager.removeUpdates(relay);
        }
    }

    @SuppressWarnings("deprecation")
    private Address placeOf(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (Exception e) {
            return null;
        }
    }
}
