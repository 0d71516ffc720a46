/*
 * Interpolates between two PathPoint values for a property animator. The end point's operation
 * code picks the segment type: a jump, a straight line, or a quadratic or cubic Bezier. Each curve
 * starts at the start point's end coordinates and bends through the end point's control points.
 */
package com.calrizo.biz.widget.interaction.slideanimalview.slideanimalview;

import android.animation.TypeEvaluator;

public class PathEvaluator implements TypeEvaluator {

    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {
        float x = 0;
        float y = 0;
        // If the end value is not a PathPoint, x and y stay 0, so the frame lands at (0, 0).
        if(endValue instanceof PathPoint) {
            PathPoint startPoint = (PathPoint) startValue;
            PathPoint endPoint = (PathPoint) endValue;
            int operation = endPoint.getOperation();
            // 0: move, 1: line, 2: quadratic Bezier, 3: cubic Bezier
            if(operation == 0){
                // A move ignores t and snaps straight to the target for every frame.
                x = endPoint.getEndX();
                y = endPoint.getEndY();
            } else if(operation == 1){
                x = BesselCurve.oneBesselCurve(t, startPoint.getEndX(), endPoint.getEndX());
                y = BesselCurve.oneBesselCurve(t, startPoint.getEndY(), endPoint.getEndY());
            } else if(operation == 2){
                x = BesselCurve.twoBesselCurve(t, startPoint.getEndX(), endPoint.getControl1X(),
                        endPoint.getEndX());
                y = BesselCurve.twoBesselCurve(t, startPoint.getEndY(), endPoint.getControl1Y(), endPoint.getEndY());

            } else if(operation == 3){
                x = BesselCurve.threeBesselCurve(t, startPoint.getEndX(), endPoint.getControl1X(),
                        endPoint.getControl2X(), endPoint.getEndX());
                y = BesselCurve.threeBesselCurve(t, startPoint.getEndY(), endPoint.getControl1Y(),
                        endPoint.getControl2Y(), endPoint.getEndY());
            }
        }
        // A fresh PathPoint is built every frame from the computed x and y. An operation code
        // outside 0 to 3 leaves both at 0.
        return new PathPoint(0, x, y);
    }

}
