/*
 * Touch button that releases key -15 on press when the static
 * FullFeatureVirtualDevice.sensorEnabled flag is set, and presses it otherwise. While the flag is
 * set it draws the pressed image inside its bounds. Release and drag are consumed.
 */
package org.briviro.plugin.virtualdevice;

import android.graphics.Canvas;
import android.graphics.Rect;

import org.briviro.plugin.virtualdevice.control.TouchButton;

class FullFeatureOptionButton extends TouchButton {

	final FullFeatureVirtualDevice device;

	FullFeatureOptionButton(FullFeatureVirtualDevice d) {
		device = d;
	}

	@Override
	public void paint(Canvas g, Rect r) {
		// sensorEnabled is static, so every instance reads the same flag rather than one from its
		// own device.
		if (FullFeatureVirtualDevice.sensorEnabled) {
			g.save();
			g.clipRect(bounds);
			if (device.pressedButtonsImage != null) {
				g.drawBitmap(device.pressedButtonsImage, 0, 0, null);
			}
			g.restore();
		}
	}

	@Override
	public boolean onDown() {
		if (FullFeatureVirtualDevice.sensorEnabled) {
			device.releaseKey(-15);
		} else {
			device.pressKey(-15);
		}
		return true;
	}

	@Override
	public boolean onUp() {
		return true;
	}

	@Override
	public boolean onMove() {
		return true;
	}

}
