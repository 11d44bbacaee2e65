/*
 * IOException subtype, so any handler that catches IOException also catches it; the detail message
 * is optional.
 */
package bluetooth;

import java.io.IOException;

public class BluetoothException extends IOException {
	private static final long serialVersionUID = 1L;

	public BluetoothException() {
	}

	public BluetoothException(final String detail) {
		super(detail);
	}
}
