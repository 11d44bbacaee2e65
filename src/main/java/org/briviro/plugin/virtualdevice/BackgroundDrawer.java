package org.briviro.plugin.virtualdevice;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Background drawer.
 */
class BackgroundDrawer implements org.briviro.plugin.Paintable {

    final WTKPropVirtualDevice virtualDevice;

    BackgroundDrawer(final WTKPropVirtualDevice virtualDevice) {
        this.virtualDevice = virtualDevice;
    }

    /**
     * Draws defaultImage at the canvas origin only while keypadShown is true. The rect r is
     * ignored, and nothing is drawn without an image.
     */
    public void paint(final Canvas canvas, final Rect r) {
        if (virtualDevice.defaultImage != null) {
            if (virtualDevice.keypadShown) {
                canvas.drawBitmap(virtualDevice.defaultImage, 0, 0, null);
            }
        }
    }
}
