package org.briviro.plugin.virtualdevice;

import android.graphics.Canvas;

import org.briviro.plugin.virtualdevice.control.RoundDirectionPad;

/**
 * Round pad that turns directions into presses of joyStick's four key buttons through the shared
 * auto-fire thread. At most one direction is held at a time.
 */
public class JoyStickButton extends RoundDirectionPad {

	/** 上一个按钮 */
	private InactiveButton lastButton;
	/** 按下标记 */
	private boolean pressed;

	final JoyStickVirtualDevice joyStick;

	public JoyStickButton(JoyStickVirtualDevice device) {
		this.joyStick = device;
	}

	@Override
	public void drawBase(Canvas g) {
		// The pressed image at index 1 is used only when it exists. Otherwise index 0 is used,
		// centred on centerX and centerY.
		if (isPressed() && joyStick.joyStick.baseImages.length > 1
				&& joyStick.joyStick.baseImages[1] != null) {
			g.drawBitmap(joyStick.joyStick.baseImages[1],
					joyStick.joyStick.centerX
							- joyStick.joyStick.baseImages[1].getWidth() / 2,
					joyStick.joyStick.centerY
							- joyStick.joyStick.baseImages[1].getHeight() / 2,
					null);
		} else if (joyStick.joyStick.baseImages[0] != null) {
			g.drawBitmap(joyStick.joyStick.baseImages[0],
					joyStick.joyStick.centerX
							- joyStick.joyStick.baseImages[0].getWidth() / 2,
					joyStick.joyStick.centerY
							- joyStick.joyStick.baseImages[0].getHeight() / 2,
					null);
		}
	}

	@Override
	public void drawDial(Canvas g) {
	}

	@Override
	public void drawCap(Canvas g) {
		if (isPressed() && joyStick.joyStick.capImages.length > 1
				&& joyStick.joyStick.capImages[1] != null) {
			g.drawBitmap(joyStick.joyStick.capImages[1],
					joyStick.joyStick.x
							- joyStick.joyStick.capImages[1].getWidth() / 2,
					joyStick.joyStick.y
							- joyStick.joyStick.capImages[1].getHeight() / 2,
					null);
		} else {
			// capImages[0] must be non-null here because it is drawn without a check, centred on
			// the cap position x, y.
			g.drawBitmap(joyStick.joyStick.capImages[0],
					joyStick.joyStick.x
							- joyStick.joyStick.capImages[0].getWidth() / 2,
					joyStick.joyStick.y
							- joyStick.joyStick.capImages[0].getHeight() / 2,
					null);
		}
	}

	@Override
	public boolean isPressed() {
		return pressed;
	}

	@Override
	public void onLeft() {
		// Changing direction releases the previous key before the new one is pressed. Repeating
		// the same direction presses again, which the thread ignores while the key is held.
		if (lastButton != joyStick.leftKey) {
			onRelease();
			lastButton = joyStick.leftKey;
		}

		pressed = true;
		WTKPropVirtualDevice.autoFireThread.pressButton(joyStick.leftKey);
	}

	@Override
	public void onRight() {
		if (lastButton != joyStick.rightKey) {
			onRelease();
			lastButton = joyStick.rightKey;
		}

		pressed = true;
		WTKPropVirtualDevice.autoFireThread.pressButton(joyStick.rightKey);
	}

	@Override
	public void onUp() {
		if (lastButton != joyStick.upKey) {
			onRelease();
			lastButton = joyStick.upKey;
		}

		pressed = true;
		WTKPropVirtualDevice.autoFireThread.pressButton(joyStick.upKey);
	}

	@Override
	public void onDown() {
		if (lastButton != joyStick.downKey) {
			onRelease();
			lastButton = joyStick.downKey;
		}

		pressed = true;
		WTKPropVirtualDevice.autoFireThread.pressButton(joyStick.downKey);
	}

	@Override
	public void onRelease() {
		pressed = false;
		WTKPropVirtualDevice.autoFireThread.releaseButton(lastButton);
	}

}
