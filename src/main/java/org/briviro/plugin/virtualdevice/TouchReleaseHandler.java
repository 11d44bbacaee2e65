package org.briviro.plugin.virtualdevice;

import android.view.MotionEvent;

import org.briviro.plugin.TouchHandler;
import org.briviro.plugin.virtualdevice.control.TouchButton;

/**
 * On touch release, stops autofire of the current key.
 */
final class TouchReleaseHandler implements TouchHandler {
    /** Handle a touch event. */
    public boolean onTouch(final MotionEvent ev) {
        // Any ACTION_UP stops autofire wherever the finger lifts, even outside every key. Other
        // actions are reported as not handled.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            final TouchButton key = WTKPropVirtualDevice.autoFireThread.getCurrentButton();
            WTKPropVirtualDevice.autoFireThread.releaseButton(key);
            return true;
        } else {
            return false;
        }
    }
}
