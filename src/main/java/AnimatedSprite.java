/*
 * Plays one row of a four-frame sprite sheet: setSequence picks the row, nextFrame advances it,
 * and paint draws the current frame.
 */
import app.ui.Graphics;
import app.ui.Image;

/**
 * A sprite sheet "/name.png": each row is a sequence of four square frames, as wide as a quarter
 * of the sheet. paint draws the current frame with its bottom left corner at x, y.
 */
public final class AnimatedSprite {
	private static final int FRAMES = 4;
	private Image sheet;
	private int size;
	private int sequence;
	private int frame;
	private boolean loop = true;

	public AnimatedSprite(final String name) {
		try {
			sheet = Image.load("/" + name + ".png");
			size = sheet.getWidth() / FRAMES;
		} catch (Exception e) {
			// On failure sheet stays null and size stays 0, so paint draws nothing.
			System.out.println("Sprite " + name + "; " + e);
		}
	}

	/** A new sequence starts at its first frame; looping ones start again after the last. */
	public void setSequence(final int sequence, final boolean loop) {
		// Choosing the current row again only changes loop, so calling this every tick does not
		// restart the animation.
		if (sequence != this.sequence) {
			this.sequence = sequence;
			frame = 0;
		}
		this.loop = loop;
	}

	public int getSeqIndex() {
		return sequence;
	}

	public void nextFrame() {
		if (frame < FRAMES - 1)
			frame++;
		else if (loop)
			frame = 0;
	}

	public void paint(final Graphics g, final int x, final int y) {
		// size is a quarter of the sheet width, and a row is skipped unless it fits, e.g. 24 pixel
		// frames on a 72 pixel tall sheet draw rows 0 to 2.
		if (sheet != null && (sequence + 1) * size <= sheet.getHeight())
			g.drawRegion(sheet, frame * size, sequence * size, size, size, 0, x, y, Graphics.BOTTOM | Graphics.LEFT);
	}

	public void release() {
		sheet = null;
	}
}
