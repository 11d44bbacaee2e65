/*
 * Checked exception with an optional message; the no-argument form leaves the message null.
 */
package app.lifecycle;

public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	public AppException() {
	}

	public AppException(final String msg) {
		super(msg);
	}
}
