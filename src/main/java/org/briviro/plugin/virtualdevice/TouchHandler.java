/*
 * Passes touches inside the scaled screen area to the event dispatcher as pointer events in
 * device-screen pixels. Touches outside that area return false.
 */
package org.briviro.plugin.virtualdevice;

import android.view.MotionEvent;

import app.ui.Display;

final class TouchHandler implements org.briviro.plugin.TouchHandler {

	@Override
	public boolean onTouch(MotionEvent event) {
		int action = event.getAction();
		boolean handled = false;
		int x = (int) event.getX();
		int y = (int) event.getY();

		if (DefaultVirtualDevice.screenRect.contains(x, y)) {
			// Maps view pixels to device pixels. Example: with screenX 40 and scaleX 2, a touch at
			// x 140 gives (140-40)/2 = 50.
			x = (int) ((x - DefaultVirtualDevice.screenX) / DefaultVirtualDevice.scaleX);
			y = (int) ((y - DefaultVirtualDevice.screenY) / DefaultVirtualDevice.scaleY);

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				Display.getEventDispatcher().onPointerPressed(x, y);
				break;
			case MotionEvent.ACTION_UP:
				Display.getEventDispatcher().onPointerReleased(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				Display.getEventDispatcher().onPointerDragged(x, y);
				break;
			}
			// Actions other than down, up and move send nothing but still count as handled.
			handled = true;
		}

		return handled;
	}
}
