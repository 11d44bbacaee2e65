/*
 * Adapts the DirectGraphics drawing calls onto the one Graphics object held in graphics, either
 * forwarding them, converting their arguments first, or leaving them empty. Polygon outlines
 * become chains of drawLine calls. Filled polygons are cut into triangles: starting from the
 * leftmost vertex, either its ear triangle is filled, or the polygon is split along a diagonal and
 * each half is filled recursively, using insideTriangle, sameSide, removeVertex, splitPolygon and
 * indexOfMin. Arrays of short pixels are widened into the reused intBuffer, packed into an image
 * and drawn through drawRegion with a transform from toTransform. resolveAnchor returns its result
 * through the shared anchorPoint field, so that field must be read right after the call.
 */
package org.briviro.plugin.device.midp;

import com.nokia.mid.ui.DirectGraphics;

import app.ui.Graphics;
import app.ui.Image;

/**
 * Forwards DirectGraphics calls to the wrapped Graphics. Every drawing call here ends on that
 * graphics, and a colour set here stays set on it unless the method restores it.
 */
public final class DirectGraphicsAdapter implements DirectGraphics {

    /**
     * Target of every drawing call, set only by the constructor.
     */
    private Graphics graphics;

    public DirectGraphicsAdapter(final Graphics graphics) {
        this.graphics = graphics;
    }

    /**
     * Returns true when (x, y) lies inside or on the border of triangle ABC, because sameSide
     * accepts zero. For the triangle (0,0), (4,0), (0,4), the point (1,1) passes and (5,5) fails
     * the bounding box test.
     */
    private final static boolean insideTriangle(int x, int y,
                                                final int xA, final int yA, final int xB, final int yB,
                                                final int xC, final int yC) {
        // The bounding box rejects far points cheaply, before any cross products are computed.
        if (x < Math.min(xA, Math.min(xB, xC)) || x > Math.max(xA, Math.max(xB, xC))) {
            return false;
        }
        if (y < Math.min(yA, Math.min(yB, yC)) || y > Math.max(yA, Math.max(yB, yC))) {
            return false;
        }

        // Each call tests the point against one edge, using the vertex opposite that edge as the
        // reference side.
        if (sameSide(x, y, xA, yA, xB, yB, xC, yC)
                && sameSide(x, y, xB, yB, xA, yA, xC, yC)
                && sameSide(x, y, xC, yC, xA, yA, xB, yB)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds new x and y arrays one entry shorter, with index i dropped and the order kept. For
     * {1,2,3} and i = 1 the result is {1,3}; i must be a valid index of both arrays.
     */
    private final static int[][] removeVertex(final int[] xPoints, final int[] yPoints,
                                              final int i) {
        final int[] newxPoints = new int[xPoints.length - 1];
        final int[] newyPoints = new int[yPoints.length - 1];
        final int[][] ret = new int[][]{newxPoints, newyPoints};
        int count = 0;
        for (int j = 0; j < xPoints.length; j++) {
            if (j != i) {
                newxPoints[count] = xPoints[j];
                newyPoints[count] = yPoints[j];
                count++;
            }
        }
        return ret;
    }

    /**
     * 将多边形分为两个多边形
     */
    private static int[][][] splitPolygon(final int[] xPoints, final int[] yPoints,
                                          final int start, final int end) {
        // s1 counts the vertices from start to end inclusive, wrapping past the array end. With 6
        // vertices, start 4 and end 1, s1 = 6-4+1+1 = 4 (indices 4,5,0,1), and s2 = 6-4+2 = 4
        // (indices 1,2,3,4), so both halves share the diagonal.
        final int s1 = (end < start) ? xPoints.length - start + end + 1
                : end - start + 1;
        final int s2 = xPoints.length - s1 + 2;
        // Each half is a [2][n] array whose row 0 holds x and row 1 holds y, despite the name.
        final int[][] xPoints1 = new int[2][s1];
        final int[][] xPoints2 = new int[2][s2];
        for (int i = 0; i < s1; i++) {
            xPoints1[0][i] = xPoints[(start + i) % xPoints.length];
            xPoints1[1][i] = yPoints[(start + i) % xPoints.length];
        }
        // The second half walks on from end and wraps until it reaches start again.
        for (int i = 0; i < s2; i++) {
            xPoints2[0][i] = xPoints[(end + i) % xPoints.length];
            xPoints2[1][i] = yPoints[(end + i) % xPoints.length];
        }
        final int[][][] ret = new int[2][][];
        ret[0] = xPoints1;
        ret[1] = xPoints2;
        return ret;
    }

    /**
     * 点p与点a是否在直线bc的同侧
     */
    private static boolean sameSide(final int pX, final int pY, final int aX,
                                    final int aY, final int bX, final int bY,
                                    final int cX, final int cY) {
        // Each factor is the int cross product of (p-b) or (a-b) with (c-b), and the product is
        // taken in long. A result of zero or more means the same side or on the line. With b
        // (0,0), c (4,0), p (1,1) and a (0,4), the factors are -4 and -16 and the product is 64,
        // so the result is true.
        return (long) ((pX - bX) * (cY - bY) - (cX - bX) * (pY - bY))
                * ((aX - bX) * (cY - bY) - (cX - bX) * (aY - bY)) >= 0;
    }

    // 将 DirectGraphics 的变换值转换为 Graphics 的变换值
    private int toTransform(int value) {
        // Values not listed, including 0, map to 0. Several inputs share an output; 8192 and 16564
        // both give 2.
        switch (value) {
            case 24576:
                return 3;
            case 8192:
                return 2;
            case 180:
                return 3;
            case 8372:
                return 1;
            case 16564:
                return 2;
            case 8462:
                return 4;
            case 90:
                return 6;
            case 8282:
                return 7;
            case 270:
                return 5;
            case 16474:
                return 4;
            case 16654:
                return 7;
            case 16384:
                return 1;
        }
        return 0;
    }

    /**
     * 查找数组的最小值，返回索引
     */
    final static int indexOfMin(final int[] a) {
        // Ties keep the earliest index because the comparison is strict. The running minimum is
        // held in min, and an empty array throws.
        int index = 0;
        int min = a[0];
        for (int i = 1; i < a.length; i++) {
            if (a[i] < min) {
                min = a[i];
                index = i;
            }
        }
        return index;
    }

    /**
     * Output of resolveAnchor. It is overwritten on each call and is left untouched when the
     * anchor is rejected.
     */
    private int[] anchorPoint = new int[2];

    // 锚点位: 1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT, 16 TOP, 32 BOTTOM, 64 BASELINE(不支持)
    private void resolveAnchor(int x, int y, int width, int height, int anchor) {
        // BASELINE is tested on the anchor as given, so it is rejected whatever else is set.
        boolean illegal = (anchor & Graphics.BASELINE) != 0;
        // An anchor of zero is treated as TOP | LEFT, so x and y pass through unchanged.
        if (anchor == 0)
            anchor = Graphics.TOP | Graphics.LEFT;
        // Exactly one of HCENTER, LEFT and RIGHT must be set. HCENTER moves x left by half the
        // width and RIGHT by the whole width; with width 10 and x 50, HCENTER gives 45.
        if ((anchor & Graphics.HCENTER) != 0) {
            if ((anchor & (Graphics.LEFT | Graphics.RIGHT)) == 0) {
                x -= width >>> 1;
            } else {
                illegal = true;
            }
        } else if ((anchor & Graphics.RIGHT) == 0) {
            if ((anchor & Graphics.LEFT) != 0) {

            } else {
                illegal = true;
            }
        } else if ((anchor & Graphics.LEFT) == 0) {
            x -= width;
        } else {
            illegal = true;
        }

        // Same rule vertically: exactly one of VCENTER, TOP and BOTTOM, with VCENTER moving y up
        // by half the height and BOTTOM by the whole height.
        if ((anchor & Graphics.VCENTER) != 0) {
            if ((anchor & (Graphics.TOP | Graphics.BOTTOM)) == 0) {
                y -= height >>> 1;
            } else {
                illegal = true;
            }
        } else if ((anchor & Graphics.TOP) == 0) {
            if ((anchor & Graphics.BOTTOM) != 0) {
                y -= height;
            } else {
                illegal = true;
            }
        } else if ((anchor & Graphics.BOTTOM) == 0) {

        } else {
            illegal = true;
        }

        // Any rejected combination throws before anchorPoint is written.
        if (illegal)
            throw new IllegalArgumentException("Bad Anchor");
        anchorPoint[0] = x;
        anchorPoint[1] = y;
    }

    // DirectGraphics Interface

    @Override
    public void drawImage(final Image img, final int x, final int y,
                          final int anchor, final int manipulation) {
        // Draws the whole image as one region, passing the anchor through unchanged and converting
        // only the manipulation.
        graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(),
                toTransform(manipulation), x, y, anchor);
    }

    // 原生像素格式: 8888 ARGB
    @Override
    public int getNativePixelFormat() {
        return 8888;
    }

    @Override
    public int getAlphaComponent() {
        // Reports the alpha levels of the device held statically by DeviceManager.
        return org.briviro.core.DeviceManager.device.getAlphaLevels();
    }

    // 画多边形轮廓
    @Override
    public void drawPolygon(int[] xPoints, int xOffset, int[] yPoints,
                            int yOffset, int nPoints, int argbColor) {
        // Edges join nPoints consecutive array entries starting at the offsets, and the closing
        // edge joins the last of them to the first. The colour stays set on graphics after return.
        if (xPoints == null || yPoints == null)
            throw new NullPointerException("drawPolygon");

        int x1 = xPoints.length - 1;
        int y1 = yPoints.length - 1;
        graphics.setARGBColor(argbColor);
        for (int i = 0; i < nPoints - 1; i++) {
            // Each step reads entry i+offset+1, so i+offset must stay below the last index. With
            // length 5, offset 0 and nPoints 5, i stops at 3, which reads index 4.
            if (i + xOffset >= x1 || i + yOffset >= y1)
                throw new ArrayIndexOutOfBoundsException("drawPolygon");
            graphics.drawLine(xPoints[i + xOffset], yPoints[i + yOffset],
                    xPoints[i + xOffset + 1], yPoints[i + yOffset + 1]);
        }
        // The closing edge is outside the loop check. With nPoints 1 the loop is skipped, and this
        // draws a line from the point to itself.
        graphics.drawLine(xPoints[xOffset + nPoints - 1], yPoints[yOffset + nPoints - 1],
                xPoints[xOffset], yPoints[yOffset]);
    }

    @Override
    public void drawPixels(int[] rgbData, boolean processAlpha, int offset,
                           int scanlength, int x, int y, int width, int height,
                           int manipulation, int format) {
        // manipulation and format are not passed on, so the ints are drawn as drawRGB reads them.
        graphics.drawRGB(rgbData, offset, scanlength, x, y, width, height, processAlpha);
    }

    @Override
    public void getPixels(short rgbData[], int offset, int scanlength,
                          int x, int y, int width, int height, int format) {
    }

    /**
     * Holds the widened pixels of the whole rgbData array between calls.
     */
    private int[] intBuffer;

    @Override
    public void drawPixels(short[] rgbData, boolean processAlpha,
                           int offset, int scanlength, int x, int y, int width,
                           int height, int manipulation, int format) {

        //-- check parameters
        if (rgbData == null)
            throw new NullPointerException("drawPixels short");
        // Only the total length is checked against width * height; offset and scanlength are not
        // part of this test.
        if ((offset < 0) || (rgbData.length < ((width * height))))
            throw new ArrayIndexOutOfBoundsException("drawPixels short");

        // Unknown formats throw here, before intBuffer is allocated or written.
        switch (format) {
            case 444:
            case 4444: {
                break;
            }
            case 565:
            case 1555:
            case 555: {
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown short pixel format in drawPixels.");
        }

        // 1555 与 4444 带 alpha
        boolean argb = format == 4444
                || format == 1555;

        // Need to resize the intbuffer?
        if (intBuffer == null || intBuffer.length != rgbData.length) {
            // A new buffer is made only when the length changes, so same-sized calls reuse it.
            intBuffer = new int[rgbData.length];
        }

        //-- Fill intBuffer
        for (int i = 0; i < rgbData.length; i++) {
            // Each field is shifted into the top bits of its byte, and the low bits stay zero, so
            // a full 5-bit red becomes 0xF8, not 0xFF.
            switch (format) {
                case 444:
                    // 444: the nibble 0x0F00 shifted by 12 gives 0xF00000, a red of 0xF0.
                    intBuffer[i] = (0x000000 | (((rgbData[i] & 0x0F00) << 12) & 0xFF0000)
                            | (((rgbData[i] & 0x00F0) << 8) & 0x00FF00)
                            | (((rgbData[i] & 0x000F) << 4) & 0x0000FF));
                    break;
                case 555:
                    // 555: 0x7C00 shifted by 9 gives 0xF80000, and 0x03E0 shifted by 6 gives
                    // 0xF800.
                    intBuffer[i] = (0x000000 | (((rgbData[i] & 0x7C00) << 9) & 0xFF0000)
                            | (((rgbData[i] & 0x03E0) << 6) & 0x00FF00)
                            | (((rgbData[i] & 0x001F) << 3) & 0x0000FF));
                    break;
                case 565:
                    // 565: the six green bits 0x07E0 shifted by 5 give 0xFC00.
                    intBuffer[i] = (0x000000 | (((rgbData[i] & 0xF800) << 8) & 0xFF0000)
                            | (((rgbData[i] & 0x07E0) << 5) & 0x00FF00)
                            | (((rgbData[i] & 0x001F) << 3) & 0x0000FF));
                    break;
                case 1555:
                    // The single alpha bit 0x8000 shifted by 16 becomes an alpha byte of 0x80.
                    intBuffer[i] = (0x000000 | (((rgbData[i] & 0x8000) << 16) & 0xFF000000)
                            | (((rgbData[i] & 0x7C00) << 9) & 0xFF0000)
                            | (((rgbData[i] & 0x03E0) << 6) & 0x00FF00)
                            | (((rgbData[i] & 0x001F) << 3) & 0x0000FF));
                    break;
                case 4444:
                    // The alpha nibble 0xF000 shifted by 16 becomes an alpha byte of 0xF0.
                    intBuffer[i] = (0x000000 | (((rgbData[i] & 0xF000) << 16) & 0xFF000000)
                            | (((rgbData[i] & 0x0F00) << 12) & 0xFF0000)
                            | (((rgbData[i] & 0x00F0) << 8) & 0x00FF00)
                            | (((rgbData[i] & 0x000F) << 4) & 0x0000FF));
                    break;
                default:
                    // The switch above has already rejected every other format.
                    throw new IllegalArgumentException("Unknown short pixel format in drawPixels.");
            }
        }

        final int newScanline;
        // Rows step by at least width, so a scanlength below width is raised. With width 8 and
        // scanlength 4, rows start 8 entries apart.
        if (scanlength < width) {
            newScanline = width;
        } else {
            newScanline = scanlength;
        }

        // x, y is the top left corner (anchor 0). The rows are gathered into one image, which is
        // drawn turned by the manipulation.
        resolveAnchor(x, y, width, height, 0);
        // Packs the rows tightly. With offset 2, a scanline of 10 and width 8, row 1 copies
        // entries 12 to 19 into slots 8 to 15.
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++)
            System.arraycopy(intBuffer, offset + row * newScanline, pixels, row * width, width);
        // Alpha is kept in the image only for 1555 and 4444. The image is drawn at the resolved
        // point with TOP | LEFT, so the manipulation turns it from there.
        graphics.drawRegion(Image.fromRgb(pixels, width, height, argb), 0, 0, width, height,
                toTransform(manipulation), anchorPoint[0], anchorPoint[1], Graphics.TOP | Graphics.LEFT);
    }


    // 画三角形轮廓
    @Override
    public void drawTriangle(int xPoint1, int yPoint1, int xPoint2, int yPoint2,
                             int xPoint3, int yPoint3, int argbColor) {
        // The colour is left set on graphics afterwards, unlike in fillTriangle.
        graphics.setARGBColor(argbColor);
        graphics.drawLine(xPoint1, yPoint1, xPoint2, yPoint2);
        graphics.drawLine(xPoint2, yPoint2, xPoint3, yPoint3);
        graphics.drawLine(xPoint3, yPoint3, xPoint1, yPoint1);
    }

    @Override
    public void getPixels(byte[] yuvData, byte[] alphaData, int offset, int scanlength,
                          int x, int y, int width, int height, int yuvFormat) {
    }

    @Override
    public void drawPixels(byte[] yuvData, byte[] alphaData, int offset,
                           int scanlength, int x, int y, int width, int height,
                           int yuvFormat, int manipulation) {
    }

    // 填充多边形
    @Override
    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints,
                            int yOffset, int nPoints, int argbColor) {
        // Works on the whole arrays, replacing x0 and y0 with smaller copies as ear triangles are
        // cut off.
        int[] x0 = xPoints, y0 = yPoints;

        // Each pass removes one vertex or splits and ends the loop. A square gives two triangles:
        // 4 vertices, then 3, then 2, when the loop stops.
        while (x0.length > 2) {
            //1. 找到X坐标最小的顶点
            int i0 = indexOfMin(x0);
            // i1 and i2 are the next and previous neighbours of the leftmost vertex, wrapping
            // around. With 5 vertices and i0 = 0, they are 1 and 4.
            int i1 = (i0 + 1) % x0.length;
            int i2 = (i0 > 0) ? i0 - 1 : x0.length - 1;

            //2. 判断该顶点是否可分割, 如果是求出分割点
            int p = -1;
            boolean partitionable = false;
            // A triangle has no other vertex that could lie inside its ear.
            if (x0.length > 3) {
                for (int i = 0; i < x0.length; i++) {
                    if (i == i0 || i == i1 || i == i2)
                        continue;
                    if (insideTriangle(x0[i], y0[i], x0[i0], y0[i0], x0[i1],
                            y0[i1], x0[i2], y0[i2])) {
                        // Of the vertices inside the ear, the leftmost becomes the end of the
                        // diagonal. The first one found wins a tie because the comparison is
                        // strict.
                        if (!partitionable || x0[i] < x0[p]) {
                            p = i;
                            partitionable = true;
                        }
                    }
                }
            }


            //3. 如果不可分割, 填充该三角形, 再用更小的多边形继续
            if (!partitionable) {
                // The colour is set on each pass and stays set after return.
                graphics.setARGBColor(argbColor);
                graphics.fillTriangle(x0[i0], y0[i0], x0[i1], y0[i1],
                        x0[i2], y0[i2]);
                // 生成新的多边形
                int[][] newVerts = removeVertex(x0, y0, i0);
                x0 = newVerts[0];
                y0 = newVerts[1];
            } else {
                // 如果可以分割，将进行分割，并进行递归

                int[][][] vertexs = splitPolygon(x0, y0, i0, p);

                fillPolygon(vertexs[0][0], 0, vertexs[0][1], 0, vertexs[0][0].length, argbColor);
                fillPolygon(vertexs[1][0], 0, vertexs[1][1], 0, vertexs[1][0].length, argbColor);
                break;

            }
        }
    }

    @Override
    public void setARGBColor(int color) {
        // The colour stays set for any later drawing on graphics.
        graphics.setARGBColor(color);
    }

    // 填充三角形
    @Override
    public void fillTriangle(int xPoint1, int yPoint1, int xPoint2, int yPoint2,
                             int xPoint3, int yPoint3, int argbColor) {
        // The caller's colour is saved and restored, so this call leaves the graphics colour
        // unchanged.
        int savedColor = graphics.getColor();
        graphics.setARGBColor(argbColor);
        graphics.fillTriangle(xPoint1, yPoint1, xPoint2, yPoint2,
                xPoint3, yPoint3);
        graphics.setColor(savedColor);
    }

    @Override
    public void getPixels(int[] pixels, int offset, int scanlength, int x,
                          int y, int width, int height, int format) {
        if (pixels == null)
            throw new NullPointerException("array_int getPixels");
        // Nothing is read from graphics. Format 888 clears the top byte of each addressed entry,
        // 8888 leaves the array as it is, and other formats throw.
        if (offset < 0 || pixels.length < width * height)
            throw new ArrayIndexOutOfBoundsException("array_int getPixels");

        switch (format) {
            case 888:
                // x and y index into the array, not the screen. With offset 0, scanlength 10, x 2
                // and y 1, the first entry masked is 12, and 0xFF123456 becomes 0x00123456.
                for (int ix = x; ix < x + width; ix++) {
                    for (int iy = y; iy < y + height; iy++) {
                        pixels[offset + ix + iy * scanlength] = pixels[offset + ix
                                + iy * scanlength] & 0xFFFFFF;
                    }
                }
                break;
            case 8888:
                break;
            default:
                throw new IllegalArgumentException("array_int getPixels");
        }
    }
}
