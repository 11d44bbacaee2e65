/*
 * Keeps the current host activity and the single SMS listener in one process-wide instance. Only
 * code in this package can set the host, so getHost returns null until that happens.
 */
package org.briviro.core;

import org.briviro.plugin.gcf.util.SmsListener;

/**
 * The running host and the one listener for incoming SMS.
 */
public final class Engine {
	/**
	 * Created when the class loads, so getInstance never returns null; the host and the listener
	 * both start as null.
	 */
	private static final Engine instance = new Engine();
	private BriviroActivity host;
	private SmsListener smsListener;

	public static Engine getInstance() {
		return instance;
	}

	public BriviroActivity getHost() {
		return host;
	}

	void setHost(final BriviroActivity host) {
		this.host = host;
	}

	public SmsListener getSmsListener() {
		return smsListener;
	}

	/** A later listener replaces the earlier one. */
	public void addSmsListener(final SmsListener listener) {
		this.smsListener = listener;
	}
}
