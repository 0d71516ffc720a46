/*
 * Robolectric tests of the calrizo interaction views inside a real activity window, checking the
 * ids they report to an interaction listener. Shake tests send accelerometer readings, and the
 * view reports id 1 once the change between two readings exceeds its limit. That limit comes from
 * setConfigRaft, and out-of-range values fall back to 13. Sway tests send orientation readings
 * after a baseline and read the arc the progress bar draws; a large enough turn reports id 5.
 * Slide tests send touches to an area registered with SlideCircleView, which reports id 2. Losing
 * and regaining window focus resets sensing, and detaching or reattaching a view unregisters or
 * registers its listener.
 */
package com.calrizo.biz.widget.interaction;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrizo.R;
import com.calrizo.biz.widget.interaction.slideview.SlideCircleView;
import com.rallavik.waimaiii.example.Sensors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** calrizo's ShakeView, SwayView and SlideCircleView, in an activity's window as a caller puts them. */
@RunWith(RobolectricTestRunner.class)
public class CalrizoInteractionViewsTest {
    /**
     * Collects every id reported by the listener that show or slideOver installs, in order.
     */
    private final List<Integer> ids = new ArrayList<>();
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // Accelerometer and orientation sensors are made available so that the shake and sway
        // views can register for them.
        Sensors.add(activity, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_ORIENTATION);
    }

    private <T extends BaseInteractionView> T show(T view) {
        // The listener is set before the view is attached; as the detach test shows, attaching is
        // what starts sensing.
        view.setInteractionListener((container, id) -> ids.add(id));
        activity.setContentView(view);
        return view;
    }

    private void accelerate(float x, float y, float z) {
        Sensors.send(activity, Sensor.TYPE_ACCELEROMETER, x, y, z);
        // Lets the main looper run 100 ms of posted work so that the view has processed the
        // reading before anything is asserted.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private void turn(float azimuth, float pitch, float roll) {
        Sensors.send(activity, Sensor.TYPE_ORIENTATION, azimuth, pitch, roll);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Three readings to warm the sensor up, then the one taken as the baseline. */
    private void baseline(float azimuth) {
        for (int i = 0; i < 4; i++) {
            // All four readings use the same azimuth with zero pitch and roll.
            turn(azimuth, 0, 0);
        }
    }

    private void refocus() {
        // Losing and then regaining focus makes the shake view take a fresh baseline on its next
        // reading.
        controller.windowFocusChanged(false);
        controller.windowFocusChanged(true);
    }

    /** The arc the sway bar draws, in degrees: negative is anticlockwise. */
    private static float sweep(View bar) {
        // Stays NaN if the bar draws no arc, so an assertion against a number then fails.
        float[] sweep = {Float.NaN};
        // Only drawArc is overridden, and it records the sweep; if several arcs are drawn, the
        // last one wins.
        bar.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                sweep[0] = sweepAngle;
            }
        });
        return sweep[0];
    }

    @Test
    public void shakeAboveTheConfiguredLimitReportsId1() {
        // A limit of 20 is within range. From 0.5 to 14.5 the change is 14, so nothing is
        // reported. From 14.5 to -6 it is 20.5, which is above 20, so id 1 is reported.
        show(new ShakeView(activity, true)).setConfigRaft(20);
        accelerate(0.5f, 0.5f, 9.8f);
        accelerate(14.5f, 0.5f, 9.8f);
        assertTrue(ids.isEmpty());
        accelerate(-6f, 0.5f, 9.8f);
        assertEquals(asList(1), ids);
    }

    @Test
    public void shakeLimitIsTakenFrom6_5To26AndElse13() {
        ShakeView shake = show(new ShakeView(activity, false));
        // 30 is out of range, so the limit becomes 13, and the change from 0.5 to 14.5 (14)
        // reports.
        shake.setConfigRaft(30);
        accelerate(0.5f, 0.5f, 9.8f);
        accelerate(14.5f, 0.5f, 9.8f);
        assertEquals(asList(1), ids);

        refocus();
        // At the upper bound of 26, a change of 20 from 0.5 to 20.5 stays silent.
        shake.setConfigRaft(26);
        accelerate(0.5f, 0.5f, 9.8f);
        accelerate(20.5f, 0.5f, 9.8f);
        assertEquals(asList(1), ids);

        // At the lower bound of 6.5, the change from 20.5 to 13.5 (7) reports again.
        shake.setConfigRaft(6.5);
        accelerate(13.5f, 0.5f, 9.8f);
        assertEquals(asList(1, 1), ids);
    }

    @Test
    public void noShakeWithoutFocusAndAFreshBaselineWhenItReturns() {
        show(new ShakeView(activity, false));
        accelerate(0.5f, 0.5f, 9.8f);
        controller.windowFocusChanged(false);
        // Arrives while the window has no focus, so the view ignores it.
        accelerate(20f, 0.5f, 9.8f);
        controller.windowFocusChanged(true);
        // The first reading after focus returns becomes the baseline. From 0.5 it would be a
        // change of 14.5, above 13, yet nothing is reported. The next reading differs from it by
        // only 1.
        accelerate(-14f, 0.5f, 9.8f);
        accelerate(-13f, 0.5f, 9.8f);
        assertTrue(ids.isEmpty());
    }

    @Test
    public void sensingStopsWhenDetachedAndStartsOnceOnReattach() {
        for (BaseInteractionView view : asList(new ShakeView(activity, false), new SwayView(activity, false))) {
            show(view);
            // Replacing the content view detaches the shake or sway view, which unregisters its
            // sensor listener.
            activity.setContentView(new View(activity));
            assertTrue(shadowOf(Sensors.manager(activity)).getListeners().isEmpty());
            activity.setContentView(view);
            // Reattaching registers exactly one listener, not a second one next to an old one.
            assertEquals(1, shadowOf(Sensors.manager(activity)).getListeners().size());
        }
    }

    @Test
    public void turningPastTheMaxAngleReportsId5AndTheBarFollows() {
        View bar = show(new SwayView(activity, true)).findViewById(R.id.calrizo_sway_progressbar);
        baseline(100);
        // From a baseline of 100, a 10-degree turn to 90 draws a -75 degree arc and does not
        // report yet.
        turn(90, 0, 0);
        assertEquals(-75f, sweep(bar), 0.01f);
        assertTrue(ids.isEmpty());
        // A 30-degree turn to 70 fills the arc to -180 and reports id 5.
        turn(70, 0, 0);
        assertEquals(-180f, sweep(bar), 0.01f);
        assertEquals(asList(5), ids);
    }

    @Test
    public void swayReportsEitherDirectionAndAcross0And360() {
        View bar = show(new SwayView(activity, false)).findViewById(R.id.calrizo_sway_progressbar);
        baseline(100);
        // With the azimuth unchanged, a roll of 30 also gives the full -180 arc and a report. A
        // roll of -30 after a new baseline gives +180.
        turn(100, 0, 30);
        assertEquals(-180f, sweep(bar), 0.01f);
        refocus();
        baseline(100);
        turn(100, 0, -30);
        assertEquals(180f, sweep(bar), 0.01f);
        assertEquals(asList(5, 5), ids);

        refocus();
        baseline(355);
        // A turn from 355 to 5 counts as 10 degrees across 360 and gives +75 without a report. At
        // 25 the turn is 30 degrees, which reports.
        turn(5, 0, 0);
        assertEquals(75f, sweep(bar), 0.01f);
        assertEquals(asList(5, 5), ids);
        turn(25, 0, 0);
        assertEquals(asList(5, 5, 5), ids);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Events go straight to the view's dispatchTouchEvent, with no window in between.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void swipe(View view, float fromY, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, 100, fromY);
        // Only a down and an up are sent, with no move events between them.
        touch(view, MotionEvent.ACTION_UP, 100, toY);
    }

    private SlideCircleView slideOver(View area) {
        SlideCircleView slide = new SlideCircleView(activity);
        slide.setInteractionListener((container, id) -> ids.add(id));
        FrameLayout layout = new FrameLayout(activity);
        // The 300 by 300 area sits under the SlideCircleView in the same FrameLayout.
        layout.addView(area, 300, 300);
        layout.addView(slide);
        activity.setContentView(layout);
        return slide;
    }

    @Test
    public void upwardSwipeOnTheAreaReportsId2() {
        View area = new View(activity);
        SlideCircleView slide = slideOver(area);
        // With the second argument false, a tap on the area is not counted as a slide. Registering
        // also starts the hand animation that is checked next.
        slide.registerSlideArea(area, false);
        assertNotNull(slide.findViewById(R.id.calrizo_widget_iv_slide).getAnimation());
        // 100 px upward from 250 to 150 reports id 2.
        swipe(area, 250, 150);
        assertEquals(asList(2), ids);
    }

    @Test
    public void shortSwipesAreNoSlideAndTapsCountOnlyWhenAsked() {
        View area = new View(activity);
        SlideCircleView slide = slideOver(area);
        slide.registerSlideArea(area, false);
        // 20 px up and a tap at the same point both report nothing while taps are off.
        swipe(area, 250, 230);
        swipe(area, 200, 200);
        assertTrue(ids.isEmpty());
        // Registering again with true makes the same tap report id 2.
        slide.registerSlideArea(area, true);
        swipe(area, 200, 200);
        assertEquals(asList(2), ids);
    }

    @Test
    public void tipsShowTheirTextStyleAndJumpTips() {
        ShakeView shown = new ShakeView(activity, true);
        TextView tips = shown.findViewById(R.id.calrizo_widget_tv_interaction_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("摇一摇手机", tips.getText().toString());
        ShakeView hidden = new ShakeView(activity, false);
        // A view built with false hides the tips view, yet getTipsString still returns the text.
        assertEquals(View.GONE, hidden.findViewById(R.id.calrizo_widget_tv_interaction_tips).getVisibility());
        assertEquals("摇一摇手机", hidden.getTipsString());

        // Size 20, red, no shadow (radius 0), top margin 12 and bold, in that argument order.
        shown.setInteractionTipsStyle(20, Color.RED, false, 12, Typeface.BOLD);
        assertEquals(20f, tips.getTextSize(), 0.01f);
        assertEquals(Color.RED, tips.getCurrentTextColor());
        assertEquals(12, ((LinearLayout.LayoutParams) tips.getLayoutParams()).topMargin);
        assertEquals(0f, tips.getShadowRadius(), 0f);
        assertEquals(Typeface.BOLD, tips.getTypeface().getStyle());

        TextView jump = shown.findViewById(R.id.calrizo_widget_tv_jump_tips);
        // An empty string hides the jump tips; a non-empty one shows it with that text.
        shown.setJumpTips("");
        assertEquals(View.GONE, jump.getVisibility());
        shown.setJumpTips("点击跳转详情页");
        assertEquals(View.VISIBLE, jump.getVisibility());
        assertEquals("点击跳转详情页", jump.getText().toString());
    }
}
