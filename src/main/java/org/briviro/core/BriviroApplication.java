/*
 * Installs a ResourceManager over the application's class loader as the resource provider before
 * any activity is created.
 */
package org.briviro.core;

import android.app.Application;

/**
 * Base setup of the application: the game's files are read through its class loader.
 */
public class BriviroApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ResourceManager.resourceProvider = new ResourceManager(getClassLoader());
	}
}
