/*
 * Declares a two-way socket. Reading comes from InputConnection and writing from the streams here,
 * and options are read and set by a byte id with an int value.
 */
package javax.microedition.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A socket connection: both streams, options, the local address and the ports.
 */
public interface SocketConnection extends InputConnection {
	public OutputStream openOutputStream() throws IOException;

	public DataOutputStream openDataOutputStream() throws IOException;

	public int getSocketOption(byte option) throws IOException;

	public void setSocketOption(byte option, int value) throws IOException;

	public String getLocalAddress() throws IOException;

	public String getAddress() throws IOException;

	public int getLocalPort() throws IOException;

	public int getPort() throws IOException;
}
