/*
 * Base item for canvas-style content that subclasses draw and drive. A subclass must supply its
 * size, its paint method and the mapping between key codes and game actions; the key, pointer,
 * show and hide callbacks are overridable hooks that do nothing here.
 */
package app.ui;

public abstract class Canvas2 extends Item {
	/**
	 * KEY_PRESS through POINTER_DRAG and the two traverse flags are each a single bit, so they can
	 * be ORed into one status value and tested separately; NONE is the empty set.
	 */
	protected static final int KEY_PRESS = 0x4;
	protected static final int KEY_RELEASE = 0x8;
	protected static final int KEY_REPEAT = 0x10;
	protected static final int NONE = 0;
	protected static final int POINTER_DRAG = 0x80;
	protected static final int POINTER_PRESS = 0x20;
	protected static final int POINTER_RELEASE = 0x40;
	protected static final int TRAVERSE_HORIZONTAL = 0x1;
	protected static final int TRAVERSE_VERTICAL = 0x2;

	public Canvas2(final String title) {
		super(title);
		
	}

	protected void hideNotify() {
		
	}

	protected abstract int getCanvasWidth();

	protected abstract int getCanvasHeight();

	protected final void repaint(final int x, final int y, final int width,
			final int height) {
		
	}

	protected abstract void paint(Graphics g, int w, int h);

	protected boolean traverse(final int status, final int W, final int H,
			final int[] visRect_inout) {
		return false;
	}

	protected void keyPressed(final int keyCode, final int gameAction) {
		
	}

	protected void keyReleased(final int keyCode, final int gameAction) {
		
	}
	
	protected void pointerPressed(int x, int y){
		
	}

	protected void pointerReleased(int x, int y){
		
	}

	/**
	 * Positive codes are mapped by the active display's translateKey; zero and negative codes give
	 * 0. Example: translateKey(-5) returns 0 without touching Display.
	 */
	public int translateKey(int keyCode){
		if (keyCode > 0)
			return Display.translateKey(keyCode);
		return 0;
	}
	
	protected void keyHeld(final int keyCode) {

	}

	protected final void invalidate() {

	}

	protected void dispatchKey(int keyCode) {
		
	}
	
	protected void dispatchPointer(int pointCode) {
		
	}

	protected abstract int getGameAction(int keyCode);

	protected abstract int getKeyCode(int gameAction);

	protected final int getKeyStates() {
		return 0;
	}

	protected void showNotify() {

	}

	protected void serviceRepaints() {
		
	}

	protected final void repaintIfNeeded() {
		
	}

}
