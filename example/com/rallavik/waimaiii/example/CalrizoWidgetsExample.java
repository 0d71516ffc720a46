/*
 * Builds an activity with a fake accelerometer and orientation sensor and places a ShakeView and a
 * SwayView side by side in a LinearLayout. Both views share one listener, which prints the
 * reporting view's class and the id it passes. The example then feeds three accelerometer readings
 * and six orientation azimuths through Sensors, printing each reading before it is sent. The
 * console therefore shows which readings make a view call its listener.
 */
package com.rallavik.waimaiii.example;

import android.app.Activity;
import android.hardware.Sensor;
import android.widget.LinearLayout;

import com.calrizo.biz.widget.interaction.BaseInteractionView;
import com.calrizo.biz.widget.interaction.ShakeView;
import com.calrizo.biz.widget.interaction.SwayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A caller's layout with calrizo's ShakeView and SwayView, fed readings as the phone is shaken and turned. */
@RunWith(RobolectricTestRunner.class)
public class CalrizoWidgetsExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both sensor types are added before the views exist and before any send, because
        // Sensors.send fetches the default sensor of each type and hands it to the shadow manager.
        Sensors.add(activity, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_ORIENTATION);
        BaseInteractionView.InteractionListener listener = (container, id) ->
                System.out.println("  listener: " + container.getClass().getSimpleName() + " reports id " + id);
        ShakeView shake = new ShakeView(activity, true);
        shake.setConfigRaft(16);
        shake.setInteractionListener(listener);
        SwayView sway = new SwayView(activity, true);
        sway.setInteractionListener(listener);
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(shake);
        layout.addView(sway);
        activity.setContentView(layout);
        System.out.println("ShakeView tips \"" + shake.getTipsString() + "\", limit 16; SwayView tips \"" + sway.getTipsString() + "\", max 24°");

        float[][] shakes = {{0.3f, 0.4f, 9.8f}, {12f, 0.4f, 9.8f}, {-5f, 0.4f, 9.8f}};
        for (float[] reading : shakes) {
            System.out.println("accelerometer " + reading[0] + ", " + reading[1] + ", " + reading[2]);
            Sensors.send(activity, Sensor.TYPE_ACCELEROMETER, reading);
            // After each reading, the main looper runs whatever is queued within 100 ms of shadow
            // time before the next reading arrives.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The first four azimuths repeat, so the angle changes only with 110 and then 90: a turn
        // of 10 and then of 30 from the starting 120.
        float[] azimuths = {120, 120, 120, 120, 110, 90};
        for (float azimuth : azimuths) {
            System.out.println("orientation azimuth " + azimuth);
            Sensors.send(activity, Sensor.TYPE_ORIENTATION, azimuth, 0, 0);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
