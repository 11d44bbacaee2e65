/*
 * Security contract with three mode levels, 0 to 2, from no authentication or encryption to both.
 * Supported modes come back as an int array, and access is checked for a mode against a
 * SecurityPolicy.
 */
package bluetooth;

public interface BluetoothSecurity {
	public static final int NOAUTHENTICATE_NOENCRYPT = 0;
	public static final int AUTHENTICATE_NOENCRYPT = 1;
	public static final int AUTHENTICATE_ENCRYPT = 2;

	public int[] getSecurityModes();

	public boolean checkAccess(int mode, SecurityPolicy policy);

	public RemoteDevice getSecurityPolicy();

	public void removeDevice(int l2cap);

	public boolean authorize(int[] trusted);

	public SecurityPolicy getPolicyFor(int type);

	public String getServiceName(int l2cap, boolean isClient);
}
