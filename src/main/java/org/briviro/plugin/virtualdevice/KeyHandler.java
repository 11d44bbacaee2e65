/*
 * A touch button that paints nothing and, when pressed inside its bounds, asks the engine host to
 * open the button's resourcePath. Release and move events are consumed without any action.
 */
package org.briviro.plugin.virtualdevice;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import org.briviro.plugin.virtualdevice.control.TouchButton;

import api.platform.io.ProtocolException2;

/**
 * Button that opens its resource path when pressed.
 */
class KeyHandler extends TouchButton {

    final FullFeatureVirtualDevice virtualDevice;

    KeyHandler(final FullFeatureVirtualDevice virtualDevice) {
        this.virtualDevice = virtualDevice;
    }

    public void paint(final Canvas canvas, final Rect r) {
    }

    public boolean onDown() {
        try {
            // The TouchButton copy constructor does not copy resourcePath. A ProtocolException2 is
            // only logged, and the press is still reported as handled.
            org.briviro.core.Engine.getInstance().getHost().openUrl(resourcePath);
        } catch (final ProtocolException2 e) {
            Log.w("VirtualDevice", "Can't open " + resourcePath);
        }
        return true;
    }

    public boolean onUp() {
        return true;
    }

    public boolean onMove() {
        return true;
    }
}
