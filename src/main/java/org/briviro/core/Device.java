/*
 * Describes the emulated handset: a fixed 240x320 screen, key codes looked up by button name or
 * Android key, sound support, and a factory for its images. Every image is an ARGB_8888 bitmap,
 * wrapped as ImmutableImage except in createImage's MutableImage. Drawing into new bitmaps goes
 * through BitmapGraphics, and audio and resources are reached through Engine and ResourceManager.
 */
package org.briviro.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.view.KeyEvent;

import java.io.IOException;
import java.io.InputStream;

import app.ui.Image;

import org.briviro.plugin.device.midp.BitmapGraphics;
import org.briviro.plugin.device.midp.ImmutableImage;
import org.briviro.plugin.device.midp.MutableImage;

/**
 * The emulated handset: a 240x320 screen, its key codes by button name, and the images it makes.
 */
public class Device {
	/** Button names and their key codes; the virtual device's buttons are named after them. */
	private static final String[] KEY_NAMES = { "UP", "DOWN", "LEFT", "RIGHT", "SELECT", "SOFT1", "SOFT2",
			"CLEAR", "MENU", "SMOOTH", "KEYPAD", "SENSOR", "MUTE", "LINK", "STAR", "POUND", "NUM_0", "NUM_1",
			"NUM_2", "NUM_3", "NUM_4", "NUM_5", "NUM_6", "NUM_7", "NUM_8", "NUM_9" };
	/**
	 * Runs parallel to KEY_NAMES: entry i is the code of name i, so SOFT1 at index 5 has -6 and
	 * NUM_0 at index 16 has 48. Both arrays must keep the same length and order.
	 */
	private static final int[] KEY_CODES = { -1, -2, -3, -4, -5, -6, -7, -8, -12, -13, -14, -15, -16, -17, 42,
			35, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57 };

	private final String name;

	public Device(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getScreenWidth() {
		return 240;
	}

	public int getScreenHeight() {
		return 320;
	}

	/** 0xFFFF for a name with no key. */
	public int getKeyCode(final String buttonName) {
		// A linear, case-sensitive search, so "up" gives 0xFFFF.
		for (int i = 0; i < KEY_NAMES.length; i++)
			if (KEY_NAMES[i].equals(buttonName))
				return KEY_CODES[i];
		return 0xFFFF;
	}

	/** The button name of a key code, or null. */
	public String getKeyName(final int keyCode) {
		for (int i = 0; i < KEY_CODES.length; i++)
			if (KEY_CODES[i] == keyCode)
				return KEY_NAMES[i];
		return null;
	}

	/** The handset key of an Android key code; 0 for a key the handset does not have. */
	public int mapKeyCode(final int androidKeyCode) {
		// Several Android keys share a code: DPAD_CENTER and ENTER both give -5, and SOFT_LEFT and
		// MENU both give -6.
		switch (androidKeyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return -5;
		case KeyEvent.KEYCODE_SOFT_LEFT:
		case KeyEvent.KEYCODE_MENU:
			return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return -7;
		case KeyEvent.KEYCODE_DEL:
			return -8;
		case KeyEvent.KEYCODE_STAR:
			return 42;
		case KeyEvent.KEYCODE_POUND:
			return 35;
		default:
			// The digit keys follow KEYCODE_0 in order, so KEYCODE_7 gives 48 + 7 = 55, the code
			// KEY_CODES holds for NUM_7.
			if (androidKeyCode >= KeyEvent.KEYCODE_0 && androidKeyCode <= KeyEvent.KEYCODE_9)
				return 48 + androidKeyCode - KeyEvent.KEYCODE_0;
			return 0;
		}
	}

	public boolean isRepeatEnabled() {
		return true;
	}

	public int getRepeatDelay() {
		return 200;
	}

	public boolean audioSupport() {
		return true;
	}

	public boolean isSoundSupported() {
		return true;
	}

	public boolean isVibrationSupported() {
		return false;
	}

	public boolean isLedSupported() {
		return false;
	}

	public void mute() {
		// Acts on the music stream, and flags 0 keep the volume panel hidden.
		audio().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
	}

	public void unmute() {
		audio().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
	}

	private AudioManager audio() {
		// Needs Engine's host to be set, because the service comes from that activity.
		return (AudioManager) Engine.getInstance().getHost().getSystemService(Context.AUDIO_SERVICE);
	}

	public int getAlphaLevels() {
		return 256;
	}

	/** Throws IOException when there is no such resource or it is no image. */
	public Image loadImage(final String name) throws IOException {
		InputStream in = ResourceManager.resourceProvider.getResourceAsStream(name);
		// A missing resource is reported by its name instead of being returned as null.
		if (in == null)
			throw new IOException(name);
		return decodeImage(in);
	}

	public Image createImage(final int width, final int height, final boolean alpha, final int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Without alpha the top byte is forced to 0xFF, so 0x00123456 fills opaque as 0xFF123456.
		// With alpha the colour is used as given, so a top byte of 0 leaves the image fully
		// transparent.
		bitmap.eraseColor(alpha ? color : 0xFF000000 | color);
		return new MutableImage(bitmap);
	}

	public Image transformImage(final Image image, final int x, final int y, final int width, final int height,
			final int transform) {
		// Transforms 4 to 7 swap the axes, so a 10x20 region gives a 20x10 bitmap.
		boolean swap = transform >= 4;
		Bitmap bitmap = Bitmap.createBitmap(swap ? height : width, swap ? width : height, Bitmap.Config.ARGB_8888);
		// Anchor 0 puts the region's top left at the origin of the new bitmap.
		new BitmapGraphics(bitmap).drawRegion(image, x, y, width, height, transform, 0, 0, 0);
		return new ImmutableImage(bitmap);
	}

	public Image decodeImage(final InputStream in) throws IOException {
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null)
				throw new IOException("Not an image");
			return new ImmutableImage(bitmap);
		} finally {
			in.close();
		}
	}

	/** Throws IllegalArgumentException when the bytes are no image. */
	public Image decodeImage(final byte[] data, final int offset, final int length) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length);
		if (bitmap == null)
			throw new IllegalArgumentException("Not an image");
		return new ImmutableImage(bitmap);
	}

	public Image createRgbImage(final int[] rgb, final int width, final int height, final boolean processAlpha) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// scanlength equals width, so rgb must hold width * height values, row after row.
		new BitmapGraphics(bitmap).drawRGB(rgb, 0, width, 0, 0, width, height, processAlpha);
		return new ImmutableImage(bitmap);
	}

	public Image copyImage(final Image image) {
		Bitmap source = ((ImmutableImage) image).getBitmap();
		Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		// The pixels are drawn into a fresh bitmap, so the copy and the source keep separate
		// pixels.
		new Canvas(bitmap).drawBitmap(source, 0, 0, null);
		return new ImmutableImage(bitmap);
	}
}
