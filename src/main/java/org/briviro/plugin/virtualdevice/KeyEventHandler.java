/*
 * Turns hardware key events into device key events and tracks held keys in
 * DefaultVirtualDevice.keyDown, indexed by the absolute mapped code. The first press sends
 * onKeyPressed, and presses of a key still down become repeats. A release is only recorded as
 * pending, with its time, so the repeat thread can send it once LONGPRESS_INTERVAL has passed. The
 * handler and that thread both lock this object.
 */
package org.briviro.plugin.virtualdevice;

import android.view.KeyEvent;

import app.ui.Display;
import org.briviro.core.DeviceManager;
import org.briviro.plugin.IKeyListener;

final class KeyEventHandler implements IKeyListener {
	
	/**
	 * Milliseconds a released key stays down. Example: up at 1000 and down again at 1080 gives a
	 * repeat instead of a release and a new press.
	 */
	public static final int LONGPRESS_INTERVAL = 120;

	int pendingKeyCode = 0;
	long lastReleaseTime = 0;
	private final Thread repeatThread = new KeyRepeatThread(this);

	@Override
	public synchronized boolean onKeyEvent(KeyEvent event) {
		boolean handled = false;

		if (!repeatThread.isAlive()) {
			repeatThread.start();
		}

		int action = event.getAction();
		int keyCode = DeviceManager.device.mapKeyCode(event.getKeyCode());
		long eventTime = event.getEventTime();
		int index = Math.abs(keyCode);

		// Codes k and -k share slot k. Zero and codes past the array end are left unhandled and
		// return false.
		if (keyCode != 0 && index < DefaultVirtualDevice.keyDown.length) {
			switch (action) {
			case KeyEvent.ACTION_DOWN:
				if (DefaultVirtualDevice.keyDown[index]) {
					if (DeviceManager.device.isRepeatEnabled()) {
						Display.getEventDispatcher().onKeyRepeated(keyCode);
					}

				} else {
					DefaultVirtualDevice.keyDown[index] = true;
					Display.getEventDispatcher().onKeyPressed(keyCode);
				}

				handled = true;
				break;
			case KeyEvent.ACTION_UP:
				// the release is sent later by the repeat thread; another key's pending release is
				// sent now, before this one takes its place
				int pendingIndex = Math.abs(pendingKeyCode);
				// pendingKeyCode is only ever set from a code that passed the range check, so
				// pendingIndex stays inside the array.
				if (pendingKeyCode != keyCode && DefaultVirtualDevice.keyDown[pendingIndex]) {
					Display.getEventDispatcher().onKeyReleased(pendingKeyCode);
					DefaultVirtualDevice.keyDown[pendingIndex] = false;
				}
				lastReleaseTime = eventTime;
				pendingKeyCode = keyCode;
				handled = true;
				break;
			}
		}
		return handled;
	}

}
