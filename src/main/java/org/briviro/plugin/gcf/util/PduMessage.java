/*
 * Stores a text body and an address for a text message, as given and with no checks.
 */
package org.briviro.plugin.gcf.util;

import java.util.Date;

import messaging.TextMessage;

/**
 * A minimal text message implementation.
 */
public class PduMessage implements TextMessage {

	private String body;
	private String address;

	@Override
	public String getText() {
		return body;
	}

	@Override
	public void setText(String body) {
		this.body = body;
	}

	@Override
	public String getAddress() {
		return address;
	}

	@Override
	public Date getTimestamp() {
		// Builds a new Date on each call, so it gives the time of the call.
		return new Date();
	}

	@Override
	public void setAddress(String address) {
		this.address = address;
	}
}
