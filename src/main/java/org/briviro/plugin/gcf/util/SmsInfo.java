/*
 * Stores a byte payload and an address for a binary message; the array is kept and returned by
 * reference.
 */
package org.briviro.plugin.gcf.util;

import java.util.Date;

import messaging.BinaryMessage;

/**
 * A minimal binary message implementation.
 */
public class SmsInfo implements BinaryMessage {

	private byte[] data;
	private String address;

	@Override
	public byte[] getBytes() {
		return data;
	}

	@Override
	public void setBytes(byte[] data) {
		this.data = data;
	}

	@Override
	public String getAddress() {
		return address;
	}

	@Override
	public Date getTimestamp() {
		// Builds a new Date on each call, which is the time of the call.
		return new Date();
	}

	@Override
	public void setAddress(String address) {
		this.address = address;
	}
}
