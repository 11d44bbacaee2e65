/*
 * Builds a screen-and-buttons virtual device from a properties skin. load reads orientation,
 * screen position, images, auto fire, font sizes and scale, then registers input listeners and a
 * background drawer. It starts the shared auto-fire thread when key repeat is on and finally calls
 * configure. configure creates a touch button for each "button.<name>" entry of the form
 * "x,y,width,height". Pressed buttons paint their own part of pressedButtonsImage.
 */
package org.briviro.plugin.virtualdevice;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import java.io.IOException;
import java.util.Properties;

import org.briviro.common.IOrientationHandler;
import org.briviro.util.ResourceUtils;
import org.briviro.core.EventDispatcher;
import org.briviro.core.DeviceManager;
import org.briviro.core.Engine;
import org.briviro.plugin.TouchHandler;
import org.briviro.plugin.device.ui.Fonts;
import org.briviro.plugin.virtualdevice.control.TouchButton;

public class WTKPropVirtualDevice extends ScreenButtonVirtualDevice implements
		IOrientationHandler {

	/** What is the device Orientation right now (0 landscape, 1 portrait, 4 auto) */
	public static int orientation = 1;

	public Bitmap defaultImage;

	/**
	 * Buttons draw this clipped to their bounds while pressed; while it is null, pressed buttons
	 * are not painted.
	 */
	public Bitmap pressedButtonsImage;

	/**
	 * Pressed state of key code -14: whether the keypad is shown. It is kept here instead of in
	 * the superclass and starts as pressed.
	 */
	public boolean keypadShown = true;

	/**
	 * Shared by every button class here. load may replace it, so callers read the field each time
	 * rather than keep a reference.
	 */
	public static AutoFireThread autoFireThread = new AutoFireThread();

	public @Override
	void configure(Properties prop) {
		// 设置按键监听器
		EventDispatcher.addListener(touchListener);
		if (DeviceManager.device.audioSupport())
			EventDispatcher.addVolumeBackListener(soundListener);

		// 数字按键 0~9

		for (int i = 0; i < 10; i++) {
			// Digits are named NUM_0 to NUM_9 and are registered whenever bounds are given,
			// whatever key code the lookup returns.
			WTKPropButton b = new WTKPropButton(this);
			b.name = "NUM_" + i;
			String p = "button." + i;
			if (prop.containsKey(p)) {
				String buttonPos = prop.getProperty(p);
				String[] pos = buttonPos.split(",");
				// Example: button.5 = 10, 200, 48, 32 gives Rect(10,200,58,232). A count other
				// than four throws IllegalArgumentException naming the key, and a non-number
				// throws NumberFormatException.
				if (pos.length != 4) {
					throw new IllegalArgumentException(p);
				}

				int x = Integer.parseInt(pos[0].trim());
				int y = Integer.parseInt(pos[1].trim());
				int width = Integer.parseInt(pos[2].trim());
				int height = Integer.parseInt(pos[3].trim());

				b.bounds = new Rect(x, y, x + width, y + height);
			}

			b.keyCode = DeviceManager.device.getKeyCode(b.name);
			if (b.bounds != null)
				registerButton(b);
		}

		// 按键
		for (int i = 0; i < keyNames.length; i++) {
			WTKPropButton b = new WTKPropButton(this);
			b.name = keyNames[i];
			// read properties
			String p = "button." + keyNames[i];
			if (prop.containsKey(p)) {
				String buttonPos = prop.getProperty(p);
				String[] pos = buttonPos.split(",");
				if (pos.length != 4) {
					throw new IllegalArgumentException(p);
				}

				int x = Integer.parseInt(pos[0].trim());
				int y = Integer.parseInt(pos[1].trim());
				int width = Integer.parseInt(pos[2].trim());
				int height = Integer.parseInt(pos[3].trim());

				b.bounds = new Rect(x, y, x + width, y + height);
			}

			b.keyCode = DeviceManager.device.getKeyCode(b.name);
			// Named keys are also skipped when the lookup gives 0xffff.
			if (b.bounds != null && b.keyCode != 0xffff)
				registerButton(b);
		}

		// 工具按钮
		for (int i = 0; i < actionNames.length; i++) {
			Rect rect = null;
			int code = 0xFFFF;
			String param = null;

			String p = "button." + actionNames[i];
			if (prop.containsKey(p)) {
				String buttonPos = prop.getProperty(p);
				String[] pos = buttonPos.split(",");
				if (pos.length != 4) {
					throw new IllegalArgumentException(p);
				}

				int x = Integer.parseInt(pos[0].trim());
				int y = Integer.parseInt(pos[1].trim());
				int width = Integer.parseInt(pos[2].trim());
				int height = Integer.parseInt(pos[3].trim());

				rect = new Rect(x, y, x + width, y + height);

				// The code and the optional .param value are read only when bounds exist.
				// createButton may return null, and that button is skipped.
				code = DeviceManager.device.getKeyCode(actionNames[i]);
				param = prop.getProperty("button." + actionNames[i] + ".param");
			}

			if (code != 0xFFFF && rect != null) {
				TouchButton b = createButton(actionNames[i], rect, code, param);
				if (b != null)
					registerButton(b);
			}
		}

	}

	@Override
	public void load(Properties prop) throws IOException {
		// One catch covers this whole block, so a bad value such as screen.x=abc logs a warning
		// and skips every key read after it, images and font sizes included.
		try {// 调整横竖
			// Orientation is requested only when the key exists. An unknown name is logged and the
			// previous value is requested again.
			if (prop.containsKey("screen.orientation")) {
				String orientationName = prop.getProperty("screen.orientation");
				if (orientationName.equals("landscape")) {
					orientation = 0;
				} else if (orientationName.equals("portrait")) {
					orientation = 1;
				} else if (orientationName.equals("auto")) {
					orientation = 4;
				} else {
					Log.w("VirtualDevice", "Unknown orientation ["
							+ orientationName + "].");
				}

				Engine.getInstance().getHost()
						.getActivity()
						.setRequestedOrientation(orientation);
			}

			// 屏幕位置
			if (prop.containsKey("screen.x")) {
				screenX = Integer.parseInt(prop.getProperty("screen.x"));
			}
			if (prop.containsKey("screen.y")) {
				screenY = Integer.parseInt(prop.getProperty("screen.y"));
			}

			if (prop.containsKey("default_image")) {
				String defaultImageName = prop.getProperty("default_image");
				// A missing image only logs a warning; the field keeps whatever it held before.
				try {
					this.defaultImage = ResourceUtils.loadImage(defaultImageName);
				} catch (Exception ex) {
					Log.w("VirtualDevice", "Device default_image "
							+ defaultImageName + " not found. " + ex.getMessage());
				}
			}

			if (prop.containsKey("pressed_buttons_image")) {
				String pressedImageName = prop
						.getProperty("pressed_buttons_image");
				try {
					this.pressedButtonsImage = ResourceUtils.loadImage(pressedImageName);
				} catch (Exception ex) {
					Log.w("VirtualDevice",
							"Device pressed_buttons_image "
									+ pressedImageName + " not found. "
									+ ex.getMessage());
				}
			}

			if (prop.containsKey("auto_fire")) {
				autoFire = Boolean
						.parseBoolean(prop.getProperty("auto_fire"));
			}

			if (prop.containsKey("font.size.large")) {
				Fonts.SIZE_LARGE =Integer.parseInt(prop.getProperty("font.size.large"));
			}
			if (prop.containsKey("font.size.medium")) {
				Fonts.SIZE_MEDIUM =Integer.parseInt(prop.getProperty("font.size.medium"));
			}
			if (prop.containsKey("font.size.small")) {
				Fonts.SIZE_SMALL =Integer.parseInt(prop.getProperty("font.size.small"));
			}

		} catch (Exception ex) {
			Log.w("VirtualDevice",
					"VirtualDevice property exception. " + ex.getMessage());
		}

		updateLayout();

		// 处理缩放
		try {
			// Defaults come from DefaultVirtualDevice. Only NumberFormatException is caught, so a
			// bad width or height skips both scaleSmooth and setScaleSize.
			int scaleWidth = DefaultVirtualDevice.scaleWidth;
			int scaleHeight = DefaultVirtualDevice.scaleHeight;

			if (prop.containsKey("screen.scale.width")) {
				scaleWidth = Integer.parseInt(prop
						.getProperty("screen.scale.width"));
			}
			if (prop.containsKey("screen.scale.height")) {
				scaleHeight = Integer.parseInt(prop
						.getProperty("screen.scale.height"));
			}
			if (prop.containsKey("screen.scale.smooth")) {
				scaleSmooth = Boolean.parseBoolean(prop
						.getProperty("screen.scale.smooth"));
			}
			setScaleSize(scaleWidth, scaleHeight);
		} catch (NumberFormatException ex) {
			Log.w("VirtualDevice",
							"Device property NumberFormatException."
									+ ex.getMessage());
		}

		// 启动监听器
		Configuration configuration = Engine.getInstance().getHost().getActivity()
				.getResources().getConfiguration();

		// 键盘
		if (configuration.keyboard != Configuration.KEYBOARD_NOKEYS) {
			// Added only when the configuration reports hardware keys. The trackball listener
			// likewise needs a trackball, while the pointer listener is always added.
			EventDispatcher.addListener(keyboardListener);
		}

		// 轨迹球
		if (configuration.navigation == Configuration.NAVIGATION_TRACKBALL) {
			EventDispatcher.addListener(navigationListener);
		}

		// 触摸屏
		EventDispatcher.addListener(pointerListener);

		// background
		EventDispatcher.addBackground(new BackgroundDrawer(this));

		// Without key repeat no thread is started. pressButton and releaseButton still send press
		// and release at once; only the repeats are missing.
		if (DeviceManager.device.isRepeatEnabled()) {
			// A Thread can be started once only: after onDestroy ended it, a new one takes over.
			if (!active) {
				active = true;
				autoFireThread = new AutoFireThread();
			}
			autoFireThread.setRepeatDelay(DeviceManager.device.getRepeatDelay());
			// A later load keeps the running one.
			if (autoFireThread.getState() == Thread.State.NEW)
				autoFireThread.start();
		}
		// Button layout runs last and outside any catch, so a malformed button entry ends load
		// with an exception.
		configure(prop);

		// 清除资源
		System.gc();
	}

	@Override
	public int getOrientation() {
		return WTKPropVirtualDevice.orientation;
	}

	/**
	 * Only actionNames[0] gets a button, one that opens the option dialog; every other action name
	 * yields null.
	 */
	public TouchButton createButton(String name, Rect bounds, int code,
			String param) {
		WTKPropButton button = null;
			if(name.equals(actionNames[0])){
				button = new WTKPropActionButton(this);
				button.name = name;
				button.bounds = bounds;
				button.keyCode = code;
			}
		return button;
	}

	private static final TouchHandler touchListener = new TouchReleaseHandler();

	public @Override
	void releaseKey(int code) {
		// Key -14 only updates keypadShown, and isKeyPressed reads it back. All other codes go to
		// the superclass.
		if(code==-14){
			keypadShown=false;
		}else
			super.releaseKey(code);
	}

	public @Override
	void pressKey(int code) {
		if(code==-14){
			keypadShown=true;
		}else
			super.pressKey(code);
	}

	public @Override
	boolean isKeyPressed(int code) {
		if(code==-14){
			return keypadShown;
		}
		return super.isKeyPressed(code);
	}

}
