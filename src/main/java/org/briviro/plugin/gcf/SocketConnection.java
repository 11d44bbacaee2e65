/*
 * Wraps a java.net.Socket for the J2ME SocketConnection interface. The constructor checks for a
 * connected active network, then connects at once to the URI's host and port. The stored mode
 * decides which stream direction may be opened. Socket options are passed as small numeric codes
 * that map onto the socket's own getters and setters.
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
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;

public class SocketConnection implements javax.microedition.io.SocketConnection {

	private Socket socket;
	private int mode;

	public SocketConnection(String uri, int mode, boolean isHttp)
			throws IOException {
		this.mode = mode;
		// Any failure inside this block, including the no-network case, is rethrown as a new
		// IOException.
		try {
			if (!isNetworkAvailable()) {
				throw new IOException("No avaliable connection.");
			}

			URI u = new URI(uri);
			this.socket = new Socket(u.getHost(), u.getPort());
		} catch (Exception e) {
			throw new IOException("URISyntaxException");
		}
	}

	/**
	 * Returns true only for an active network that is both connected and in the CONNECTED state.
	 * Exceptions are logged and count as no network.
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

	// Options: 0 no delay, 1 linger, 2 keep alive, 3 receive buffer, 4 send buffer.
	@Override
	public int getSocketOption(byte option) throws SocketException {
		// Boolean options read as 1 or 0. Linger reads in seconds, or -1 when off, and any other
		// code throws IllegalArgumentException.
		switch (option) {
		case 0:
			return socket.getTcpNoDelay() ? 1 : 0;
		case 2:
			return socket.getKeepAlive() ? 1 : 0;
		case 1:
			return socket.getSoLinger();
		case 3:
			return socket.getReceiveBufferSize();
		case 4:
			return socket.getSendBufferSize();
		}
		throw new IllegalArgumentException("Invalid socket option");
	}

	@Override
	public void setSocketOption(byte option, int value) throws SocketException {
		// Any non-zero value switches a boolean option on. For linger, 0 turns it off and 5 sets a
		// 5-second linger. Unknown codes are ignored.
		switch (option) {
		case 0:
			socket.setTcpNoDelay(value == 0 ? false : true);
			break;
		case 2:
			socket.setKeepAlive(value == 0 ? false : true);
			break;
		case 1:
			socket.setSoLinger(value == 0 ? false : true, value);
			break;
		case 3:
			socket.setReceiveBufferSize(value);
			break;
		case 4:
			socket.setSendBufferSize(value);
			break;
		}
	}

	@Override
	public void close() throws IOException {
		// A second close does nothing.
		if (this.socket == null)
			return;
		// Closing the socket also closes the streams taken from it.
		this.socket.close();
		this.socket = null;

		System.gc();
	}

	@Override
	public String getLocalAddress() {
		// Gives the textual IP of the local end; getAddress gives the remote end.
		return socket.getLocalAddress().getHostAddress();
	}

	// Mode 2 is write only, mode 1 is read only.
	@Override
	public InputStream openInputStream() throws IOException {
		if (mode == 2) {
			throw new IOException("Connection is write only.");
		}
		return socket.getInputStream();
	}

	@Override
	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}

	@Override
	public OutputStream openOutputStream() throws IOException {
		if (mode == 1) {
			throw new IOException("Connection is read only.");
		}
		return socket.getOutputStream();
	}

	@Override
	public DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(openOutputStream());
	}

	@Override
	public String getAddress() {
		return socket.getInetAddress().getHostAddress();
	}

	@Override
	public int getLocalPort() {
		return socket.getLocalPort();
	}

	@Override
	public int getPort() {
		return socket.getPort();
	}
}
