/*
 * Collects sensor readings on the thread Android delivers them on, and replays them to theme
 * listeners on the drawing thread. start adds a listener and registers its sensor type.
 * onSensorChanged keeps only the newest values per type in a synchronized map. notifyGL, called
 * once a frame, snapshots and clears that map, then calls the listeners outside the lock. onPause
 * unregisters from the system but keeps the listeners, so onResume can register their types again;
 * destory drops both.
 */
package com.engine.parser.lib.sensor;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.engine.parser.lib.ThemeEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the latest values of each sensor type that a listener asked for. Android delivers them on
 * its own thread; notifyGL hands them to the listeners on the drawing thread, once a frame.
 */
public class Sensor implements SensorEventListener {

    private SensorManager mSensorManager;
    private List<ThemeEvent.OnSensorChangedListener> mListeners = new ArrayList<ThemeEvent.OnSensorChangedListener>();
    /**
     * Values that arrived since the last frame, by sensor type.
     */
    private final Map<Integer, float[]> mValues = new HashMap<Integer, float[]>();

    public Sensor(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start(ThemeEvent.OnSensorChangedListener listener) {
        mListeners.add(listener);
        register(listener.type);
    }

    /**
     * A type the device lacks is not registered.
     */
    private void register(int type) {
        android.hardware.Sensor sensor = mSensorManager.getDefaultSensor(type);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void notifyGL() {
        Map<Integer, float[]> values;
        synchronized (mValues) {
            if (mValues.isEmpty()) {
                return;
            }
            // Copying and clearing in one locked step keeps a reading that arrives during the
            // callbacks for the next frame, instead of losing it or delivering it twice.
            values = new HashMap<Integer, float[]>(mValues);
            mValues.clear();
        }
        for (int i = 0; i < mListeners.size(); i++) {
            ThemeEvent.OnSensorChangedListener listener = mListeners.get(i);
            // Listeners of the same type receive the very same array, so a change one listener
            // makes is seen by the next.
            float[] value = values.get(listener.type);
            if (value != null) {
                listener.onSensorChanged(value);
            }
        }
    }

    public void onPause() {
        mSensorManager.unregisterListener(this);
    }

    public void onResume() {
        for (int i = 0; i < mListeners.size(); i++) {
            register(mListeners.get(i).type);
        }
    }

    public void destory() {
        mSensorManager.unregisterListener(this);
        mListeners.clear();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (mValues) {
            // A new reading replaces the stored one, so only the latest per type reaches the next
            // frame. The values are cloned because the platform may reuse the event's array.
            mValues.put(event.sensor.getType(), event.values.clone());
        }
    }

    @Override
    public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
    }
}
