/*
 * Keeps the touch buttons that are currently held and, on its own thread, sends a repeat event for
 * each of them every repeatDelay milliseconds while ScreenButtonVirtualDevice.active is true.
 * pressButton and releaseButton are called from touch handlers. They update a button's state, the
 * list and the current and last button fields, and send the press or release event at once; run
 * only adds the repeats. Vector methods lock the Vector itself, so add and remove wait while run
 * iterates under the same lock.
 */
package org.briviro.plugin.virtualdevice;

import java.util.Iterator;
import java.util.Vector;

import app.ui.Display;
import org.briviro.plugin.virtualdevice.control.TouchButton;

final class AutoFireThread extends Thread {

	public static final String[] STATE_NAMES = { "RELEASED", "PRESSED",
			"REPEATED" };

	private TouchButton currentButton;
	private TouchButton lastButton;
	private int repeatDelay = 500;
	private Vector buttons = new Vector();

	public AutoFireThread() {
	}

	/**
	 * Chooses the event by the state the caller has just set; any state other than PRESSED or
	 * RELEASED sends nothing.
	 */
	private void dispatchButton(TouchButton b) {
		if (b.state == TouchButton.PRESSED) {
			Display.getEventDispatcher().onKeyPressed(b.keyCode);
		} else if (b.state == TouchButton.RELEASED) {
			Display.getEventDispatcher().onKeyReleased(b.keyCode);
		}
	}

	public void setRepeatDelay(int milliseconds) {
		this.repeatDelay = milliseconds;
	}

	public void pressButton(TouchButton b) {
		// A button already pressed is ignored, so it never enters the list twice. The previous
		// current button is released first unless it was the last one released.
		if (b != null && b.state != TouchButton.PRESSED) {
			if (currentButton != lastButton) {
				releaseButton(currentButton);
			}
			
			b.state = TouchButton.PRESSED;
			currentButton = b;
			buttons.add(b);
			dispatchButton(b);

		}
	}

	/**
	 * Only a pressed button is released, so null or an already released button is ignored. Setting
	 * lastButton here lets pressButton skip a second release of this button.
	 */
	public void releaseButton(TouchButton b) {
		if (b != null && b.state == TouchButton.PRESSED) {
			b.state = TouchButton.RELEASED;
			lastButton = b;
			buttons.remove(b);
			dispatchButton(b);
		}
	}

	public int getRepeatDelay() {
		return repeatDelay;
	}

	public TouchButton getCurrentButton() {
		return currentButton;
	}

	public TouchButton getLastButton() {
		return lastButton;
	}

	@Override
	public void run() {
		try {
			while (ScreenButtonVirtualDevice.active) {
				if (!buttons.isEmpty()) {
					long checkTime = System.currentTimeMillis();
					synchronized (buttons) {
						for (Iterator i = buttons.iterator(); i.hasNext();) {
							TouchButton b = (TouchButton) i.next();
							Display.getEventDispatcher().onKeyRepeated(b.keyCode);
						}
					}
					long l = System.currentTimeMillis() - checkTime;
					// Subtracts the time spent sending repeats. For example, with a delay of 500
					// and a pass that took 30 ms, the thread sleeps 470 ms, so repeats come about
					// every 500 ms. A pass of 500 ms or more only yields.
					if (l < repeatDelay) {
						Thread.sleep(repeatDelay - l);
					} else {
						Thread.yield();
					}
				} else {
					// With nothing held, the thread just polls every repeatDelay.
					Thread.sleep(repeatDelay);
				}
			}
		} catch (InterruptedException e) {
			// An interrupt ends the loop, so this thread sends no more repeats.
			e.printStackTrace();
		}
	}
}
