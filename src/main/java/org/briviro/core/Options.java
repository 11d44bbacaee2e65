/*
 * Holds the command ids the option dialog shows. set keeps the caller's array itself, so later
 * changes to that array show through get; before any set, get returns an empty array.
 */
package org.briviro.core;

/**
 * The ids of the commands the option dialog offers, in order.
 */
public final class Options {
	private static int[] commandIds = new int[0];

	public static void set(final int[] ids) {
		commandIds = ids;
	}

	public static int[] get() {
		return commandIds;
	}
}
