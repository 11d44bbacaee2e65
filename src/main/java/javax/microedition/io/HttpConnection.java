/*
 * Declares an HTTP connection whose request side (method, properties, output stream) is set up
 * before its response side (code, message, headers, body) is read. The URL getters split the
 * address into its parts.
 */
package javax.microedition.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An HTTP connection: both streams, the request, the response and the URL parts.
 */
public interface HttpConnection extends InputConnection {
	public OutputStream openOutputStream() throws IOException;

	public DataOutputStream openDataOutputStream() throws IOException;

	public long getDate() throws IOException;

	public String getEncoding();

	public long getExpiration() throws IOException;

	public String getFile();

	/**
	 * Header fields are numbered from 0, and getHeaderFieldKey with the same n gives the name of
	 * this value.
	 */
	public String getHeaderField(int n) throws IOException;

	public String getHeaderField(String name) throws IOException;

	/**
	 * def comes back when the field is absent or can't be read as the wanted type.
	 */
	public long getHeaderFieldDate(String name, long def) throws IOException;

	public int getHeaderFieldInt(String name, int def) throws IOException;

	public String getHeaderFieldKey(int n) throws IOException;

	public String getHost();

	public long getLastModified() throws IOException;

	/**
	 * The content length, or -1 when it is not known.
	 */
	public long getLength();

	public int getPort();

	public String getProtocol();

	public String getQuery();

	public String getRef();

	public String getRequestMethod();

	public String getRequestProperty(String name);

	public int getResponseCode() throws IOException;

	public String getResponseMessage() throws IOException;

	public String getType();

	public String getURL();

	public void setRequestMethod(String method) throws IOException;

	public void setRequestProperty(String key, String value) throws IOException;
}
