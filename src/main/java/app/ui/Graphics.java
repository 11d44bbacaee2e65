/*
 * Declares the drawing surface that screens and mutable images share. The colour, font and clip
 * set here shape every later draw call until reset. Subclasses hold the real target, and Device
 * hands its bitmaps to BitmapGraphics for drawRegion and drawRGB.
 */
package app.ui;

/**
 * Draws on a screen or a mutable image. Anchors: 1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT, 16 TOP,
 * 32 BOTTOM, 64 BASELINE; 0 means TOP|LEFT. Transforms are those of drawRegion, 0 to 7.
 */
public abstract class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	public abstract void setColor(int rgb);

	public abstract void setColor(int red, int green, int blue);

	/** DirectGraphics' colour: its top byte is the alpha that blends it with what is under it. */
	public abstract void setARGBColor(int argb);

	public abstract int getColor();

	public abstract void setFont(Font font);

	public abstract Font getFont();

	public abstract void setClip(int x, int y, int width, int height);

	public abstract void drawLine(int x1, int y1, int x2, int y2);

	public abstract void fillRect(int x, int y, int width, int height);

	public abstract void drawRect(int x, int y, int width, int height);

	public abstract void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle);

	public abstract void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle);

	public abstract void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3);

	public abstract void drawString(String str, int x, int y, int anchor);

	public abstract void drawChar(char character, int x, int y, int anchor);

	public abstract void drawImage(Image img, int x, int y, int anchor);

	/**
	 * Device.transformImage swaps width and height of its target for transforms 4 to 7 and draws
	 * with anchor 0, so the region's top left lands at xDest, yDest.
	 */
	public abstract void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform,
			int xDest, int yDest, int anchor);

	/**
	 * Device.createRgbImage passes offset 0 and a scanlength equal to width, so the rows of
	 * rgbData lie back to back. processAlpha decides whether the top byte of each pixel counts or
	 * the pixel is drawn opaque.
	 */
	public abstract void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height,
			boolean processAlpha);

	/**
	 * Back to the state of a new Graphics: black, the default font, no clip.
	 */
	public abstract void reset();
}
