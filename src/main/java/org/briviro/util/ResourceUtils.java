/*
 * Looks up the host activity's drawables by name and decodes them at their stored pixel size. It
 * also turns "x,y,w,h" strings into Rects.
 */
package org.briviro.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.briviro.core.Engine;

/**
 * Loads the host's drawables by name and reads the rectangles of a virtual device's properties.
 */
public final class ResourceUtils {

	/**
	 * Throws IllegalArgumentException naming the drawable when there is none.
	 */
	public static Bitmap loadImage(final String name) {
		// Both the package name and the resources come from the host activity, so this works only
		// once the engine has a host.
		Activity activity = Engine.getInstance().getHost().getActivity();
		// Resources.getIdentifier returns 0 for a missing name, which the next step turns into an
		// exception. The name is trimmed first, so " a" finds "a".
		int id = activity.getResources().getIdentifier(name.trim(), "drawable", activity.getPackageName());
		if (id == 0)
			throw new IllegalArgumentException(name);
		// Unscaled, so the image's pixels match the coordinates of the properties.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		return BitmapFactory.decodeResource(activity.getResources(), id, options);
	}

	/** "a,b" gives the drawables a and b, in that order. */
	public static Bitmap[] loadImages(final String names) {
		// Because loadImage trims each name, "a, b" also works. An empty name between commas makes
		// loadImage throw.
		String[] parts = names.split(",");
		Bitmap[] images = new Bitmap[parts.length];
		for (int i = 0; i < parts.length; i++)
			images[i] = loadImage(parts[i]);
		return images;
	}

	/** "x,y,w,h" gives Rect(x, y, x + w, y + h); another count of numbers throws. */
	public static Rect parseRect(final String value) {
		// String.split drops trailing empty strings, so "1,2,3," gives three parts and is rejected
		// below.
		String[] parts = value.split(",");
		if (parts.length != 4)
			throw new IllegalArgumentException(value);
		// Non-numeric parts throw NumberFormatException. For example, "10, 20, 30, 40" becomes
		// Rect(10, 20, 40, 60): the last two numbers are a width and a height, not a right and a
		// bottom edge.
		int x = Integer.parseInt(parts[0].trim());
		int y = Integer.parseInt(parts[1].trim());
		return new Rect(x, y, x + Integer.parseInt(parts[2].trim()), y + Integer.parseInt(parts[3].trim()));
	}
}
