/*
 * Draws a white dashed guide, 3 dp wide with 6 dp dashes and gaps. The slide position sets where
 * it starts and ends, and the slide type sets its shape. Callers set its height with setPathPosY
 * and its span with setSlideConfig. Both setters invalidate, so the next onDraw rebuilds the path
 * from the current width.
 */
package com.dalnerio.biz.widget.interaction.slideanimalview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dalnerio.utils.DalneRioDisplayUtil;

/**
 * The dotted guide under SlideAnimalView's finger: across the same span as its path, a dip 70 px
 * deep for slide type 23 and a straight line for type 22, at the path's height.
 */
public class DottedLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int pathPosY;
    private int slideType = 22;
    private int slidePosition = SlideAnimalView.SLIDE_POSITION_CENTER;
    private int edgeOffset;
    private int sectionWidth;

    public DottedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DalneRioDisplayUtil.dp2px(3));
        paint.setColor(Color.WHITE);
        paint.setPathEffect(new DashPathEffect(new float[]{DalneRioDisplayUtil.dp2px(6), DalneRioDisplayUtil.dp2px(6)}, 0));
    }

    public void setPathPosY(int pathPosY) {
        this.pathPosY = pathPosY;
        invalidate();
    }

    public void setSlideConfig(int slideType, int slidePosition, int edgeOffset, int sectionWidth) {
        this.slideType = slideType;
        this.slidePosition = slidePosition;
        this.edgeOffset = edgeOffset;
        this.sectionWidth = sectionWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int startX;
        int endX;
        // The left position runs from edgeOffset to the middle, and the right position from the
        // middle to edgeOffset short of the right edge. Any other position centres a span of
        // sectionWidth; for example, width 600 with section 400 gives 100 to 500.
        if (slidePosition == SlideAnimalView.SLIDE_POSITION_LEFT) {
            startX = edgeOffset;
            endX = width / 2;
        } else if (slidePosition == SlideAnimalView.SLIDE_POSITION_RIGHT) {
            startX = width / 2;
            endX = width - edgeOffset;
        } else {
            startX = (width - sectionWidth) / 2;
            endX = startX + sectionWidth;
        }
        // The one Path is reset on each draw so repeated draws do not stack segments.
        path.reset();
        path.moveTo(startX, pathPosY);
        if (slideType == 23) {
            // The control point sits at the span's middle x and 70 px below pathPosY. A quadratic
            // curve reaches only half of its control's offset at the midpoint, so the lowest point
            // is 35 px below the ends. Any type other than 23 draws a straight line.
            path.quadTo((endX - startX) / 2f + startX, pathPosY + 70, endX, pathPosY);
        } else {
            path.lineTo(endX, pathPosY);
        }
        canvas.drawPath(path, paint);
    }
}
