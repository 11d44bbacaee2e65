/*
 * A one-method callback that is passed the Item whose state changed.
 */
package app.ui;

public interface ItemStateListener {
	public void onItemChanged(Item item);
}
