/*
 * Checked, so callers must catch or declare it; the message is optional.
 */
package api.platform.io;

/**
 * Thrown when an operation is not allowed for the application.
 */
public class ProtocolException extends Exception {
	private static final long serialVersionUID = 1L;

	public ProtocolException() {
	}

	public ProtocolException(final String msg) {
		super(msg);
	}
}
