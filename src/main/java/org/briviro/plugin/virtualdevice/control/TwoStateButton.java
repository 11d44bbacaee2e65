/*
 * Abstract button split into an up area and a down area. A touch in either area sets the state,
 * which selects one of two images to paint. Down and up actions pass that state to onPress or
 * onRelease.
 */
package org.briviro.plugin.virtualdevice.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.briviro.plugin.Paintable;
import org.briviro.plugin.TouchHandler;

/**
 * Button with an up area and a down area.
 */
public abstract class TwoStateButton implements Paintable, TouchHandler {

    public static final int STATE_UP = 0;

    public static final int STATE_DOWN = 1;

    /**
     * Index into images, either STATE_UP or STATE_DOWN. It keeps its value after the touch ends.
     */
    private int state;

    public int x;

    public int y;

    public Rect upArea;

    public Rect downArea;

    /** The image is in two parts, with state of 0 and of 1 */
    public Bitmap[] images;

    public void paint(final Canvas canvas, final Rect bounds) {
        if (images != null) {
            canvas.drawBitmap(images[state], x, y, null);
        }
    }

    public boolean onTouch(final MotionEvent ev) {
        final int action = ev.getAction();
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        boolean processed = false;
       
        if (upArea.contains(x, y)) {
            state = STATE_UP;
            processed = true;
        }
        // This is checked after upArea, so where the two areas overlap the down state wins.
        if (downArea.contains(x, y)) {
            state = STATE_DOWN;
            processed = true;
        }
        // Move events inside an area update the state and are consumed without any callback.
        if (processed) {
            if (action == MotionEvent.ACTION_DOWN) {
                onPress(state);
            } else if (action == MotionEvent.ACTION_UP) {
                onRelease(state);
            }
        }
        
        return processed;
    }

    public abstract void onPress(int state);

    public abstract void onRelease(int state);
}
