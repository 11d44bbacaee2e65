package org.briviro.plugin.gcf;

import api.platform.io.ProtocolException2;

import com.tornenia.io.BrowserConnection;

import org.briviro.core.Engine;

public class UrlConnection implements BrowserConnection {

	private String url;

	public UrlConnection(String url) {
		this.url = url.replace("url://", "http://");
	}

	@Override
	public void close() {
	}

	@Override
	public void connect() throws ProtocolException2 {
		Engine.getInstance().getHost().openUrl(url);
	}
}
