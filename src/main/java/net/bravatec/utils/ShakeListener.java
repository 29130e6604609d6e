/*
 * Turns accelerometer events into shake callbacks. Each reading is divided by Earth's gravity, its
 * magnitude is compared with 2.7 g, and the callback fires at most once per 1.5 s. Events that
 * arrive while no OnShakeListener is set are dropped, and so are events from other sensor types.
 */
package net.bravatec.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake: an acceleration above 2.7 g, at most once every 1.5 s.
 */
public class ShakeListener implements SensorEventListener {
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    private static final long SHAKE_INTERVAL_MS = 1500;

    public interface OnShakeListener {
        void onShake();
    }

    private OnShakeListener mListener;
    private long mLastShake;

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mListener == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // A phone at rest reads about 1 g. Readings of 30 on all three axes give 30 * sqrt(3) /
        // 9.81, about 5.3 g, which counts as a shake.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        long now = System.currentTimeMillis();
        // mLastShake starts at 0, so the first strong reading always passes the interval check;
        // the interval uses wall-clock time.
        if (gForce > SHAKE_THRESHOLD_GRAVITY && now - mLastShake > SHAKE_INTERVAL_MS) {
            mLastShake = now;
            mListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
