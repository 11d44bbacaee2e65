/*
 * Command item that toggles virtual key -15 on each execute. Its label switches between the sensor
 * enable and disable strings according to whether the key is pressed.
 */
package org.briviro.plugin.virtualdevice;

/**
 * Toggles key -15 between pressed and released.
 */
class SoftKeyRight implements org.briviro.ui.CommandItem {

    final FullFeatureVirtualDevice virtualDevice;

    SoftKeyRight(final FullFeatureVirtualDevice virtualDevice) {
        this.virtualDevice = virtualDevice;
    }

    public int getId() {
        return -15;
    }

    public void execute() {
        if (virtualDevice.isKeyPressed(-15)) {
            virtualDevice.releaseKey(-15);
        } else {
            virtualDevice.pressKey(-15);
        }
    }

    public int getResourceId() {
        // The label names what the next execute will do: disable_sensor while the key is pressed,
        // enable_sensor otherwise.
        if (virtualDevice.isKeyPressed(-15)) {
            return R.string.disable_sensor;
        } else {
            return R.string.enable_sensor;
        }
    }

}
