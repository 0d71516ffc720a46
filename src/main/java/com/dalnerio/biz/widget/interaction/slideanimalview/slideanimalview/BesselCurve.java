package com.dalnerio.biz.widget.interaction.slideanimalview.slideanimalview;

/**
 * Bezier curves of order 1, 2 and 3 on one axis, at t from 0 (the start) to 1 (the end).
 */
public class BesselCurve {
    /**
     * At t 0.5, going from 0 to 10 gives 5. A t outside 0 to 1 extrapolates past the ends.
     */
    public static float oneBesselCurve(float t, float start, float end) {
        return (1 - t) * start + t * end;
    }

    /**
     * At t 0.5 with start 0, control 10 and end 0, the result is 5: the curve gets half of the
     * control's pull.
     */
    public static float twoBesselCurve(float t, float start, float control, float end) {
        float u = 1 - t;
        return u * u * start + 2 * t * u * control + t * t * end;
    }

    public static float threeBesselCurve(float t, float start, float control1, float control2, float end) {
        float u = 1 - t;
        return u * u * u * start + 3 * t * u * u * control1 + 3 * t * t * u * control2 + t * t * t * end;
    }
}
