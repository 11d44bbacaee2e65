/*
 * Holds the game's shared back buffer, random numbers, frame timing and input. The platform's key
 * and pointer callbacks record into pending fields under the input lock and wake any waiting
 * reader. updateKeys, called on the game thread, swaps those into keys and touchX/touchY. A game
 * loop runs resetFrameTimer, updateKeys, drawing through graphics, syncFrame and waitFrame, so
 * each frame lasts at least FRAME_MS.
 */
import app.ui.GameCanvas;
import app.ui.Graphics;
import app.ui.Image;

import java.util.Random;

import org.briviro.core.DeviceManager;

/**
 * The game's canvas. Everything is drawn into the back buffer canvas through graphics and shown
 * with syncFrame. Keys and taps are gathered as they come and read once a frame by updateKeys:
 * each press counts for one frame.
 */
public final class GameScreen extends GameCanvas {
	/**
	 * Each key is one bit, so presses between two updateKeys calls combine with OR.
	 */
	public static final int KEY_UP = 1;
	public static final int KEY_LEFT = 2;
	public static final int KEY_RIGHT = 4;
	public static final int KEY_FIRE = 8;
	public static final int KEY_DOWN = 16;
	public static final int KEY_SOFT_LEFT = 64;
	public static final int KEY_SOFT_RIGHT = 128;
	/** One frame lasts this many milliseconds. */
	public static final int FRAME_MS = 50;

	/**
	 * Set by the constructor; all game drawing goes through graphics, so a GameScreen must exist
	 * before anything draws.
	 */
	public static Image canvas;
	public static Graphics graphics;

	private static final Random random = new Random();
	/**
	 * Lock and wake-up signal shared by the input callbacks and updateKeys.
	 */
	private static final Object input = new Object();
	private static int pendingKeys;
	private static int keys;
	/**
	 * -1 marks no tap; isTouchIn is then false for any box with non-negative corners.
	 */
	private static int pendingTouchX = -1;
	private static int pendingTouchY = -1;
	private static int touchX = -1;
	private static int touchY = -1;
	private static long frameStart;

	private int screenMode = -1;

	public GameScreen(final int width, final int height) {
		canvas = Image.createImage(width, height);
		graphics = canvas.getGraphics();
	}

	/** A number from min to max, both included. */
	public static int randomRange(final int min, final int max) {
		// max must not be below min, since nextInt needs a positive bound; e.g. 3 to 5 is 3 plus
		// nextInt(3).
		return min + random.nextInt(max - min + 1);
	}

	public static int abs(final int value) {
		return value < 0 ? -value : value;
	}

	public static void resetFrameTimer() {
		frameStart = System.currentTimeMillis();
	}

	/** Sleeps out the rest of the frame that resetFrameTimer started. */
	public static void waitFrame() {
		// e.g. 30 ms into a frame leaves 20 ms to sleep; a frame already past 50 ms does not sleep
		// at all.
		long left = frameStart + FRAME_MS - System.currentTimeMillis();
		if (left > 0)
			delayMs((int) left);
	}

	public static void delayMs(final int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Takes the keys and the tap that came since the last call; waits up to 10 ms for input when
	 * none came, so that waiting loops do not spin.
	 */
	public static void updateKeys() {
		// Every loop that reads keys passes here, so a stopped game's thread ends at this point.
		MonsterGame.checkRunning();
		synchronized (input) {
			// The wait is skipped when input is already pending, and the callbacks' notifyAll cuts
			// it short.
			if (pendingKeys == 0 && pendingTouchX < 0) {
				try {
					input.wait(10);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			// Copying and then clearing under the lock means a press lands in exactly one frame;
			// later presses go to the next frame.
			keys = pendingKeys;
			touchX = pendingTouchX;
			touchY = pendingTouchY;
			pendingKeys = 0;
			pendingTouchX = -1;
			pendingTouchY = -1;
		}
	}

	public static boolean isKeyPressed(final int key) {
		return (keys & key) != 0;
	}

	public static boolean isLeftSoftPressed() {
		return isKeyPressed(KEY_SOFT_LEFT);
	}

	/** The right soft key or fire. */
	public static boolean isRightSoftPressed() {
		return isKeyPressed(KEY_SOFT_RIGHT | KEY_FIRE);
	}

	/** Whether the last tap fell from x1, y1 up to x2, y2. */
	public static boolean isTouchIn(final int x1, final int y1, final int x2, final int y2) {
		// The right and bottom edges are exclusive.
		return touchX >= x1 && touchX < x2 && touchY >= y1 && touchY < y2;
	}

	/** Shows the back buffer now. */
	public void syncFrame() {
		// paint copies the whole back buffer at 0, 0 when the repaint runs.
		requestRepaint();
	}

	/** Mode 8 puts the level-up banner up; another mode, or show false, takes it down. */
	public void setScreenMode(final int mode, final boolean show) {
		screenMode = show ? mode : -1;
	}

	/** Draws the banner of the screen mode centred on x, y. */
	public void drawBanner(final Graphics g, final int x, final int y) {
		if (screenMode == 8) {
			g.setColor(0xFFCC00);
			g.fillRect(x - 50, y - 12, 100, 24);
			g.setColor(0x000000);
			g.drawRect(x - 50, y - 12, 100, 24);
			g.drawString("升级！", x, y - 8, Graphics.TOP | Graphics.HCENTER);
		}
	}

	@Override
	protected void paint(final Graphics g) {
		g.drawImage(canvas, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	private static int keyBit(final int keyCode, final int action) {
		// Soft keys are matched by raw code before the game action, so they never count as a
		// direction or fire.
		if (keyCode == DeviceManager.device.getKeyCode("SOFT1"))
			return KEY_SOFT_LEFT;
		if (keyCode == DeviceManager.device.getKeyCode("SOFT2"))
			return KEY_SOFT_RIGHT;
		switch (action) {
		case UP:
			return KEY_UP;
		case DOWN:
			return KEY_DOWN;
		case LEFT:
			return KEY_LEFT;
		case RIGHT:
			return KEY_RIGHT;
		case FIRE:
			return KEY_FIRE;
		default:
			return 0;
		}
	}

	@Override
	protected void onKeyPressed(final int keyCode) {
		synchronized (input) {
			// OR keeps earlier presses of the same frame; keys with no bit add 0.
			pendingKeys |= keyBit(keyCode, toGameAction(keyCode));
			input.notifyAll();
		}
	}

	@Override
	protected void onPointerPressed(final int x, final int y) {
		synchronized (input) {
			// A second tap before updateKeys replaces the first.
			pendingTouchX = x;
			pendingTouchY = y;
			input.notifyAll();
		}
	}
}
