/*
 * An id, an action to run and the resource id of the entry's title.
 */
package org.briviro.ui;

/**
 * An entry of the host's option dialog: its id, its action and the string resource of its title.
 */
public interface CommandItem {
	public int getId();

	public void execute();

	public int getResourceId();
}
