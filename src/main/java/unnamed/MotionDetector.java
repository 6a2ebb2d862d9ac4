/*
 * Turns raw accelerometer samples into start and stop edges for one listener. Registration happens
 * in the constructor, so callbacks can arrive as soon as it returns. onSensorChanged keeps a
 * moving flag and the timestamp of the last strong sample, and it calls the listener only when
 * that flag flips.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from construction on. The listener hears onMotionStarted when the
 * acceleration rises over the threshold, in multiples of gravity, and onMotionStopped once it has
 * stayed under it for the given milliseconds.
 */
public class MotionDetector implements SensorEventListener {

    public interface Listener {
        void onMotionStarted();

        void onMotionStopped();
    }

    private final double threshold;
    private final long stopDelayMillis;
    private final Listener listener;
    private boolean moving;
    private long lastMotionNanos;

    public MotionDetector(Context context, double threshold, long stopDelayMillis, Listener listener) {
        this.threshold = threshold;
        this.stopDelayMillis = stopDelayMillis;
        this.listener = listener;
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The magnitude includes gravity, so a device lying still reads about 1.0 here, and the
        // test's z of 2g reads 2.0.
        double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        if (gForce > threshold) {
            lastMotionNanos = event.timestamp;
            if (!moving) {
                moving = true;
                listener.onMotionStarted();
            }
        } else if (moving && (event.timestamp - lastMotionNanos) / 1000000L >= stopDelayMillis) {
            moving = false;
            listener.onMotionStopped();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
