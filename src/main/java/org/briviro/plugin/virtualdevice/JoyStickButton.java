/*
 * Draws the base centred on the pad and the cap at the stick position, switching to the second
 * image of each while pressed. Direction callbacks are relayed to the auto-fire thread. lastButton
 * and pressed are the state the four direction methods share with onRelease.
 */
package org.briviro.plugin.virtualdevice;

import android.graphics.Canvas;

import org.briviro.plugin.virtualdevice.control.RoundDirectionPad;

/**
 * Round pad that turns directions into presses of the device's four key buttons through the shared
 * auto-fire thread. At most one direction is held at a time.
 */
public class JoyStickButton extends RoundDirectionPad {

	/** 上一个按钮 */
	private InactiveButton lastButton;
	/** 按下标记 */
	private boolean pressed;

	final JoyStickVirtualDevice device;

	public JoyStickButton(JoyStickVirtualDevice device) {
		this.device = device;
	}

	@Override
	public void drawBase(Canvas g) {
		// Index 1 is the pressed image and is used only when it exists and is not null; otherwise
		// index 0 is drawn if it is not null.
		if (isPressed() && device.joyStick.baseImages.length > 1
				&& device.joyStick.baseImages[1] != null) {
			g.drawBitmap(device.joyStick.baseImages[1],
					device.joyStick.centerX
							- device.joyStick.baseImages[1].getWidth() / 2,
					device.joyStick.centerY
							- device.joyStick.baseImages[1].getHeight() / 2,
					null);
		} else if (device.joyStick.baseImages[0] != null) {
			g.drawBitmap(device.joyStick.baseImages[0],
					device.joyStick.centerX
							- device.joyStick.baseImages[0].getWidth() / 2,
					device.joyStick.centerY
							- device.joyStick.baseImages[0].getHeight() / 2,
					null);
		}
	}

	@Override
	public void drawDial(Canvas g) {
	}

	@Override
	public void drawCap(Canvas g) {
		// The cap is centred on the stick position x,y, not on the pad centre, so it follows the
		// finger.
		if (isPressed() && device.joyStick.capImages.length > 1
				&& device.joyStick.capImages[1] != null) {
			g.drawBitmap(device.joyStick.capImages[1],
					device.joyStick.x
							- device.joyStick.capImages[1].getWidth() / 2,
					device.joyStick.y
							- device.joyStick.capImages[1].getHeight() / 2,
					null);
		} else {
			g.drawBitmap(device.joyStick.capImages[0],
					device.joyStick.x
							- device.joyStick.capImages[0].getWidth() / 2,
					device.joyStick.y
							- device.joyStick.capImages[0].getHeight() / 2,
					null);
		}
	}

	@Override
	public boolean isPressed() {
		return pressed;
	}

	@Override
	public void onLeft() {
		// A change of direction releases the old key first. On the first call lastButton is null,
		// and releaseButton ignores it. Example: with left held, an up callback releases left,
		// sets lastButton to up and presses up. Further left callbacks while left is held change
		// nothing, because pressButton skips a pressed button.
		if (lastButton != device.leftKey) {
			onRelease();
			lastButton = device.leftKey;
		}

		pressed = true;
		WTKPropVirtualDevice.autoFireThread.pressButton(device.leftKey);
	}

	@Override
	public void onRight() {
		if (lastButton != device.rightKey) {
			onRelease();
			lastButton = device.rightKey;
		}

		pressed = true;
		WTKPropVirtualDevice.autoFireThread.pressButton(device.rightKey);
	}

	@Override
	public void onUp() {
		if (lastButton != device.upKey) {
			onRelease();
			lastButton = device.upKey;
		}

		pressed = true;
		WTKPropVirtualDevice.autoFireThread.pressButton(device.upKey);
	}

	@Override
	public void onDown() {
		if (lastButton != device.downKey) {
			onRelease();
			lastButton = device.downKey;
		}

		pressed = true;
		WTKPropVirtualDevice.autoFireThread.pressButton(device.downKey);
	}

	@Override
	public void onRelease() {
		pressed = false;
		// lastButton is kept, so a return to the same direction presses it again without a second
		// release.
		WTKPropVirtualDevice.autoFireThread.releaseButton(lastButton);
	}

}
