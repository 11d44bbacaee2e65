/*
 * Declares a media player that moves through its states as realize, prefetch, start, stop,
 * deallocate and close are called, and that reports its events to the registered listeners.
 */
package javax.microedition.media;

import api.platform.media.Connection;

/**
 * Plays media. realize prepares it (state 200), prefetch takes it on to state 300.
 */
public interface Player extends Connection {
	public void addPlayerListener(PlayerListener listener);

	public void removePlayerListener(PlayerListener listener);

	public void setLoopCount(int count);

	public void close();

	public void deallocate();

	public long getMediaTime();

	public void prefetch() throws MediaException;

	public void realize() throws MediaException;

	/**
	 * Returns the time actually set, which may differ from the one asked for.
	 */
	public long setMediaTime(long now) throws MediaException;

	public String getContentType();

	public long getDuration();

	public int getState();

	public void start() throws MediaException;

	public void stop() throws MediaException;
}
