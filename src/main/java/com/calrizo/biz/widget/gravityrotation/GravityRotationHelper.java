/*
 * Keeps the latest accelerometer and magnetic-field readings and forwards both to up to two
 * GravityRotationView instances whenever either sensor reports. A caller builds it with a Context,
 * binds views with attachViews, then pairs registerListener with unregisterListener around the
 * time readings are wanted. The sensor callback writes into shared fields, and
 * dispatchSensorValues forwards only once both kinds of reading have arrived. Rebinding views
 * carries the old rotation angles and scroll positions over to the new views.
 */
package com.calrizo.biz.widget.gravityrotation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

/**
 * 两个GravityRotationView的控制器，负责把传感器数据分发给这两个GravityRotationView
 */
@SuppressWarnings("deprecation")
public class GravityRotationHelper {

    /**
     * Stays null when the constructor got a null Context, and then registerListener and
     * unregisterListener return without doing anything.
     */
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;

    private GravityRotationView primaryView;
    private GravityRotationView secondaryView;
    /**
     * Each holds the array from the latest event of its type; both stay null until that sensor
     * first reports, which holds back dispatching.
     */
    private float[] accelerometerValues;
    private float[] magneticValues;
    /**
     * Each event replaces the matching array and redispatches at once, so the views get one update
     * per event of either type.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // 判断当前是加速度还是地磁场的感应数据
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    accelerometerValues = event.values;
                    dispatchSensorValues();
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    magneticValues = event.values;
                    dispatchSensorValues();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    public GravityRotationHelper(Context context) {
        if (context == null) {
            return;
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device lacks that sensor; if either is missing,
        // registerListener registers neither.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    /**
     * 绑定需要控制的GravityRotationView，并沿用之前视图的旋转角度和滚动位置
     */
    public void attachViews(GravityRotationView primary,
                            GravityRotationView secondary) {
        // Read the state of the views being replaced before the fields are overwritten; with no
        // earlier view each value is 0. Rotation comes only from the earlier primary view and is
        // applied to both new views, while each new view gets the scroll position of the view that
        // held its slot before.
        int primaryScrollX = primaryView != null ? primaryView.getScrollX() : 0;
        int primaryScrollY = primaryView != null ? primaryView.getScrollY() : 0;

        int secondaryScrollX = secondaryView != null ? secondaryView.getScrollX() : 0;
        int secondaryScrollY = secondaryView != null ? secondaryView.getScrollY() : 0;

        int rotationX = primaryView != null ? primaryView.getRotationAngleX() : 0;
        int rotationY = primaryView != null ? primaryView.getRotationAngleY() : 0;

        primaryView = primary;
        secondaryView = secondary;
        if (primaryView != null) {
            primaryView.setRotationAngleX(rotationX);
        }
        if (primaryView != null) {
            primaryView.setRotationAngleY(rotationY);
        }
        if (secondaryView != null) {
            secondaryView.setRotationAngleX(rotationX);
        }
        if (secondaryView != null) {
            secondaryView.setRotationAngleY(rotationY);
        }
        if (primaryView != null) {
            primaryView.scrollTo(primaryScrollX, primaryScrollY);
        }
        if (secondaryView != null) {
            secondaryView.scrollTo(secondaryScrollX, secondaryScrollY);
        }
    }

    /**
     * 注册传感器
     */
    public void registerListener() {
        if (sensorManager == null || accelerometer == null || magnetometer == null) return;
        // From API 19 a maximum report latency in microseconds can be passed, here 50 ms, letting
        // the system batch events; older versions take only the sampling rate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sensorManager.registerListener(sensorListener, accelerometer,
                    SensorManager.SENSOR_DELAY_GAME, 50 * 1000);
            sensorManager.registerListener(sensorListener, magnetometer,
                    SensorManager.SENSOR_DELAY_GAME, 50 * 1000);
        } else {
            sensorManager.registerListener(sensorListener, accelerometer,
                    SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(sensorListener, magnetometer,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }


    /**
     * 注销传感器
     */
    public void unregisterListener() {
        if (sensorManager == null) return;
        // Without a sensor argument the listener is removed from both the accelerometer and the
        // magnetometer.
        sensorManager.unregisterListener(sensorListener);
    }

    /**
     * 将最新的加速度感应数据和地磁场感应数据传递给两个GravityRotationView
     */
    private void dispatchSensorValues() {
        // Nothing is sent until each sensor has reported at least once, since the views take both
        // arrays together.
        if (accelerometerValues == null || magneticValues == null) {
            return;
        }
        if (primaryView != null) {
            primaryView.handleSensorChangedValues(accelerometerValues, magneticValues);
        }
        if (secondaryView != null) {
            secondaryView.handleSensorChangedValues(accelerometerValues,
                    magneticValues);
        }
    }

}
