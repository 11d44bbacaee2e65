/*
 * A one-method callback that receives a Command together with an Item.
 */
package app.ui;

public interface CommandListener2 {
	public void onCommand(Command command, Item item);
}
