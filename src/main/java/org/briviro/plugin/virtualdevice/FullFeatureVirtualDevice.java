/*
 * Adds a tilt sensor option and a mute option to WTKPropVirtualDevice, and swaps in its own
 * buttons for three named buttons. loadProperties first reads the sensor, mute and threshold
 * settings and runs the superclass load. It then registers SoftKeyLeft, SoftKeyRight and the
 * default command, builds the four sensor keys and adds the listeners. The sensor flag,
 * thresholds, keys and both listeners are static and shared by every instance; only the mute flag
 * belongs to each instance.
 */
package org.briviro.plugin.virtualdevice;

import android.graphics.Rect;

import java.io.IOException;
import java.util.Properties;

import org.briviro.core.CommandManager;
import org.briviro.core.DeviceManager;
import org.briviro.core.EventDispatcher;
import org.briviro.plugin.GestureListener;
import org.briviro.plugin.SensorListener;
import org.briviro.plugin.virtualdevice.control.TouchButton;

public class FullFeatureVirtualDevice extends WTKPropVirtualDevice {

    /**
     * Assigned only in createSensorKeys, so they stay null until a load has run.
     */
    static InactiveButton sensorUpKey, sensorDownKey;
    static InactiveButton sensorLeftKey, sensorRightKey;
    boolean muteEnabled = false;
    static boolean sensorEnabled = false;
    private static boolean sensorAutoRecover = false;
    /**
     * There is one shared instance of each, so enabling and disabling add and remove the very same
     * object.
     */
    private static final SensorListener sensorListener = new TiltSensorListener();
    private static final GestureListener muteListener = new NoFlingListener();
    /**
     * These are defaults, replaced by sensor.threshold.horizon and sensor.threshold.vertical when
     * those keys are present.
     */
    static int horizonThreshold = 2;
    static int verticalThreshold = 3;

    /**
     * Indexes 0 to 3 of directionKeyNames are used as up, down, left and right, and the current
     * device turns each into a key code.
     */
    private void createSensorKeys() {
        sensorUpKey = new InactiveButton(this);
        sensorUpKey.name = "SENSOR UP";
        sensorUpKey.keyCode = DeviceManager.device.getKeyCode(directionKeyNames[0]);

        sensorDownKey = new InactiveButton(this);
        sensorDownKey.name = "SENSOR DOWN";
        sensorDownKey.keyCode = DeviceManager.device.getKeyCode(directionKeyNames[1]);

        sensorLeftKey = new InactiveButton(this);
        sensorLeftKey.name = "SENSOR LEFT";
        sensorLeftKey.keyCode = DeviceManager.device.getKeyCode(directionKeyNames[2]);

        sensorRightKey = new InactiveButton(this);
        sensorRightKey.name = "SENSOR RIGHT";
        sensorRightKey.keyCode = DeviceManager.device.getKeyCode(directionKeyNames[3]);
    }

    // Option -15 is the tilt sensor, option -16 is mute.
    @Override
    public void enableOption(int code) {
        if (code == -15) {
            sensorEnabled = true;
            EventDispatcher.addListener(sensorListener);
        } else if (code == -16) {
            muteEnabled = true;
            DeviceManager.device.mute();
        } else {
            super.enableOption(code);
        }
    }

    @Override
    public void disableOption(int code) {
        if (code == -15) {
            sensorEnabled = false;
            EventDispatcher.removeListener(sensorListener);
            // Reset comes after removal, so the shared listener keeps no state from this use when
            // it is added again.
            sensorListener.reset();
        } else if (code == -16) {
            muteEnabled = false;
            DeviceManager.device.unmute();
        } else {
            super.disableOption(code);
        }
    }

    @Override
    public boolean isOptionEnabled(int code) {
        if (code == -15) {
            return sensorEnabled;
        } else if (code == -16) {
            return muteEnabled;
        } else {
            return super.isOptionEnabled(code);
        }
    }

    public void registerListeners() {
        CommandManager.addCommand(new SoftKeyLeft(this));

        CommandManager.addCommand(new SoftKeyRight(this));

        CommandManager.addCommand(defaultCommand);
    }

    @Override
    public TouchButton createButton(String name, Rect bounds, int keyCode, String tag) {
        TouchButton button;
        // The buttons at indexes 1, 2 and 8 of buttonNames get classes of their own; only the one
        // at index 8 also takes the tag as its resource path.
        if (name.equals(buttonNames[1])) {
            button = new FullFeatureOptionButton(this);
            button.name = name;
            button.bounds = bounds;
            button.keyCode = keyCode;
        } else if (name.equals(buttonNames[2])) {
            button = new FullFeatureFlagButton(this);
            button.name = name;
            button.bounds = bounds;
            button.keyCode = keyCode;
        } else if (name.equals(buttonNames[8])) {
            button = new KeyHandler(this);
            button.name = name;
            button.bounds = bounds;
            button.keyCode = keyCode;
            button.resourcePath = tag;
        } else {
            button = super.createButton(name, bounds, keyCode, tag);
        }
        return button;
    }

    @Override
    public void loadProperties(Properties p) throws IOException {

        // Boolean.parseBoolean turns any value except true, in any case, into false. A non-numeric
        // threshold makes Integer.parseInt throw and ends the load before the superclass runs.
        if (p.containsKey("sensor.enable")) {
            sensorEnabled = Boolean.parseBoolean(p.getProperty("sensor.enable"));
        }
        if (p.containsKey("mute.enable")) {
            muteEnabled = Boolean.parseBoolean(p.getProperty("mute.enable"));
        }
        if (p.containsKey("sensor.autorecover")) {
            sensorAutoRecover = Boolean.parseBoolean(p.getProperty("sensor.autorecover"));
        }
        if (p.containsKey("sensor.threshold.horizon")) {
            horizonThreshold = Integer.parseInt(p.getProperty("sensor.threshold.horizon"));
        }
        if (p.containsKey("sensor.threshold.vertical")) {
            verticalThreshold = Integer.parseInt(p.getProperty("sensor.threshold.vertical"));
        }

        super.loadProperties(p);

        registerListeners();

        createSensorKeys();

        // The flag is already set, so the listener is added directly. Mute goes through
        // enableOption so that the device is muted as well.
        if (sensorEnabled) {
            EventDispatcher.addListener(sensorListener);
        }
        if (muteEnabled) {
            enableOption(-16);
        }
        // Added whether or not mute is on.
        EventDispatcher.addListener(muteListener);

        System.gc();
    }

    @Override
    public void onDestroy() {
        // Turned off through disableOption so the listener is both removed and reset.
        if (sensorEnabled)
            disableOption(-15);
        super.onDestroy();
    }

}
