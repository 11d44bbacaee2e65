/*
 * Thin helpers over the app.ui Graphics calls: toTransform maps small integer codes to other
 * integers, and the draw methods pass their arguments on to drawRegion or drawRGB in that call's
 * own order.
 */
import app.ui.Graphics;
import app.ui.Image;

public final class DrawUtil {
	/**
	 * Codes 1 to 5 map to 2, 1, 5, 3 and 6, and every other input, including 0 and negatives,
	 * gives 0; for example toTransform(3) returns 5.
	 */
	public static final int toTransform(final int i) {
		final int j;
		switch (i) {
			case 1:
				j = 2;
				break;
			case 2:
				j = 1;
				break;
			case 3:
				j = 5;
				break;
			case 4:
				j = 3;
				break;
			case 5:
				j = 6;
				break;
			default:
				j = 0;
				break;
		}
		return j;
	}

	public static final void drawImage(final Graphics g, final Image image, final int x, final int y, final int anchor, final int transform) {
		// The source region is the whole image, taken from its own width and height.
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
	}

	public static final void drawImageRegion(final Graphics g, final Image image, final int x_dest, final int y_dest, final int x_src, final int y_src, final int src_width, final int src_height, final int anchor, final int transform) {
		// Only the argument order changes.
		g.drawRegion(image, x_src, y_src, src_width, src_height, transform, x_dest, y_dest, anchor);
	}

	public static final void drawPixels(final Graphics g, final int[] rgb, final int offset, final int scanlength, final int x, final int y, final int width, final int height) {
		g.drawRGB(rgb, offset, scanlength, x, y, width, height, true);
	}
}
