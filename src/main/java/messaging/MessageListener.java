/*
 * Callback that receives the MessageConnection involved rather than a message object.
 */
package messaging;

public interface MessageListener {
	public void onMessage(MessageConnection conn);
}
