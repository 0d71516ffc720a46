package com.calrizo.biz.widget.gravityrotation;

import android.content.Context;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view whose content follows the device's tilt: GravityRotationHelper hands it each pair of
 * accelerometer and magnetic readings, and it scrolls by the change of the tilt, one px a degree.
 */
public class GravityRotationView extends View {
    /**
     * Buffers reused on every reading: getRotationMatrix fills 9 values, and getOrientation fills
     * 3 (azimuth, pitch and roll, in radians).
     */
    private final float[] rotationMatrix = new float[9];
    private final float[] orientation = new float[3];
    private int rotationAngleX;
    private int rotationAngleY;

    public GravityRotationView(Context context) {
        super(context);
    }

    public GravityRotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getRotationAngleX() {
        return rotationAngleX;
    }

    public void setRotationAngleX(int rotationAngleX) {
        this.rotationAngleX = rotationAngleX;
    }

    public int getRotationAngleY() {
        return rotationAngleY;
    }

    public void setRotationAngleY(int rotationAngleY) {
        this.rotationAngleY = rotationAngleY;
    }

    /**
     * The pitch becomes the X angle and scrolls vertically, the roll the Y angle and scrolls
     * horizontally. Readings that give no rotation (free fall) are skipped.
     */
    public void handleSensorChangedValues(float[] accelerometerValues, float[] magneticValues) {
        if (!SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticValues)) {
            return;
        }
        SensorManager.getOrientation(rotationMatrix, orientation);
        // Cast to whole degrees, so the fraction is cut off: 0.9° becomes 0 and does not scroll.
        int angleX = (int) Math.toDegrees(orientation[1]);
        int angleY = (int) Math.toDegrees(orientation[2]);
        // Scrolls by the change since the last reading: pitch going from 10° to 15° scrolls y by 5
        // px. The first reading scrolls by its whole angle, since both angles start at 0.
        scrollBy(angleY - rotationAngleY, angleX - rotationAngleX);
        // Stored after the scroll, so the next change is measured from here.
        rotationAngleX = angleX;
        rotationAngleY = angleY;
    }
}
