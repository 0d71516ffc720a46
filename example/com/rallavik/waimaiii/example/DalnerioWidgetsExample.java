/*
 * Shows a SlideAnimalView built 600 by 300 with slide type 23 and prints its finger's translation
 * before and after the main looper runs. It then drives a drag and a tap through touch. Next it
 * replaces the content with a ShakeView on a fake accelerometer and sends a still reading followed
 * by a sharp one along x. One listener, printing the reporting view's class and type, serves both
 * widgets, so the console shows which gesture reaches it.
 */
package com.rallavik.waimaiii.example;

import android.app.Activity;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalnerio.R;
import com.dalnerio.biz.widget.interaction.BaseInteractionView;
import com.dalnerio.biz.widget.interaction.ShakeView;
import com.dalnerio.biz.widget.interaction.slideanimalview.SlideAnimalView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A caller's layout with dalnerio's SlideAnimalView, dragged and tapped, then its ShakeView, shaken. */
@RunWith(RobolectricTestRunner.class)
public class DalnerioWidgetsExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseInteractionView.InteractionListener listener = (group, type) ->
                System.out.println("  listener: " + group.getClass().getSimpleName() + " reports type " + type);
        SlideAnimalView slide = new SlideAnimalView(activity, 600, 300, 23, R.string.dalnerio_interaction_shake_the_phone, 0);
        slide.setInteractionListener(listener);
        activity.setContentView(slide);
        // Robolectric leaves the window's visibility at GONE: show it as the window manager would
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        View finger = slide.findViewById(R.id.dalnerio_iv_finger);
        System.out.println("SlideAnimalView 600x300, dip: finger at " + finger.getTranslationX() + ", " + finger.getTranslationY());
        // Runs the main-thread tasks that are already due, without moving the clock, so the second
        // print shows the finger after them.
        ShadowLooper.idleMainLooper();
        System.out.println("  after the animation: finger at " + finger.getTranslationX() + ", " + finger.getTranslationY());

        System.out.println("drag from x 100 to x 180");
        // The drag moves 80 px to the right at height 150, while the following tap downs and ups
        // at the same x, so the two calls differ only in the move's distance.
        touch(slide, 100, 180);
        System.out.println("tap at x 100");
        touch(slide, 100, 100);

        // The accelerometer is added only now, after the slide part and before the ShakeView is
        // created, so the sensor exists once that view is set up.
        Sensors.add(activity, Sensor.TYPE_ACCELEROMETER);
        ShakeView shake = new ShakeView(activity);
        shake.setInteractionListener(listener);
        activity.setContentView(shake);
        System.out.println("ShakeView shaken: accelerometer 0.3, 0.4, 9.8 then 14, 0.4, 9.8");
        Sensors.send(activity, Sensor.TYPE_ACCELEROMETER, 0.3f, 0.4f, 9.8f);
        Sensors.send(activity, Sensor.TYPE_ACCELEROMETER, 14f, 0.4f, 9.8f);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends a down, a move and an up at y 150, with event times 0, 50 and 100 ms after the down.
     * All three share one down time, so the view reads them as a single gesture. When fromX equals
     * toX the move goes nowhere and the gesture is a tap. Afterwards the due main-thread tasks
     * run, so work posted by the up finishes before the caller prints again.
     */
    private static void touch(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 150, 0));
        ShadowLooper.idleMainLooper();
    }
}
