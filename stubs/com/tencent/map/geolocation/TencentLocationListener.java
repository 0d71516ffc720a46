// Stand-in for Tencent's location SDK (needs Tencent's servers): the listener the plug-in implements.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int errno, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
