package org.briviro.plugin.gcf.util;

import java.util.Date;

/**
 * A minimal text message implementation.
 */
public class PduMessage implements a.b.a.b {

	private String body;
	private String address;

	@Override
	public String L() {
		return body;
	}

	@Override
	public void d(String body) {
		this.body = body;
	}

	@Override
	public String getAddress() {
		return address;
	}

	@Override
	public Date getTimestamp() {
		// Each call returns the current time; the message keeps no timestamp.
		return new Date();
	}

	@Override
	public void setAddress(String address) {
		this.address = address;
	}
}
