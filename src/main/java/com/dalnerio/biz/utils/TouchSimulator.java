package com.dalnerio.biz.utils;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Replays a tap on a view: a down and an up event at the given points, in the view's own
 * coordinates, so that the view clicks as if touched.
 */
public class TouchSimulator {
    /**
     * @param recycle whether the two events are recycled once the view has handled them
     */
    public static void simulateClick(int downX, int downY, int upX, int upY, View view, boolean recycle) {
        long downTime = SystemClock.uptimeMillis();
        // Both events share the down time, which ties the up to the down as one gesture.
        MotionEvent down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, downX, downY, 0);
        MotionEvent up = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, upX, upY, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // Recycle only when the caller keeps no reference to the events, since a recycled event
        // must not be used again.
        if (recycle) {
            down.recycle();
            up.recycle();
        }
    }
}
