/*
 * Attaches four plug-ins to one Dart object's messenger and registry, sends their methods as Dart
 * would, and prints each reply through send. Between calls it sets up the device state a method
 * reads: a proxy system property, a granted location permission, a simulated GPS fix, and a splash
 * activity that Robolectric is made to launch. Each plug-in's part ends with printSentToDart,
 * which lists the calls that plug-in pushed back on its channel. The ad ids used here are the keys
 * the ad plug-in tracks its ads under.
 */
package com.rallavik.waimaiii.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.evnenix.flutter_tencent_location.FlutterTencentLocationPlugin;
import com.rallavik.waimaiii.waimai_plugin.WaimaiPlugin;
import com.seldevia.FlutterLiveActivitiesPlugin;
import com.solbeto.ad_jg_flutter_sdk.AdJgFlutterSdkPlugin;
import com.solbeto.ad_jg_flutter_sdk.SplashAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.platform.PlatformView;

/**
 * Does the Flutter host's part: attaches the plug-ins, sends each of their methods once as Dart
 * would, and prints each reply and each call the plug-ins push to Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {
    private final Dart dart = new Dart();

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        new FlutterLiveActivitiesPlugin().onAttachedToEngine(dart.binding(app));
        new WaimaiPlugin().onAttachedToEngine(dart.binding(app));
        new FlutterTencentLocationPlugin().onAttachedToEngine(dart.binding(app));

        send("live_activities", "areActivitiesEnabled", null);
        send("live_activities", "endAllActivities", null);
        send("waimai_plugin", "isSimulator", null);
        // The property is set only around getProxySettings and cleared right after, so later calls
        // see no proxy.
        System.setProperty("http.proxyHost", "proxy.local");
        send("waimai_plugin", "getProxySettings", null);
        System.clearProperty("http.proxyHost");
        send("waimai_plugin", "getAppChannel", null);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        send("flutter_tencent_location", "setUserAgreePrivacy", null);
        send("flutter_tencent_location", "flutter_tenc_map_init", null);
        send("flutter_tencent_location", "getPlatformVersion", null);
        // The reply is kept so it can be printed again after a fix has been simulated and the main
        // looper idled.
        Dart.Reply location = send("flutter_tencent_location", "flutter_tenc_map_getLocation", Dart.args("interval", 5000.0));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Runs the main-thread work queued by the simulated fix before the kept reply is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("  after a fix at 39.9087,116.3975, getLocation's reply: " + location);
        send("flutter_tencent_location", "stopLocation", null);
        printSentToDart("flutter_tencent_location");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdJgFlutterSdkPlugin ads = new AdJgFlutterSdkPlugin();
        ads.onAttachedToEngine(dart.binding(app));
        // The ad manager holds this activity as soon as the binding is attached, and all four
        // loads below come after it.
        ads.onAttachedToActivity(() -> activity);
        send("ad_jg_flutter_sdk", "loadNativeAd", Dart.args("adId", 1, "adPosId", "native-pos", "adWidth", 320.0, "adHeight", 180.0));
        send("ad_jg_flutter_sdk", "loadRewardVodAd", Dart.args("adId", 2, "adPosId", "reward-pos", "sceneId", "level-end"));
        send("ad_jg_flutter_sdk", "loadSplashAdLoadShowSeparate", Dart.args("adId", 3, "adPosId", "splash-pos", "adWidth", 360.0, "adHeight", 640.0));
        send("ad_jg_flutter_sdk", "loadNativeAd", Dart.args("adId", 4, "adPosId", "", "adWidth", 320.0, "adHeight", 180.0));
        shadowOf(Looper.getMainLooper()).idle();
        // Creation argument 1 is the ad id. The factory looks up ad 1 in the manager and casts it
        // to PlatformView, so this works only after loadNativeAd for id 1 was tracked. The 0 is
        // the view id.
        PlatformView nativeView = dart.registry.createView(activity, "ad_jg_flutter_sdk/ad_view", 0, 1);
        System.out.println("  platform view of ad 1 holds " + ((ViewGroup) nativeView.getView()).getChildCount() + " ad view(s)");
        // showAd reaches an ad only if the manager holds it as an overlay ad; any other id is
        // ignored and still answered with success.
        send("ad_jg_flutter_sdk", "showAd", Dart.args("adId", 2));
        send("ad_jg_flutter_sdk", "showAd", Dart.args("adId", 3));
        send("ad_jg_flutter_sdk", "loadSplashAd", Dart.args("adId", 5, "adPosId", "splash-pos"));
        // Robolectric only records a started activity: launch it as Android would
        Robolectric.buildActivity(SplashAdActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // Advances the shadow clock by six seconds so delayed work from the launched splash
        // activity can run before the dispose.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Disposing removes ad 1 from the manager and releases it if it is destroyable, so a later
        // view request for id 1 would find nothing.
        send("ad_jg_flutter_sdk", "disposeAd", Dart.args("adId", 1));
        printSentToDart("ad_jg_flutter_sdk");
    }

    private Dart.Reply send(String channel, String method, Object arguments) {
        Dart.Reply reply = dart.call(channel, method, arguments);
        // Prints the Reply as it stands when the handler returns, so a late answer shows as "(no
        // reply yet)".
        System.out.println(channel + " " + method + (arguments == null ? "" : " " + arguments) + " -> " + reply);
        return reply;
    }

    private void printSentToDart(String channel) {
        for (MethodCall call : dart.messenger.sentToDart(channel)) {
            System.out.println("  pushed to Dart on " + channel + ": " + call.method + " " + call.arguments);
        }
    }
}
