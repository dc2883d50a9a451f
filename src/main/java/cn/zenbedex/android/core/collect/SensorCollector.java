/*
 * A sensor listener that copies the first three values of each event into a Vec3Param. It files
 * the Vec3Param by sensor type in one map that all instances share, and reset() empties the map
 * between runs.
 */
package cn.zenbedex.android.core.collect;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import cn.zenbedex.android.core.params.Vec3Param;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the latest reading of each sensor type registered during a collection run.
 */
public class SensorCollector implements SensorEventListener {

    private static final Map<Integer, Vec3Param> readings = new HashMap<>();

    public static synchronized void reset() {
        readings.clear();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events with fewer than three values, such as one-value sensors, are dropped, so the
        // values[2] read below cannot go out of bounds.
        if (event == null || event.values == null || event.values.length < 3) {
            return;
        }
        Vec3Param param = new Vec3Param();
        param.setVector(event.values[0], event.values[1], event.values[2]);
        // This locks on the class, the same lock the static synchronized reset() uses, so a put
        // and a clear never interleave.
        synchronized (SensorCollector.class) {
            // A newer reading of the same sensor type replaces the older one.
            readings.put(event.sensor.getType(), param);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
