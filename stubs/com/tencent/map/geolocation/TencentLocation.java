// Stand-in for Tencent's location SDK (needs Tencent's servers): one fix from Android's
// LocationManager, with the place names android.location.Geocoder gave for it, or null.
package com.tencent.map.geolocation;

import android.location.Address;
import android.location.Location;

public class TencentLocation {
    public static final int ERROR_OK = 0;

    private final Location location;
    private final Address address;

    TencentLocation(Location location, Address address) {
        this.location = location;
        this.address = address;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public String getName() {
        return address == null ? null : address.getFeatureName();
    }

    public String getAddress() {
        return address == null || address.getMaxAddressLineIndex() < 0 ? null : address.getAddressLine(0);
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getProvince() {
        return address == null ? null : address.getAdminArea();
    }

    public String getDistrict() {
        return address == null ? null : address.getSubLocality();
    }

    /** Android's Geocoder gives no city code. */
    public String getCityCode() {
        return null;
    }
}
