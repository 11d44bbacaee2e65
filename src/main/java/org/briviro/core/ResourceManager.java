/*
 * Opens the game's files through a class loader. The leading slash of an absolute name is dropped
 * because class-loader names have none, so "/mon.p" and "mon.p" open the same resource. The shared
 * instance uses this class's own loader.
 */
package org.briviro.core;

import java.io.InputStream;

/**
 * Opens the game's own files, the Java resources of the application, by absolute name ("/mon.p").
 */
public final class ResourceManager {
	public static ResourceManager resourceProvider = new ResourceManager(ResourceManager.class.getClassLoader());

	private final ClassLoader loader;

	public ResourceManager(final ClassLoader loader) {
		this.loader = loader;
	}

	/** null when there is no such resource. */
	public InputStream getResourceAsStream(final String name) {
		return loader.getResourceAsStream(name.startsWith("/") ? name.substring(1) : name);
	}
}
