/*
 * A checked exception that player calls raise, with or without a message.
 */
package javax.microedition.media;

/**
 * Thrown when a player cannot do what was asked.
 */
public class MediaException extends Exception {
	private static final long serialVersionUID = 1L;

	public MediaException() {
	}

	public MediaException(final String msg) {
		super(msg);
	}
}
