/*
 * Stream base whose only kept state is a length, stored by setLength and returned by getLength.
 * Its other methods keep no state: copy and feed do nothing, while compare, compareWith, attach,
 * detach and merge return 0.
 */
package transport;

public class TransportStream {

	private long length;

	/**
	 * Protected, so instances come only from subclasses or this package.
	 */
	protected TransportStream() {
	}

	/**
	 * Final and returns null, so no subclass can supply a header through this method.
	 */
	public final Packet getHeader() {
		return null;
	}

	public long getLength() {
		return length;
	}

	public int compare(Packet response, Packet unsigned) {
		return 0;
	}

	public int compareWith(Packet unsigned, Packet signed, boolean sent, boolean received) {
		return 0;
	}

	public int attach(ResponseHandler callback) {
		return 0;
	}

	public int detach(ResponseHandler callback) {
		return 0;
	}

	public void setLength(long available) {
		this.length = available;
	}

	public void copy(Packet info, Packet package1) {
	}

	public int merge(Packet info, Packet package1) {
		return 0;
	}

	public void feed(byte[] message) {
	}

}
