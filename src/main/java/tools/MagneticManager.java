/*
 * Turns accelerometer and magnetometer readings into a compass heading. Each event overwrites the
 * latest vector for its own sensor. Once both sensors have reported, every later event recomputes
 * the rotation matrix and passes the azimuth in degrees to the listener. startMagneticSensors
 * registers this object for both sensors, and stopMagneticSensors unregisters it from all of them.
 */
package tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 加速度 + 地磁传感器计算指北方位角（0~360），回调在主线程
 */
public class MagneticManager implements SensorEventListener {
    private final SensorManager sensorManager;
    private final OnMagneticSensorsListener listener;
    /**
     * Copies of the latest readings, kept because the framework may reuse the event and its values
     * array.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    /**
     * The first readings are zero vectors, so no heading is computed until each sensor has
     * delivered once.
     */
    private boolean hasGravity, hasGeomagnetic;

    public interface OnMagneticSensorsListener {
        void onNorthAzimuthUpdate(float degrees);
    }

    public MagneticManager(Context context, OnMagneticSensorsListener listener) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
    }

    public void startMagneticSensors() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    public void stopMagneticSensors() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        if (!hasGravity || !hasGeomagnetic) {
            return;
        }
        float[] r = new float[9];
        // Returns false, e.g. in free fall or when the two vectors are close to parallel; that
        // reading is skipped.
        if (SensorManager.getRotationMatrix(r, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(r, orientation);
            // orientation[0] is the azimuth in radians, from -π to π.
            float degrees = (float) Math.toDegrees(orientation[0]);
            // Shifts into 0 to 360, e.g. -90 becomes 270 and 45 stays 45.
            listener.onNorthAzimuthUpdate((degrees + 360) % 360);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
