/*
 * Forwards host events to whatever Displayable the static Display.current holds. Paint, input and
 * repaint go through only while isCanvasActive holds, and are then cast to GameCanvas. Show and
 * hide notices reach any non-null displayable. setCurrent and getDisplay go to the Display given
 * at construction.
 */
package app.ui;

import org.briviro.view.Adapter;

public final class DisplayAdapter implements Adapter {
	Display display;
	
	DisplayAdapter(Display owner){
		this.display = owner;
	}
	@Override
	public void setCurrent(Displayable d) {
		getDisplay().setCurrent(d);

	}

	@Override
	public void onCommand(Command c, Displayable d) {
	}

	/** Whether the current displayable is of a canvas type (0 or 1). */
	private boolean isCanvasActive() {
        // Display.current is read again on every call, so events follow whatever is current at
        // that moment; null gives false.
        return Display.current != null &&
                (Display.current.getType() == Displayable.CANVAS ||
                        Display.current.getType() == Displayable.GAMECANVAS);
    }

	@Override
	public void paint(Graphics g) {
		// The cast relies on a canvas-typed displayable being a GameCanvas, whose constructor sets
		// CANVAS.
		if (isCanvasActive())
            ((GameCanvas) Display.current).paint(g);
	}

	@Override
	public void sizeChanged(int width, int height) {
		// Calls Displayable's own sizeChanged, so no cast is needed.
		if (isCanvasActive())
		getCurrent().sizeChanged(width, height);
	}

	@Override
	public Displayable getCurrent() {
		return Display.current;
	}

	@Override
	public void onPointerPressed(int x, int y) {
		if (isCanvasActive())
            ((GameCanvas) Display.current).onPointerPressed(x, y);
	}

	@Override
	public void onPointerReleased(int x, int y) {
		if (isCanvasActive())
            ((GameCanvas) Display.current).onPointerReleased(x, y);
	}

	@Override
	public boolean isShown() {
		Displayable currentDisplayable = getCurrent();
        // Only a GameCanvas carries the shown flag. Every other case, including no current
        // displayable, reports false.
        return isCanvasActive() ? currentDisplayable instanceof GameCanvas ? ((GameCanvas) currentDisplayable).shown : false : false;
	}

	@Override
	public void onPointerDragged(int x, int y) {
		if (isCanvasActive())
            ((GameCanvas) Display.current).onPointerDragged(x, y);
		
	}

	@Override
	public Display getDisplay() {
		return display;
	}

	@Override
	public void onKeyPressed(int keyCode) {
		if (isCanvasActive())
            ((GameCanvas) Display.current).onKeyPressed(keyCode);
		
	}

	@Override
	public void onKeyReleased(int keyCode) {
		if (isCanvasActive())
            ((GameCanvas) Display.current).onKeyReleased(keyCode);
		
	}

	@Override
	public void onKeyRepeated(int keyCode) {
		if (isCanvasActive())
            ((GameCanvas) Display.current).onKeyRepeated(keyCode);
		
	}

	@Override
	public void hideNotify() {
		Displayable displayable = getCurrent();
        // Unlike the input methods, this has no canvas check: any current displayable is told it
        // is hidden.
        if (displayable != null) {
            displayable.onHide();
        }
	}

	@Override
	public void showNotify() {
		Displayable displayable = getCurrent();
        if (displayable != null) {
            displayable.onShow();
        }		
	}

	@Override
	public void repaint() {
        if (isCanvasActive())
        	Display.instance.repaint(((GameCanvas) getCurrent()));
	}

}
