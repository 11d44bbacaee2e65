/*
 * Callbacks for a response: header, data chunks with their connection and bytes, abort, and status
 * code and header queries.
 */
package transport;

public interface ResponseHandler {
	public void onHeader(Packet response);

	public void onData(TransportConnection connection, Packet payload,
			byte[] data);

	public void abort();

	public int getResponseCode();

	public Packet getHeaders();
}
