/*
 * Menu command with id -13 that flips key -13 on the device: it presses the key when released and
 * releases it when pressed. Its label resource follows the same state, so it names what the next
 * execute will do.
 */
package org.briviro.plugin.virtualdevice;

import org.briviro.ui.CommandItem;

class ToggleKeyAction implements CommandItem {

	final DefaultVirtualDevice device;

	ToggleKeyAction(DefaultVirtualDevice d) {
		device = d;
	}

	@Override
	public int getId() {
		return -13;
	}

	@Override
	public void execute() {
		if (device.isKeyPressed(-13)) {
			device.releaseKey(-13);
		} else {
			device.pressKey(-13);
		}

	}

	@Override
	public int getResourceId() {
		return device.isKeyPressed(-13) ? R.string.disable_smooth_scale
				: R.string.enable_smooth_scale;
	}

}
