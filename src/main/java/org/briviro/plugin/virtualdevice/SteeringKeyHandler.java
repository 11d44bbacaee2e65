package org.briviro.plugin.virtualdevice;

import org.briviro.plugin.virtualdevice.control.TwoStateButton;

/**
 * Index 0 maps to handBrakeUpKey and index 1 to handBrakeDownKey. Other indices are ignored. Both
 * keys go through the shared auto-fire thread, so held keys repeat.
 */
class SteeringKeyHandler extends TwoStateButton {

	final SteeringVirtualDevice device;

	SteeringKeyHandler(SteeringVirtualDevice d) {
		device = d;
	}

	@Override
	public void onPress(int index) {
		if (0 == index) {
			WTKPropVirtualDevice.autoFireThread.pressButton(device.handBrakeUpKey);
		} else if (1 == index) {
			WTKPropVirtualDevice.autoFireThread.pressButton(device.handBrakeDownKey);
		}
	}

	@Override
	public void onRelease(int index) {
		if (0 == index) {
			WTKPropVirtualDevice.autoFireThread.releaseButton(device.handBrakeUpKey);
		} else if (1 == index) {
			WTKPropVirtualDevice.autoFireThread.releaseButton(device.handBrakeDownKey);
		}
	}
}
