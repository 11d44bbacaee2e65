package org.briviro.plugin.virtualdevice.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.briviro.plugin.Paintable;
import org.briviro.plugin.TouchHandler;

/**
 * Touch panel that computes the angle between center and touch.
 */
public abstract class RotaryPad implements Paintable, TouchHandler {

    /** Pad geometry. */
    public int centerX;
    public int centerY;

    public int x;
    public int y;

    public int dirRadius = 20;

    public int innerRadius = 0;

    public int pressRadius = 60;

    /** Pad image. If null, then does not draw. */
    public Bitmap image;

    /**
     * Static, so one matrix serves every pad. paint resets it after each draw so no rotation
     * carries over.
     */
    private static final Matrix rotationMatrix = new Matrix();

    /** The rotation around touch angle. */
    public double rotationDegrees;
    
    /** If false then no controls are active. */
    public boolean enabled = false;

    /** Draw the image with a rotation. */
    public void paint(final Canvas canvas, final Rect bounds) {
        if (image != null) {
            
            canvas.save();
            // With rotationDegrees 0 the matrix stays at identity and the image is drawn
            // unrotated.
            if (rotationDegrees != 0)
                rotationMatrix.setRotate((float) rotationDegrees, image
                        .getWidth() >> 1, image.getHeight() >> 1);
            // The rotation pivots on the image center, and the translate places the image's
            // top-left corner at (x, y).
            canvas.translate(x, y);
            canvas.drawBitmap(image, rotationMatrix, null);
            canvas.restore();
            rotationMatrix.reset();
        }
    }

    /** Compute angle of touch from center, taking up fingertip as a special case. */
    public boolean onTouch(final MotionEvent ev) {
        final int action = ev.getAction();
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        final double r = Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2));
        // Touches beyond pressRadius skip steering. Inside innerRadius, or on ACTION_UP, nothing
        // changes and control falls through.
        if (r <= pressRadius) {
            final int xdiff = x - centerX;
            final int ydiff = y - centerY;

            if (r < innerRadius || r == 0) {
                // no moves: the very centre has no angle
            } else if (action == MotionEvent.ACTION_UP) {
                // no moves
            } else {
                final double a = angleOf(xdiff, ydiff);
                // Right covers 320–360 and 0–75, and left covers 105–220. The gaps above and below
                // go to onOther.
                if (a >= 0 && a <= 75 || a <= 360 && a >= 320) {
                    onRight();
                    // The image turns so that straight up (a = 90) gives 0 and a = 30 gives 60.
                    // Straight down gives -180.
                    rotationDegrees = 90.0 - a;
                } else if (a <= 220 && a >= 105) {
                    onLeft();
                    rotationDegrees = 90.0 - a;
                } else {
                     onOther();
                     rotationDegrees = 90.0 - a;
                }
                return true;
            }
        }
        
        // ACTION_UP inside or outside the pad calls onOther and clears the rotation, but still
        // returns false.
        if (action == MotionEvent.ACTION_UP) {
             onOther();
             rotationDegrees = 0.0;
        }
        return false;

    }
    
    public abstract void onLeft();

    public abstract void onRight();

    public abstract void onOther();
    
    /** Get the angle of a Cartesian displacement (0-360) from the right. */
    public double angleOf(final int x, final int y) {
        // Same mapping as RoundDirectionPad.angleOf: counterclockwise from the right, with screen
        // y growing downward.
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

}
