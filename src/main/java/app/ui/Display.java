/*
 * Static front end for screen state: it keeps the one current Displayable and forwards colours,
 * text, key mapping, sizes and drawing to the core DisplayManager's display. One Display instance
 * exists, built during class initialization, and its constructor creates the DisplayAdapter that
 * getDisplay hands to a controller's bridge. setCurrent is the single place that swaps the current
 * screen and fires the hide and show hooks; alerts, item focus and repaints all go through it or
 * check against it.
 */
package app.ui;

import android.util.Log;

import app.lifecycle.AppController;

import org.briviro.core.DisplayManager;

public class Display {
	public static final int ALERT = 3;
	public static final int CHOICE_GROUP_ELEMENT = 2;
	public static final int COLOR_BACKGROUND = 0;
	public static final int COLOR_BORDER = 4;
	public static final int COLOR_FOREGROUND = 1;
	public static final int COLOR_HIGHLIGHTED_BACKGROUND = 2;
	public static final int COLOR_HIGHLIGHTED_BORDER = 5;
	public static final int COLOR_HIGHLIGHTED_FOREGROUND = 3;
	public static final int LIST_ELEMENT = 1;

	static int getDisplayColor(int id) {
		return DisplayManager.display.getDisplayColor(id);
	}

	static String getDisplayText(int id) {
		return DisplayManager.display.getDisplayText(id);
	}

	static int translateKey(int keyCode) {
		return DisplayManager.display.translateKey(keyCode);
	}

	static int getKeyCode(int gameAction) {
		return DisplayManager.display.getKeyCode(gameAction);
	}

	static int getGameAction(int keyCode) {
		return DisplayManager.display.getGameAction(keyCode);
	}

	static String getKeyName(int keyCode) {
		return DisplayManager.display.getKeyName(keyCode);
	}

	static Displayable current = null;
	public static DisplayAdapter eventDispatcher = null;
	// created last so the constructor's dispatcher is not reset by the initializers above
	static final Display instance = new Display();

	private Display() {
		eventDispatcher = new DisplayAdapter(this);
	}

	/**
	 * Each call passes the dispatcher to the controller bridge's addEventHandler before returning
	 * the shared instance.
	 */
	public static Display getDisplay(final AppController controller){

		controller.getBridge().addEventHandler(eventDispatcher);
		return Display.instance;
	}

	public static org.briviro.view.Adapter getEventDispatcher(){
		return eventDispatcher;
	}

	/**
	 * A null argument or the screen already current does nothing. The old screen's display is
	 * cleared before onHide, so isShown is false inside it; the new screen gets this display
	 * before onShow, so isShown is already true there.
	 */
	public void setCurrent(final Displayable next){
		if (next != current && next != null) {
			// The hide hook runs only when the old screen is still attached and current.
			if (current != null && current.isShown()) {
				current.display = null;
				current.onHide();
			}
			current = next;
			current.display = this;
			DisplayManager.display.setCurrent(current);
			current.onShow();
		}
	}
	
	/**
	 * The alert is shown for its timeout, or its default timeout when none is set, then next
	 * becomes current. A FOREVER alert stays until its command dismisses it.
	 */
	public void setCurrentAlert(final Form alert, final Displayable next){
		this.setCurrent(alert);
		if (alert.getTimeout() == Form.FOREVER)
			return;
		// Any timeout that is zero or negative, other than FOREVER, falls back to the default.
		// Example: getTimeout() of 0 with a default of 2000 posts the switch to next 2000 ms later
		// on the host handler.
		int timeout = alert.getTimeout() > 0 ? alert.getTimeout() : alert.getDefaultTimeout();
		org.briviro.core.Engine.getInstance().getHost().getHandler().postDelayed(new Runnable() {
			public void run() {
				setCurrent(next);
			}
		}, timeout);
	}
	
	public void setCurrentItem(final Item item){
		this.setCurrent(item.getOwner());
	}

	/**
	 * Only the current canvas is drawn, and only once the core display exists; the graphics are
	 * reset first so no state leaks from an earlier paint.
	 */
	protected void repaint(GameCanvas canvas) {
		if (canvas == current && DisplayManager.display != null) {
			DisplayManager.display.getGraphics().reset();
			try {
				canvas.paint(DisplayManager.display.getGraphics());
			} catch (Exception e) {
				Log.w("Repaint", e);
			}
			DisplayManager.display.flush();
		}
	}

	/**
	 * The whole canvas is still painted; only the flush is limited to the given rectangle.
	 */
	protected void repaint(GameCanvas canvas, int x, int y, int width, int height) {
		if (canvas == current && DisplayManager.display != null) {
			DisplayManager.display.getGraphics().reset();
			try {
				canvas.paint(DisplayManager.display.getGraphics());
			} catch (Exception e) {
				Log.w("Repaint", e);
			}
			DisplayManager.display.flushRegion(x, y, width, height);
		}
	}

	/**
	 * The runnable is queued on the host's handler and runs later on that handler's thread, after
	 * anything posted before it.
	 */
	public void callSerially(final Runnable r) {
		Log.d("Display", "callSerially");
		org.briviro.core.Engine.getInstance().getHost().getHandler().post(r);
	}

	public int getColor(final int id) {
		// A fixed palette: white (0xffffff) for background, highlighted foreground and highlighted
		// border, black for every other id, whatever the core display would report.
		switch (id) {
		case COLOR_BACKGROUND:
		case COLOR_HIGHLIGHTED_FOREGROUND:
		case COLOR_HIGHLIGHTED_BORDER:
			return 0xffffff;
		default:
			return 0x0;
		}
	}

	public boolean isKeyRepeatable(final int keyCode) {
		return false;
	}

	public int getKeyTimeout(final int keyCode) {
		return 0;
	}

	public int getKeyRepeatRate(final int keyCode) {
		return 0;
	}

	public boolean hasFeature(final int feature) {
		return DisplayManager.display.hasFeature(feature);
	}
	
	boolean isCurrent(Displayable displayable) {
		return (current != null) && (current == displayable);
	}
	
	public int getWidth(){
		return DisplayManager.display.getScreenWidth();
	}
	
	public int getHeight(){
		return DisplayManager.display.getScreenHeight();
	}
	
	public Displayable getCurrent(){
		return current;
	}

	public boolean isDoubleBuffered(){
		return DisplayManager.display.isDoubleBuffered();
	}

	/**
	 * Input is reset only when the current screen is a canvas or game canvas.
	 */
	protected void resetInput() {
		if(current!=null)
			if(current.getType() == Displayable.CANVAS || current.getType() == Displayable.GAMECANVAS)
				DisplayManager.display.resetInput();
	}
	
	public int booleanToInt(final boolean b){
		return b?1:0;
	}
}
