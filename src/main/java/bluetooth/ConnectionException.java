/*
 * IOException subtype, so IOException handlers also catch it; it can be created with or without a
 * detail message.
 */
package bluetooth;

import java.io.IOException;

public class ConnectionException extends IOException {
	private static final long serialVersionUID = 1L;

	public ConnectionException() {
	}

	public ConnectionException(final String detail) {
		super(detail);
	}
}
