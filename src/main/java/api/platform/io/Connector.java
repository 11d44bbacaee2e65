/*
 * Declares the close method that every connection type shares.
 */
package api.platform.io;

import java.io.IOException;

/**
 * Base of every connection.
 */
public interface Connector {
	public void close() throws IOException;
}
