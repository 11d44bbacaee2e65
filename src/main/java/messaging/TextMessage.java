/*
 * Message carrying a text payload in addition to the MessageAddress address and timestamp.
 */
package messaging;

public interface TextMessage extends MessageAddress {

	public void setText(String text);

	public String getText();
}
