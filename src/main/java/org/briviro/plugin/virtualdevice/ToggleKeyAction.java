package org.briviro.plugin.virtualdevice;

import org.briviro.common.IAction;

/**
 * Menu action that toggles key code -13 on the device. Its id is that code, and its icon follows
 * the pressed state.
 */
class ToggleKeyAction implements IAction {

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
	public int getIconId() {
		return device.isKeyPressed(-13) ? R.drawable.screen_on
				: R.drawable.screen_off;
	}

}
