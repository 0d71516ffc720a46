/*
 * Interpolates between consecutive PathPoint keyframes for the finger animation in
 * SlideAnimalView. The end point's operation chooses how the position between the previous point's
 * end and this end is computed. The result is returned as a new PathPoint with operation 0.
 */
package com.dalnerio.biz.widget.interaction.slideanimalview.slideanimalview;

import android.animation.TypeEvaluator;

public class PathEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        float x = 0;
        float y = 0;
        if (endValue instanceof PathPoint) {
            PathPoint startPoint = (PathPoint) startValue;
            PathPoint endPoint = (PathPoint) endValue;
            int operation = endPoint.getOperation();
            switch (operation) {
                case 0:// 起点坐标或终点坐标
                    x = endPoint.getEndX();
                    y = endPoint.getEndY();
                    break;
                case 1:// 一阶贝塞尔曲线
                    x = BesselCurve.oneBesselCurve(fraction, startPoint.getEndX(), endPoint.getEndX());
                    y = BesselCurve.oneBesselCurve(fraction, startPoint.getEndY(), endPoint.getEndY());
                    break;
                case 2:// 二阶贝塞尔曲线
                    x = BesselCurve.twoBesselCurve(fraction, startPoint.getEndX(), endPoint.getControl1X(), endPoint.getEndX());
                    y = BesselCurve.twoBesselCurve(fraction, startPoint.getEndY(), endPoint.getControl1Y(), endPoint.getEndY());
                    break;
                case 3:// 三阶贝塞尔曲线
                    x = BesselCurve.threeBesselCurve(fraction, startPoint.getEndX(), endPoint.getControl1X(), endPoint.getControl2X(), endPoint.getEndX());
                    y = BesselCurve.threeBesselCurve(fraction, startPoint.getEndY(), endPoint.getControl1Y(), endPoint.getControl2Y(), endPoint.getEndY());
                    break;
            }

        }
        return new PathPoint(0, x, y);
    }

}
