/*
 * Robolectric test of GravityRotationHelper feeding sensor readings to two GravityRotationViews.
 * It registers fake accelerometer and magnetic-field sensors and attaches a primary and a
 * secondary view. The angles stay at zero until readings of both kinds have arrived, and from then
 * on they change with each new reading. Both views then carry the same angles, and the primary
 * view's scroll follows them with the axes crossed. Attaching a fresh pair copies the angles into
 * both new views. Each new view also takes over the scroll position of the view it replaces.
 */
package com.calrizo.biz.widget.gravityrotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.hardware.Sensor;

import com.rallavik.waimaiii.example.Sensors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GravityRotationHelperTest {

    @Test
    public void readingsReachBothViewsAndReattachingKeepsRotationAndScroll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes both sensor types available to the activity's SensorManager so that
        // registerListener can find them.
        Sensors.add(activity, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        GravityRotationHelper helper = new GravityRotationHelper(activity);
        GravityRotationView primary = new GravityRotationView(activity);
        GravityRotationView secondary = new GravityRotationView(activity);
        helper.attachViews(primary, secondary);
        helper.registerListener();

        // An accelerometer reading on its own leaves the angles and the scroll at 0.
        Sensors.send(activity, Sensor.TYPE_ACCELEROMETER, 3f, 4f, 8.3f);
        assertEquals(0, primary.getRotationAngleX());
        assertEquals(0, primary.getScrollY());
        // Once a magnetic-field reading has also arrived, the angles become non-zero.
        Sensors.send(activity, Sensor.TYPE_MAGNETIC_FIELD, 0f, 20f, -40f);
        assertNotEquals(0, primary.getRotationAngleX());
        assertNotEquals(0, primary.getRotationAngleY());
        assertEquals(primary.getRotationAngleX(), secondary.getRotationAngleX());
        assertEquals(primary.getRotationAngleY(), secondary.getRotationAngleY());
        // The axes are crossed: scrollX follows angle Y and scrollY follows angle X.
        assertEquals(primary.getRotationAngleY(), primary.getScrollX());
        assertEquals(primary.getRotationAngleX(), primary.getScrollY());
        int firstX = primary.getRotationAngleX();

        // A new accelerometer reading alone is enough to recompute the angle, because the earlier
        // magnetic reading is kept.
        Sensors.send(activity, Sensor.TYPE_ACCELEROMETER, -2f, 6f, 7.3f);
        assertNotEquals(firstX, primary.getRotationAngleX());
        assertEquals(primary.getRotationAngleX(), primary.getScrollY());

        // The secondary is scrolled by hand so the test can check that this position carries over
        // to its replacement.
        secondary.scrollTo(5, 7);
        GravityRotationView newPrimary = new GravityRotationView(activity);
        GravityRotationView newSecondary = new GravityRotationView(activity);
        // Reattaching the same helper to a new pair of views.
        helper.attachViews(newPrimary, newSecondary);
        for (GravityRotationView view : new GravityRotationView[]{newPrimary, newSecondary}) {
            assertEquals(primary.getRotationAngleX(), view.getRotationAngleX());
            assertEquals(primary.getRotationAngleY(), view.getRotationAngleY());
        }
        assertEquals(primary.getScrollX(), newPrimary.getScrollX());
        assertEquals(primary.getScrollY(), newPrimary.getScrollY());
        // newSecondary takes the old secondary's hand-set scroll (5, 7), not a position derived
        // from the angles.
        assertEquals(5, newSecondary.getScrollX());
        assertEquals(7, newSecondary.getScrollY());
    }
}
