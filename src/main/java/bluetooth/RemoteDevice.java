/*
 * Remote device handle whose queries all return fixed values. getRemoteDevice and getFriendlyName
 * return null, and all authentication, encryption, trust, pairing and connection checks return
 * false.
 */
package bluetooth;

import api.platform.io.Connector;

public class RemoteDevice {
	private String address; 
	/**
	 * Protected, so only subclasses or this package can construct one; item is not stored, so
	 * getAddress returns null.
	 */
	protected RemoteDevice(final String item) {
	}
	
	public static RemoteDevice getRemoteDevice(final Connector connector) {
		return null;
	}
	
	public boolean authenticate(final Connector connector, final boolean key) {
		return false;
	}
	
	public boolean isEncrypted(final Connector connector) {
		return false;
	}
	public boolean isTrusted(final Connector connector) {
		return false;
	}
	
	public final String getAddress() {
		return address;
	}
	
	/**
	 * Returns false for every argument, including the instance itself, while hashCode returns 0
	 * for all instances.
	 */
	@Override
	public boolean equals(final Object item) {
		return false;
	}
	
	@Override
	public int hashCode() {
		return 0;
	}
	public boolean isAuthenticated() {
		return false;
	}
	public boolean isAuthorized() {
		return false;
	}
	public boolean isPaired() {
		return false;
	}
	public boolean isConnected() {
		return false;
	}
	public String getFriendlyName(final boolean icon) {
		return null;
	}
}
