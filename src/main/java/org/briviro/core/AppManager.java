/*
 * Holds the one AppManager that the host and the MIDlet use to end the app, check connection
 * permissions and read MIDlet attributes. The attributes are read on the first getProperty call,
 * which scans every manifest the class loader sees and caches the result for all later calls.
 */
package org.briviro.core;

import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Manifest;

import org.briviro.app.LifecycleBridge;

/**
 * The manager of the running MIDlet: its state, its attributes (META-INF/MANIFEST.MF among the
 * game's files) and its permissions.
 */
public final class AppManager {
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static final AppManager instance = new AppManager();
	private java.util.jar.Attributes attributes;

	public static AppManager getInstance() {
		return instance;
	}

	/** The MIDlet has paused itself; the host's next resume starts it again. */
	public void onPaused() {
		Log.i("AppManager", "MIDlet paused");
	}

	/** The MIDlet has ended; exit follows. */
	public void onDestroyed() {
		Log.i("AppManager", "MIDlet destroyed");
	}

	/** Finishes the host; its onDestroy ends the MIDlet, and a new launch starts it again. */
	public void exit() {
		final BriviroActivity host = Engine.getInstance().getHost();
		// Does nothing when no host is set; finish is posted to the UI thread, so exit can be
		// called from the MIDlet's own threads.
		if (host != null)
			host.runOnUiThread(new Runnable() {
				public void run() {
					host.finish();
				}
			});
	}

	/**
	 * Whether the application holds the Android permission behind a MIDP one: the sms connections
	 * need SEND_SMS, the http and socket ones INTERNET; any other is not granted.
	 */
	public boolean checkPermission(final String permission) {
		// Matching is by substring, and .sms is tested first. A name such as
		// javax.microedition.io.Connector.http maps to INTERNET.
		String androidPermission;
		if (permission.contains(".sms"))
			androidPermission = android.Manifest.permission.SEND_SMS;
		else if (permission.contains(".http") || permission.contains(".socket"))
			androidPermission = android.Manifest.permission.INTERNET;
		else
			return false;
		return Engine.getInstance().getHost().checkCallingOrSelfPermission(androidPermission)
				== PackageManager.PERMISSION_GRANTED;
	}

	/** The MIDlet attribute of that name, or null. */
	public String getProperty(final LifecycleBridge bridge, final String name) {
		// Loaded only once. A failed read keeps whatever was found before it, and the cached
		// attributes are never read again.
		if (attributes == null) {
			// Libraries have manifests too: the suite's is the one that names a MIDlet.
			attributes = new java.util.jar.Attributes();
			try {
				Enumeration<URL> manifests = AppManager.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
				while (manifests.hasMoreElements()) {
					InputStream in = manifests.nextElement().openStream();
					try {
						java.util.jar.Attributes found = new Manifest(in).getMainAttributes();
						// When several manifests name a MIDlet, the last one found wins.
						if (found.getValue("MIDlet-1") != null)
							attributes = found;
					} finally {
						in.close();
					}
				}
			} catch (IOException e) {
				Log.w("AppManager", "Can't read the MIDlet attributes", e);
			}
		}
		return attributes.getValue(name);
	}
}
