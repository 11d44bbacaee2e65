/*
 * Command item that toggles virtual key -14. Each execute presses the key if it is released, or
 * releases it if it is pressed, and the label follows the same state.
 */
package org.briviro.plugin.virtualdevice;

/**
 * Toggles key -14 between pressed and released.
 */
class SoftKeyLeft implements org.briviro.ui.CommandItem {

    final FullFeatureVirtualDevice virtualDevice;

    SoftKeyLeft(final FullFeatureVirtualDevice virtualDevice) {
        this.virtualDevice = virtualDevice;
    }

    public int getId() {
        return -14;
    }

    public void execute() {
        if (virtualDevice.isKeyPressed(-14)) {
            virtualDevice.releaseKey(-14);
        } else {
            virtualDevice.pressKey(-14);
        }
    }

    public int getResourceId() {
        // The label names what the next execute will do: hide_vd while the key is pressed, show_vd
        // otherwise.
        if (virtualDevice.isKeyPressed(-14)) {
            return R.string.hide_vd;
        } else {
            return R.string.show_vd;
        }
    }
}
