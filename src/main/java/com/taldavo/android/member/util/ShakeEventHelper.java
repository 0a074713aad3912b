package com.taldavo.android.member.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens on the accelerometer for a shake of the device while a screen is in the foreground.
 * Screens register in onResume and unregister in onPause, so one listener at most is registered.
 */
public class ShakeEventHelper {

    private static final String LOG_TAG = ShakeEventHelper.class.getName();

    /** Acceleration, in multiples of gravity, that counts as a shake. */
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    /** Readings this close after a shake belong to the same shake. */
    private static final long SHAKE_SLOP_TIME_MS = 500;

    private static SensorManager sensorManager;
    private static SensorEventListener listener;

    public static void registerListener(final Activity activity) {
        unregisterListener();
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            // No accelerometer on this device: no shakes to listen for.
            return;
        }
        listener = new SensorEventListener() {
            private long lastShakeTime;

            @Override
            public void onSensorChanged(SensorEvent event) {
                float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
                float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
                float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
                long now = System.currentTimeMillis();
                if (Math.sqrt(gX * gX + gY * gY + gZ * gZ) > SHAKE_THRESHOLD_GRAVITY
                        && now - lastShakeTime > SHAKE_SLOP_TIME_MS) {
                    lastShakeTime = now;
                    LogUtil.d(LOG_TAG, "Shake detected on " + activity.getClass().getSimpleName());
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        sensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    public static void unregisterListener() {
        if (listener != null) {
            sensorManager.unregisterListener(listener);
            listener = null;
        }
    }
}
