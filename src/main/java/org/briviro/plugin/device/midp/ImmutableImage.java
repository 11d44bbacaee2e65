/*
 * Wraps an Android bitmap as a game Image: width, height and ARGB reads all go straight to the
 * bitmap held here, so they always reflect its current contents. MutableImage extends this class
 * to add drawing over the same bitmap.
 */
package org.briviro.plugin.device.midp;

import android.graphics.Bitmap;

import app.ui.Image;

/**
 * An image over an Android bitmap that cannot be drawn on.
 */
public class ImmutableImage extends Image {
    /**
     * Shared with MutableImage, whose graphics draw into this same object. The reads below are
     * only as current as this bitmap.
     */
    protected final Bitmap bitmap;

    public ImmutableImage(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Hands out the held bitmap itself, so whatever the caller draws on it also shows through this
     * image.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int getWidth() {
        // Read from the bitmap on each call rather than cached, so the size always matches the
        // bitmap.
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    /**
     * Copies ARGB pixels: (rgbData, offset, scanlength, x, y, width, height).
     */
    @Override
    public void getRgb(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
        // Bitmap.getPixels takes the same arguments in the same order, so they are passed through
        // unchanged. Its own bounds checks apply to them.
        bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
    }
}
