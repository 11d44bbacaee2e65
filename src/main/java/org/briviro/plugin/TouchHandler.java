/*
 * A true result marks the touch as taken, though every handler still receives it.
 */
package org.briviro.plugin;

import android.view.MotionEvent;

/**
 * Receives every touch on the device view, in view coordinates.
 */
public interface TouchHandler {
	public boolean onTouch(MotionEvent event);
}
