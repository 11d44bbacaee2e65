package app.ui;

/**
 * Defines the interface for receiving high-level user commands.
 */
public interface CommandListener {
	/**
	 * Called when a command is invoked on a <code>Displayable</code>.
	 */
	public void commandAction(Command cmd, Displayable displayable);

}
