package org.briviro.plugin.virtualdevice;

import android.view.MotionEvent;

import org.briviro.plugin.ITrackballListener;

final class TrackballHandler implements ITrackballListener {

	/**
	 * Reads the event but always returns false, so trackball events are never consumed.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();

		return false;
	}

}
