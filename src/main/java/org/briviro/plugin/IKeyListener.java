/*
 * A true result marks the key as taken; when a volume-and-back listener returns true, the ordinary
 * key listeners never see that key.
 */
package org.briviro.plugin;

import android.view.KeyEvent;

/**
 * Receives the host's hardware key events.
 */
public interface IKeyListener {
	public boolean onKeyEvent(KeyEvent event);
}
