/*
 * Tests the ad plugin end to end: each test calls a method on the ad_jg_flutter_sdk channel, runs
 * the main looper so the ad SDK's posted answers arrive, then reads the onAdEvent calls the plugin
 * sent back to Dart on that channel, filtered by adId. Platform views come from the registry under
 * "ad_jg_flutter_sdk/ad_view", with the ad id as the creation argument. Splash ads go through a
 * SplashAdActivity intent, which the test builds and runs itself.
 */
package com.solbeto.ad_jg_flutter_sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.rallavik.waimaiii.example.Dart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class AdJgFlutterSdkPluginTest {
    private final Dart dart = new Dart();
    private Activity activity;

    @Before
    public void attach() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdJgFlutterSdkPlugin plugin = new AdJgFlutterSdkPlugin();
        plugin.onAttachedToEngine(dart.binding(activity));
        // The lambda serves as the activity binding and always returns this activity, which the
        // plugin needs in order to build ads.
        plugin.onAttachedToActivity(() -> activity);
    }

    private Dart.Reply call(String method, Object... arguments) {
        return dart.call("ad_jg_flutter_sdk", method, Dart.args(arguments));
    }

    private static void idle() {
        // Load results and ad events are posted to the main looper, so none has reached Dart until
        // this runs the queue.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View platformView(int adId) {
        // View id 0 is arbitrary. The adId argument selects which loaded ad's container the
        // factory returns.
        return dart.registry.createView(activity, "ad_jg_flutter_sdk/ad_view", 0, adId).getView();
    }

    private List<Map<?, ?>> events(int adId) {
        List<Map<?, ?>> events = new ArrayList<>();
        // Every message the plugin sends on this channel must be onAdEvent; any other method fails
        // the test here.
        for (MethodCall call : dart.messenger.sentToDart("ad_jg_flutter_sdk")) {
            Map<?, ?> event = (Map<?, ?>) call.arguments;
            assertEquals("onAdEvent", call.method);
            // The event map holds the id as a boxed Integer, so it is compared with equals. Events
            // of other ads are skipped.
            if (Integer.valueOf(adId).equals(event.get("adId"))) {
                events.add(event);
            }
        }
        return events;
    }

    private List<Object> eventNames(int adId) {
        List<Object> names = new ArrayList<>();
        for (Map<?, ?> event : events(adId)) {
            names.add(event.get("eventName"));
        }
        return names;
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void nativeAdIsReceivedShownInItsPlatformViewAndSized() {
        // The call replies null at once; the ad itself arrives only once the looper is idled.
        assertNull(call("loadNativeAd", "adId", 1, "adPosId", "native", "adWidth", 300.0, "adHeight", 250.0).value);
        idle();
        ViewGroup container = (ViewGroup) platformView(1);
        assertEquals(1, container.getChildCount());
        assertEquals(asList("onAdReceive", "onNativeReceived", "onAdExpose"), eventNames(1));

        // Index 1 is the onNativeReceived event, which carries the rendered size.
        Map<?, ?> size = events(1).get(1);
        assertEquals(300, size.get("width"));
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Under xxhdpi the density is 3, so the height is sent in dp: a container measured at 450
        // px must report Math.round(450 / 3f) = 150.
        assertEquals(Math.round(container.getMeasuredHeight() / 3f), size.get("height"));
    }

    @Test
    public void aBlankPositionIdSendsAFailureEvent() {
        // A position id of one space trims to empty, so the load fails with code 1 instead of
        // loading.
        call("loadNativeAd", "adId", 7, "adPosId", " ", "adWidth", 300.0, "adHeight", 250.0);
        idle();
        Map<?, ?> failure = events(7).get(0);
        assertEquals("onAdFailed", failure.get("eventName"));
        assertEquals(1, failure.get("code"));
        assertNotNull(failure.get("message"));
    }

    @Test
    public void rewardVideoShowsOnceReceived() {
        call("loadRewardVodAd", "adId", 2, "adPosId", "reward", "sceneId", "level");
        // This show comes before the ad is received, so it has no effect; only the receive is
        // reported after idling.
        call("showAd", "adId", 2);
        idle();
        assertEquals(asList("onAdReceive"), eventNames(2));

        call("showAd", "adId", 2);
        idle();
        // onVideoCache and onVideoComplete are not sent as events of their own; only these four
        // names reach Dart.
        assertEquals(asList("onAdReceive", "onAdExpose", "onAdReward", "onAdClose"), eventNames(2));
    }

    @Test
    public void splashActivityReportsUnderTheAdsIdAndFinishesOnClose() {
        // The plugin starts SplashAdActivity from the attached activity instead of showing the
        // splash in place. A logo name that matches no resource must not stop the splash.
        call("loadSplashAd", "adId", 3, "adPosId", "splash", "imgName", "calrizo_phone", "imgLogoName", "missing_logo");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashAdActivity.class.getName(), started.getComponent().getClassName());
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, started).setup().get();
        idle();
        ViewGroup root = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(root.getBackground());
        assertEquals(1, root.getChildCount());
        // Events from the splash activity are still reported under ad id 3.
        assertEquals(asList("onAdReceive", "onAdExpose"), eventNames(3));
        assertFalse(splash.isFinishing());

        // Advancing five seconds runs the countdown to its end, where the close event both reaches
        // Dart and finishes the activity.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(asList("onAdReceive", "onAdExpose", "onAdClose"), eventNames(3));
        assertTrue(splash.isFinishing());
    }

    /** The user's refusal, as the framework hands it to the activity. */
    private static void refuse(Activity activity) {
        // Goes through the framework's hidden dispatchActivityResult with the permission-request
        // prefix and a cancelled result, the route by which a permission answer reaches the
        // activity.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"), ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, Activity.RESULT_CANCELED), ClassParameter.from(Intent.class, null),
                ClassParameter.from(String.class, "refused"));
    }

    @Test
    public void splashAsksForPermissionsFirstAndOnceMoreAfterARefusal() {
        call("loadSplashAd", "adId", 3, "adPosId", "splash", "isApplyPermission", true, "isRepeatApplyPermission", true);
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        assertNotNull(shadowOf(splash).getLastRequestedPermission());
        // The splash asks for permissions before loading, so nothing is reported while the request
        // is open.
        assertTrue(eventNames(3).isEmpty());

        // With isRepeatApplyPermission set, the first refusal leads to a second request instead of
        // a load.
        refuse(splash);
        idle();
        assertTrue(eventNames(3).isEmpty());
        // After the second refusal the splash loads and shows anyway.
        refuse(splash);
        idle();
        assertEquals(asList("onAdReceive", "onAdExpose"), eventNames(3));
    }

    @Test
    public void separateSplashShowsInItsPlatformView() {
        call("loadSplashAdLoadShowSeparate", "adId", 4, "adPosId", "splash", "adWidth", 360.0, "adHeight", 640.0);
        idle();
        ViewGroup container = (ViewGroup) platformView(4);
        assertEquals(asList("onAdReceive"), eventNames(4));
        // A separate load leaves the container empty until showAd puts the splash into it.
        assertEquals(0, container.getChildCount());

        call("showAd", "adId", 4);
        idle();
        assertEquals(1, container.getChildCount());
        assertEquals(asList("onAdReceive", "onAdExpose"), eventNames(4));
    }

    @Test
    public void disposeReleasesAndForgetsTheAd() {
        call("loadNativeAd", "adId", 5, "adPosId", "native", "adWidth", 300.0, "adHeight", 250.0);
        idle();
        ViewGroup container = (ViewGroup) platformView(5);
        call("disposeAd", "adId", 5);
        assertEquals(0, container.getChildCount());
        // The ad is forgotten, so the factory gives no view for it any more, even under a new view
        // id.
        assertNull(dart.registry.createView(activity, "ad_jg_flutter_sdk/ad_view", 1, 5));
    }

    @Test
    public void aDisposedSplashSendsNoMoreEvents() {
        call("loadSplashAdLoadShowSeparate", "adId", 6, "adPosId", "splash", "adWidth", 360.0, "adHeight", 640.0);
        idle();
        call("showAd", "adId", 6);
        idle();
        call("disposeAd", "adId", 6);
        // The countdown and close were already queued when disposeAd ran; none of them reaches
        // Dart after it, so no onAdClose appears.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(asList("onAdReceive", "onAdExpose"), eventNames(6));
    }

    @Test
    public void unknownMethodsAreNotImplemented() {
        assertTrue(call("loadBannerAd", "adId", 8).notImplemented);
    }
}
