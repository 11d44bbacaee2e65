package org.briviro.plugin.gcf.util;

import java.util.Date;

/**
 * A minimal binary message implementation.
 */
public class SmsInfo implements a.b.a.d {

	private byte[] data;
	private String address;

	@Override
	public byte[] S() {
		return data;
	}

	@Override
	public void a(byte[] data) {
		this.data = data;
	}

	@Override
	public String getAddress() {
		return address;
	}

	/**
	 * Returns the time of each call; no timestamp is stored.
	 */
	@Override
	public Date getTimestamp() {
		return new Date();
	}

	@Override
	public void setAddress(String address) {
		this.address = address;
	}
}
