/*
 * Message whose payload is a byte array, on top of the address and timestamp from MessageAddress.
 */
package messaging;

public interface BinaryMessage extends MessageAddress {

	public void setBytes(byte[] bytes);

	public byte[] getBytes();
}
