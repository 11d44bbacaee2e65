/*
 * Draws a region of an image onto the Android Canvas behind a BitmapGraphics with one of eight
 * rotate or mirror transforms, stretching only the unrotated ones, and places it by an anchor. The
 * pixel helpers read and write the same backing bitmap directly. drawImageRegion keeps its matrix
 * and rectangles in static fields that each call resets or overwrites, so calls must not run at
 * the same time on different threads.
 */
package com.tornenia.util;

import app.ui.Graphics;
import app.ui.Image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import org.briviro.plugin.device.midp.BitmapGraphics;
import org.briviro.plugin.device.midp.ImmutableImage;
import org.briviro.plugin.device.midp.MutableImage;

public class GraphicsUtil
{
    /**
     * Codes 0 to 3 keep width and height unswapped and 4 to 7 are quarter turns; the transform < 4
     * test in drawImageRegion relies on this split.
     */
    public static final int TRANS_MIRROR = 2;
    public static final int TRANS_ROT90 = 5;
    public static final int TRANS_MIRROR_ROT270 = 4;
    public static final int TRANS_MIRROR_ROT90 = 7;
    public static final int STRETCH_QUALITY_LOW = 1;
    public static final int STRETCH_QUALITY_HIGH = 2;
    public static final int TRANS_NONE = 0;
    public static final int TRANS_MIRROR_ROT180 = 1;
    public static final int STRETCH_QUALITY_NORMAL = 0;
    public static final int TRANS_ROT180 = 3;
    public static final int TRANS_ROT270 = 6;
    private static final Matrix transformMatrix = new Matrix();
    private static final Rect destBounds = new Rect();
    private static final Rect sourceBounds = new Rect();

    /**
     * graphics must be a BitmapGraphics and image a MutableImage or ImmutableImage, or a cast
     * throws ClassCastException; a null image throws NullPointerException, and a negative x, y,
     * width or height throws IllegalArgumentException.
     */
    public static void drawImageRegion(Graphics graphics, Image image, int x, int y, int width, int height, int transform, int destX, int destY, int destWidth, int destHeight, int anchor, int quality)
    {
        BitmapGraphics midpGraphics = (BitmapGraphics) graphics;
        Canvas canvas = midpGraphics.getCanvas();
        if(null == image)
            throw new NullPointerException();
        int translateX = 0;
        int translateY = 0;
        int drawWidth = 0;
        int drawHeight = 0;
        if(width < 0 || height < 0 || x < 0 || y < 0)
            throw new IllegalArgumentException((new StringBuilder()).append("Area out of Image: x").append(x).append(" y:").append(y).append(" w:").append(width).append(" h:").append(height).toString());
        Bitmap bitmap = null;
        if(image.isMutable())
            bitmap = ((MutableImage)image).getBitmap();
        else
            bitmap = ((ImmutableImage)image).getBitmap();
        // The shared matrix still holds the previous call's rotation or mirror, so it must be
        // cleared before this one is built.
        transformMatrix.reset();
        // Unrotated transforms use the destination size, rotated ones the swapped source size
        switch(transform)
        {
        // An unknown code throws here, before the canvas is saved or changed.
        default:
            throw  new IllegalArgumentException("Bad transform");

        // Translating by (-x, -y) cancels the destBounds offset, so the region's corner (x, y)
        // lands on (destX, destY); x=5, y=3, destX=10, destY=20 give a translation of (5, 17).
        case TRANS_NONE:
            drawWidth = destWidth;
            drawHeight = destHeight;
            translateX = -x;
            translateY = -y;
            break;

        // The rotation maps (u, v) to (-v, u), so the region's corner (x, y + height) lands on
        // (destX, destY) and (x, y) on (destX + height, destY).
        case TRANS_ROT90:
            transformMatrix.preRotate(90F);
            drawWidth = height;
            drawHeight = width;
            translateX = y + height;
            translateY = -x;
            break;

        case TRANS_ROT180:
            transformMatrix.preRotate(180F);
            drawWidth = destWidth;
            drawHeight = destHeight;
            translateX = x + destWidth;
            translateY = y + destHeight;
            break;

        case TRANS_ROT270:
            transformMatrix.preRotate(270F);
            drawWidth = height;
            drawHeight = width;
            translateX = -y;
            translateY = x + width;
            break;

        // Mirroring maps u to -u, so the stretched right edge x + destWidth lands on destX and the
        // left edge x on destX + destWidth.
        case TRANS_MIRROR:
            transformMatrix.preScale(-1F, 1.0F);
            drawWidth = destWidth;
            drawHeight = destHeight;
            translateX = x + destWidth;
            translateY = -y;
            break;

        case TRANS_MIRROR_ROT90:
            transformMatrix.preScale(-1F, 1.0F);
            transformMatrix.preRotate(-90F);
            drawWidth = height;
            drawHeight = width;
            translateX = y + height;
            translateY = x + width;
            break;

        case TRANS_MIRROR_ROT180:
            transformMatrix.preScale(-1F, 1.0F);
            transformMatrix.preRotate(-180F);
            drawWidth = destWidth;
            drawHeight = destHeight;
            translateX = -x;
            translateY = y + destHeight;
            break;

        case TRANS_MIRROR_ROT270:
            transformMatrix.preScale(-1F, 1.0F);
            transformMatrix.preRotate(-270F);
            drawWidth = height;
            drawHeight = width;
            translateX = -y;
            translateY = -x;
            break;
        }
        // Move the destination point by the anchor; invalid anchor combinations are rejected
        boolean error = false;
        // Exactly one vertical flag (TOP, BOTTOM, VCENTER) and one horizontal flag (LEFT, RIGHT,
        // HCENTER) must be set, with no BASELINE; errors are collected and thrown only after both
        // axes are checked.
        if(0 == anchor)
            anchor = Graphics.TOP | Graphics.LEFT;
        if(0 != (anchor & Graphics.BASELINE))
            error = true;
        if(0 != (anchor & Graphics.TOP))
        {
            if(0 != (anchor & (Graphics.BOTTOM | Graphics.VCENTER)))
                error = true;
        } else
        if(0 != (anchor & Graphics.BOTTOM))
        {
            // BOTTOM subtracts drawHeight - 1, so drawHeight 10 and destY 40 give 31 and the last
            // row is 40; VCENTER subtracts (drawHeight - 1) >>> 1, since the shift binds looser
            // than the minus, so 10 gives 4.
            if(0 != (anchor & Graphics.VCENTER))
                error = true;
            else
                destY -= drawHeight - 1;
        } else
        if(0 != (anchor & Graphics.VCENTER))
            destY -= drawHeight - 1 >>> 1;
        else
            error = true;
        if(0 != (anchor & Graphics.LEFT))
        {
            if(0 != (anchor & (Graphics.RIGHT | Graphics.HCENTER)))
                error = true;
        } else
        if(0 != (anchor & Graphics.RIGHT))
        {
            // Same rules as the vertical axis, using drawWidth, which for quarter turns is the
            // source height.
            if(0 != (anchor & Graphics.HCENTER))
                error = true;
            else
                destX -= drawWidth - 1;
        } else
        if(0 != (anchor & Graphics.HCENTER))
            destX -= drawWidth - 1 >>> 1;
        else
            error = true;
        if(error)
            throw new IllegalArgumentException("Bad Anchor");
        // The clip is set before the translation, in the canvas's prior coordinates; restore
        // returns the matrix and clip to their earlier state.
        canvas.save();
        canvas.clipRect(destX, destY, destX + drawWidth, destY + drawHeight);
        canvas.translate(translateX + destX, translateY + destY);
        canvas.concat(transformMatrix);
        // The source region goes to the box in the turned canvas's coordinates: destWidth by
        // destHeight for transforms 0 to 3, unscaled width by height for the rotated ones.
        sourceBounds.set(x, y, x + width, y + height);
        if(transform < 4)
            destBounds.set(x, y, x + destWidth, y + destHeight);
        else
            destBounds.set(x, y, x + width, y + height);
        canvas.drawBitmap(bitmap, sourceBounds, destBounds, null);
        canvas.restore();
    }

    public static void drawImageSimple(Graphics graphics, Image image, int x, int y, int anchor, short flip, int stretch)
    {
    }

    /**
     * Hands the same arguments to Graphics.drawRegion, which takes no destination size, unlike
     * drawImageRegion.
     */
    public static void drawImage(Graphics graphics, Image image, int x, int y, int width, int height, int transform, int destX, int destY, int anchor)
    {

        graphics.drawRegion(image, x, y, width, height, transform, destX, destY, anchor);
    }

    /**
     * Coordinates are bitmap pixels, not adjusted by the Graphics' translation or clip; Android's
     * getPixel throws IllegalArgumentException outside the bitmap.
     */
    public static int getPixel2(Graphics graphics, int x, int y)
    {
        return ((BitmapGraphics) graphics).getBitmap().getPixel(x, y);
    }

    /**
     * Writes color as given, alpha byte included, ignoring the Graphics' clip and translation.
     */
    public static void setPixel2(Graphics graphics, int x, int y, int color)
    {
        ((BitmapGraphics) graphics).getBitmap().setPixel(x, y, color);
    }

    public static void setPixelFromContext(Graphics graphics, int x, int y)
    {
        // getColor has no alpha; the pixel is written opaque.
        ((BitmapGraphics) graphics).getBitmap().setPixel(x, y, 0xFF000000 | graphics.getColor());
    }
}
