/*
 * Base for anything that can be shown as the current screen: it holds a title, a command list, a
 * command listener, a type code and an optional ticker. Width and height start at -1 and are
 * filled from the core display on first read or when onDisplay runs, which also passes them to
 * sizeChanged. The ticker is shown as a low-importance system notification under one fixed id, so
 * setting a new ticker replaces the old notification and clearing it cancels it.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;

public abstract class Displayable {
	public static final int ALERT = 5;
	public static final int CANVAS = 0;
	public static final int FORM = 2;
	public static final int GAMECANVAS = 1;
	public static final int LIST = 3;
	public static final int TEXTBOX = 4;
	public static final int TICKER_ID = 254;

	/**
	 * Set and cleared by Display.setCurrent; isShown needs it non-null.
	 */
	public Display display = null;
	private CommandListener commandListener = null;
	private int type = 0;

	/**
	 * -1 means not yet read from the core display; getWidth and getHeight fill it lazily.
	 */
	private int width = -1;
	private int height = -1;

	public boolean shown = false;

	private ArrayList commands;
	private String title;
	private Ticker ticker;

	public Displayable(final String title) {
		this.title = title;
		commands = new ArrayList();
	}

	private void removeTicker() {
		org.briviro.core.Engine.getInstance().getHost().getNotificationManager().cancel(TICKER_ID);
	}

	private void updateSize() {
		width = org.briviro.core.DisplayManager.display.getWidth();
		height = org.briviro.core.DisplayManager.display.getHeight();
	}

	/**
	 * Shows the ticker text as the host's notification TICKER_ID.
	 */
	private void showTicker(final String text) {
		org.briviro.core.BriviroActivity host = org.briviro.core.Engine.getInstance().getHost();
		android.app.NotificationManager manager = host.getNotificationManager();
		// Creating a channel that already exists with the same id does not add a second one, so
		// this can run on every ticker change.
		manager.createNotificationChannel(new android.app.NotificationChannel("ticker", "Ticker",
				android.app.NotificationManager.IMPORTANCE_LOW));
		// Posting under the same id replaces any earlier ticker notification instead of stacking
		// them.
		manager.notify(TICKER_ID, new android.app.Notification.Builder(host, "ticker")
				.setSmallIcon(host.getApplicationInfo().icon).setContentTitle(title).setContentText(text)
				.setTicker(text).build());
	}


	protected void onHide() {

	}

	protected void onShow() {

	}

	/**
	 * The live list is returned; changes made by callers alter this screen's commands.
	 */
	public ArrayList getCommands() {
		return commands;
	}

	public Ticker getTicker() {
		return ticker;
	}

	public CommandListener getCommandListener() {
		return commandListener;
	}

	public int getType() {
		return type;
	}

	public void setCommandListener(CommandListener l) {
		commandListener = l;
	}

	/**
	 * Reads the size before notifying so sizeChanged always receives current values.
	 */
	protected final void onDisplay(Display display) {
		updateSize();
		sizeChanged(width, height);
	}

	/**
	 * A null ticker cancels the ticker notification. A non-null ticker's text is passed to
	 * showTicker.
	 */
	public void setTicker(Ticker ticker) {
		this.ticker = ticker;
		if (ticker == null)
			removeTicker();
		else
			showTicker(ticker.getString());
	}

	public void addCommand(Command cmd) {
		commands.add(cmd);
	}

	/**
	 * Removes the first entry equal to cmd; an absent command leaves the list unchanged.
	 */
	public void removeCommand(Command cmd) {
		commands.remove(cmd);
	}

	protected void sizeChanged(int w, int h) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getHeight() {
		if (height == -1)
			updateSize();
		return height;
	}

	public String getTitle() {
		return title;
	}

	public View getView(){
		return null;
	}

	public int getWidth() {
		if (width == -1)
			updateSize();
		return width;
	}

	/**
	 * True only when attached to a display whose current screen is this object.
	 */
	public boolean isShown() {
		return display == null ? false : display.isCurrent(this);
	}

	public void setType(final int type) {
		this.type = type;
	}

	public void setView(View view){

	}
}
