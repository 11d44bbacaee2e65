package org.briviro.plugin.virtualdevice;

import android.view.MotionEvent;

import org.briviro.plugin.ITrackballListener;

final class TrackballHandler implements ITrackballListener {

	/**
	 * Always returns false, so trackball events are never consumed.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return false;
	}

}
