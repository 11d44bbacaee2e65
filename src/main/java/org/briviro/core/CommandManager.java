/*
 * Collects the option commands the virtual device registers, and picks from them the ones
 * Options.get lists for the option dialog.
 */
package org.briviro.core;

import java.util.ArrayList;

import org.briviro.ui.CommandItem;

/**
 * The commands that the virtual device adds for the option dialog.
 */
public final class CommandManager {
	private static final ArrayList<CommandItem> commands = new ArrayList<CommandItem>();

	public static void addCommand(final CommandItem command) {
		commands.add(command);
	}

	/**
	 * The commands whose ids Options.set named, in that order; ids with no command are skipped.
	 * The last one added wins for an id.
	 */
	static ArrayList<CommandItem> getOptionCommands() {
		ArrayList<CommandItem> offered = new ArrayList<CommandItem>();
		// With commands 3 and 5 added and Options listing 5, 9, 3, the dialog offers 5, then 3; an
		// id listed twice is offered twice.
		for (int id : Options.get()) {
			CommandItem found = null;
			for (CommandItem command : commands)
				if (command.getId() == id)
					found = command;
			if (found != null)
				offered.add(found);
		}
		return offered;
	}
}
