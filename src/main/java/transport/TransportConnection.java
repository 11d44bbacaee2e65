/*
 * Packet-level connection contract. Encode, encodeWith, decode and sign each map one Packet to
 * another. openInput and openOutput return a ResponseHandler for a header, setCallback installs
 * the Transformer, and length is a long with a getter and setter.
 */
package transport;

public interface TransportConnection {
	public Packet getHeader();

	public long getLength();

	public Packet encode(Packet payload);
	
	public Packet encodeWith(final Packet encrypted, final boolean type, final boolean version);

	public void handle(TransportConnection connection, Packet header, byte[] cert);

	public void setCallback(Transformer transformer);

	public Packet decode(Packet response);

	public void setLength(long mime);

	public Packet sign(Packet verify);

	public ResponseHandler openOutput(Packet header);

	public ResponseHandler openInput(Packet header);
}
