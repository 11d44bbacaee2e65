/*
 * Sets the GAMECANVAS type on construction; each key press overwrites lastKeyCode, so
 * getLastKeyCode gives only the most recent code.
 */
package app.midp.ui.impl;

import app.ui.GameCanvas;

/**
 * A canvas of type 1 that remembers the code of its last pressed key.
 */
public abstract class CanvasImpl extends GameCanvas {
	private int lastKeyCode;

	protected CanvasImpl() {
		setType(GAMECANVAS);
	}

	public int getLastKeyCode() {
		return lastKeyCode;
	}

	@Override
	protected void onKeyPressed(final int keyCode) {
		lastKeyCode = keyCode;
	}
}
