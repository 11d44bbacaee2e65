/*
 * Base Connection that keeps the URL given at construction, with no setter. Subclasses supply
 * connect, disconnect, start, stop, the content type and the sub-connections.
 */
package net.melroro;

import api.platform.media.Connection;

public abstract class AbstractConnection implements Connection {

	private String url;

	public AbstractConnection(final String url) {
		this.url = url;
	}

	public abstract void connect();

	public abstract void disconnect();

	public abstract String getContentType();

	public String getUrl() {
		return url;
	}

	public abstract MediaStream[] getSubConnections();

	public abstract void start();

	public abstract void stop();

}
