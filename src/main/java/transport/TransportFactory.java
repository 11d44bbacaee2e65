/*
 * Builds a Connector over a TransportStream, either alone or together with a Transformer.
 */
package transport;

import api.platform.io.Connector;

public interface TransportFactory {
	public Connector openTransport(TransportStream sourceStream);

	public Connector openTransportWith(TransportStream secureChannel,
			Transformer transformer);
}
