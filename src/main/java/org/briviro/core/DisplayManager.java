/*
 * Owns the emulated screen. Canvases draw through the single BitmapGraphics into the back bitmap,
 * and nothing shows until flushRegion copies a rectangle of it into
 * DefaultVirtualDevice.screenImage, holding a lock on that image, and then asks the host, if one
 * is set, to repaint the device. Three parallel tables translate between key codes and game
 * actions in both directions. The remaining methods answer the Display queries about size,
 * features, host text and colours.
 */
package org.briviro.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import app.ui.Displayable;
import app.ui.GameCanvas;

import org.briviro.plugin.device.midp.BitmapGraphics;
import org.briviro.plugin.virtualdevice.DefaultVirtualDevice;

/**
 * The emulated screen. Canvases paint into its back bitmap; flush copies that into the shown
 * screen image, which the virtual device draws at its position and scale.
 */
public final class DisplayManager {
	public static DisplayManager display;

	/** Game actions UP, DOWN, LEFT, RIGHT, FIRE, GAME_A to GAME_D and their keys. */
	private static final int[] ACTIONS = { GameCanvas.UP, GameCanvas.DOWN, GameCanvas.LEFT, GameCanvas.RIGHT,
			GameCanvas.FIRE, GameCanvas.GAME_A, GameCanvas.GAME_B, GameCanvas.GAME_C, GameCanvas.GAME_D };
	/**
	 * ACTION_KEYS[i] is the key of ACTIONS[i], and the five NUMBER_KEYS give the same actions as
	 * the first five entries, so all three tables must keep the same order.
	 */
	private static final int[] ACTION_KEYS = { -1, -2, -3, -4, -5, GameCanvas.KEY_NUM1, GameCanvas.KEY_NUM3,
			GameCanvas.KEY_NUM7, GameCanvas.KEY_NUM9 };
	/** The number keys that also give a direction or fire. */
	private static final int[] NUMBER_KEYS = { GameCanvas.KEY_NUM2, GameCanvas.KEY_NUM8, GameCanvas.KEY_NUM4,
			GameCanvas.KEY_NUM6, GameCanvas.KEY_NUM5 };

	private final int width;
	private final int height;
	private final Bitmap back;
	private final BitmapGraphics graphics;

	public DisplayManager(final int width, final int height) {
		this.width = width;
		this.height = height;
		back = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		graphics = new BitmapGraphics(back);
		// Each new DisplayManager replaces the shared screen image with a blank one of its own
		// size, so whatever was shown before is discarded.
		DefaultVirtualDevice.screenImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public BitmapGraphics getGraphics() {
		return graphics;
	}

	public void flush() {
		flushRegion(0, 0, width, height);
	}

	/** Shows the given part of the back bitmap. */
	public void flushRegion(final int x, final int y, final int width, final int height) {
		// The same rectangle is used as source and destination, so pixels land where they were
		// drawn; flushRegion(10, 20, 30, 40) copies x 10 to 40 and y 20 to 60.
		Rect region = new Rect(x, y, x + width, y + height);
		synchronized (DefaultVirtualDevice.screenImage) {
			new Canvas(DefaultVirtualDevice.screenImage).drawBitmap(back, region, region, null);
		}
		// With no host yet, the pixels are still copied but nothing is repainted.
		BriviroActivity host = Engine.getInstance().getHost();
		if (host != null)
			host.repaintDevice();
	}

	public void setCurrent(final Displayable displayable) {
		Engine.getInstance().getHost().show(displayable);
	}

	/** The game action of a key, 0 for none. */
	public int getGameAction(final int keyCode) {
		// Walks the tables in step: entry i matches its action key or, for i below 5, its number
		// key as well. getGameAction(KEY_NUM8) meets NUMBER_KEYS[1] and returns DOWN; a key found
		// in neither table gives 0.
		for (int i = 0; i < ACTIONS.length; i++)
			if (ACTION_KEYS[i] == keyCode || i < NUMBER_KEYS.length && NUMBER_KEYS[i] == keyCode)
				return ACTIONS[i];
		return 0;
	}

	public int translateKey(final int keyCode) {
		return getGameAction(keyCode);
	}

	/** The key of a game action; throws IllegalArgumentException for another value. */
	public int getKeyCode(final int gameAction) {
		// The reverse lookup only gives the ACTION_KEYS entry, never the number key, so
		// getKeyCode(FIRE) returns -5 rather than KEY_NUM5.
		for (int i = 0; i < ACTIONS.length; i++)
			if (ACTIONS[i] == gameAction)
				return ACTION_KEYS[i];
		throw new IllegalArgumentException("Bad game action " + gameAction);
	}

	/** The button name of a key; throws IllegalArgumentException for a key the device has not. */
	public String getKeyName(final int keyCode) {
		// The device's own key table supplies the names, and a null from it means the device has
		// no such key.
		String name = DeviceManager.device.getKeyName(keyCode);
		if (name == null)
			throw new IllegalArgumentException("Bad key code " + keyCode);
		return name;
	}

	/** Forgets every held key. */
	public void resetInput() {
		// Clears the shared held-key array in place, so every holder of that array sees the keys
		// released.
		java.util.Arrays.fill(DefaultVirtualDevice.keyDown, false);
	}

	public boolean isDoubleBuffered() {
		return true;
	}

	/** No optional feature is emulated. */
	public boolean hasFeature(final int feature) {
		return false;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getScreenWidth() {
		return width;
	}

	public int getScreenHeight() {
		return height;
	}

	/** The host's string of that resource id. */
	public String getDisplayText(final int id) {
		return Engine.getInstance().getHost().getString(id);
	}

	/** The colours the host uses for the Display.COLOR_* ids; 0 for another id. */
	public int getDisplayColor(final int id) {
		// Two ids share each of the first two colours, and every id not listed falls through to
		// the default.
		switch (id) {
		case app.ui.Display.COLOR_BACKGROUND:
		case app.ui.Display.COLOR_HIGHLIGHTED_FOREGROUND:
			return 0xFFFFFF;
		case app.ui.Display.COLOR_HIGHLIGHTED_BACKGROUND:
			return 0x3366CC;
		case app.ui.Display.COLOR_BORDER:
		case app.ui.Display.COLOR_HIGHLIGHTED_BORDER:
			return 0x808080;
		default:
			return 0x000000;
		}
	}
}
