/*
 * Holds a process-wide LocalDevice reference and per-device name, info, discoverability, address
 * and discovery agent. No code here assigns any of these fields, so each getter returns null, or 0
 * for getDiscoverable.
 */
package bluetooth;

import api.platform.io.Connector;

public class LocalDevice {
	private static LocalDevice instance;
	private String localName;
	private DeviceInfo deviceInfo;
	private int discoverable;
	private String address;
	private DiscoveryAgent discoveryAgent;
	
	/**
	 * Returns a fixed false, as does isModeSupported for every mode.
	 */
	public static boolean isSupported() {
		return false;
	}
	
	/**
	 * Callers must check for null, because no code in this class creates or stores an instance.
	 */
	public static LocalDevice getInstance() {
		return instance;
	}
	
	public static String getProperty(final String property) {
		return null;
	}
	
	/**
	 * Returns null for every connector; setSecurity likewise discards its argument.
	 */
	public BluetoothSecurity createConnection(final Connector connector) {
		return null;
	}

	public void setSecurity(final BluetoothSecurity policy) {
	}

	public boolean isModeSupported(final int mode) {
		return false;
	}

	public DiscoveryAgent getDiscoveryAgent() {
		return discoveryAgent;
	}

	public String getLocalName() {
		return localName;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public int getDiscoverable() {
		return discoverable;
	}

	public String getAddress() {
		return address;
	}
}
