package com.sylelix.yodasdk.utils.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Samples the gyroscope on demand: one reading is taken after start and after each
 * getGyroInfo, then the sensor is released again.
 */
public class GyroSensor {

    private static SensorManager sensorManager;
    private static Sensor gyroscope;
    private static volatile String lastReading = "";

    private static final SensorEventListener LISTENER = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            lastReading = event.values[0] + "," + event.values[1] + "," + event.values[2];
            sensorManager.unregisterListener(this);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Does nothing on devices without a gyroscope.
     */
    public static synchronized void start(Context context) {
        if (sensorManager != null) {
            return;
        }
        SensorManager manager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if (manager == null) {
            return;
        }
        gyroscope = manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroscope == null) {
            return;
        }
        sensorManager = manager;
        sample();
    }

    /**
     * The latest reading as "x,y,z" in rad/s, or "" when none has arrived yet.
     */
    public static String getGyroInfo() {
        String reading = lastReading;
        synchronized (GyroSensor.class) {
            if (sensorManager != null) {
                sample();
            }
        }
        return reading;
    }

    private static void sample() {
        sensorManager.registerListener(LISTENER, gyroscope, SensorManager.SENSOR_DELAY_NORMAL);
    }
}
