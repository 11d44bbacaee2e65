/*
 * Touch button that chooses on each press between releasing and pressing key -16, using the
 * device's muteEnabled flag. While that flag is set it draws the pressed image inside its bounds.
 * Release and drag are consumed with no effect.
 */
package org.briviro.plugin.virtualdevice;

import android.graphics.Canvas;
import android.graphics.Rect;

import org.briviro.plugin.virtualdevice.control.TouchButton;

class FullFeatureFlagButton extends TouchButton {

	final FullFeatureVirtualDevice device;

	FullFeatureFlagButton(FullFeatureVirtualDevice d) {
		device = d;
	}

	@Override
	public void paint(Canvas g, Rect r) {
		if (device.muteEnabled) {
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
		if (device.muteEnabled) {
			device.releaseKey(-16);
		} else {
			device.pressKey(-16);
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
