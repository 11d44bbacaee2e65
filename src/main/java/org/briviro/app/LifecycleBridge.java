/*
 * Gives the host one object per MIDlet to start, stop and end it, and holds the MIDlet's current
 * screen and a single event handler.
 */
package org.briviro.app;

import app.lifecycle.AppController;

import org.briviro.view.Adapter;

/**
 * How the host drives a MIDlet: start, stop and terminate, and the event handler of its display.
 */
public abstract class LifecycleBridge {
	protected final AppController controller;
	/**
	 * A second addEventHandler replaces the first; the field is null until one is added, and the
	 * host checks for that.
	 */
	private Adapter eventHandler;

	protected LifecycleBridge(final AppController controller) {
		this.controller = controller;
	}

	public abstract void setScreen(Screen screen);

	public abstract Screen getScreen();

	public abstract boolean isDestroyed();

	public abstract void start();

	public abstract void stop();

	public abstract void terminate(boolean unconditional);

	public void addEventHandler(final Adapter eventHandler) {
		this.eventHandler = eventHandler;
	}

	public Adapter getEventHandler() {
		return eventHandler;
	}
}
