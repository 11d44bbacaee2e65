/*
 * Reads a named resource. The constructor drops the "resource:" prefix by length, so
 * "resource:/img.png" gives "/img.png", and each open fetches a new stream from the shared
 * resource provider. close closes only the most recently opened stream.
 */
package org.briviro.plugin.gcf;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.InputConnection;

import org.briviro.core.ResourceManager;

public class ResourceConnection implements InputConnection {

	private InputStream inputStream;
	private String name;

	public ResourceConnection(String url) {
		url = url.substring("resource:".length());
		this.name = url;
	}

	@Override
	public void close() throws IOException {
		if (inputStream != null) {
			inputStream.close();
		}
	}

	@Override
	public InputStream openInputStream() throws IOException {
		inputStream = ResourceManager.resourceProvider.getResourceAsStream(name);
		return inputStream;
	}

	@Override
	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}
}
