/*
 * Abstract round direction pad. It paints up to three layers through subclass draw methods and
 * turns a touch within pressRadius into one of four direction callbacks, chosen by the angle from
 * the centre. The fields x and y follow the finger and snap back to the centre on release.
 * Subclasses supply the drawing, the direction actions and onRelease.
 */
package org.briviro.plugin.virtualdevice.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.briviro.plugin.Paintable;
import org.briviro.plugin.TouchHandler;

public abstract class RoundDirectionPad implements Paintable, TouchHandler {

    public int centerX;

    public int centerY;

    public int x;

    public int y;

    public int dirRadius = 20;

    public int innerRadius = 0;

    public int pressRadius = 60;

    public Bitmap[] baseImages;

    public Bitmap[] dialImages;

    public Bitmap[] capImages;

    public boolean showBase;

    public boolean showDial;

    public boolean showCap;

    public boolean enabled = false;

    /**
     * Layers are painted base, then dial, then cap, so the cap ends up on top.
     */
    public void paint(final Canvas canvas, final Rect bounds) {
        if (showBase)
            drawBase(canvas);
        if (showDial)
            drawDial(canvas);
        if (showCap)
            drawCap(canvas);
    }

    public abstract void drawBase(Canvas canvas);

    public abstract void drawDial(Canvas canvas);

    public abstract void drawCap(Canvas canvas);

    public boolean onTouch(final MotionEvent ev) {
        final int action = ev.getAction();
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        final double r = Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2));
        // A finger-up anywhere, even outside pressRadius, recentres the pad and calls onRelease. A
        // touch outside the radius is not consumed.
        if ((r > pressRadius || action == MotionEvent.ACTION_UP)) {
            if (action == MotionEvent.ACTION_UP) {
                this.x = centerX;
                this.y = centerY;
                onRelease();
            }
            return false;
        }

        this.x = x;
        this.y = y;

        // Inside innerRadius the point is still tracked, but no direction fires.
        if (r < innerRadius) {
            return true; // consumed but no moves
        }

        final double a = angleOf(x - centerX, y - centerY);

        // Four 90-degree sectors split at 45, 135, 225 and 315, so exactly one callback fires.
        // Example: a touch 10 right of and 10 above the centre gives a displacement of (10, -10)
        // and an angle of 45, which calls onUp.
        if (a >= 315 || a < 45)
            onRight();
        if (a < 225 && a >= 135)
            onLeft();
        if (a >= 225 && a < 315)
            onDown();
        if (a >= 45 && a < 135)
            onUp();

        return true;
    }

    /** Get the angle of a Cartesian displacement (0-360). */
    public double angleOf(final int x, final int y) {
        // Measures counter-clockwise from the right, with screen-up as positive. For x 0, y -5,
        // the division gives negative infinity, atan gives -90, and the first branch returns 90.
        double angle = Math.toDegrees(Math.atan((double) y / x));
        if (x >= 0 && y < 0) {
            angle = Math.abs(angle);
        } else if (x < 0 && y <= 0) {
            angle = 180.0d - angle;
        } else if (x <= 0 && y > 0) {
            angle = 180.0d + Math.abs(angle);
        } else if (x > 0 && y >= 0) {
            angle = 360.0d - Math.abs(angle);
        }
        return angle;
    }

    public abstract boolean isPressed();

    public abstract void onLeft();

    public abstract void onRight();

    public abstract void onUp();

    public abstract void onDown();

    public abstract void onRelease();
}
