/*
 * Connector that creates messages, sends or queues them, and registers a listener. TEXT_MESSAGE
 * and BINARY_MESSAGE are the names of the two message kinds.
 */
package messaging;

import java.io.InterruptedIOException;
import api.platform.io.Connector;

public interface MessageConnection extends Connector {

	public static final String TEXT_MESSAGE = "text";
	public static final String BINARY_MESSAGE = "binary";

	public MessageAddress newMessage(String type, String address);

	public MessageAddress newMessageTo(String type);

	public MessageAddress newEmptyMessage();

	/**
	 * Declares InterruptedIOException, so callers must handle an interrupted send; enqueue
	 * declares no exception and returns an int.
	 */
	public void send(MessageAddress message) throws InterruptedIOException;

	public int enqueue(MessageAddress msg);

	public void setListener(MessageListener listener);
}
