package org.briviro.plugin.virtualdevice;

import android.view.MotionEvent;

/**
 * The gesture detector should not do anything.
 */
final class NoFlingListener implements org.briviro.plugin.GestureListener {
    /** Ignores fling gestures. */
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        // Returns false so the fling is reported as not handled.
        return false;
    }
}
