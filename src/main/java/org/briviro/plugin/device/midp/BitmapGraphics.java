/*
 * Carries out the Graphics drawing calls on one Android Canvas over a given bitmap. It keeps one
 * Paint without anti-aliasing for colour and shape style, and a separate text Paint taken from the
 * current font. The clip lives in one canvas save level above the base: reset and setClip return
 * to the base and save again, while drawRegion saves and restores around its own extra clip. Lines
 * are plotted pixel by pixel, images are placed by a matrix built from the eight-entry transform
 * table, and RGB arrays are drawn one row at a time.
 */
package org.briviro.plugin.device.midp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import app.ui.Font;
import app.ui.Graphics;
import app.ui.Image;

/**
 * A Graphics that draws on an Android bitmap through a Canvas.
 */
public class BitmapGraphics extends Graphics {
    /**
     * Transforms 0 to 7 as x' = ax + by + c, y' = dx + ey + f over the source region: a, b, c, d,
     * e, f, where c and f are 0, 1 (the region's width) or 2 (its height).
     */
    private static final int[][] TRANSFORMS = { { 1, 0, 0, 0, 1, 0 }, { 1, 0, 0, 0, -1, 2 },
            { -1, 0, 1, 0, 1, 0 }, { -1, 0, 1, 0, -1, 2 }, { 0, 1, 0, 1, 0, 0 }, { 0, -1, 2, 1, 0, 0 },
            { 0, 1, 0, -1, 0, 1 }, { 0, -1, 2, -1, 0, 1 } };

    private final Bitmap bitmap;
    private final Canvas canvas;
    /** Shapes are drawn without anti-aliasing, pixel for pixel. */
    private final Paint paint = new Paint(0);
    private Font font;
    /** The font's paint, made once a font so text drawing allocates nothing. */
    private Paint textPaint;
    /**
     * The colour without alpha, which is what getColor returns.
     */
    private int color;

    public BitmapGraphics(final Bitmap bitmap) {
        this.bitmap = bitmap;
        this.canvas = new Canvas(bitmap);
        reset();
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void reset() {
        // Returning to save count 1 undoes every earlier clip, and the new save gives setClip a
        // level it can later discard.
        canvas.restoreToCount(1);
        canvas.save();
        setColor(0);
        setFont(null);
    }

    @Override
    public void setColor(final int rgb) {
        // Forces full opacity, so setColor(0x123456) paints with 0xFF123456.
        setARGBColor(0xFF000000 | rgb);
    }

    @Override
    public void setARGBColor(final int argb) {
        // Keeps only the colour bits for getColor, while the paint keeps the alpha as well.
        color = argb & 0xFFFFFF;
        paint.setColor(argb);
    }

    @Override
    public void setColor(final int red, final int green, final int blue) {
        // The components are packed without masking: 255, 128, 0 gives 0xFF8000.
        setColor((red << 16) | (green << 8) | blue);
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void setFont(final Font font) {
        // A null font means the default font.
        Font next = font == null ? Font.getDefaultFont() : font;
        // Fonts are compared by identity, and the text paint is fetched only when the font object
        // changes.
        if (next != this.font) {
            this.font = next;
            textPaint = next.getPaint();
        }
    }

    @Override
    public Font getFont() {
        return font;
    }

    @Override
    public void setClip(final int x, final int y, final int width, final int height) {
        // Returning to the base level first makes this replace the clip rather than narrow it, so
        // setClip(0, 0, 10, 10) followed by setClip(20, 20, 5, 5) clips to the second rectangle
        // only.
        canvas.restoreToCount(1);
        canvas.save();
        canvas.clipRect(x, y, x + width, y + height);
    }

    @Override
    public void drawLine(final int x1, final int y1, final int x2, final int y2) {
        // Bresenham's steps: every pixel from one end to the other, both ends included.
        paint.setStyle(Paint.Style.FILL);
        // Example: from (0,0) to (3,1), dx is 3, dy is -1 and err starts at 2, and the loop plots
        // (0,0), (1,0), (2,1) and (3,1).
        int dx = Math.abs(x2 - x1), dy = -Math.abs(y2 - y1), err = dx + dy;
        for (int x = x1, y = y1;;) {
            // Each step fills a 1×1 rectangle, which is a single pixel.
            canvas.drawRect(x, y, x + 1, y + 1, paint);
            if (x == x2 && y == y2)
                return;
            int e2 = 2 * err;
            if (e2 >= dy) {
                err += dy;
                x += x1 < x2 ? 1 : -1;
            }
            if (e2 <= dx) {
                err += dx;
                y += y1 < y2 ? 1 : -1;
            }
        }
    }

    @Override
    public void fillRect(final int x, final int y, final int width, final int height) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    @Override
    public void drawRect(final int x, final int y, final int width, final int height) {
        paint.setStyle(Paint.Style.STROKE);
        // The half-pixel shift puts the hairline stroke on pixel centres, so the outline covers
        // columns x to x plus width: width plus one pixels across.
        canvas.drawRect(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f, paint);
    }

    @Override
    public void drawArc(final int x, final int y, final int width, final int height, final int startAngle,
            final int arcAngle) {
        paint.setStyle(Paint.Style.STROKE);
        // Canvas angles run clockwise from three o'clock, so negating both reads the given angles
        // counterclockwise; start 0 with arc 90 sweeps up to twelve o'clock.
        canvas.drawArc(new RectF(x, y, x + width, y + height), -startAngle, -arcAngle, false, paint);
    }

    @Override
    public void fillArc(final int x, final int y, final int width, final int height, final int startAngle,
            final int arcAngle) {
        paint.setStyle(Paint.Style.FILL);
        // useCenter true closes the arc through the centre, which fills a pie slice.
        canvas.drawArc(new RectF(x, y, x + width, y + height), -startAngle, -arcAngle, true, paint);
    }

    @Override
    public void fillTriangle(final int x1, final int y1, final int x2, final int y2, final int x3, final int y3) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
    }

    @Override
    public void drawString(final String str, final int x, final int y, final int anchor) {
        // setColor only changes the shape paint, so its colour is copied to the text paint on each
        // call.
        textPaint.setColor(paint.getColor());
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        float left = x;
        // Left is the default horizontal anchor, and for centring or right alignment the text is
        // measured with the current font.
        if ((anchor & HCENTER) != 0)
            left -= textPaint.measureText(str) / 2;
        else if ((anchor & RIGHT) != 0)
            left -= textPaint.measureText(str);
        int baseline = y;
        // Top is the default vertical anchor: ascent is negative, so y 10 with ascent -12 puts the
        // baseline at 22. For bottom, descent 3 and y 50 give 47.
        if ((anchor & BOTTOM) != 0)
            baseline -= metrics.descent;
        else if ((anchor & BASELINE) == 0)
            baseline -= metrics.ascent;
        canvas.drawText(str, left, baseline, textPaint);
    }

    @Override
    public void drawChar(final char character, final int x, final int y, final int anchor) {
        drawString(String.valueOf(character), x, y, anchor);
    }

    @Override
    public void drawImage(final Image img, final int x, final int y, final int anchor) {
        drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
    }

    /**
     * Transforms 4 to 7 swap the region's width and height on the screen.
     */
    @Override
    public void drawRegion(final Image src, final int xSrc, final int ySrc, final int width, final int height,
            final int transform, final int xDest, final int yDest, final int anchor) {
        if (transform < 0 || transform > 7)
            throw new IllegalArgumentException("Bad transform");
        int[] t = TRANSFORMS[transform];
        // Transforms 4 to 7 exchange the axes: a region 20 wide and 10 tall occupies 10 by 20 on
        // the screen.
        int w = transform >= 4 ? height : width;
        int h = transform >= 4 ? width : height;
        int x = xDest;
        int y = yDest;
        // Anchoring uses the size on the screen after the transform.
        if ((anchor & HCENTER) != 0)
            x -= w / 2;
        else if ((anchor & RIGHT) != 0)
            x -= w;
        if ((anchor & VCENTER) != 0)
            y -= h / 2;
        else if ((anchor & BOTTOM) != 0)
            y -= h;
        Matrix matrix = new Matrix();
        // Row by row, these are a, b, c, d, e, f from the table, shifted by the anchored position.
        // For transform 2, x' = -u + width + x, so source column 0 lands at the right edge of the
        // box.
        matrix.setValues(new float[] { t[0], t[1], x + offset(t[2], width, height), t[3], t[4],
                y + offset(t[5], width, height), 0, 0, 1 });
        // Applied before the table's matrix, so the region's top-left corner becomes (0,0) before
        // the transform.
        matrix.preTranslate(-xSrc, -ySrc);
        canvas.save();
        // The clip hides everything of the source bitmap outside the region, and the save and
        // restore keep it from outlasting this call while it still narrows any clip set by
        // setClip.
        canvas.clipRect(x, y, x + w, y + h);
        // The image must be an ImmutableImage, because the cast is made without a check.
        canvas.drawBitmap(((ImmutableImage) src).getBitmap(), matrix, null);
        canvas.restore();
    }

    /** 1 stands for the region's width, 2 for its height. */
    private static int offset(final int code, final int width, final int height) {
        // Any other code, such as 0, means no offset.
        return code == 1 ? width : code == 2 ? height : 0;
    }

    @Override
    public void drawRGB(final int[] rgbData, final int offset, final int scanlength, final int x, final int y,
            final int width, final int height, final boolean processAlpha) {
        // One row buffer and one bitmap one pixel high are reused for every row.
        int[] row = new int[width];
        Bitmap line = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // Row j starts at offset plus j times scanlength: with offset 0 and scanlength
                // 100, row 2 starts at index 200.
                int pixel = rgbData[offset + j * scanlength + i];
                // Without processAlpha each pixel is made opaque; with it, the alpha in the data
                // blends the pixel over what is already there.
                row[i] = processAlpha ? pixel : pixel | 0xFF000000;
            }
            line.setPixels(row, 0, width, 0, 0, width, 1);
            canvas.drawBitmap(line, x, y + j, null);
        }
    }
}
