/*
 * Robolectric tests of FlutterTencentLocationPlugin driven through its method channel by the Dart
 * test helper. Each test attaches the plugin, gives privacy consent and initializes it, with fine
 * location granted on the shadow LocationManager. flutter_tenc_map_getLocation requests GPS
 * updates and leaves the call waiting until the next fix. That fix answers every waiting call with
 * one map and pushes the same map to Dart once. Errors passed to onLocationChanged are mapped to
 * the plugin's own codes. stopLocation drops waiting calls and removes the updates.
 */
package com.evnenix.flutter_tencent_location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Looper;

import com.rallavik.waimaiii.example.Dart;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class FlutterTencentLocationPluginTest {
    private static final String CHANNEL = "flutter_tencent_location";
    /**
     * Dart binds the plugin to a messenger and sends calls whose Reply records the answer. Its
     * messenger also records the calls the plugin sends to Dart.
     */
    private final Dart dart = new Dart();
    private FlutterTencentLocationPlugin plugin;
    private LocationManager locationManager;
    private Dart.Reply privacyReply;

    @Before
    public void attach() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted so that the plugin's requests reach the shadow LocationManager.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        plugin = new FlutterTencentLocationPlugin();
        plugin.onAttachedToEngine(dart.binding(app));
        // The reply is kept so a test can check that consent was answered.
        privacyReply = dart.call(CHANNEL, "setUserAgreePrivacy", null);
        dart.call(CHANNEL, "flutter_tenc_map_init", null);
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // Delivers the fix to the registered listeners, and idling the main looper runs their
        // callbacks before anything is asserted.
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<MethodCall> pushed() {
        return dart.messenger.sentToDart(CHANNEL);
    }

    private long lastInterval() {
        List<LocationRequest> requests = shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER);
        // The interval of the most recent GPS request.
        return requests.get(requests.size() - 1).getIntervalMillis();
    }

    @Test
    public void getLocationAnswersWithTheNextFixAndPushesIt() {
        assertTrue(privacyReply.answered);
        assertEquals("Tencent Map初始化成功", dart.call(CHANNEL, "flutter_tenc_map_init", null).value);
        assertEquals("Android 15", dart.call(CHANNEL, "getPlatformVersion", null).value);
        assertTrue(dart.call(CHANNEL, "startLocation", null).notImplemented);

        // An interval sent as a double 5000.0 becomes a 5000 ms request, and the call stays
        // unanswered until a fix arrives.
        Dart.Reply reply = dart.call(CHANNEL, "flutter_tenc_map_getLocation", Dart.args("interval", 5000.0));
        assertEquals(5000, lastInterval());
        assertFalse(reply.answered);
        fix(31.2304, 121.4737);
        Map<?, ?> located = (Map<?, ?>) reply.value;
        assertEquals(200, located.get("code"));
        assertEquals(31.2304, located.get("latitude"));
        assertEquals(121.4737, located.get("longitude"));
        // The fix is also pushed under flutter_tenc_map_backLocation with the same map as the
        // answer.
        assertEquals("flutter_tenc_map_backLocation", pushed().get(0).method);
        assertEquals(located, pushed().get(0).arguments);

        // With no arguments the interval falls back to 10000 ms.
        dart.call(CHANNEL, "flutter_tenc_map_getLocation", null);
        assertEquals(10000, lastInterval());
    }

    @Test
    public void getLocationWithoutPrivacyConsentAnswersError() {
        // Without consent the call is answered with the string "error" instead of a map.
        TencentLocationManager.setUserAgreePrivacy(false);
        assertEquals("error", dart.call(CHANNEL, "flutter_tenc_map_getLocation", null).value);
    }

    @Test
    public void waitingCallsShareOneRequestAndOneFix() {
        Dart.Reply first = dart.call(CHANNEL, "flutter_tenc_map_getLocation", null);
        Dart.Reply second = dart.call(CHANNEL, "flutter_tenc_map_getLocation", null);
        // Two waiting calls lead to a single GPS request.
        assertEquals(1, shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        fix(22.5431, 114.0579);
        // One fix answers both calls with the same map object and pushes it only once.
        assertSame(first.value, second.value);
        assertEquals(1, pushed().size());
    }

    @Test
    public void errorsAreMappedToThePluginsCodes() {
        // Each pair holds an error number passed to onLocationChanged and the code the plugin
        // answers with. For example, 1 comes back as 2. The same code appears in the latest push
        // to Dart.
        int[][] errnoToCode = {{1, 2}, {2, 1}, {4, 0}, {3, 4}};
        for (int[] pair : errnoToCode) {
            Dart.Reply reply = dart.call(CHANNEL, "flutter_tenc_map_getLocation", null);
            plugin.onLocationChanged(null, pair[0], "reason");
            assertEquals(pair[1], ((Map<?, ?>) reply.value).get("code"));
            assertEquals(pair[1], ((Map<?, ?>) pushed().get(pushed().size() - 1).arguments).get("code"));
        }
    }

    @Test
    public void aDisabledProviderIsReportedAsAnError() {
        // With GPS disabled, the waiting call gets code 2 once the main looper runs.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Dart.Reply reply = dart.call(CHANNEL, "flutter_tenc_map_getLocation", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((Map<?, ?>) reply.value).get("code"));
    }

    @Test
    public void stopLocationDropsWaitingCallsAndRemovesUpdates() {
        Dart.Reply waiting = dart.call(CHANNEL, "flutter_tenc_map_getLocation", null);
        // stopLocation answers true. After the looper runs, no update listener remains, so a later
        // fix neither answers the waiting call nor pushes anything.
        assertEquals(true, dart.call(CHANNEL, "stopLocation", null).value);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        fix(22.5431, 114.0579);
        assertFalse(waiting.answered);
        assertTrue(pushed().isEmpty());
    }
}
