/*
 * EventDispatcher paints all backgrounds before any ordinary paintable, each group in registration
 * order.
 */
package org.briviro.plugin;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws itself on the device view; EventDispatcher calls every registered one in order.
 */
public interface Paintable {
	public void paint(Canvas canvas, Rect bounds);
}
