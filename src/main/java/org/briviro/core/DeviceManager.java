/*
 * Holds the one shared Device, and setDevice replaces it with a new Device built from the given
 * name.
 */
package org.briviro.core;

/**
 * The emulated handset the application asked for.
 */
public final class DeviceManager {
	public static Device device;

	public static void setDevice(final String name) {
		device = new Device(name);
	}
}
