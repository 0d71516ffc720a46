/*
 * Robolectric tests of the dalnerio ShakeView and SlideAnimalView inside an activity window,
 * checking the types they report. A shake reports 1, a rightward drag longer than 20 px reports 2,
 * and a tap reports 0 or is instead sent to a registered click view. The finger animation starts
 * only once the window is visible, and the test marks it visible by hand. The path tests read the
 * PathPoints that a SlideAnimalView builds from its slide type and position. One test checks how
 * PathEvaluator interpolates a single segment for each of the four operation orders.
 */
package com.dalnerio.biz.widget.interaction;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dalnerio.R;
import com.dalnerio.biz.widget.interaction.slideanimalview.SlideAnimalView;
import com.dalnerio.biz.widget.interaction.slideanimalview.slideanimalview.PathEvaluator;
import com.dalnerio.biz.widget.interaction.slideanimalview.slideanimalview.PathPoint;
import com.rallavik.waimaiii.example.Sensors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** dalnerio's ShakeView and SlideAnimalView, in an activity's window as a caller puts them. */
@RunWith(RobolectricTestRunner.class)
public class DalnerioInteractionViewsTest {
    /**
     * Every type reported by the listener, in order.
     */
    private final List<Integer> types = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T extends BaseInteractionView> T show(T view) {
        // Listener first, then attach, then show the window and run posted work, so the view has
        // started before the test continues.
        view.setInteractionListener((group, type) -> types.add(type));
        activity.setContentView(view);
        showWindow();
        ShadowLooper.idleMainLooper();
        return view;
    }

    /** Robolectric leaves the window's visibility at GONE: show it as the window manager would. */
    private void showWindow() {
        // Sent to the decor view, so the visibility change reaches every view in the window.
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void drag(View view, float fromX, float toX) {
        // Down, one move and up, all at y 150, then posted work runs so that the result is
        // reported before the assertions.
        touch(view, MotionEvent.ACTION_DOWN, fromX, 150);
        touch(view, MotionEvent.ACTION_MOVE, toX, 150);
        touch(view, MotionEvent.ACTION_UP, toX, 150);
        ShadowLooper.idleMainLooper();
    }

    private SlideAnimalView slide(int slideType) {
        // A 600 by 300 view of the given slide type.
        return new SlideAnimalView(activity, 600, 300, slideType, R.string.dalnerio_interaction_shake_the_phone, 0);
    }

    @Test
    public void shakeReportsType1() {
        Sensors.add(activity, Sensor.TYPE_ACCELEROMETER);
        show(new ShakeView(activity));
        Sensors.send(activity, Sensor.TYPE_ACCELEROMETER, 0.5f, 0.5f, 9.8f);
        // A change of 14 on x between two readings is enough for type 1.
        Sensors.send(activity, Sensor.TYPE_ACCELEROMETER, 14.5f, 0.5f, 9.8f);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(asList(1), types);
    }

    @Test
    public void rightwardDragReportsType2AndTheFingerFollowsThePath() {
        SlideAnimalView view = slide(23);
        view.setInteractionListener((group, type) -> types.add(type));
        activity.setContentView(view);
        View finger = view.findViewById(R.id.dalnerio_iv_finger);
        // Before the window is shown the finger stays invisible.
        assertEquals(View.INVISIBLE, finger.getVisibility());
        showWindow();
        // the dip runs from (200, 150) to (400, 150), and the finger sits 20 px left of it
        assertEquals(View.VISIBLE, finger.getVisibility());
        assertEquals(180f, finger.getTranslationX(), 0f);
        assertEquals(150f, finger.getTranslationY(), 0f);
        // After the animation runs, the finger stands 200 px further right at 380.
        ShadowLooper.idleMainLooper();
        assertEquals(380f, finger.getTranslationX(), 0f);
        assertEquals(150f, finger.getTranslationY(), 0f);

        // A 50 px drag to the right reports type 2.
        drag(view, 100, 150);
        assertEquals(asList(2), types);
    }

    @Test
    public void dragsOf20PxOrLessAreNoSlide() {
        // A 20 px drag reports nothing.
        drag(show(slide(23)), 100, 120);
        assertTrue(types.isEmpty());
    }

    @Test
    public void tapsReport0OrClickTheClickView() {
        SlideAnimalView view = slide(22);
        view.setInteractionListener((group, type) -> types.add(type));
        FrameLayout.LayoutParams offset = new FrameLayout.LayoutParams(600, 300);
        offset.setMargins(200, 200, 0, 0);
        activity.setContentView(view, offset);
        ShadowLooper.idleMainLooper();
        // a tap at (100, 150) in the view, which sits at (200, 200) in its parent
        drag(view, 100, 103);
        // A 3 px drag counts as a tap and reports type 0.
        assertEquals(asList(0), types);

        Button button = new Button(activity);
        List<View> clicked = new ArrayList<>();
        button.setOnClickListener(clicked::add);
        activity.addContentView(button, new FrameLayout.LayoutParams(600, 300));
        // Once a click view is set, the same tap clicks the button and adds no type.
        view.setClickView(button);
        drag(view, 100, 103);
        assertEquals(asList(button), clicked);
        assertEquals(asList(0), types);
    }

    @Test
    public void aViewFromXmlTakesItsSizeFromTheLayoutAndStarts() {
        // Built from an attribute set, the view takes its size from the layout params it is given.
        SlideAnimalView view = new SlideAnimalView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(view, new FrameLayout.LayoutParams(600, 300));
        ShadowLooper.idleMainLooper();
        View mask = view.findViewById(R.id.dalnerio_fl_slide_mask);
        assertEquals(600, mask.getWidth());
        assertEquals(300, mask.getHeight());
        showWindow();
        assertEquals(View.VISIBLE, view.findViewById(R.id.dalnerio_iv_finger).getVisibility());
    }

    @Test
    public void shakeSensingStopsWhenDetachedAndStartsOnceOnReattach() {
        Sensors.add(activity, Sensor.TYPE_ACCELEROMETER);
        ShakeView view = show(new ShakeView(activity));
        // Detaching by replacing the content removes the accelerometer listener, and reattaching
        // registers it exactly once.
        activity.setContentView(new View(activity));
        assertTrue(shadowOf(Sensors.manager(activity)).getListeners().isEmpty());
        activity.setContentView(view);
        assertEquals(1, shadowOf(Sensors.manager(activity)).getListeners().size());
    }

    @Test
    public void otherSlideTypesFoldTo22() {
        // Type 5 gets the same path as type 22, whose second point has operation 1 and ends at y
        // 150.
        List<PathPoint> path = slide(5).getPathAnimalSet().getPathSet();
        assertEquals(1, path.get(1).getOperation());
        assertEquals(150f, path.get(1).getEndY(), 0f);
    }

    @Test
    public void pathStartAndEndFollowTheSlidePosition() {
        float[][] startAndEndX = {{180, 380}, {0, 280}, {280, 560}};
        for (int position = 0; position < 3; position++) {
            // Each slide position moves the path's start and end on x. The y of the start point
            // and of the second segment's first control point stay the same.
            SlideAnimalView view = new SlideAnimalView(activity, 600, 300, 23, R.string.dalnerio_interaction_shake_the_phone, 100, position, 200);
            List<PathPoint> path = view.getPathAnimalSet().getPathSet();
            assertEquals(startAndEndX[position][0], path.get(0).getEndX(), 0f);
            assertEquals(startAndEndX[position][1], path.get(1).getEndX(), 0f);
            assertEquals(100f, path.get(0).getEndY(), 0f);
            assertEquals(170f, path.get(1).getControl1Y(), 0f);
        }
    }

    @Test
    public void pathEvaluatorFollowsEachSegmentsOrder() {
        // Worked at fraction 0.5 from (0, 0). Order 0 jumps straight to the end (40, 80). Order 1
        // goes halfway along the line to (20, 40). Order 2 is a quadratic with control (20, 80)
        // and end (40, 80), giving (20, 60). Order 3 is a cubic with controls (40, 80) and (40,
        // 80) and end (0, 80), giving (30, 70).
        PathEvaluator evaluator = new PathEvaluator();
        PathPoint start = new PathPoint(0, 0, 0);
        float[][] expected = {{40, 80}, {20, 40}, {20, 60}, {30, 70}};
        PathPoint[] ends = {
                new PathPoint(0, 40, 80),
                new PathPoint(1, 40, 80),
                new PathPoint(2, 20, 80, 0, 0, 40, 80),
                new PathPoint(3, 40, 80, 40, 80, 0, 80)};
        for (int order = 0; order < 4; order++) {
            PathPoint point = (PathPoint) evaluator.evaluate(0.5f, start, ends[order]);
            assertEquals(expected[order][0], point.getEndX(), 0.001f);
            assertEquals(expected[order][1], point.getEndY(), 0.001f);
        }
    }
}
