/*
 * Checked, with a no-argument constructor and one taking a message.
 */
package api.platform.io;

/**
 * Thrown when a URL cannot be opened.
 */
public class ProtocolException2 extends Exception {
	private static final long serialVersionUID = 1L;

	public ProtocolException2() {
	}

	public ProtocolException2(final String msg) {
		super(msg);
	}
}
