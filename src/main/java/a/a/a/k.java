package a.a.a;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A socket connection: both streams, options (a), the local address (cq) and the ports.
 */
public interface k extends h {
	public OutputStream fc() throws IOException;

	public DataOutputStream fd() throws IOException;

	public int a(byte option) throws IOException;

	public void a(byte option, int value) throws IOException;

	public String cq() throws IOException;

	public String getAddress() throws IOException;

	public int getLocalPort() throws IOException;

	public int getPort() throws IOException;
}
