/*
 * Turns three-axis sensor readings into autofire of one direction key. Axes are mapped by screen
 * orientation, and the first 10 readings calibrate a rest position. Later readings are compared
 * against that rest position using the thresholds in FullFeatureVirtualDevice, and a matching
 * sensor key is pressed or released through the shared autoFireThread. Calling reset clears the
 * calibration so the next 10 readings recalibrate.
 */
package org.briviro.plugin.virtualdevice;

import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

import org.briviro.plugin.virtualdevice.control.TouchButton;

/**
 * Tilt Sensor Controller.
 */
final class TiltSensorListener implements org.briviro.plugin.SensorListener {

    /**
     * The rest values of x, y and tiltZ. Each of the first 10 readings overwrites them, so the
     * tenth reading is the one kept.
     */
    private int[] baseline = new int[3];

    /**
     * Counts calibration readings up to 10. Calling reset sets it back to 0, which forces a new
     * calibration.
     */
    private int sampleCount = 0;

    /**
     * The key currently given to the autofire thread, or null. At most one direction autofires at
     * a time.
     */
    private TouchButton activeKey;

    private int x;

    private int y;

    private int tiltZ;

    /** Reset all state indicators to zero and release the active key. */
    public void reset() {
        x = 0;
        y = 0;
        tiltZ = 0;
        sampleCount = 0;
        baseline[0] = 0;
        baseline[1] = 0;
        baseline[2] = 0;
        if (activeKey != null) {
            WTKPropVirtualDevice.autoFireThread.releaseButton(activeKey);
            activeKey = null;
        }

    }

    /** Do nothing. Accuracy change takes no action. */
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }

    /** Process a new sensor reading. */
    public void onSensorChanged(final SensorEvent event) {
        // While the sensor is disabled, readings are dropped and the calibration and active key
        // are left unchanged.
        if (!FullFeatureVirtualDevice.sensorEnabled)
            return;

        // Detect tilt displacement from the ground vector.
        if (WTKPropVirtualDevice.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, x is axis 0 negated; in landscape, the first two axes are swapped with
            // no negation. Casting truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
            x = (int) -event.values[0];
            y = (int) event.values[1];
        } else {
            x = (int) event.values[1];
            y = (int) event.values[0];
        }
        tiltZ = (int) event.values[2];

        // Record a baseline during the first 10 events, without triggering keys.
        if (sampleCount < 10) {
            baseline[0] = x;
            baseline[1] = y;
            baseline[2] = tiltZ;

            sampleCount++;
        } else {
            // Example: with a baseline x of 1 and a reading of 5, x1 is 4, which reaches a
            // horizonThreshold of 3.
            final int x1 = x - baseline[0];
            final int y1 = y - baseline[1];
            final int z1 = tiltZ - baseline[2];

            // If the displacement is below the thresholds,
            // release the active key.
            if (Math.abs(x1) < FullFeatureVirtualDevice.horizonThreshold
                    && Math.abs(y1) < FullFeatureVirtualDevice.verticalThreshold
                    && Math.abs(z1) < FullFeatureVirtualDevice.verticalThreshold) {

                // The key is released only when all three displacements are inside their limits.
                // The z axis reuses verticalThreshold.
                if (activeKey != null) {
                    WTKPropVirtualDevice.autoFireThread.releaseButton(activeKey);
                    activeKey = null;
                }
            }

            // Start autofire on the key for the sensed direction.
            if (Math.abs(x1) >= FullFeatureVirtualDevice.horizonThreshold && activeKey == null) {
                if (x1 < 0) {
                    activeKey = FullFeatureVirtualDevice.sensorLeftKey;
                } else {
                    activeKey = FullFeatureVirtualDevice.sensorRightKey;
                }
                WTKPropVirtualDevice.autoFireThread.pressButton(activeKey);
            } else if (Math.abs(y1) >= FullFeatureVirtualDevice.verticalThreshold && activeKey == null) {
                // A positive y1 picks the down key.
                if (y1 > 0) {
                    activeKey = FullFeatureVirtualDevice.sensorDownKey;
                } else {
                    activeKey = FullFeatureVirtualDevice.sensorUpKey;
                }
                WTKPropVirtualDevice.autoFireThread.pressButton(activeKey);
            } else if (Math.abs(z1) >= FullFeatureVirtualDevice.verticalThreshold && activeKey == null) {
                // On z the mapping is reversed: a positive z1 picks the up key.
                if (z1 > 0) {
                    activeKey = FullFeatureVirtualDevice.sensorUpKey;
                } else {
                    activeKey = FullFeatureVirtualDevice.sensorDownKey;
                }
                WTKPropVirtualDevice.autoFireThread.pressButton(activeKey);
            }
        }
    }
}
