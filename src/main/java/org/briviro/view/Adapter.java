/*
 * Interface for the current Displayable: setting and getting it, painting it, and passing it size
 * changes, commands, pointer and key events, and show and hide notices. It also reports whether
 * the screen is shown and gives its Display.
 */
package org.briviro.view;

import app.ui.Command;
import app.ui.Display;
import app.ui.Displayable;
import app.ui.Graphics;

/**
 * The display's side of the host: what the host and the virtual device tell the current screen.
 */
public interface Adapter {
	public void setCurrent(Displayable d);

	public void onCommand(Command c, Displayable d);

	public void paint(Graphics g);

	public void sizeChanged(int width, int height);

	public Displayable getCurrent();

	public void onPointerPressed(int x, int y);

	public void onPointerReleased(int x, int y);

	public boolean isShown();

	public void onPointerDragged(int x, int y);

	public Display getDisplay();

	public void onKeyPressed(int keyCode);

	public void onKeyReleased(int keyCode);

	public void onKeyRepeated(int keyCode);

	public void hideNotify();

	public void showNotify();

	public void repaint();
}
