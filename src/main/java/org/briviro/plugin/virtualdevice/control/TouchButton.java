package org.briviro.plugin.virtualdevice.control;

import android.graphics.Rect;
import android.view.MotionEvent;

import org.briviro.plugin.Paintable;
import org.briviro.plugin.TouchHandler;

/**
 * A simple touch button.
 */
public abstract class TouchButton implements Paintable, TouchHandler {

    /** Key state released. */
    public static final int RELEASED = 0;

    /** Key state pressed once. */
    public static final int PRESSED = 1;

    /** Key state pressed repeatedly by autofire. */
    public static final int REPEATED = 2;

    /** The button has not been configured. */
    public static final int UNUSED = -1;

    /** A button code beyond all button mappings. */
    public static final int INVALID_KEYCODE = 0xFFFF;

    /** The state of the button, either unused or the keystate. */
    public int state = UNUSED;

    /** The button name. */
    public String name;

    /** The keycode associated with the button. */
    public int keyCode = INVALID_KEYCODE;

    /** The button's bounding rectangle. */
    public Rect bounds;

    /** The resource path, if any associated with the button. */
    public String resourcePath;

    /**
     * Creates an empty button.
     */
    public TouchButton() {
    }

    /**
     * Duplicates an existing button, except for its resource path.
     */
    public TouchButton(final TouchButton k) {
        // The copy shares the same Rect object, so changing one button's bounds changes the
        // other's. resourcePath stays null.
        state = k.state;
        name = k.name;
        keyCode = k.keyCode;
        bounds = k.bounds;
    }

    /** Dispatch motion events to subclasses. */
    public boolean onTouch(final MotionEvent ev) {
        final int action = ev.getAction();
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        // bounds must be set before the first touch. Events outside it, and actions other than
        // down, up and move, return false.
        if (bounds.contains(x, y)) {
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                return onDown();
            case MotionEvent.ACTION_UP:
                return onUp();
            case MotionEvent.ACTION_MOVE:
                return onMove();
            }
        }

        return false;
    }

    /** Handle a motion event in progress. */
    public abstract boolean onMove();

    /** Handle a new motion event. */
    public abstract boolean onDown();

    /** Handle the end of a motion event. */
    public abstract boolean onUp();

    /**
     * Equal when keyCode and name both match. A null argument, another type, or one with no name,
     * is never equal.
     */
    public boolean equals(final Object o) {
        final TouchButton st = o instanceof TouchButton ? (TouchButton) o : null;
        if (st != null && st.name != null) {
            return keyCode == st.keyCode && st.name.equals(name);
        } else {
            return false;
        }
    }

    /** Equal buttons share their key code. */
    public int hashCode() {
        return keyCode;
    }

}
