/*
 * Public static, non-final sizes with defaults of 12, 14 and 16 pixels, so any code can change
 * them while the app runs.
 */
package org.briviro.plugin.device.ui;

/**
 * Pixel sizes of the small, medium and large fonts; a virtual device's font.size.* keys set them.
 */
public final class Fonts {
	public static int SIZE_SMALL = 12;
	public static int SIZE_MEDIUM = 14;
	public static int SIZE_LARGE = 16;
}
