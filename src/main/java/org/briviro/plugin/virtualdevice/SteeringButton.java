/*
 * Rotary pad that holds one of the device's two steering keys through the auto-fire thread and
 * releases the other side before pressing.
 */
package org.briviro.plugin.virtualdevice;

import org.briviro.plugin.virtualdevice.control.RotaryPad;

class SteeringButton extends RotaryPad {

	private InactiveButton lastButton;
	final SteeringVirtualDevice device;

	SteeringButton(SteeringVirtualDevice d) {
		device = d;
	}

	@Override
	public void onOther() {
		// Releases the held key but keeps lastButton. Before the first turn lastButton is null,
		// which releaseButton ignores.
		WTKPropVirtualDevice.autoFireThread.releaseButton(lastButton);
	}

	@Override
	public void onLeft() {
		if (lastButton != device.steerLeftKey) {
			onOther();
			lastButton = device.steerLeftKey;
		}

		WTKPropVirtualDevice.autoFireThread.pressButton(device.steerLeftKey);
	}

	@Override
	public void onRight() {
		if (lastButton != device.steerRightKey) {
			onOther();
			lastButton = device.steerRightKey;
		}

		WTKPropVirtualDevice.autoFireThread.pressButton(device.steerRightKey);
	}

}
