/*
 * Base for drawn, input-driven screens. The constructor marks the screen CANVAS, which lets
 * DisplayAdapter route paint, key and pointer events to its hooks. Subclasses supply paint, and
 * the input hooks do nothing unless overridden. Repaint requests go to the inherited display and
 * are dropped while it is null. Key-code, game-action and device-capability queries are handed to
 * Display and DeviceManager.device.
 */
package app.ui;

import android.view.View;

import org.briviro.core.DeviceManager;

public abstract class GameCanvas extends Displayable {
    private android.view.View view;
    public static final int DOWN = 6;
    public static final int FIRE = 8;
    public static final int GAME_A = 9;
    public static final int GAME_B = 10;
    public static final int GAME_C = 11;
    public static final int GAME_D = 12;
    /**
     * KEY_NUM0 to KEY_NUM9 equal the char codes of '0' to '9', and KEY_POUND and KEY_STAR equal
     * those of '#' and '*'.
     */
    public static final int KEY_NUM0 = 48;
    public static final int KEY_NUM1 = 49;
    public static final int KEY_NUM2 = 50;
    public static final int KEY_NUM3 = 51;
    public static final int KEY_NUM4 = 52;
    public static final int KEY_NUM5 = 53;
    public static final int KEY_NUM6 = 54;
    public static final int KEY_NUM7 = 55;
    public static final int KEY_NUM8 = 56;
    public static final int KEY_NUM9 = 57;
    public static final int KEY_POUND = 35;
    public static final int KEY_STAR = 42;
    public static final int LEFT = 2;
    public static final int RIGHT = 5;
    public static final int UP = 1;
    protected GameCanvas() {
        super(null);
        // CANVAS is the type that DisplayAdapter.isCanvasActive tests before casting to
        // GameCanvas.
        setType(CANVAS);
    }
    @Override
    protected void onHide() {
    	// do nothing
    }
    protected abstract void paint(Graphics g);
    public final void requestRepaint(int x, int y, int width, int height) {
        if(this.display != null)display.repaint(this, x, y, width, height);
    }
    public boolean isFocusable() {
        return true;
    }

    protected void onKeyReleased(int keyCode) {
    }
    protected void onKeyPressed(int keyCode) {
    }
    protected void onPointerPressed(int x, int y){}
    protected void onPointerReleased(int x, int y){}
    protected void onPointerDragged(int x, int y){}
    protected void onKeyRepeated(int keyCode){}
    /**
     * Calls resetInput on the display rather than repainting, and does nothing while no display is
     * set.
     */
    public final void notifyRepaint() {
    	if(this.display != null)this.display.resetInput();
    }
    public int toKeyCode(int gameAction) {
    	return Display.getKeyCode(gameAction);
    }

    public void setFullScreen(boolean enable){
    }
    public int toGameAction(int keyCode) {
    	return Display.getGameAction(keyCode);
    }
    public String getKeyName(int keyCode) {
    	return Display.getKeyName(keyCode);
    }
    public boolean isSoundSupported(){
        return DeviceManager.device.isSoundSupported();
    }
    public boolean isVibrationSupported(){
        return DeviceManager.device.isVibrationSupported();
    }
    public boolean isLedSupported(){
        return DeviceManager.device.isLedSupported();
    }
	@Override
	public void setView(View view) {
		this.view = view;
		
	}
	@Override
	public View getView(){
		return view;
	}
	
	public final void requestRepaint() {
		if(this.display != null)this.display.repaint(this);
	}
	
}
