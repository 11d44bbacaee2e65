package org.briviro.plugin.virtualdevice;

import android.os.SystemClock;

import app.ui.Display;

class KeyRepeatThread extends Thread {

		private final KeyEventHandler keyHandler;

		KeyRepeatThread(KeyEventHandler keyEventHandler) {
			keyHandler = keyEventHandler;
		}

		@Override
		public void run() {
			// Polls every 40 ms (120 / 3), so a release is sent between 120 and about 160 ms after
			// the last UP. The thread never ends.
			while (true) {
				// release a key once no new press came within the long-press interval; the handler's
				// lock keeps its key events out meanwhile
				synchronized (keyHandler) {
					if (DefaultVirtualDevice.keyDown[Math.abs(keyHandler.pendingKeyCode)]
							&& keyHandler.pendingKeyCode != 0
							&& SystemClock.uptimeMillis()
									- keyHandler.lastReleaseTime >= KeyEventHandler.LONGPRESS_INTERVAL) {
						Display.getEventDispatcher().onKeyReleased(keyHandler.pendingKeyCode);
						// Clearing the flag keeps the same release from being sent again.
						DefaultVirtualDevice.keyDown[Math.abs(keyHandler.pendingKeyCode)] = false;
					}
				}
				SystemClock.sleep(KeyEventHandler.LONGPRESS_INTERVAL / 3);
			}
		}
	}
