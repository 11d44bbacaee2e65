/*
 * Puts an on-screen joystick on top of FullFeatureVirtualDevice. loadProperties builds a
 * JoyStickButton from the joystick.* keys and runs the superclass load. It then makes four
 * direction keys, taking their codes from keycode properties or from the device's direction key
 * names. Last, it registers the joystick for touch input and painting. Absent keys leave the
 * button's own defaults in place.
 */
package org.briviro.plugin.virtualdevice;

import java.io.IOException;
import java.util.Properties;

import org.briviro.core.DeviceManager;
import org.briviro.core.Engine;
import org.briviro.core.EventDispatcher;
import org.briviro.plugin.Paintable;
import org.briviro.plugin.TouchHandler;
import org.briviro.util.ResourceUtils;

public class JoyStickVirtualDevice extends FullFeatureVirtualDevice {

    public JoyStickButton joyStick;
    /**
     * Made only after the superclass load, so they are null until then.
     */
    InactiveButton upKey, downKey;
    InactiveButton leftKey, rightKey;

    @Override
    public void loadProperties(Properties properties) throws IOException {
        Engine.getInstance().getHost().getActivity().getResources();

        // A new button is made on each load; each key found below sets one field of it.
        joyStick = new JoyStickButton(this);

        String propVal;

        if (properties.containsKey("joystick.base")) {
            // Image paths are trimmed, but the numbers below are not, so a value such as " 10"
            // makes Integer.parseInt throw.
            propVal = properties.getProperty("joystick.base").trim();
            joyStick.baseImages = ResourceUtils.loadImages(propVal);
            joyStick.showBase = true;
        }
        if (properties.containsKey("joystick.stick")) {
            propVal = properties.getProperty("joystick.stick").trim();
            joyStick.dialImages = ResourceUtils.loadImages(propVal);
            joyStick.showDial = true;
        }
        if (properties.containsKey("joystick.ball")) {
            propVal = properties.getProperty("joystick.ball").trim();
            joyStick.capImages = ResourceUtils.loadImages(propVal);
            joyStick.showCap = true;
        }
        if (properties.containsKey("joystick.x")) {
            propVal = properties.getProperty("joystick.x");
            joyStick.centerX = Integer.parseInt(propVal);
            // The stick starts at its center point.
            joyStick.x = joyStick.centerX;
        }
        if (properties.containsKey("joystick.y")) {
            propVal = properties.getProperty("joystick.y");
            joyStick.centerY = Integer.parseInt(propVal);
            joyStick.y = joyStick.centerY;
        }
        if (properties.containsKey("joystick.radius.min")) {
            propVal = properties.getProperty("joystick.radius.min");
            joyStick.innerRadius = Integer.parseInt(propVal);
        }
        if (properties.containsKey("joystick.radius.max")) {
            propVal = properties.getProperty("joystick.radius.max");
            joyStick.pressRadius = Integer.parseInt(propVal);
        }
        if (properties.containsKey("joystick.offset")) {
            propVal = properties.getProperty("joystick.offset");
            joyStick.dirRadius = Integer.parseInt(propVal);
        }
        if (properties.containsKey("joystick.auto_fire")) {
            propVal = properties.getProperty("joystick.auto_fire");
            // auto_fire sets the button's enabled flag.
            joyStick.enabled = Boolean.parseBoolean(propVal);
        }

        // Runs after the joystick is built and configured, so the joystick already exists while
        // the superclass load runs.
        super.loadProperties(properties);

        upKey = new InactiveButton(this);
        upKey.name = "Switch UP";
        // A keycode property wins. Without one, the key falls back to the direction key name at
        // index 0, the same up index the sensor keys use.
        if (properties.containsKey("joystick.up.keycode")) {
            propVal = properties.getProperty("joystick.up.keycode");
            upKey.keyCode = Integer.parseInt(propVal);
        } else {
            upKey.keyCode = DeviceManager.device.getKeyCode(directionKeyNames[0]);
        }
        downKey = new InactiveButton(this);
        downKey.name = "Switch DOWN";
        if (properties.containsKey("joystick.down.keycode")) {
            propVal = properties.getProperty("joystick.down.keycode");
            downKey.keyCode = Integer.parseInt(propVal);
        } else {
            downKey.keyCode = DeviceManager.device.getKeyCode(directionKeyNames[1]);
        }
        leftKey = new InactiveButton(this);
        leftKey.name = "Switch LEFT";
        if (properties.containsKey("joystick.left.keycode")) {
            propVal = properties.getProperty("joystick.left.keycode");
            leftKey.keyCode = Integer.parseInt(propVal);
        } else {
            leftKey.keyCode = DeviceManager.device.getKeyCode(directionKeyNames[2]);
        }
        rightKey = new InactiveButton(this);
        rightKey.name = "Switch RIGHT";
        if (properties.containsKey("joystick.right.keycode")) {
            propVal = properties.getProperty("joystick.right.keycode");
            rightKey.keyCode = Integer.parseInt(propVal);
        } else {
            rightKey.keyCode = DeviceManager.device.getKeyCode(directionKeyNames[3]);
        }

        // The same object is registered twice, once as a touch handler and once as a paintable,
        // and each cast picks which.
        EventDispatcher.addListener((TouchHandler) joyStick);
        EventDispatcher.addListener((Paintable) joyStick);

    }

}
