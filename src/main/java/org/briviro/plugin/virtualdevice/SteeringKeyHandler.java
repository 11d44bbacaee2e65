package org.briviro.plugin.virtualdevice;

import org.briviro.plugin.virtualdevice.control.TwoStateButton;

/**
 * STATE_UP maps to handBrakeUpKey and STATE_DOWN to handBrakeDownKey. Other states are ignored.
 * Both keys go through the shared auto-fire thread, so held keys repeat.
 */
class SteeringKeyHandler extends TwoStateButton {

	final SteeringVirtualDevice device;

	SteeringKeyHandler(SteeringVirtualDevice d) {
		device = d;
	}

	@Override
	public void onPress(int state) {
		if (STATE_UP == state) {
			WTKPropVirtualDevice.autoFireThread.pressButton(device.handBrakeUpKey);
		} else if (STATE_DOWN == state) {
			WTKPropVirtualDevice.autoFireThread.pressButton(device.handBrakeDownKey);
		}
	}

	@Override
	public void onRelease(int state) {
		if (STATE_UP == state) {
			WTKPropVirtualDevice.autoFireThread.releaseButton(device.handBrakeUpKey);
		} else if (STATE_DOWN == state) {
			WTKPropVirtualDevice.autoFireThread.releaseButton(device.handBrakeDownKey);
		}
	}
}
