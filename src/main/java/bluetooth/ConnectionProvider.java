/*
 * Single-method interface that supplies an L2CAPConnection to its callers.
 */
package bluetooth;

public interface ConnectionProvider {
	public L2CAPConnection getL2CAP();
}
