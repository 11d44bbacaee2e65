/*
 * Exposes read-only major, minor and patch numbers; the constructor ignores its argument, so all
 * three stay zero.
 */
package bluetooth;

public class DeviceInfo {
	private int major;
	private int minor;
	private int patch;

	public DeviceInfo(final int type) {
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getPatch() {
		return patch;
	}
}
