/*
 * Adds an on-screen steering wheel and a hand brake to FullFeatureVirtualDevice. loadProperties
 * configures both controls from the steeringWheel.* and handBrake.* keys and runs the superclass
 * load. It then builds four keys, two for the hand brake and two for steering, taking their codes
 * from keycode properties or from the direction key names. Both controls are registered last, each
 * as a touch handler and as a paintable.
 */
package org.briviro.plugin.virtualdevice;

import java.io.IOException;
import java.util.Properties;

import org.briviro.core.DeviceManager;
import org.briviro.core.EventDispatcher;
import org.briviro.plugin.Paintable;
import org.briviro.plugin.TouchHandler;
import org.briviro.util.ResourceUtils;

public class SteeringVirtualDevice extends FullFeatureVirtualDevice {

    /**
     * These are private and remade on every load, while the keys below are visible to the package.
     */
    private SteeringButton steeringWheel;
    private SteeringKeyHandler handBrake;
    InactiveButton steerLeftKey, steerRightKey;
    InactiveButton handBrakeUpKey, handBrakeDownKey;

    @Override
    public void loadProperties(Properties properties) throws IOException {
        steeringWheel = new SteeringButton(this);

        String propVal;

        if (properties.containsKey("steeringWheel.img")) {
            propVal = properties.getProperty("steeringWheel.img");
            // The image is read before the position keys because the x and y below use its size to
            // center it.
            steeringWheel.image = ResourceUtils.loadImage(propVal);
        }
        if (properties.containsKey("steeringWheel.x")) {
            propVal = properties.getProperty("steeringWheel.x");
            steeringWheel.centerX = Integer.parseInt(propVal);
            if (steeringWheel.image != null) {
                // Turns the center into a top-left corner. A centerX of 120 with an image 80
                // pixels wide gives x = 120 - 40 = 80. An odd width of 81 also halves to 40,
                // because of integer division.
                steeringWheel.x = steeringWheel.centerX - steeringWheel.image.getWidth() / 2;
            } else {
                // Without an image, the position is the center itself.
                steeringWheel.x = steeringWheel.centerX;
            }
        }
        if (properties.containsKey("steeringWheel.y")) {
            propVal = properties.getProperty("steeringWheel.y");
            steeringWheel.centerY = Integer.parseInt(propVal);
            if (steeringWheel.image != null) {
                steeringWheel.y = steeringWheel.centerY - steeringWheel.image.getHeight() / 2;
            } else {
                steeringWheel.y = steeringWheel.centerY;
            }
        }
        if (properties.containsKey("steeringWheel.radius.min")) {
            propVal = properties.getProperty("steeringWheel.radius.min");
            steeringWheel.innerRadius = Integer.parseInt(propVal);
        }
        if (properties.containsKey("steeringWheel.radius.max")) {
            propVal = properties.getProperty("steeringWheel.radius.max");
            steeringWheel.pressRadius = Integer.parseInt(propVal);
        }
        if (properties.containsKey("steeringWheel.offset")) {
            propVal = properties.getProperty("steeringWheel.offset");
            steeringWheel.dirRadius = Integer.parseInt(propVal);
        }
        if (properties.containsKey("steeringWheel.auto_fire")) {
            propVal = properties.getProperty("steeringWheel.auto_fire");
            // auto_fire sets the wheel's enabled flag.
            steeringWheel.enabled = Boolean.parseBoolean(propVal);
        }

        handBrake = new SteeringKeyHandler(this);
        if (properties.containsKey("handBrake.x")) {
            propVal = properties.getProperty("handBrake.x");
            // Unlike the wheel's, these values are used as given, with no centering.
            handBrake.x = Integer.parseInt(propVal);
        }
        if (properties.containsKey("handBrake.y")) {
            propVal = properties.getProperty("handBrake.y");
            handBrake.y = Integer.parseInt(propVal);
        }
        if (properties.containsKey("handBrake.img")) {
            propVal = properties.getProperty("handBrake.img");
            handBrake.images = ResourceUtils.loadImages(propVal);
        }
        if (properties.containsKey("handBrake.up")) {
            propVal = properties.getProperty("handBrake.up");
            // Each area is parsed from its text by ResourceUtils.parseRect.
            handBrake.upArea = ResourceUtils.parseRect(propVal);
        }
        if (properties.containsKey("handBrake.down")) {
            propVal = properties.getProperty("handBrake.down");
            handBrake.downArea = ResourceUtils.parseRect(propVal);
        }

        // Runs once both controls are built and configured.
        super.loadProperties(properties);

        handBrakeUpKey = new InactiveButton(this);
        handBrakeUpKey.name = "HandBrake UP";
        if (properties.containsKey("handBrake.up.keycode")) {
            propVal = properties.getProperty("handBrake.up.keycode");
            handBrakeUpKey.keyCode = Integer.parseInt(propVal);
        } else {
            // The defaults follow directionKeyNames: hand brake up and down take indexes 0 and 1,
            // and steering left and right take 2 and 3.
            handBrakeUpKey.keyCode = DeviceManager.device.getKeyCode(directionKeyNames[0]);
        }
        handBrakeDownKey = new InactiveButton(this);
        handBrakeDownKey.name = "HandBrake DOWN";
        if (properties.containsKey("handBrake.down.keycode")) {
            propVal = properties.getProperty("handBrake.down.keycode");
            handBrakeDownKey.keyCode = Integer.parseInt(propVal);
        } else {
            handBrakeDownKey.keyCode = DeviceManager.device.getKeyCode(directionKeyNames[1]);
        }

        steerLeftKey = new InactiveButton(this);
        steerLeftKey.name = "Steer LEFT";
        if (properties.containsKey("steeringWheel.left.keycode")) {
            propVal = properties.getProperty("steeringWheel.left.keycode");
            steerLeftKey.keyCode = Integer.parseInt(propVal);
        } else {
            steerLeftKey.keyCode = DeviceManager.device.getKeyCode(directionKeyNames[2]);
        }
        steerRightKey = new InactiveButton(this);
        steerRightKey.name = "Steer RIGHT";
        if (properties.containsKey("steeringWheel.right.keycode")) {
            propVal = properties.getProperty("steeringWheel.right.keycode");
            steerRightKey.keyCode = Integer.parseInt(propVal);
        } else {
            steerRightKey.keyCode = DeviceManager.device.getKeyCode(directionKeyNames[3]);
        }

        // The wheel and the hand brake are each added twice, once under each interface, and the
        // casts choose the registration.
        EventDispatcher.addListener((TouchHandler) steeringWheel);
        EventDispatcher.addListener((Paintable) steeringWheel);

        EventDispatcher.addListener((TouchHandler) handBrake);
        EventDispatcher.addListener((Paintable) handBrake);
    }

}
