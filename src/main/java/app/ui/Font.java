/*
 * Turns face, style and size numbers into an anti-aliased Paint and measures text with it. Every
 * getFont call builds a new Font, and callers draw with the copy from getPaint, so the Paint held
 * here never changes.
 */
package app.ui;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.briviro.plugin.device.ui.Fonts;

/**
 * A font: face, style and size pick an Android typeface and one of the Fonts pixel sizes.
 */
public final class Font {
	public static final int FACE_SYSTEM = 0;
	public static final int FACE_MONOSPACE = 32;
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	public static final int SIZE_SMALL = 8;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_LARGE = 16;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Font(final int face, final int style, final int size) {
		// Only the bold and italic bits reach Typeface.create: style 3 gives bold italic, while a
		// bit such as 4 is dropped. Any face but FACE_MONOSPACE gets the default typeface.
		paint.setTypeface(Typeface.create(face == FACE_MONOSPACE ? Typeface.MONOSPACE : Typeface.DEFAULT,
				style & (STYLE_BOLD | STYLE_ITALIC)));
		// Any size other than SIZE_SMALL or SIZE_LARGE, unknown values included, gets the medium
		// pixel size.
		paint.setTextSize(size == SIZE_SMALL ? Fonts.SIZE_SMALL : size == SIZE_LARGE ? Fonts.SIZE_LARGE
				: Fonts.SIZE_MEDIUM);
	}

	public static Font getFont(final int face, final int style, final int size) {
		return new Font(face, style, size);
	}

	public static Font getDefaultFont() {
		return new Font(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
	}

	public int charWidth(final char ch) {
		return (int) Math.ceil(paint.measureText(String.valueOf(ch)));
	}

	public int getHeight() {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		// ascent is negative above the baseline, so an ascent of -12 and a descent of 3 give a
		// height of 15.
		return metrics.descent - metrics.ascent;
	}

	/**
	 * A copy, so the caller may change its colour.
	 */
	public Paint getPaint() {
		return new Paint(paint);
	}
}
