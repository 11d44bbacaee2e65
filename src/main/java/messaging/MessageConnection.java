package messaging;

import java.io.InterruptedIOException;
import api.platform.io.Connector;

public interface MessageConnection extends Connector {

	/**
	 * Type names for the type argument of newMessage, selecting a text or binary message.
	 */
	public static final String TEXT_MESSAGE = "text";
	public static final String BINARY_MESSAGE = "binary";

	public MessageAddress newMessage(String rawUrl, String type);

	public MessageAddress newMessageTo(String destination);

	public MessageAddress newEmptyMessage();

	public void send(MessageAddress message) throws InterruptedIOException;

	public int enqueue(MessageAddress msg);

	public void setListener(MessageListener listener);
}
