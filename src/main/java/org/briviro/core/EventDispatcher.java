/*
 * Collects the listeners of the device view in static lists and hands each host event to them.
 * paint draws the backgrounds and then the paintables; touch, key, trackball and fling dispatch
 * report whether any listener took the event; sensor readings are passed to every listener with no
 * result. Every method synchronizes on the class, so registration and dispatch from different
 * threads never interleave, and each listener runs while that lock is held. clear empties every
 * list when a new host takes over.
 */
package org.briviro.core;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.SensorEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.briviro.plugin.GestureListener;
import org.briviro.plugin.IKeyListener;
import org.briviro.plugin.ITrackballListener;
import org.briviro.plugin.Paintable;
import org.briviro.plugin.SensorListener;
import org.briviro.plugin.TouchHandler;

/**
 * The listeners of the device view. Every listener of a kind sees every event, in the order they
 * were added; the host asks here whether any of them took it.
 */
public final class EventDispatcher {
	/**
	 * The lists are static, so a listener stays registered until clear, whichever view added it.
	 */
	private static final ArrayList<TouchHandler> touchHandlers = new ArrayList<TouchHandler>();
	private static final ArrayList<Paintable> paintables = new ArrayList<Paintable>();
	private static final ArrayList<Paintable> backgrounds = new ArrayList<Paintable>();
	private static final ArrayList<SensorListener> sensorListeners = new ArrayList<SensorListener>();
	private static final ArrayList<GestureListener> gestureListeners = new ArrayList<GestureListener>();
	private static final ArrayList<IKeyListener> keyListeners = new ArrayList<IKeyListener>();
	private static final ArrayList<IKeyListener> volumeBackListeners = new ArrayList<IKeyListener>();
	private static final ArrayList<ITrackballListener> trackballListeners = new ArrayList<ITrackballListener>();

	public static synchronized void addListener(final TouchHandler listener) {
		touchHandlers.add(listener);
	}

	public static synchronized void addListener(final Paintable listener) {
		paintables.add(listener);
	}

	/**
	 * Only sensor listeners are kept once each; a listener of another kind added twice hears every
	 * event twice.
	 */
	public static synchronized void addListener(final SensorListener listener) {
		if (!sensorListeners.contains(listener))
			sensorListeners.add(listener);
	}

	public static synchronized void addListener(final GestureListener listener) {
		gestureListeners.add(listener);
	}

	public static synchronized void addListener(final IKeyListener listener) {
		keyListeners.add(listener);
	}

	public static synchronized void addListener(final ITrackballListener listener) {
		trackballListeners.add(listener);
	}

	/**
	 * Sensor listeners are the only kind that can be removed one at a time; the others go only
	 * through clear.
	 */
	public static synchronized void removeListener(final SensorListener listener) {
		sensorListeners.remove(listener);
	}

	/** Painted under the screen and every other paintable. */
	public static synchronized void addBackground(final Paintable background) {
		backgrounds.add(background);
	}

	/** Hears the volume and back keys before the other key listeners. */
	public static synchronized void addVolumeBackListener(final IKeyListener listener) {
		volumeBackListeners.add(listener);
	}

	/** Forgets every listener, for a new host. */
	static synchronized void clear() {
		touchHandlers.clear();
		paintables.clear();
		backgrounds.clear();
		sensorListeners.clear();
		gestureListeners.clear();
		keyListeners.clear();
		volumeBackListeners.clear();
		trackballListeners.clear();
	}

	static synchronized void paint(final Canvas canvas, final Rect bounds) {
		// All backgrounds first, then all paintables, each group in the order it was added, so
		// later entries draw over earlier ones.
		for (Paintable background : backgrounds)
			background.paint(canvas, bounds);
		for (Paintable paintable : paintables)
			paintable.paint(canvas, bounds);
	}

	static synchronized boolean dispatchTouch(final MotionEvent event) {
		boolean handled = false;
		// Looping over a copy lets a handler add touch handlers during dispatch without a
		// ConcurrentModificationException; the sensor loop copies for the same reason.
		for (TouchHandler handler : new ArrayList<TouchHandler>(touchHandlers))
			handled |= handler.onTouch(event);
		return handled;
	}

	static synchronized boolean dispatchKey(final KeyEvent event) {
		boolean handled = false;
		int code = event.getKeyCode();
		// Volume and back keys go to their own listeners first.
		if (code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN
				|| code == KeyEvent.KEYCODE_BACK)
			for (IKeyListener listener : volumeBackListeners)
				handled |= listener.onKeyEvent(event);
		// If one of those took the key, it never reaches the ordinary key listeners; any other key
		// goes straight to them.
		if (!handled)
			for (IKeyListener listener : keyListeners)
				handled |= listener.onKeyEvent(event);
		return handled;
	}

	static synchronized boolean dispatchTrackball(final MotionEvent event) {
		boolean handled = false;
		for (ITrackballListener listener : trackballListeners)
			handled |= listener.onTrackballEvent(event);
		return handled;
	}

	static synchronized void dispatchSensor(final SensorEvent event) {
		for (SensorListener listener : new ArrayList<SensorListener>(sensorListeners))
			listener.onSensorChanged(event);
	}

	static synchronized boolean dispatchFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
			final float velocityY) {
		boolean handled = false;
		for (GestureListener listener : gestureListeners)
			handled |= listener.onFling(e1, e2, velocityX, velocityY);
		return handled;
	}
}
