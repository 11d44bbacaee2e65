/*
 * Invisible button: it draws nothing and returns false for press, release and drag. The joystick
 * and steering pads use such buttons as key holders that they press through the auto-fire thread.
 */
package org.briviro.plugin.virtualdevice;

import android.graphics.Canvas;
import android.graphics.Rect;

import org.briviro.plugin.virtualdevice.control.TouchButton;

public class InactiveButton extends TouchButton {

	final FullFeatureVirtualDevice device;

	public InactiveButton(FullFeatureVirtualDevice d) {
		device = d;
	}

	@Override
	public void paint(Canvas g, Rect r) {
	}

	@Override
	public boolean onDown(){
		return false;
	}
	@Override
	public boolean onUp(){
		return false;
	}
	@Override
	public boolean onMove() {
		return false;
	}
}
