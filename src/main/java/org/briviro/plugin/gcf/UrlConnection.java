package org.briviro.plugin.gcf;

import a.a.a.a_2;

import com.tornenia.io.BrowserConnection;

import org.briviro.core.Platform;

public class UrlConnection implements BrowserConnection {

	private String url;

	public UrlConnection(String url) {
		this.url = url.replace("url://", "http://");
	}

	@Override
	public void close() {
	}

	@Override
	public void connect() throws a_2 {
		Platform.getInstance().getBrowser().openUrl(url);
	}
}
