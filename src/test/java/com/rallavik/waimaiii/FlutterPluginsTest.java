/*
 * Attaches the live activities plugin and the waimai plugin to engine bindings built from the
 * Robolectric application before each test, then calls their methods by channel name through
 * dart.call and checks the reply's value or its notImplemented flag. Device traits are set through
 * ShadowBuild and the TelephonyManager shadow. The JVM-wide proxy host property is cleared after
 * each test so a later test starts without it.
 */
package com.rallavik.waimaiii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.rallavik.waimaiii.example.Dart;
import com.rallavik.waimaiii.waimai_plugin.WaimaiPlugin;
import com.seldevia.FlutterLiveActivitiesPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** live_activities and waimai_plugin, attached to the stand-in host as Flutter attaches them. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginsTest {
    private final Dart dart = new Dart();
    private Application app;

    @Before
    public void attach() {
        app = RuntimeEnvironment.getApplication();
        new FlutterLiveActivitiesPlugin().onAttachedToEngine(dart.binding(app));
        // Both plugins get bindings from the same dart object, so dart.call can reach either
        // channel by its name.
        new WaimaiPlugin().onAttachedToEngine(dart.binding(app));
    }

    @After
    public void clearProxy() {
        // System properties outlive a test in the shared JVM, so without this the host left by
        // proxySettingsNeedANonEmptyProxyHost would make any later getProxySettings call answer
        // true.
        System.clearProperty("http.proxyHost");
    }

    @Test
    public void liveActivitiesAreDisabled() {
        assertEquals(false, dart.call("live_activities", "areActivitiesEnabled", null).value);
    }

    @Test
    public void unknownMethodsAreNotImplemented() {
        assertTrue(dart.call("live_activities", "createActivity", null).notImplemented);
        assertTrue(dart.call("waimai_plugin", "getBatteryLevel", null).notImplemented);
    }

    @Test
    public void isSimulatorTellsAnEmulatorFromAPhone() {
        // Every Build field gets a real phone's value so no emulator trait is left, and the answer
        // is false.
        ShadowBuild.setFingerprint("google/husky/husky:14/UQ1A.240205.004/11269751:user/release-keys");
        ShadowBuild.setModel("Pixel 8 Pro");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setBrand("google");
        ShadowBuild.setDevice("husky");
        ShadowBuild.setHardware("husky");
        ShadowBuild.setProduct("husky");
        assertEquals(false, dart.call("waimai_plugin", "isSimulator", null).value);

        // The Build values still describe the phone, so the network operator name "Android" is
        // what turns the answer to true.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Android");
        assertEquals(true, dart.call("waimai_plugin", "isSimulator", null).value);
        // Emptied again so the next check shows that the emulator's Build values alone give true.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("");

        ShadowBuild.setFingerprint("google/sdk_gphone64_arm64/emu64a:14/UE1A.230829.036/10775410:userdebug/dev-keys");
        ShadowBuild.setHardware("ranchu");
        assertEquals(true, dart.call("waimai_plugin", "isSimulator", null).value);
    }

    @Test
    public void proxySettingsNeedANonEmptyProxyHost() {
        // With no proxy host property set the answer is false, and an empty value counts as none.
        assertEquals(false, dart.call("waimai_plugin", "getProxySettings", null).value);
        System.setProperty("http.proxyHost", "");
        assertEquals(false, dart.call("waimai_plugin", "getProxySettings", null).value);
        System.setProperty("http.proxyHost", "proxy.local");
        assertEquals(true, dart.call("waimai_plugin", "getProxySettings", null).value);
    }

    @Test
    public void appChannelIsTheManifestsUmengChannel() {
        assertEquals("official", dart.call("waimai_plugin", "getAppChannel", null).value);
    }
}
