/*
 * A true result marks the event as taken, but every registered listener is still called.
 */
package org.briviro.plugin;

import android.view.MotionEvent;

/**
 * Receives the host's trackball events.
 */
public interface ITrackballListener {
	public boolean onTrackballEvent(MotionEvent event);
}
