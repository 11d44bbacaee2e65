/*
 * Discovery entry point whose methods return fixed results and never call the listener they are
 * given. Starting and cancelling an inquiry report false, device and service lookups return null,
 * searchDevices returns 0 and isDeviceKnown returns false.
 */
package bluetooth;

public class DiscoveryAgent {
	public static final int LIAC = 10390272;
	public static final int GIAC = 10390323;
	/**
	 * CACHED and NOT_DISCOVERABLE share the value 0, so a bare int cannot tell them apart.
	 */
	public static final int CACHED = 0;
	public static final int PREKNOWN = 1;
	public static final int NOT_DISCOVERABLE = 0;
	
	
	public boolean startInquiry(final int version, final DiscoveryListener listener) {
		return false;
	}

	public RemoteDevice[] retrieveDevices(final int type) {
		return null;
	}

	public boolean cancelInquiry(final DiscoveryListener listener) {
		return false;
	}

	public int searchDevices(final int[] availableDevices, final ServiceUuid[] uuidSet, final RemoteDevice device,
			final DiscoveryListener listener) {
		return 0;
	}

	public boolean isDeviceKnown(final int secure) {
		return false;
	}

	public String selectService(final ServiceUuid service, final int transport, final boolean method) {
		return null;
	}
}
