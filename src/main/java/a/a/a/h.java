package a.a.a;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import api.platform.io.Connector;

/**
 * A connection that can be read: eD opens the input stream, eE the data input stream.
 */
public interface h extends Connector {
	public InputStream eD() throws IOException;

	public DataInputStream eE() throws IOException;
}
