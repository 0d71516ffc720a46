package com.dalnerio.biz.widget.interaction.slideanimalview.slideanimalview;

/**
 * One step of the finger's path: operation 0 moves to the end point, 1 draws a line to it, 2 a
 * quadratic Bezier through control 1, and 3 a cubic Bezier through controls 1 and 2.
 */
public class PathPoint {
    private final int operation;
    private final float control1X;
    private final float control1Y;
    private final float control2X;
    private final float control2Y;
    private final float endX;
    private final float endY;

    /**
     * Moves and lines use only the end point; their controls stay at 0.
     */
    public PathPoint(int operation, float endX, float endY) {
        this(operation, 0, 0, 0, 0, endX, endY);
    }

    /**
     * Operation 2 reads only control 1; control 2 matters only to operation 3.
     */
    public PathPoint(int operation, float control1X, float control1Y, float control2X, float control2Y, float endX, float endY) {
        this.operation = operation;
        this.control1X = control1X;
        this.control1Y = control1Y;
        this.control2X = control2X;
        this.control2Y = control2Y;
        this.endX = endX;
        this.endY = endY;
    }

    public int getOperation() {
        return operation;
    }

    public float getControl1X() {
        return control1X;
    }

    public float getControl1Y() {
        return control1Y;
    }

    public float getControl2X() {
        return control2X;
    }

    public float getControl2Y() {
        return control2Y;
    }

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }
}
