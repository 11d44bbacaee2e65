/*
 * Base message contract with a settable address string and a read-only timestamp.
 */
package messaging;

import java.util.Date;

public interface MessageAddress {

	public void setAddress(String address);

	public String getAddress();

	public Date getTimestamp();
}
