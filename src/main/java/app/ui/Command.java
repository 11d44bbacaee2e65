/*
 * Stores a label, a type and a priority once at construction; the final fields are only read back
 * through getters, and nothing here interprets the type or priority numbers.
 */
package app.ui;

/**
 * A command the user can choose on a screen: its label, its type and its priority.
 */
public class Command {
	private final String label;
	private final int commandType;
	private final int priority;

	public Command(final String label, final int commandType, final int priority) {
		this.label = label;
		this.commandType = commandType;
		this.priority = priority;
	}

	public String getLabel() {
		return label;
	}

	public int getCommandType() {
		return commandType;
	}

	public int getPriority() {
		return priority;
	}
}
