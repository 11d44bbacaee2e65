/*
 * Holds the layout and input state that every virtual device shares. Most of it is static: the
 * screen position, its scaled size and factors, the rectangles derived from them, and the held-key
 * table. The constructor sets the scale to the display size and registers a ScreenRenderer. load
 * and setScaleSize both recompute the rectangles through updateLayout. Option codes go through
 * pressKey and releaseKey, and only -13 has any effect.
 */
package org.briviro.plugin.virtualdevice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.KeyEvent;

import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

import org.briviro.core.DisplayManager;
import org.briviro.core.Engine;
import org.briviro.core.EventDispatcher;
import org.briviro.plugin.IKeyListener;
import org.briviro.plugin.ITrackballListener;
import org.briviro.plugin.Paintable;
import org.briviro.ui.CommandItem;

/**
 * The base of the virtual devices: where and how large the screen is drawn, which keys are held,
 * the listeners a device registers and the options it can switch (-13 smooth scaling).
 */
public abstract class DefaultVirtualDevice {
	/** Held keys, by the absolute value of their key code. */
	public static final boolean[] keyDown = new boolean[256];
	/** The emulated screen as it was last flushed. */
	public static Bitmap screenImage;
	/**
	 * Top-left of the screen on the device view. updateLayout offsets screenRect by it.
	 */
	public static int screenX;
	public static int screenY;
	/**
	 * Ratio of the drawn size to the display size, as set by setScaleSize. Both reset to 1 in the
	 * constructor.
	 */
	public static float scaleX = 1;
	public static float scaleY = 1;
	/**
	 * Size the screen is drawn at. The constructor sets it to the display size.
	 */
	public static int scaleWidth;
	public static int scaleHeight;
	/**
	 * Turned on and off only through option -13.
	 */
	public static boolean scaleSmooth;
	/**
	 * Paint with bitmap filtering, for drawing the screen when smooth scaling is on.
	 */
	public static final Paint smoothPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/** Where the scaled screen is drawn, relative to screenX, screenY. */
	public static final Rect destRect = new Rect();
	/** Where the screen is on the device view. */
	public static final Rect screenRect = new Rect();

	/** The buttons that press a key of the same name. */
	public static final String[] keyNames = { "UP", "DOWN", "LEFT", "RIGHT", "SELECT", "SOFT1", "SOFT2", "CLEAR",
			"STAR", "POUND" };
	/** The buttons that do something else than a key: the menu, options and a link. */
	public static final String[] buttonNames = { "MENU", "SENSOR", "MUTE", "SMOOTH", "KEYPAD", "VOLUME_UP",
			"VOLUME_DOWN", "BACK", "LINK" };
	/**
	 * The same array object as buttonNames, not a copy, so a change through either name shows in
	 * both.
	 */
	public static final String[] actionNames = buttonNames;
	/** Up, down, left and right, in that order. */
	public static final String[] directionKeyNames = { "UP", "DOWN", "LEFT", "RIGHT" };

	/**
	 * Constructed with this device, so the action can reach it.
	 */
	public final CommandItem defaultCommand = new ToggleKeyAction(this);
	/** Touches on the screen become pointer events. */
	public final org.briviro.plugin.TouchHandler pointerListener = new TouchHandler();
	public final IKeyListener keyboardListener = new KeyEventHandler();
	public final ITrackballListener navigationListener = new TrackballHandler();
	/** The volume keys change the volume of the game's sound. */
	public final IKeyListener soundListener = new IKeyListener() {
		// Only the two volume keys are consumed. Returning false for any other key leaves it to
		// other listeners.
		public boolean onKeyEvent(final KeyEvent event) {
			int code = event.getKeyCode();
			if (code != KeyEvent.KEYCODE_VOLUME_UP && code != KeyEvent.KEYCODE_VOLUME_DOWN)
				return false;
			// The volume changes on key down only, yet key up is also reported as handled. The
			// flags value 0 means no extra behaviour is requested from AudioManager.
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				((AudioManager) Engine.getInstance().getHost().getSystemService(Context.AUDIO_SERVICE))
						.adjustStreamVolume(AudioManager.STREAM_MUSIC, code == KeyEvent.KEYCODE_VOLUME_UP
								? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
			return true;
		}
	};

	/**
	 * These fields are static, so building a device resets the scale that any earlier device left
	 * behind.
	 */
	protected DefaultVirtualDevice() {
		scaleWidth = DisplayManager.display.getWidth();
		scaleHeight = DisplayManager.display.getHeight();
		scaleX = 1;
		scaleY = 1;
		// Adds a ScreenRenderer to the dispatcher's listeners as a Paintable each time a device is
		// built.
		EventDispatcher.addListener((Paintable) new ScreenRenderer());
	}

	/**
	 * Passes straight to load, so both entry points end in updateLayout.
	 */
	public void loadProperties(final Properties properties) throws IOException {
		load(properties);
	}

	/**
	 * Here the properties are not read; the only effect is that the layout is recomputed.
	 */
	public void load(final Properties properties) throws IOException {
		updateLayout();
	}

	/**
	 * destRect is at the origin and screenRect is at screenX, screenY, both with the scaled size.
	 * For example, screen at 10,20 with a size of 240x320 gives screenRect (10, 20, 250, 340).
	 */
	public void updateLayout() {
		destRect.set(0, 0, scaleWidth, scaleHeight);
		screenRect.set(screenX, screenY, screenX + scaleWidth, screenY + scaleHeight);
	}

	/** The screen is drawn at this size. */
	public void setScaleSize(final int width, final int height) {
		scaleWidth = width;
		scaleHeight = height;
		// Display 240x320 set to 480x640 gives scaleX = scaleY = 2.0, and 120x160 gives 0.5.
		scaleX = width / (float) DisplayManager.display.getWidth();
		scaleY = height / (float) DisplayManager.display.getHeight();
		updateLayout();
	}

	/** Option codes are pressed as keys: pressing one turns it on. */
	public void pressKey(final int code) {
		// Treats every key code as an option code, so codes other than -13 have no effect.
		enableOption(code);
	}

	public void releaseKey(final int code) {
		disableOption(code);
	}

	public boolean isKeyPressed(final int code) {
		return isOptionEnabled(code);
	}

	/**
	 * Asks the host to repaint the device so the change of filtering shows at once.
	 */
	public void enableOption(final int code) {
		if (code == -13) {
			scaleSmooth = true;
			Engine.getInstance().getHost().repaintDevice();
		}
	}

	public void disableOption(final int code) {
		if (code == -13) {
			scaleSmooth = false;
			Engine.getInstance().getHost().repaintDevice();
		}
	}

	/**
	 * Always false for any code but -13.
	 */
	public boolean isOptionEnabled(final int code) {
		return code == -13 && scaleSmooth;
	}

	/** No key stays held after the device is gone. */
	public void onDestroy() {
		// The table is static, so it would otherwise keep held keys for the next device.
		Arrays.fill(keyDown, false);
	}
}
