/*
 * Lets the examples add fake sensors and fire readings through Robolectric's shadow SensorManager.
 * add registers one sensor per type. send builds an event for the default sensor of a type and
 * hands it to that sensor's listeners.
 */
package com.rallavik.waimaiii.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Plays the device's sensors through Robolectric's shadow SensorManager. */
public class Sensors {
    public static void add(Context context, int... types) {
        for (int type : types) {
            shadowOf(manager(context)).addSensor(ShadowSensor.newInstance(type));
        }
    }

    public static void send(Context context, int type, float... values) {
        // The type must have been added first, or getDefaultSensor finds no sensor for the event.
        Sensor sensor = manager(context).getDefaultSensor(type);
        shadowOf(manager(context)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(System.nanoTime()).build(), sensor);
    }

    public static SensorManager manager(Context context) {
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }
}
