/*
 * Adapts HttpURLConnection to the J2ME HttpConnection interface. The constructor refuses to build
 * without a connected active network, then opens the connection object without contacting the
 * server. The request method and properties must be set before the first call that connects, such
 * as getResponseCode or opening a stream. Most other methods forward to the connection or to the
 * parsed URL.
 */
package org.briviro.plugin.gcf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.briviro.core.Engine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public final class HttpConnection implements javax.microedition.io.HttpConnection {

	private HttpURLConnection conn;
	private URL url;

	public HttpConnection(String url, int mode, boolean isHttp) throws IOException {
		if (!isNetworkAvailable()) {
			throw new IOException("No avaliable connection.");
		}

		// A malformed URL throws MalformedURLException here, which is an IOException.
		this.url = new URL(url);
		conn = (HttpURLConnection) this.url.openConnection();

		conn.setDoInput(true);
		// Mode 1 is read only.
		if (mode != 1) {
			conn.setDoOutput(true);
		}

		if (isHttp) {
			// 10 * 1000 gives a 10,000 ms connect timeout; without isHttp the platform default
			// applies.
			conn.setConnectTimeout(10 * 1000);
		}
	}

	/**
	 * Returns true only when an active network exists and is both connected and in the CONNECTED
	 * state. Any exception while asking is logged and counts as no network.
	 */
	private final boolean isNetworkAvailable() {
		try {
			final ConnectivityManager connectivity = Engine
					.getInstance().getHost().getConnectivityManager();
			if (connectivity != null) {
				final NetworkInfo[] info = { connectivity.getActiveNetworkInfo() };
				if (info != null && info[0] != null && info[0].isConnected()
						&& info[0].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		} catch (final Exception e) {
			Log.v("error", e.toString());
		}
		return false;
	}

	@Override
	public void close() {
		conn.disconnect();
	}

	@Override
	public InputStream openInputStream() throws IOException {
		// Getting this stream sends the request if it has not been sent yet, and an HTTP error
		// status makes it throw instead of returning the body.
		return conn.getInputStream();
	}

	@Override
	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}

	@Override
	public OutputStream openOutputStream() throws IOException {
		return conn.getOutputStream();
	}

	@Override
	public DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(openOutputStream());
	}

	@Override
	public long getDate() {
		return conn.getDate();
	}

	@Override
	public String getEncoding() {
		// This is the Content-Encoding header, not the character set.
		return conn.getContentEncoding();
	}

	@Override
	public long getExpiration() {
		return conn.getExpiration();
	}

	@Override
	public String getFile() {
		return url.getFile();
	}

	@Override
	public String getHeaderField(int n) {
		return conn.getHeaderField(n);
	}

	@Override
	public String getHeaderField(String name) {
		return conn.getHeaderField(name);
	}

	@Override
	public long getHeaderFieldDate(String name, long def) {
		return conn.getHeaderFieldDate(name, def);
	}

	@Override
	public int getHeaderFieldInt(String name, int def) {
		return conn.getHeaderFieldInt(name, def);
	}

	@Override
	public String getHeaderFieldKey(int n) {
		return conn.getHeaderFieldKey(n);
	}

	@Override
	public String getHost() {
		return url.getHost();
	}

	@Override
	public long getLastModified() {
		return conn.getLastModified();
	}

	@Override
	public long getLength() {
		// Returns -1 when the length is unknown.
		return conn.getContentLength();
	}

	@Override
	public int getPort() {
		// Returns -1 when the URL names no explicit port.
		return url.getPort();
	}

	@Override
	public String getProtocol() {
		return url.getProtocol();
	}

	@Override
	public String getQuery() {
		return url.getQuery();
	}

	@Override
	public String getRef() {
		return url.getRef();
	}

	@Override
	public String getRequestMethod() {
		return conn.getRequestMethod();
	}

	@Override
	public String getRequestProperty(String name) {
		return conn.getRequestProperty(name);
	}

	@Override
	public int getResponseCode() throws IOException {
		String url_str = conn.getRequestProperty("X-Online-Host");
		if (url_str != null) {

		}
		// connect does nothing once connected, so this also works after streams were opened.
		conn.connect();
		return conn.getResponseCode();
	}

	@Override
	public String getResponseMessage() throws IOException {
		return conn.getResponseMessage();
	}

	@Override
	public String getType() {
		return conn.getContentType();
	}

	@Override
	public String getURL() {
		return url.toString();
	}

	@Override
	public void setRequestMethod(String method) throws ProtocolException {
		conn.setRequestMethod(method);
	}

	@Override
	public void setRequestProperty(String key, String value) {
		// Properties can only be set before the connection is made.
		conn.setRequestProperty(key, value);
	}
}
