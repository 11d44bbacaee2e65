/*
 * Extends Android's SensorEventListener, so each listener also receives onSensorChanged and must
 * implement onAccuracyChanged.
 */
package org.briviro.plugin;

import android.hardware.SensorEventListener;

/**
 * Receives the host's accelerometer readings; reset drops the state built from earlier ones.
 */
public interface SensorListener extends SensorEventListener {
	public void reset();
}
