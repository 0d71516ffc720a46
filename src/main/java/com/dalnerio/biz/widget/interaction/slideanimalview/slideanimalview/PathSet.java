package com.dalnerio.biz.widget.interaction.slideanimalview.slideanimalview;

import java.util.ArrayList;
import java.util.List;

/**
 * The finger's path as the key frames of its animation, one PathPoint a segment.
 */
public class PathSet {
    /**
     * The list keeps the animation's order. Nothing in this class adds an operation 3.
     */
    private final List<PathPoint> pathSet = new ArrayList<>();

    public void moveTo(float x, float y) {
        pathSet.add(new PathPoint(0, x, y));
    }

    public void oneBesselCurveTo(float x, float y) {
        pathSet.add(new PathPoint(1, x, y));
    }

    public void twoBesselCurveTo(float controlX, float controlY, float x, float y) {
        pathSet.add(new PathPoint(2, controlX, controlY, 0, 0, x, y));
    }

    /**
     * Returns the list itself, so a caller's changes change the path.
     */
    public List<PathPoint> getPathSet() {
        return pathSet;
    }
}
