/*
 * Makes the bitmap image drawable: it reports itself as mutable, and each getGraphics call returns
 * a new BitmapGraphics over the bitmap it shares with ImmutableImage. Every such graphics object
 * writes into that one bitmap.
 */
package org.briviro.plugin.device.midp;

import android.graphics.Bitmap;

import app.ui.Graphics;

/**
 * An image over a mutable Android bitmap; each getGraphics draws on that bitmap.
 */
public class MutableImage extends ImmutableImage {

    public MutableImage(final Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    public boolean isMutable() {
        return true;
    }

    @Override
    public Graphics getGraphics() {
        // Each call builds a fresh graphics object, so state set on one is not carried to the
        // next. All of them draw into the same pixels.
        return new BitmapGraphics(bitmap);
    }
}
