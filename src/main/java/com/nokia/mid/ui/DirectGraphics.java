package com.nokia.mid.ui;

import app.ui.Image;

/**
 * Extra drawing on a Graphics: a draws a polygon outline, b a triangle outline or a filled
 * polygon, c a filled triangle; gs is the native pixel format, gt the alpha levels.
 */
public interface DirectGraphics {
	public void drawImage(Image img, int x, int y, int anchor, int manipulation);

	public int gs();

	public int gt();

	public void a(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);

	public void drawPixels(int[] rgbData, boolean processAlpha, int offset, int scanlength, int x, int y,
			int width, int height, int manipulation, int format);

	public void getPixels(short[] rgbData, int offset, int scanlength, int x, int y, int width, int height,
			int format);

	public void drawPixels(short[] rgbData, boolean processAlpha, int offset, int scanlength, int x, int y,
			int width, int height, int manipulation, int format);

	public void b(int xPoint1, int yPoint1, int xPoint2, int yPoint2, int xPoint3, int yPoint3, int argbColor);

	public void getPixels(byte[] yuvData, byte[] alphaData, int offset, int scanlength, int x, int y, int width,
			int height, int yuvFormat);

	public void drawPixels(byte[] yuvData, byte[] alphaData, int offset, int scanlength, int x, int y, int width,
			int height, int yuvFormat, int manipulation);

	public void b(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);

	public void setARGBColor(int color);

	public void c(int xPoint1, int yPoint1, int xPoint2, int yPoint2, int xPoint3, int yPoint3, int argbColor);

	public void getPixels(int[] pixels, int offset, int scanlength, int x, int y, int width, int height,
			int format);
}
