/*
 * Declares drawing that goes past Graphics: polygons and triangles in an ARGB colour passed with
 * each call, and pixel blocks read from or written to the surface. The int, short and byte
 * overloads of getPixels and drawPixels differ only in how pixels are stored. format or yuvFormat
 * names that layout, and manipulation names the flip or rotation applied.
 */
package com.nokia.mid.ui;

import app.ui.Image;

/**
 * Extra drawing on a Graphics: polygon and triangle outlines and fills, pixels in several
 * formats, the native pixel format and the alpha levels.
 */
public interface DirectGraphics {
	public void drawImage(Image img, int x, int y, int anchor, int manipulation);

	public int getNativePixelFormat();

	public int getAlphaComponent();

	/**
	 * Point i is xPoints[xOffset + i], yPoints[yOffset + i], for i below nPoints.
	 */
	public void drawPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);

	public void drawPixels(int[] rgbData, boolean processAlpha, int offset, int scanlength, int x, int y,
			int width, int height, int manipulation, int format);

	public void getPixels(short[] rgbData, int offset, int scanlength, int x, int y, int width, int height,
			int format);

	public void drawPixels(short[] rgbData, boolean processAlpha, int offset, int scanlength, int x, int y,
			int width, int height, int manipulation, int format);

	public void drawTriangle(int xPoint1, int yPoint1, int xPoint2, int yPoint2, int xPoint3, int yPoint3, int argbColor);

	/**
	 * The YUV samples and their alpha values come in two separate arrays.
	 */
	public void getPixels(byte[] yuvData, byte[] alphaData, int offset, int scanlength, int x, int y, int width,
			int height, int yuvFormat);

	public void drawPixels(byte[] yuvData, byte[] alphaData, int offset, int scanlength, int x, int y, int width,
			int height, int yuvFormat, int manipulation);

	public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);

	public void setARGBColor(int color);

	public void fillTriangle(int xPoint1, int yPoint1, int xPoint2, int yPoint2, int xPoint3, int yPoint3, int argbColor);

	public void getPixels(int[] pixels, int offset, int scanlength, int x, int y, int width, int height,
			int format);
}
