/*
 * Draws the caller's max, current value and direction as a stroked white arc that starts at the
 * top. The setters do not call invalidate, so a change appears only on the next draw.
 */
package com.calrizo.biz.widget.sway;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calrizo.utils.CalrizoDisplayUtil;

/**
 * Ring around the phone image: an arc from the top that fills the current share of the max
 * progress, clockwise for orientation 1 (a positive turn) and anticlockwise for 0.
 */
public class SwayProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float maxProgress;
    private float currentProgress;
    private int orientation = 1;

    public SwayProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(CalrizoDisplayUtil.dp2px(4));
        paint.setColor(Color.WHITE);
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setCurrentProgress(float currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A max of zero or below draws nothing, which also keeps the division below from dividing
        // by zero.
        if (maxProgress <= 0) {
            return;
        }
        // Half the stroke is inset on each side so the 4 dp line stays inside the view.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The arc covers at most half the circle. For example, 12 of 24 sweeps 90 degrees, and 30
        // of 24 is capped at 180. A negative current value gives a negative sweep.
        float sweep = 180 * Math.min(currentProgress / maxProgress, 1f);
        // In Canvas angles, -90 is the top and a positive sweep runs clockwise, so any orientation
        // other than 1 draws anticlockwise.
        canvas.drawArc(bounds, -90, orientation == 1 ? sweep : -sweep, false, paint);
    }
}
