/*
 * Adds reading to a platform Connector, either as a raw byte stream or as the same stream wrapped
 * for typed reads.
 */
package javax.microedition.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import api.platform.io.Connector;

/**
 * A connection that can be read.
 */
public interface InputConnection extends Connector {
	public InputStream openInputStream() throws IOException;

	public DataInputStream openDataInputStream() throws IOException;
}
