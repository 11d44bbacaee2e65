/*
 * EventDispatcher calls every registered listener with the fling's two motion events and its
 * velocities, and any true result marks the fling as taken.
 */
package org.briviro.plugin;

import android.view.MotionEvent;

/**
 * Receives the fling gestures found on the device view.
 */
public interface GestureListener {
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
